/*
 * Lays out up to eight polyline paths, one per slot, and wraps each in a SpriteCollider.
 * buildLayout resets the shared static tables, turns each requested type into a random kind, and
 * asks pickSlot for a slot, dropping to the next lower kind whenever none fits. It then shuffles
 * the shapes, hands each bend coordinate the next evenly spaced position on its side, and builds
 * the colliders through createShape. Every slot still free gets a straight stub. pickSlot relies
 * on sideUsed, sideLimit and slotTaken having been reset by buildLayout, which also leaves
 * chosenSlots and unusedSlots for callers to read.
 */
import java.util.Vector;

public class LayoutGenerator
{
  /**
   * Start point of each of the eight slots as {x, y}, before SpriteCollider scales them by 8. The
   * points built for slots 0 and 4 are later transposed by swapXY.
   */
  public static final int[][] cellCoords = { { 40, 64 }, { 76, 45 }, { 76, 52 }, { 76, 59 }, { 64, 64 }, { 52, 59 }, { 52, 52 }, { 52, 45 } };
  /**
   * Per slot, the side (0 to 3) whose positions feed x1; the next three tables do the same for x2,
   * y1 and y2. Sides 0 and 1 each span 40 units, and sides 2 and 3 each span 52.
   */
  private static final int[] sideOfX1 = { 0, 2, 2, 2, 1, 3, 3, 3 };
  private static final int[] sideOfX2 = { 1, 3, 3, 3, 0, 2, 2, 2 };
  private static final int[] sideOfY1 = { 2, 0, 1, 1, 3, 1, 0, 0 };
  private static final int[] sideOfY2 = { 3, 1, 0, 0, 2, 0, 1, 1 };
  /**
   * End coordinate of the final run, per slot. The x tables end kinds 0 and 3 to 6, and the y
   * tables end kinds 1, 2 and 7 to 10.
   */
  private static final int[] xOffsetsA = { 0, 127, 127, 127, 103, 0, 0, 0 };
  private static final int[] xOffsetsB = { 103, 0, 0, 0, 0, 127, 127, 127 };
  private static final int[] yOffsetsA = { 127, 0, 103, 103, 0, 103, 0, 0 };
  private static final int[] yOffsetsB = { 0, 103, 0, 0, 127, 0, 103, 103 };
  /**
   * End x of the short stub drawn for a slot that no shape takes.
   */
  private static final int[] stubEnds = { 30, 86, 86, 86, 74, 42, 42, 42 };
  /**
   * These tables are indexed by kind 0..10. In bendMasks, bits 1, 2, 4 and 8 mark which of x1, x2,
   * y1 and y2 the kind uses. In balanceMasks, one bit picks the bend whose side's usage is
   * balanced.
   */
  private static final int[] balanceMasks = { 1, 4, 8, 2, 1, 2, 1, 4, 8, 4, 8 };
  private static final int[] bendMasks = { 0, 1, 1, 5, 5, 9, 9, 7, 7, 11, 11 };
  /**
   * Scratch state for one buildLayout call: which slots are taken, how many bends each side must
   * fit plus one, and how many shapes were balanced on each side.
   */
  private static boolean[] slotTaken = new boolean[8];
  private static int[] sideLimit = new int[4];
  private static int[] sideUsed = new int[4];
  /**
   * Slot chosen for each input type, in input order; the later shuffle does not reorder it.
   */
  public static int[] chosenSlots;
  /**
   * Slots left for stubs, in ascending order.
   */
  public static int[] unusedSlots;

