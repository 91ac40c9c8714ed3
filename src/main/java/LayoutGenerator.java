import java.util.Vector;

/**
 * Builds one collider for each of the 8 cells in cellCoords. Requested types take random cells,
 * and the leftover cells get stubs of kind -1.
 */
public class LayoutGenerator
{
  public static final int[][] cellCoords = { { 40, 64 }, { 76, 45 }, { 76, 52 }, { 76, 59 }, { 64, 64 }, { 52, 59 }, { 52, 52 }, { 52, 45 } };
  /**
   * These tables are indexed by slot 0..7. Each one gives a side 0..3 whose positions a shape
   * consumes.
   */
  private static final int[] neighborA = { 0, 2, 2, 2, 1, 3, 3, 3 };
  private static final int[] neighborB = { 1, 3, 3, 3, 0, 2, 2, 2 };
  private static final int[] neighborC = { 2, 0, 1, 1, 3, 1, 0, 0 };
  private static final int[] neighborD = { 3, 1, 0, 0, 2, 0, 1, 1 };
  private static final int[] xOffsetsA = { 0, 127, 127, 127, 103, 0, 0, 0 };
  private static final int[] xOffsetsB = { 103, 0, 0, 0, 0, 127, 127, 127 };
  private static final int[] yOffsetsA = { 127, 0, 103, 103, 0, 103, 0, 0 };
  private static final int[] yOffsetsB = { 0, 103, 0, 0, 127, 0, 103, 103 };
  private static final int[] yBase = { 30, 86, 86, 86, 74, 42, 42, 42 };
  /**
   * These tables are indexed by kind 0..10. In slotMasks, bits 1, 2, 4 and 8 mark which of x1, x2,
   * y1 and y2 the kind uses. In typeFlags, the bit marks the side whose usage is balanced.
   */
  private static final int[] typeFlags = { 1, 4, 8, 2, 1, 2, 1, 4, 8, 4, 8 };
  private static final int[] slotMasks = { 0, 1, 1, 5, 5, 9, 9, 7, 7, 11, 11 };
  private static boolean[] slotTaken = new boolean[8];
  private static int[] slotLimit = new int[4];
  private static int[] slotUsed = new int[4];
  public static int[] chosenTypes;
  public static int[] unusedTypes;

  public static final SpriteCollider[] buildLayout(Board board, int[] types)
  {
    // Types beyond the eighth are ignored.
    int count = types.length;
    if (count > 8)
      count = 8;
    for (int j = 0; j < 4; j++)
    {
      slotUsed[j] = 0;
      slotLimit[j] = 1;
    }
    for (int j = 0; j < 8; j++)
      slotTaken[j] = false;
    chosenTypes = new int[count];
    unusedTypes = new int[8 - count];
    Shape[] shapes = new Shape[count];
    for (int j = 0; j < count; j++)
    {
      int type = types[j];
      Shape shape = shapes[j] = new Shape();
      switch (type)
      {
      case 0:
        shape.kind = 0;
        break;
      case 1:
        shape.kind = (1 + Board.random(2));
        break;
      case 2:
        shape.kind = (3 + Board.random(4));
        break;
      case 3:
        shape.kind = (7 + Board.random(4));
      }
      // Fall back to simpler kinds until a slot can be found
      boolean placed = false;
      while ((!placed) && (shape.kind >= 0))
      {
        shape.slot = pickSlot(shape.kind);
        if (shape.slot >= 0)
        {
          shape.x = cellCoords[shape.slot][0];
          shape.y = cellCoords[shape.slot][1];
          chosenTypes[j] = shape.slot;
          placed = true;
        }
        else
        {
          // Kind 0 needs no side capacity, and at most 8 shapes share 8 slots. So a free slot
          // always remains, and the loop ends at kind 0 at worst.
          shape.kind -= 1;
        }
      }
    }
    // The shuffle decouples the order of positions along a side from the request order.
    for (int j = 0; j < 8; j++)
    {
      int first = Board.random(count);
      int second = Board.random(count);
      Shape swap = shapes[first];
      shapes[first] = shapes[second];
      shapes[second] = swap;
    }
    int[] steps = new int[4];
    // slotLimit starts at 1 and grows by one for each user, so the span is split into users+1
    // parts. For example, two users of side 0 give -40/3 = -13, with positions 27 and then 14.
    // Sides 0 and 3 run toward smaller values.
    steps[0] = (-40 / slotLimit[0]);
    steps[1] = (40 / slotLimit[1]);
    steps[2] = (52 / slotLimit[2]);
    steps[3] = (-52 / slotLimit[3]);
    int[] positions = new int[4];
    positions[0] = (40 + steps[0]);
    positions[1] = (64 + steps[1]);
    positions[2] = (76 + steps[2]);
    positions[3] = (52 + steps[3]);
    for (int k = 0; k < count; k++)
    {
      Shape shape = shapes[k];
      int mask = slotMasks[shape.kind];
      if ((mask & 0x1) > 0)
      {
        int n = neighborA[shape.slot];
        shape.x1 = positions[n];
        positions[n] += steps[n];
      }
      if ((mask & 0x2) > 0)
      {
        int n = neighborB[shape.slot];
        shape.x2 = positions[n];
        positions[n] += steps[n];
      }
      if ((mask & 0x4) > 0)
      {
        int n = neighborC[shape.slot];
        shape.y1 = positions[n];
        positions[n] += steps[n];
      }
      if ((mask & 0x8) > 0)
      {
        int n = neighborD[shape.slot];
        shape.y2 = positions[n];
        positions[n] += steps[n];
      }
    }
    // Indexed by slot. Each placed shape holds a distinct slot, so exactly 8-count stubs fill
    // unusedTypes.
    SpriteCollider[] colliders = new SpriteCollider[8];
    for (int k = 0; k < 8; k++)
      colliders[k] = null;
    for (int k = 0; k < count; k++)
    {
      Shape shape = shapes[k];
      if (shape.kind >= 0)
        colliders[shape.slot] = createShape(board, shape);
    }
    int unused = 0;
    for (int m = 0; m < 8; m++)
    {
      if (colliders[m] != null)
        continue;
      Shape shape = new Shape();
      shape.x = cellCoords[m][0];
      shape.y = cellCoords[m][1];
      shape.slot = m;
      shape.kind = -1;
      colliders[m] = createShape(board, shape);
      unusedTypes[(unused++)] = m;
    }
    return colliders;
  }

