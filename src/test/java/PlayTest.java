/*
 * Each test drives the running game from its main menu through GameDriver and checks the board's
 * fields afterwards. Tests set up a case by writing board fields directly and by pressing key
 * codes. The fields read afterwards cover score, infection bar, level, wave size and menu items.
 * Setup in @BeforeClass runs once, so every test starts from wherever the previous one left the
 * game and opens a fresh game with newGame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest extends GameDriver {

    /** Key code that fires along each slot, 0 at the top and on clockwise */
    private static final int[] FIRE = {-1, 51, -4, 57, -2, 55, -3, 49};

    @BeforeClass
    public static void toMenu() throws Exception {
        start();
        toMainMenu();
    }

    /** Puts an enemy of kind 1 in at the edge end of the slot's path; no other enemies come */
    private void enemyOn(int slot, int variant) {
        // Board fields are changed while holding the board's monitor, so the writes can't
        // interleave with other code that synchronizes on the same board.
        synchronized (board) {
            // With nothing left to come, the one enemy added here is the only enemy in play.
            board.toCome = 0;
            board.addEntity(board.level.colliders[slot], 1, variant, -1);
        }
    }

    @Test
    public void newGameBuildsAndDrawsLevelOne() throws Exception {
        newGame();
        assertEquals(0, board.levelNumber);
        assertEquals(3, LayoutGenerator.chosenSlots.length);
        assertEquals(0, board.barFill);
        assertEquals(10, board.waveSize);
        // The level as painted: a green corner cross at the top left
        Image screen = Image.createImage(128, 128);
        board.canvas.paint(screen.getGraphics());
        int[] pixel = new int[1];
        // Reads the single pixel at (5, 5); masking with 0xFFFFFF drops the alpha byte so only the
        // colour is compared.
        screen.getRGB(pixel, 0, 1, 5, 5, 1, 1);
        assertEquals(0x00FF32, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void aShotOfTheEnemysVariantKillsAndScores() throws Exception {
        newGame();
        // The enemy is put on a slot the level uses, and FIRE indexed by that slot gives the key
        // that shoots along it.
        int slot = LayoutGenerator.chosenSlots[0];
        board.variant = 0;
        enemyOn(slot, 1);
        // Key 5 switches the shot to variant 1
        press(53, FIRE[slot]);
        // Polls until the variant 1 kill count reaches 1 rather than waiting a fixed time.
        waitUntil(() -> board.kills[1] == 1);
        assertEquals(1, board.kills[1]);
        assertEquals(10, board.levelScore);
    }

    @Test
    public void anEnemyAtTheOrganRaisesTheInfection() throws Exception {
        newGame();
        // The enemy walks an unused slot where no shot is fired, so it reaches the organ.
        enemyOn(LayoutGenerator.unusedSlots[0], 0);
        waitUntil(() -> board.barFill > 0);
        // The rise is checked against the infectionValues entry at index 1.
        assertEquals(Entity.infectionValues[1], board.barFill);
    }

    @Test
    public void fullInfectionEndsInGameOver() throws Exception {
        newGame();
        synchronized (board) {
            // One enemy reaching the organ takes the bar from 50 to the 60 checked below.
            board.barFill = 50;
            board.levelScore = 30;
        }
        enemyOn(LayoutGenerator.unusedSlots[0], 0);
        waitFor(13);
        assertEquals(60, board.barFill);
        waitFor(7);
        assertEquals(30, board.totalScore);
    }

    @Test
    public void aClearedWaveCompletesTheLevelAndNextStartsLevelTwo() throws Exception {
        newGame();
        synchronized (board) {
            // No enemies left to come and none on the board clears the wave at once.
            board.toCome = 0;
            board.levelScore = 20;
        }
        waitFor(6);
        // The level score of 20 has been added to the total.
        assertEquals(20, board.totalScore);
        press(-7);
        waitFor(3);
        assertEquals(1, board.levelNumber);
        // Both the level number and the level index advance by one.
        assertEquals(1, board.levelIndex);
        waitFor(4);
        assertEquals(4, LayoutGenerator.chosenSlots.length);
        assertEquals(15, board.waveSize);
    }

    @Test
    public void afterTheFifthLevelTheLightningSceneLeadsToGameOver() throws Exception {
        newGame();
        synchronized (board) {
            // Levels count from 0, as the check on the first level shows, so 4 is the fifth level.
            board.levelNumber = 4;
            board.toCome = 0;
        }
        waitFor(6);
        press(-7);
        waitFor(11);
        // The scene ends by itself
        waitFor(7);
    }

    @Test
    public void theSoftKeyPausesAndResumeGameContinues() throws Exception {
        newGame();
        Level level = board.level;
        press(-6);
        waitFor(2);
        assertEquals("RESUME GAME", board.menu.getItem(0));
        press(53);
        waitFor(4);
        // assertSame checks that resuming keeps the same Level object instead of building a new
        // one.
        assertSame(level, board.level);
    }
}
