import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class PathsTest {

    /** The listener SpriteCollider reports to, recording what it hears */
    private final Vector removed = new Vector();
    private final Vector destroyed = new Vector();
    private int infection;
    private final Board board = new Board(null, null) {
        public void entityRemoved(Entity e) {
            removed.addElement(e);
        }

        public void enemyDestroyed(int kind) {
            destroyed.addElement(Integer.valueOf(kind));
        }

        public void addInfection(int value) {
            infection += value;
        }
    };

    /** From the organ side at (60, 60) right 10 pixels, then down 10 to the edge */
    private SpriteCollider bend() {
        return new SpriteCollider(new int[] {60, 60, 70, 60, 70, 70}, board);
    }

    private static void assertEndsAtAnEdge(SpriteCollider path) {
        int[] c = path.coords;
        int x = c[c.length - 2] >> 3, y = c[c.length - 1] >> 3;
        assertTrue("ends at " + x + "," + y, x == 0 || x == 127 || y == 0 || y == 103);
    }

    private Entity entity(SpriteCollider path, int kind, int variant, int direction) {
        Entity e = new Entity();
        e.init(path, kind, variant, direction, 0);
        assertTrue(path.addItem(e));
        return e;
    }

    @Test
    public void anEntityFollowsItsPathOutAndBack() {
        SpriteCollider path = bend();
        // A shot moves 30 (in eighths of a pixel) a step, from the start of the first segment
        Entity shot = entity(path, 0, 0, 1);
        shot.update();
        assertEquals(60 * 8 + 30, shot.x);
        assertEquals(30, shot.progress);
        shot.update();
        shot.update();
        // Past the bend it starts the second segment at its start, the overshoot dropped
        assertEquals(70 * 8, shot.x);
        assertEquals(60 * 8, shot.y);
        assertEquals(80, shot.progress);
        shot.update();
        shot.update();
        assertEquals(60 * 8 + 60, shot.y);
        assertTrue(shot.alive);
        shot.update();
        assertEquals(2, shot.state);
        assertFalse(shot.alive);
        // An enemy comes back from the far end of the last segment to the organ
        Entity enemy = entity(path, 1, 0, -1);
        assertEquals(70 * 8, enemy.x);
        assertEquals(70 * 8, enemy.y);
        assertEquals(160, enemy.progress);
        // 4 a step: 20 steps reach the bend, the 21st enters the first segment at its end
        for (int i = 0; i < 21; i++) {
            enemy.update();
        }
        assertEquals(80, enemy.progress);
        assertEquals(70 * 8, enemy.x);
        assertEquals(60 * 8, enemy.y);
        for (int i = 0; i < 20; i++) {
            enemy.update();
        }
        assertEquals(60 * 8, enemy.x);
        assertTrue(enemy.alive);
        enemy.update();
        assertEquals(1, enemy.state);
        assertFalse(enemy.alive);
    }

    @Test
    public void aShotHurtsOnlyAnEnemyOfItsVariant() {
        SpriteCollider path = bend();
        Entity enemy = entity(path, 1, 1, -1);
        Entity shot = entity(path, 0, 0, 1);
        for (int i = 0; i < 6; i++) {
            path.update();
        }
        // The shot is spent on it (state 0: it did not leave the path) and removed; the enemy
        // goes on unhurt
        assertFalse(shot.alive);
        assertEquals(0, shot.state);
        assertTrue(removed.contains(shot));
        assertEquals(1, enemy.health);
        assertTrue(enemy.alive);
        assertEquals(0, destroyed.size());
    }

    @Test
    public void anAntibodyTakesThreeHitsThenDiesAndIsRemoved() {
        SpriteCollider path = bend();
        Entity antibody = entity(path, 2, 0, -1);
        for (int hit = 1; hit <= 3; hit++) {
            entity(path, 0, 0, 1);
            for (int i = 0; i < 6; i++) {
                path.update();
            }
            assertEquals(3 - hit, antibody.health);
        }
        assertEquals(1, destroyed.size());
        assertEquals(Integer.valueOf(2), destroyed.elementAt(0));
        // The dying frames play, then it leaves the path without infecting
        assertEquals(3, antibody.state);
        for (int i = 0; i < 3; i++) {
            path.update();
        }
        assertTrue(removed.contains(antibody));
        assertEquals(0, path.reverseCount);
        assertEquals(0, infection);
    }

    @Test
    public void anEnemyReachingTheOrganInfectsAndIsRemoved() {
        SpriteCollider path = bend();
        Entity enemy = entity(path, 2, 0, -1);
        assertEquals(1, path.reverseCount);
        for (int i = 0; i < 60 && enemy.alive; i++) {
            path.update();
        }
        assertEquals(Entity.infectionValues[2], infection);
        assertTrue(removed.contains(enemy));
        assertEquals(0, path.reverseCount);
    }

    @Test
    public void aShotIsSpentOnTheNearestEnemyAlone() {
        // An 8-pixel path; the second enemy comes in a step behind the first, into the top slot
        SpriteCollider path = new SpriteCollider(new int[] {60, 60, 60, 68}, board);
        Entity near = entity(path, 1, 0, -1);
        path.update();
        Entity far = entity(path, 1, 0, -1);
        entity(path, 0, 0, 1);
        path.update();
        path.update();
        // Both were within the shot's reach: the nearer one is destroyed, the other is unhurt
        assertEquals(3, near.state);
        assertEquals(1, far.health);
        assertEquals(1, destroyed.size());
    }

    @Test
    public void aLayoutHasTheChosenPathsToTheEdgeAndStubsElsewhere() {
        SpriteCollider[] colliders = LayoutGenerator.buildLayout(board, new int[] {0, 1, 2, 3});
        assertEquals(8, colliders.length);
        assertEquals(4, LayoutGenerator.chosenSlots.length);
        assertEquals(4, LayoutGenerator.unusedSlots.length);
        boolean[] seen = new boolean[8];
        for (int i = 0; i < 4; i++) {
            int slot = LayoutGenerator.chosenSlots[i];
            seen[slot] = true;
            assertEndsAtAnEdge(colliders[slot]);
        }
        for (int i = 0; i < 4; i++) {
            int slot = LayoutGenerator.unusedSlots[i];
            assertFalse(seen[slot]);
            seen[slot] = true;
            // A stub: one 10-pixel segment from its cell at the organ
            assertEquals(1, colliders[slot].segmentCount);
            assertEquals(80, colliders[slot].segmentLengths[0]);
        }
    }

    @Test
    public void aPathOfTypeThreeBendsThreeTimesOnItsWayToTheEdge() {
        SpriteCollider[] colliders = LayoutGenerator.buildLayout(board, new int[] {3});
        SpriteCollider path = colliders[LayoutGenerator.chosenSlots[0]];
        assertEquals(4, path.segmentCount);
        assertEndsAtAnEdge(path);
    }

    @Test
    public void aSlotWhoseBalancedSideIsUsedMoreGivesWay() {
        // A kind 3 path at slot 4 uses side 0, which is the side kind 0 balances for slot 0 alone;
        // side 2 or 3 is still unused, so a kind 0 path must not take slot 0
        int checked = 0;
        for (int i = 0; i < 2000; i++) {
            LayoutGenerator.buildLayout(board, new int[] {0});
            if (LayoutGenerator.chosenSlots[0] != 0 && LayoutGenerator.pickSlot(3) == 4) {
                assertTrue(LayoutGenerator.pickSlot(0) != 0);
                checked++;
            }
        }
        assertTrue(checked > 100);
    }
}