  /**
   * Keeps the untaken slots whose needed sides still have capacity, then those whose flagged side
   * has the least usage, and picks one of them through Board.random. The choice is then recorded
   * in slotUsed, slotLimit and slotTaken. Returns -1 if no slot fits.
   */
  public static int pickSlot(int kind)
  {
    int flags = typeFlags[kind];
    int mask = slotMasks[kind];
    boolean[] candidates = new boolean[8];
    for (int k = 8; --k >= 0; )
      candidates[k] = (!slotTaken[k]);
    for (int k = 0; k < 8; k++)
    {
      if (!candidates[k])
        continue;
      if (((mask & 0x1) > 0) && (!hasCapacity(neighborA[k])))
        candidates[k] = false;
      else if (((mask & 0x2) > 0) && (!hasCapacity(neighborB[k])))
        candidates[k] = false;
      else if (((mask & 0x4) > 0) && (!hasCapacity(neighborC[k])))
        candidates[k] = false;
      else if (((mask & 0x8) > 0) && (!hasCapacity(neighborD[k])))
        candidates[k] = false;
    }
    int[] usage = new int[8];
    int min = -1;
    for (int n = 0; n < 8; n++)
    {
      if (!candidates[n])
        continue;
      if (flags == 1)
        usage[n] = slotUsed[neighborA[n]];
      else if (flags == 2)
        usage[n] = slotUsed[neighborB[n]];
      else if (flags == 4)
        usage[n] = slotUsed[neighborC[n]];
      else if (flags == 8)
        usage[n] = slotUsed[neighborD[n]];
      if ((min != -1) && (usage[n] >= min))
        continue;
      min = usage[n];
    }
    if (min == -1)
      return -1;
    for (int n = 0; n < 8; n++)
    {
      if ((!candidates[n]) || (usage[n] <= min))
        continue;
      candidates[n] = false;
    }
    int available = 0;
    for (int i1 = 0; i1 < 8; i1++)
    {
      if (!candidates[i1])
        continue;
      available++;
    }
    if (available == 0)
      return -1;
    int pick = Board.random(available);
    int slot = 0;
    for (int i2 = 0; i2 < 8; i2++)
    {
      if (!candidates[i2])
        continue;
      if (pick <= 0)
      {
        slot = i2;
        break;
      }
      pick--;
    }
    if ((flags & 0x1) > 0)
      slotUsed[neighborA[slot]] += 1;
    if ((flags & 0x2) > 0)
      slotUsed[neighborB[slot]] += 1;
    if ((flags & 0x4) > 0)
      slotUsed[neighborC[slot]] += 1;
    if ((flags & 0x8) > 0)
      slotUsed[neighborD[slot]] += 1;
    if ((mask & 0x1) > 0)
      slotLimit[neighborA[slot]] += 1;
    if ((mask & 0x2) > 0)
      slotLimit[neighborB[slot]] += 1;
    if ((mask & 0x4) > 0)
      slotLimit[neighborC[slot]] += 1;
    if ((mask & 0x8) > 0)
      slotLimit[neighborD[slot]] += 1;
    slotTaken[slot] = true;
    return slot;
  }

