import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlacementTest extends GameDriver {

    @BeforeClass
    public static void toMenu() throws Exception {
        start();
        toMainMenu();
    }

    /** Plays a game that ends, by full infection, with the score, to its game over screen */
    private void gameOverWith(int score) throws Exception {
        newGame();
        synchronized (board) {
            board.levelScore = score;
            board.barFill = 60;
        }
        waitFor(7);
        press(-6);
    }

    @Test
    public void aPlacingScoreTakesANameAndBlinksInTheSavedTable() throws Exception {
        gameOverWith(500);
        waitFor(15);
        // Up from A wraps to Z; 5 moves on, and after the third letter gives the name
        press(-1, 53, 53, 53);
        waitFor(14);
        Scene saved = new Scene();
        assertEquals("ZAA", saved.names[0]);
        assertEquals(500, saved.scores[0]);
        press(53);
        waitFor(2);
        assertEquals("NEW GAME", board.menu.getItem(0));
    }

    @Test
    public void aScoreThatDoesNotPlaceGoesStraightToTheTable() throws Exception {
        gameOverWith(0);
        waitFor(14);
    }

    private Scene tenToHundred() {
        Scene scene = new Scene();
        for (int i = 0; i < 10; i++) {
            scene.names[i] = "R" + i;
            scene.scores[i] = 100 - 10 * i;
        }
        return scene;
    }

    @Test
    public void aScoreTakesTheRowOfTheFirstLowerScore() {
        Scene scene = tenToHundred();
        assertEquals(0, scene.place(150));
        assertEquals(9, scene.place(15));
        // A tie with the lowest row does not place
        assertEquals(-1, scene.place(10));
    }

    @Test
    public void anInsertedRowPushesTheRowsBelowDownAndTheLastOff() {
        Scene scene = tenToHundred();
        scene.insert(5, "NEW", 55);
        assertEquals("R4", scene.names[4]);
        assertEquals("NEW", scene.names[5]);
        assertEquals(55, scene.scores[5]);
        assertEquals("R5", scene.names[6]);
        assertEquals("R8", scene.names[9]);
        assertEquals(20, scene.scores[9]);
        scene.insert(9, "END", 15);
        assertEquals("END", scene.names[9]);
        assertEquals("R7", scene.names[8]);
    }

    @Test
    public void nameEntryLettersWrapAndTheCursorStopsAtTheFirstLetter() {
        Font font = new Font("/alpha7.png", 9, 9);
        NameEntryView entry = new NameEntryView("YOU PLACED 1ST!", font, font);
        // Down from A to B, then up twice to Z; left at the first letter stays there
        assertNull(entry.handleKey(11));
        assertNull(entry.handleKey(10));
        assertNull(entry.handleKey(10));
        assertNull(entry.handleKey(12));
        assertNull(entry.handleKey(11));
        assertNull(entry.handleKey(13));
        // Second letter: up to Z, back to the first letter and on again
        assertNull(entry.handleKey(10));
        assertNull(entry.handleKey(12));
        assertNull(entry.handleKey(13));
        assertNull(entry.handleKey(14));
        assertEquals("AZA", entry.handleKey(14));
    }
}
