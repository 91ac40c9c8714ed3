import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it puts the game canvas on the display and starts the game's thread.
 */
public class Antivirus extends MIDlet {

    Board board;

    protected void startApp() {
        // startApp runs again after a pause; the game is created only once.
        if (board == null) {
            GameCanvas canvas = new GameCanvas(this);
            board = new Board(this, canvas);
            // paint reads the game, so it is set before the canvas is shown
            canvas.game = board;
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(board).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        SoundManager.stopSound();
    }

    /**
     * Ends the program.
     */
    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
