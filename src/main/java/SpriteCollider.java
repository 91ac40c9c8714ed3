/**
 * Models one path of axis-aligned segments and the entities moving along it. The constructor
 * scales the given points by 8 in place and precomputes each segment's length, running total and
 * unit direction. Entities with direction 1 go in listA and all others in listB, each with room
 * for 20. Freed slots are set to null and reused, and a list's count shrinks only when its last
 * slot is freed. Once per tick, update collides listA against listB, advances the living and
 * removes the dead, reporting destroyed enemies, infection and removals to the Board.
 */
public class SpriteCollider
{
  private Board listener;
  public int[] coords;
  public int[] segmentLengths;
  public int[] cumulativeLengths;
  public int[] stepX;
  public int[] stepY;
  public int segmentCount;
  private Entity[] listA = new Entity[20];
  private Entity[] listB = new Entity[20];
  private int countA;
  private int countB;
  public int reverseCount;

  public SpriteCollider(int[] points, Board board)
  {
    this.coords = points;
    // The caller's array is changed in place and kept as coords.
    for (int i = 0; i < points.length; i++)
      points[i] <<= 3;
    this.listener = board;
    this.segmentCount = (points.length >> 1) - 1;
    this.segmentLengths = new int[this.segmentCount];
    this.cumulativeLengths = new int[this.segmentCount];
    this.stepX = new int[this.segmentCount];
    this.stepY = new int[this.segmentCount];
    int total = 0;
    for (int seg = 0; seg < this.segmentCount; seg++)
    {
      int offset = seg << 1;
      int x0 = points[0 + offset];
      int y0 = points[1 + offset];
      int x1 = points[2 + offset];
      int y1 = points[3 + offset];
      int dx;
      if (x1 > x0)
        dx = 1;
      else if (x0 > x1)
        dx = -1;
      else
        dx = 0;
      int dy;
      if (y1 > y0)
      dy = 1;
      else if (y0 > y1)
      dy = -1;
      else
      dy = 0;
      // Multiplying by the sign makes both terms non-negative, so the length is |x1-x0| + |y1-y0|,
      // the distance along an axis-aligned segment. For example, (320, 512) to (0, 512) gives dx =
      // -1 and length 320.
      this.segmentLengths[seg] = (x1 - x0) * dx + (y1 - y0) * dy;
      total += this.segmentLengths[seg];
      this.cumulativeLengths[seg] = total;
      this.stepX[seg] = dx;
      this.stepY[seg] = dy;
    }
  }

  public boolean addItem(Entity entity)
  {
    Entity[] list;
    int count = 0;
    boolean added = false;
    if (entity.direction == 1)
    {
      list = this.listA;
      count = this.countA;
    }
    else
    {
      list = this.listB;
      count = this.countB;
    }
    // A free slot below count is reused before the list grows. False comes back only when no slot
    // is free and all 20 are in use.
    for (int j = count; --j >= 0; )
      if (list[j] == null)
      {
        list[j] = entity;
        added = true;
        break;
      }
    if ((!added) && (count < list.length))
    {
      if (entity.direction == 1)
        this.listA[this.countA++] = entity;
      else
        this.listB[this.countB++] = entity;
      added = true;
    }
    // reverseCount counts the entities of direction -1 that were added.
    if ((added) && (entity.direction == -1))
      this.reverseCount += 1;
    return added;
  }

  public void removeItem(Entity entity)
  {
    Entity[] list;
    int count = 0;
    if (entity.direction == 1)
    {
      list = this.listA;
      count = this.countA;
    }
    else
    {
      list = this.listB;
      count = this.countB;
    }
    for (int j = count; --j >= 0; )
      if (entity.equals(list[j]))
      {
        removeAt(entity, j);
        break;
      }
  }

  private void removeAt(Entity entity, int index)
  {
    if (entity.direction == 1)
    {
      this.listA[index] = null;
      // count drops only when the last slot is freed, so holes in the middle stay until they are
      // reused.
      if (index == this.countA - 1)
        this.countA -= 1;
    }
    else
    {
      if (entity.direction == -1)
        this.reverseCount -= 1;
      this.listB[index] = null;
      if (index == this.countB - 1)
        this.countB -= 1;
    }
    this.listener.entityRemoved(entity);
  }

  /**
   * The order is sort, then collide, then update, then remove the dead. Entities in state 3 take
   * no part in collisions, and a shot that is spent hits nothing more.
   */
  public void update()
  {
    // count - 1 is the last index, so a list with fewer than two entries is left as it is.
    sortByRank(this.listA, this.countA - 1);
    sortByRank(this.listB, this.countB - 1);
    for (int i = 0; i < this.countA; i++)
    {
      Entity entity = this.listA[i];
      if ((entity == null) || (entity.state == 3))
        continue;
      // The inner loop stops as soon as the entity from listA dies.
      for (int j = this.countB; (entity.alive) && (--j >= 0); )
      {
        Entity other = this.listB[j];
        if ((other == null) || (other.state == 3))
          continue;
        if (entity.isBlockedBy(other))
        {
          // The entity from list A always takes damage. The other entity takes damage only on the
          // same variant. enemyDestroyed fires when that damage call returns true.
          entity.takeDamage(other.cost);
          if ((entity.variant != other.variant) || (!other.takeDamage(entity.cost)))
            continue;
          this.listener.enemyDestroyed(other.kind);
        }
      }
    }
    int indexA = this.countA;
    while (--indexA >= 0)
    {
      Entity entity = this.listA[indexA];
      if ((entity == null) || (!entity.alive))
        continue;
      entity.update();
    }
    int indexB = this.countB;
    while (--indexB >= 0)
    {
      Entity entity = this.listB[indexB];
      if ((entity == null) || (!entity.alive))
        continue;
      entity.update();
    }
    // Dead entities are removed only after every update has run, and each removal calls
    // entityRemoved on the Board.
    int removeA = this.countA;
    while (--removeA >= 0)
    {
      Entity entity = this.listA[removeA];
      if ((entity == null) || (entity.alive))
        continue;
      removeAt(entity, removeA);
    }
    int removeB = this.countB;
    while (--removeB >= 0)
    {
      Entity entity = this.listB[removeB];
      if (entity == null)
        continue;
      // An entity in state 1 adds its infection value on every update, before the liveness check.
      if (entity.state == 1)
        this.listener.addInfection(Entity.infectionValues[entity.kind]);
      if (entity.alive)
        continue;
      removeAt(entity, removeB);
    }
  }

  // Bubble passes ordering entities by descending progress, skipping empty slots
  private void sortByRank(Entity[] list, int last)
  {
    // Each pass carries the lowest progress among non-null entries toward last and then shrinks
    // last. Equal progress does not swap, and a pass with no swap ends the sort.
    boolean swapped = true;
    int previousIndex = 0;
    while ((swapped) && (last > 0))
    {
      swapped = false;
      Entity previous = null;
      for (int j = 0; j <= last; j++)
      {
        Entity current = list[j];
        if (current == null)
          continue;
        if (previous != null)
          if (current.progress > previous.progress)
          {
            list[j] = previous;
            list[previousIndex] = current;
            swapped = true;
          }
        previous = list[j];
        previousIndex = j;
      }
      last--;
    }
  }
}
