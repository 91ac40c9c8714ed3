/*
 * Checks SoundManager's static key queue: pushKeyGroup turns a raw key code into zero or more
 * logical values, and pollKey takes them off oldest first. Each test clears the queue first, since
 * its contents are shared across tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SoundManagerTest {

    @Test
    public void keysMapToTheirLogicalValues() {
        SoundManager.clearKeyEvents();
        // 2 also queues up; 5 queues [Select]; the soft key queues 15; Return is not mapped
        SoundManager.pushKeyGroup(50);
        SoundManager.pushKeyGroup(53);
        SoundManager.pushKeyGroup(-7);
        SoundManager.pushKeyGroup(-5);
        // Key 50 gives 2 then 10, key 53 gives 5 then 14, -7 gives 15, and -5 adds nothing.
        int[] expected = {2, 10, 5, 14, 15};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], SoundManager.pollKey());
        }
        assertFalse(SoundManager.hasKeyEvents());
        // Polling an empty queue returns -66.
        assertEquals(-66, SoundManager.pollKey());
    }

    @Test
    public void aFullQueueDropsItsOldestKey() {
        SoundManager.clearKeyEvents();
        // 20 keys, 1 and 3 in turn: only the last 19 stay
        for (int i = 0; i < 20; i++) {
            SoundManager.pushKeyGroup(i % 2 == 0 ? 49 : 51);
        }
        // The first key, a 1, was dropped, so polling starts with the second key, a 3.
        for (int i = 1; i < 20; i++) {
            assertEquals(i % 2 == 0 ? 1 : 3, SoundManager.pollKey());
        }
        assertFalse(SoundManager.hasKeyEvents());
    }
}
