/*
 * Plays the running game through its main menu with emulator key codes and checks the
 * instructions, high scores, sound and vibration items and the records they read and write. The
 * game starts once for the class; after each test the main menu returns, every record store is
 * deleted and both settings go back to on, so no test inherits another's records or toggles.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest extends GameDriver {

    @BeforeClass
    public static void toMenu() throws Exception {
        start();
        toMainMenu();
    }

    @After
    public void backToTheMainMenu() throws Exception {
        // The game thread changes state while holding the board, so the menu is shown under the
        // same lock and is never swapped in the middle of a tick.
        synchronized (board) {
            board.showMenu();
        }
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        SoundManager.setSoundMode(1);
        SoundManager.setVibrationOn(true);
    }

    @Test
    public void instructionsPageOnAndReturn() throws Exception {
        press(-2, -2, -6);
        waitFor(66);
        // [Next] pages on; [Back] on the last page returns
        int pages = 0;
        // Capped at ten presses so a screen that never returns cannot hang the test.
        while (board.state == 66 && pages < 10) {
            press(-6);
            pages++;
        }
        assertTrue(pages > 1);
        assertEquals(2, board.state);
        // INSTRUCTIONS at index 2 shows the menu came back without RESUME GAME, which would move
        // every item down one.
        assertEquals("INSTRUCTIONS", board.menu.getItem(2));
    }

    @Test
    public void highScoresShowAndAKeyReturns() throws Exception {
        press(-2, -6);
        waitFor(14);
        press(49);
        waitFor(2);
    }

    @Test
    public void soundOnTurnsOffAndIsSaved() throws Exception {
        press(-2, -2, -2, -6);
        assertEquals("SOUND OFF", board.menu.getItem(3));
        // Setting the mode back to 1 first means that reading 0 can only come from the saved
        // record.
        SoundManager.setSoundMode(1);
        SoundManager.importSettings(SoundManager.readRecord(1));
        assertEquals(0, SoundManager.soundMode);
    }

    @Test
    public void vibrationOnTurnsOffAndIsSaved() throws Exception {
        press(-1, -1, -6);
        assertEquals("VIBRATION OFF", board.menu.getItem(4));
        SoundManager.setVibrationOn(true);
        SoundManager.importSettings(SoundManager.readRecord(1));
        assertFalse(SoundManager.vibrationOn);
    }

    @Test
    public void settingsReadBackWholeFromShortOrMissingRecords() {
        assertNull(SoundManager.readRecord(1));
        SoundManager.setSoundMode(0);
        SoundManager.setVibrationOn(false);
        // A record of the sound mode alone keeps the vibration setting
        SoundManager.importSettings(new byte[] {0, 0, 0, 1});
        assertEquals(1, SoundManager.soundMode);
        assertFalse(SoundManager.vibrationOn);
    }

    @Test
    public void theHighScoreTableRoundTripsThroughItsRecord() throws Exception {
        Scene scene = new Scene();
        scene.names[0] = "BOB";
        scene.scores[0] = 1234;
        scene.names[9] = "EVE";
        scene.scores[9] = 7;
        assertTrue(scene.save());
        Scene read = new Scene();
        assertEquals("EVE", read.names[9]);
        assertEquals(7, read.scores[9]);
        // A record cut off in the second row keeps the first and leaves the rest at their defaults
        byte[] data = SoundManager.readRecord(2);
        // Each row is a two-byte length, three name bytes and a four-byte score, 9 bytes in all,
        // so 12 bytes stop inside the second name and its readUTF fails.
        byte[] shortData = new byte[12];
        System.arraycopy(data, 0, shortData, 0, 12);
        SoundManager.writeRecord(2, shortData);
        Scene cut = new Scene();
        assertEquals("BOB", cut.names[0]);
        assertEquals(1234, cut.scores[0]);
        assertEquals("AAA", cut.names[1]);
        assertEquals(0, cut.scores[1]);
    }
}