  /**
   * Types 0 to 3 select a family of kinds, and any other value keeps kind 0 from the new Shape.
   * Entries past the eighth are ignored.
   */
  public static final SpriteCollider[] buildLayout(Board board, int[] types)
  {
    int count = types.length;
    if (count > 8)
      count = 8;
    // Reset before each layout, since pickSlot both reads and changes these tables.
    for (int j = 0; j < 4; j++)
    {
      sideUsed[j] = 0;
      sideLimit[j] = 1;
    }
    for (int j = 0; j < 8; j++)
      slotTaken[j] = false;
    chosenSlots = new int[count];
    unusedSlots = new int[8 - count];
    Shape[] shapes = new Shape[count];
    for (int j = 0; j < count; j++)
    {
      int type = types[j];
      Shape shape = shapes[j] = new Shape();
      // Each type offsets a Board.random draw: type 1 starts at kind 1, type 2 at kind 3 and type
      // 3 at kind 7.
      switch (type)
      {
      case 0:
        shape.kind = 0;
        break;
      case 1:
        shape.kind = 1 + Board.random(2);
        break;
      case 2:
        shape.kind = 3 + Board.random(4);
        break;
      case 3:
        shape.kind = 7 + Board.random(4);
      }
      // Fall back to simpler kinds until a slot can be found
      boolean placed = false;
      while ((!placed) && (shape.kind >= 0))
      {
        // A failed pickSlot returns -1 before touching the shared tables, so the retry with a
        // lower kind starts from the same state. Kind 0 needs no side capacity, so it succeeds
        // while any slot is free, and with at most eight shapes one always is.
        shape.slot = pickSlot(shape.kind);
        if (shape.slot >= 0)
        {
          shape.x = cellCoords[shape.slot][0];
          shape.y = cellCoords[shape.slot][1];
          chosenSlots[j] = shape.slot;
          placed = true;
        }
        else
        {
          shape.kind -= 1;
        }
      }
    }
    // Eight random swaps change the order in which shapes claim positions along a side below.
    // chosenSlots was filled before this and keeps input order.
    for (int j = 0; j < 8; j++)
    {
      int first = Board.random(count);
      int second = Board.random(count);
      Shape swap = shapes[first];
      shapes[first] = shapes[second];
      shapes[second] = swap;
    }
    int[] steps = new int[4];
    // sideLimit starts at 1 and grows by one for each user, so the span is split into users+1
    // parts. For example, two users of side 0 give -40/3 = -13, with positions 27 and then 14.
    // Sides 0 and 3 run toward smaller values.
    steps[0] = -40 / sideLimit[0];
    steps[1] = 40 / sideLimit[1];
    steps[2] = 52 / sideLimit[2];
    steps[3] = -52 / sideLimit[3];
    // Each side's first position is its base plus one step, so no bend sits on the base itself.
    // For example, one user of side 2 gives a step of 52/2 = 26 and the position 102.
    int[] positions = new int[4];
    positions[0] = 40 + steps[0];
    positions[1] = 64 + steps[1];
    positions[2] = 76 + steps[2];
    positions[3] = 52 + steps[3];
    for (int k = 0; k < count; k++)
    {
      Shape shape = shapes[k];
      // Bend coordinates are handed out in bit order x1, x2, y1, y2. The same bendMasks bits
      // raised sideLimit in pickSlot, so a side with n users receives positions base+step through
      // base+n*step.
      int mask = bendMasks[shape.kind];
      if ((mask & 0x1) > 0)
      {
        int n = sideOfX1[shape.slot];
        shape.x1 = positions[n];
        positions[n] += steps[n];
      }
      if ((mask & 0x2) > 0)
      {
        int n = sideOfX2[shape.slot];
        shape.x2 = positions[n];
        positions[n] += steps[n];
      }
      if ((mask & 0x4) > 0)
      {
        int n = sideOfY1[shape.slot];
        shape.y1 = positions[n];
        positions[n] += steps[n];
      }
      if ((mask & 0x8) > 0)
      {
        int n = sideOfY2[shape.slot];
        shape.y2 = positions[n];
        positions[n] += steps[n];
      }
    }
    // Indexed by slot. Each placed shape holds a distinct slot, so exactly 8-count stubs fill
    // unusedSlots.
    SpriteCollider[] colliders = new SpriteCollider[8];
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
      // A stub is kind -1: a two-point line from the cell to its stubEnds x.
      Shape shape = new Shape();
      shape.x = cellCoords[m][0];
      shape.y = cellCoords[m][1];
      shape.slot = m;
      shape.kind = -1;
      colliders[m] = createShape(board, shape);
      unusedSlots[unused++] = m;
    }
    return colliders;
  }

  /**
   * Keeps the untaken slots whose needed sides still have capacity, then those whose flagged side
   * has the least usage, and picks one of them through Board.random. The choice is then recorded
   * in sideUsed, sideLimit and slotTaken. Returns -1 if no slot fits.
   */
  public static int pickSlot(int kind)
  {
    int flags = balanceMasks[kind];
    int mask = bendMasks[kind];
    boolean[] candidates = new boolean[8];
    // Start from every untaken slot, then drop each slot where any side the kind bends on is full.
    for (int k = 8; --k >= 0; )
      candidates[k] = !slotTaken[k];
    for (int k = 0; k < 8; k++)
    {
      if (!candidates[k])
        continue;
      if (((mask & 0x1) > 0) && (!hasCapacity(sideOfX1[k])))
        candidates[k] = false;
      else if (((mask & 0x2) > 0) && (!hasCapacity(sideOfX2[k])))
        candidates[k] = false;
      else if (((mask & 0x4) > 0) && (!hasCapacity(sideOfY1[k])))
        candidates[k] = false;
      else if (((mask & 0x8) > 0) && (!hasCapacity(sideOfY2[k])))
        candidates[k] = false;
    }
    int[] usage = new int[8];
    int min = -1;
    for (int n = 0; n < 8; n++)
    {
      if (!candidates[n])
        continue;
      // flags holds a single bit from balanceMasks, so exactly one side is looked up. min ends as
      // the lowest usage among the candidates, or -1 when none is left.
      if (flags == 1)
        usage[n] = sideUsed[sideOfX1[n]];
      else if (flags == 2)
        usage[n] = sideUsed[sideOfX2[n]];
      else if (flags == 4)
        usage[n] = sideUsed[sideOfY1[n]];
      else if (flags == 8)
        usage[n] = sideUsed[sideOfY2[n]];
      if ((min != -1) && (usage[n] >= min))
        continue;
      min = usage[n];
    }
    if (min == -1)
      return -1;
    // Keep only the candidates tied at the minimum usage.
    for (int n = 0; n < 8; n++)
    {
      if ((!candidates[n]) || (usage[n] <= min))
        continue;
      candidates[n] = false;
    }
    int available = 0;
    for (int n = 0; n < 8; n++)
    {
      if (!candidates[n])
        continue;
      available++;
    }
    if (available == 0)
      return -1;
    // Walks to the pick-th remaining candidate. For example, with candidates 2, 5 and 6 and pick
    // 1, slot 5 is chosen.
    int pick = Board.random(available);
    int slot = 0;
    for (int n = 0; n < 8; n++)
    {
      if (!candidates[n])
        continue;
      if (pick <= 0)
      {
        slot = n;
        break;
      }
      pick--;
    }
    // sideUsed gains one on the balanced side, and sideLimit gains one on every side the kind
    // bends on. For kind 0 the mask is 0, so only sideUsed changes.
    if ((flags & 0x1) > 0)
      sideUsed[sideOfX1[slot]] += 1;
    if ((flags & 0x2) > 0)
      sideUsed[sideOfX2[slot]] += 1;
    if ((flags & 0x4) > 0)
      sideUsed[sideOfY1[slot]] += 1;
    if ((flags & 0x8) > 0)
      sideUsed[sideOfY2[slot]] += 1;
    if ((mask & 0x1) > 0)
      sideLimit[sideOfX1[slot]] += 1;
    if ((mask & 0x2) > 0)
      sideLimit[sideOfX2[slot]] += 1;
    if ((mask & 0x4) > 0)
      sideLimit[sideOfY1[slot]] += 1;
    if ((mask & 0x8) > 0)
      sideLimit[sideOfY2[slot]] += 1;
    slotTaken[slot] = true;
    return slot;
  }

  /**
   * sideLimit starts at 1, so sides 0 and 1 accept 5 users and sides 2 and 3 accept 7.
   */
  public static boolean hasCapacity(int side)
  {
    if ((side == 0) || (side == 1))
      return sideLimit[side] < 6;
    return sideLimit[side] < 8;
  }

  /**
   * Builds the shape's polyline point by point from its start cell. Kinds 1 and 2 turn once at x1
   * and end on a y offset. Kinds 3 to 6 turn at x1 and then at y1 or y2 and end on an x offset.
   * Kinds 7 to 10 turn three times and end on a y offset. The A or B table picks which end value
   * is used.
   */
  public static SpriteCollider createShape(Board board, Shape shape)
  {
    int i = shape.slot;
    Vector points = new Vector();
    points.addElement(new Point(shape.x, shape.y));
    switch (shape.kind)
    {
    case -1:
      points.addElement(new Point(stubEnds[i], shape.y));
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
    // For slots 0 and 4 every point is transposed, so horizontal runs become vertical. For
    // example, slot 0 with kind 0 runs from (40, 64) to (0, 64), which becomes (64, 40) to (64,
    // 0).
    if ((i == 0) || (i == 4))
      swapXY(points);
    return new SpriteCollider(toIntArray(points), board);
  }

  /**
   * Flattens the points to x0, y0, x1, y1 and so on, giving an array twice the point count.
   */
  public static int[] toIntArray(Vector points)
  {
    int[] coords = new int[points.size() << 1];
    for (int i = 0; i < points.size(); i++)
    {
      Point point = (Point)points.elementAt(i);
      coords[i * 2] = point.x;
      coords[i * 2 + 1] = point.y;
    }
    return coords;
  }

  // Exchanges the x and y coordinate of every point
  private static void swapXY(Vector points)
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
   * x1, x2, y1 and y2 are set only for the bits of bendMasks[kind]; kind -1 marks a stub.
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