  /**
   * slotLimit starts at 1, so sides 0 and 1 accept 5 users and sides 2 and 3 accept 7.
   */
  public static boolean hasCapacity(int side)
  {
    if ((side == 0) || (side == 1))
      return slotLimit[side] < 6;
    return slotLimit[side] < 8;
  }

  /**
   * Builds a path from the cell through the bend coordinates to an edge value taken from the
   * offset tables. Kind -1 is a single short segment.
   */
  public static SpriteCollider createShape(Board board, Shape shape)
  {
    int i = shape.slot;
    Vector points = new Vector();
    points.addElement(new Point(shape.x, shape.y));
    switch (shape.kind)
    {
    case -1:
      points.addElement(new Point(yBase[i], shape.y));
      break;
    case 0:
      points.addElement(new Point(xOffsetsA[i], shape.y));
      break;
    case 1:
      points.addElement(new Point(shape.x1, shape.y));
      points.addElement(new Point(shape.x1, yOffsetsA[i]));
      break;
    case 2:
      points.addElement(new Point(shape.x1, shape.y));
      points.addElement(new Point(shape.x1, yOffsetsB[i]));
      break;
    case 3:
      points.addElement(new Point(shape.x1, shape.y));
      points.addElement(new Point(shape.x1, shape.y1));
      points.addElement(new Point(xOffsetsB[i], shape.y1));
      break;
    case 4:
      points.addElement(new Point(shape.x1, shape.y));
      points.addElement(new Point(shape.x1, shape.y1));
      points.addElement(new Point(xOffsetsA[i], shape.y1));
      break;
    case 5:
      points.addElement(new Point(shape.x1, shape.y));
      points.addElement(new Point(shape.x1, shape.y2));
      points.addElement(new Point(xOffsetsB[i], shape.y2));
      break;
    case 6:
      points.addElement(new Point(shape.x1, shape.y));
      points.addElement(new Point(shape.x1, shape.y2));
      points.addElement(new Point(xOffsetsA[i], shape.y2));
      break;
    case 7:
      points.addElement(new Point(shape.x1, shape.y));
      points.addElement(new Point(shape.x1, shape.y1));
      points.addElement(new Point(shape.x2, shape.y1));
      points.addElement(new Point(shape.x2, yOffsetsA[i]));
      break;
    case 8:
      points.addElement(new Point(shape.x1, shape.y));
      points.addElement(new Point(shape.x1, shape.y1));
      points.addElement(new Point(shape.x2, shape.y1));
      points.addElement(new Point(shape.x2, yOffsetsB[i]));
      break;
    case 9:
      points.addElement(new Point(shape.x1, shape.y));
      points.addElement(new Point(shape.x1, shape.y2));
      points.addElement(new Point(shape.x2, shape.y2));
      points.addElement(new Point(shape.x2, yOffsetsA[i]));
      break;
    case 10:
      points.addElement(new Point(shape.x1, shape.y));
      points.addElement(new Point(shape.x1, shape.y2));
      points.addElement(new Point(shape.x2, shape.y2));
      points.addElement(new Point(shape.x2, yOffsetsB[i]));
    }
    // Slots 0 and 4 have x and y exchanged after building.
    if ((i == 0) || (i == 4))
      swapEndpoints(shape, points);
    int[] coords = toIntArray(points);
    return new SpriteCollider(coords, board);
  }

  public static int[] toIntArray(Vector points)
  {
    // The coordinates are interleaved x,y, as SpriteCollider expects. SpriteCollider scales this
    // new array in place.
    int[] coords = new int[points.size() << 1];
    for (int i = 0; i < points.size(); i++)
    {
      Point point = (Point)points.elementAt(i);
      coords[(i * 2)] = point.x;
      coords[(i * 2 + 1)] = point.y;
    }
    return coords;
  }

  // Exchanges the x and y coordinate of every point
  private static void swapEndpoints(Shape shape, Vector points)
  {
    for (int i = 0; i < points.size(); i++)
    {
      Point point = (Point)points.elementAt(i);
      int j = point.x;
      point.x = point.y;
      point.y = j;
    }
  }

  /**
   * x and y are the starting cell. x1, x2, y1 and y2 are bend positions taken from the side
   * positions. A kind of -1 marks a stub.
   */
  static class Shape
  {
    int slot;
    int x;
    int y;
    int kind;
    int x1;
    int x2;
    int y1;
    int y2;
  }

  static class Point
  {
    int x;
    int y;

    Point(int x, int y)
    {
      this.x = x;
      this.y = y;
    }
  }
}
