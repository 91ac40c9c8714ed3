/*
 * Starts the MIDlet and checks each main menu item. It then opens the exit menu from EXIT GAME,
 * backs out with the soft key, and finally exits. Stopping is confirmed by board.running going
 * false and by MIDletBridge no longer reporting this MIDlet as current.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends GameDriver {

    @Test
    public void startsToTheMainMenuAndQuitsThroughTheExitMenu() throws Exception {
        start();
        toMainMenu();
        String[] items = {"NEW GAME", "HIGH SCORES", "INSTRUCTIONS", "SOUND ON", "VIBRATION ON", "EXIT GAME"};
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], board.menu.getItem(i));
        }
        // Up from the first item wraps to EXIT GAME
        press(-1, -6);
        // The soft key on EXIT GAME opens a menu whose first item is MAIN MENU.
        assertEquals("MAIN MENU", board.menu.getItem(0));
        press(-6);
        waitFor(2);
        assertEquals("NEW GAME", board.menu.getItem(0));
        // Up and down wrap back to EXIT GAME, then EXIT
        press(-1, -2, -1, -6, -2, 53);
        // Gives the game time to stop before the checks below.
        Thread.sleep(500);
        assertFalse(board.running);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
