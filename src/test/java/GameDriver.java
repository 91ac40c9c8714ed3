import static org.junit.Assert.assertEquals;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in the headless emulator, once per test JVM, and plays it with key codes.
 */
public class GameDriver {

    static Antivirus midlet;
    static Board board;

    static void start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--resizableDevice", "128", "128", "Antivirus"});
        midlet = (Antivirus) MIDletBridge.getCurrentMIDlet();
        board = midlet.board;
    }

    /** Presses the keys of the emulator's key codes, one tick apart */
    static void press(int... codes) throws Exception {
        for (int code : codes) {
            board.canvas.keyPressed(code);
            Thread.sleep(120);
        }
    }

    static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    static void waitFor(int state) throws Exception {
        waitUntil(() -> board.state == state);
        assertEquals(state, board.state);
    }

    /** From the title through the intro, skipped with key 5, to the main menu */
    static void toMainMenu() throws Exception {
        waitFor(1);
        press(49);
        waitFor(5);
        press(53);
        waitFor(2);
    }

    /** From wherever the game is, back to the main menu, then NEW GAME and on into level 1 */
    static void newGame() throws Exception {
        synchronized (board) {
            board.showMenu();
        }
        press(-6);
        waitFor(4);
    }
}
