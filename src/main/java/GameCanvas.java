import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas draws all graphics to the screen: the level and its moving entities, the intro
 * scenes and the menu screens. It holds the images of the game and the font used to draw text, so
 * they do not have to be passed around with method parameters.
 */
public class GameCanvas extends FullCanvas {

    /** Width in pixels of each character of the font */
    private final static int[] charWidths = { 4,4,5,5,4,4,4,5,4,4,6,5,6,6,6,5,6,6,2,5,6,4,9,7,6,5,6,6,5,6,6,6,9,6,6,5,4,4,4,5,4,4,4,5,2,4,6,2,6,5,4,4,4,4,5,3,5,4,7,5,5,4,1,4,1,2,3,3,3,4,2,2 };

    /** Game state read while painting */
    public Board game;

    /** Reference to the host */
    private Antivirus host;

    /** Images for the various screens */
    private Image entitiesImage, organImage, backgroundImage = null, tileImage = null, controlsImage = null, virusesImage = null, blastImage = null, lightningImage = null, barImage = Image.createImage(41, 6);

    /** Graphics of the off-screen buffer image */
    private Graphics buffer = null;

    /** The menu shown in various situations of the game */
    private SelectionMenu menu;

    /** Paged text screen */
    private PagedTextPanel messageScreen;

    /** The screen for inspecting the high score list */
    private HighScoreView scoreScreen;

    /** The screen for entering the player's name after placing in the high scores */
    private NameEntryView placementScreen;

    /** Font used by the game canvas for drawing text. It is passed on to the menu pages as they are displayed */
    private Font font;

    /** Counters for the organ and scene animations */
    private int timer, phase, flashTimer, animFrame, scrollX, blastX;
    private int[] rowWidths = new int[48];

    /** Entities drawn on top of the level */
    private Entity[] entities;
    /**
     * High-water mark of used slots; slots below it can be null.
     */
    private int entityCount;

    /** Indicates whether the buffer has been created, and whether the last paint has finished */
    private volatile boolean bufferReady = false, paintDone;

    /** Vertical offsets of the pulse drawn by the wave meter */
    private final static int[][] waveOffsets = {{-1,-1},{-2,-2},{-2,-2},{-2,-2},{-1,-1},{0,0},{0,0},{0,0},{0,0},{1,1},{2,3},{-1,1},{-5,-2},{-9,-6},{-13,-10},{-9,-6},{-5,-2},{-1,2},{3,4},{5,6},{3,4},{1,2},{0,0},{0,0},{0,0},{-2,-1},{-3,-3},{-4,-4},{-4,-4},{-4,-4},{-3,-3},{-3,-3},{-2,-2},{-1,-1},{-1,-1}};
    private int waveShift = 0;

    /**
     * Create a new GameCanvas.
     */
    public GameCanvas(Antivirus antivirus) {
        host = antivirus;
        loadBackground();
    }

    /**
     * Add an entity to the drawing queue. The entity will be drawn to the screen.
     *
     * @param e Entity to draw to the screen
     * @return false if there is no room for the entity
     */
    public boolean addEntity(Entity e) {
        // Add entity to the first available slot
        int i = entityCount;
        // entities exists only after drawLevel has called resetEntities. Slots freed by
        // removeEntity are reused first, searching down from the top.
        while (--i >= 0) {

            // Place entity in open slot?
            if (entities[i] == null) {
                entities[i] = e;
                return true;
            }
        }

        // Queue not full
        if (entityCount < entities.length) {
            entities[entityCount++] = e;
            return true;
        }

        // No room for the entity
        return false;
    }

    /**
     * Remove an entity from the drawing queue.
     *
     * @param e Entity to remove
     */
    public void removeEntity(Entity e) {
        int i = entityCount;
        while (--i >= 0) {

            // Remove this entity?
            if (e.equals(entities[i])) {
                entities[i] = null;
                return;
            }
        }
    }

    /**
     * Empty the entity queue in the game. This prepares the canvas for a new level.
     */
    private void resetEntities() {
        entities = new Entity[75];
        entityCount = 0;
        timer = 3;
        phase = 0;
        flashTimer = 0;
    }

    /**
     * Loads the background image to the game canvas from local resource storage.
     */
    public void loadBackground() {
        try {
            // A failed load leaves backgroundImage unchanged.
            backgroundImage = Image.createImage("/morpheme.png");
        } catch (final Exception e) { }
    }

    /**
     * Loads all the images upon starting the game.
     */
    public void loadImages() {

        try {
            // Create images for all the game features
            entitiesImage = Image.createImage("/entities.png");
            organImage = Image.createImage("/organ.png");

            backgroundImage = null;
            // Releasing the old background before loading the title lowers peak memory.
            System.gc();
            backgroundImage = Image.createImage("/title.png");
            // tileImage copies rows 64 to 79 of the entity sheet onto black, so transparent pixels
            // become black.
            tileImage = Image.createImage(16, 16);
            Graphics imageCanvas = tileImage.getGraphics();
            imageCanvas.setColor(0);
            imageCanvas.fillRect(0, 0, 16, 16);
            imageCanvas.drawImage(entitiesImage, 0, -64, Graphics.LEFT | Graphics.TOP);

            controlsImage = Image.createImage("/controls.png");
            // Column 0 of barImage gets red and column 40 yellow.
            drawVerticalGradient(barImage.getGraphics(), 41, 6, 0, 0, 0xFF0000, 0xFFFF00);
            blastImage = Image.createImage("/blast.png");
            virusesImage = Image.createImage("/viruses.png");
            lightningImage = Image.createImage("/lightning.png");
        } catch (Exception e) {
            // A failed load skips the remaining images, which stay null.
            System.out.println("Error loading images: " + e);
        }

        // Create the font used by all canvases in the game
        font = new Font("/alpha7.png", 9, 9);
        font.load();
        font.setSymbols(".?!,()-=[]"); // Special characters of the font
        // One width per glyph of the font image, 72 in all.
        font.charWidths = charWidths; // Customize character widths
    }

    /**
     * Forward key press events.
     *
     * @param e Key identification value
     */
    public void keyPressed(int e) {
        SoundManager.pushKeyGroup(e);
    }

    /**
     * Forward key release events.
     *
     * @param k Key identification value
     */
    public void keyReleased(int k) {
        SoundManager.ignoreKeyGroup(k);
    }

    /**
     * Requests a repaint and waits until paint has finished. This is important for drawing several
     * sequential scenes that otherwise wouldn't execute in time before drawing over each other.
     */
    public void repaintAndWait() {
        // Clearing the flag before the request makes the loop wait for a paint that starts after
        // this call. paint sets it on every path, including after an exception.
        paintDone = false;
        repaint();
        serviceRepaints();
        // Returns only once paint has set paintDone.
        while (!paintDone) {
        }
    }

    /**
     * Draw the current state of the game to the screen.
     */
    public void paint(Graphics g) {
        int state = game.state, i;
        Entity e;
        try {
            // 99 draws nothing, 2 the menu, 4 and 13 the level, 5 the intro, 11 the lightning
            // scene, 14 high scores, 15 name entry, 66 help. Any other state shows
            // backgroundImage.
            switch (state) {
                case 99:
                    break;
                case 2:
                    // Draw the menu interface to the canvas
                    menu.paint(g, 0, 0);
                    break;
                case 4:
                case 13:
                    // Draw the prepared level from the buffer to the canvas
                    g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

                    // Draw the wave meter
                    drawWave(g, 12, 106, game.waveLevel, 60);

                    // Draw the infection bar
                    int barWidth = 41 * game.barFill / 60;
                    g.setColor(0, 0, 0);
                    // The clip shows only the left part of the red-to-yellow bar. A barFill of 30
                    // gives 41 * 30 / 60 = 20 pixels, and 60 gives the full 41.
                    g.fillRect(80, 118, 41, 6);
                    g.setClip(80, 118, barWidth, 6);
                    g.drawImage(barImage, 80, 118, Graphics.LEFT | Graphics.TOP);

                    // Draw the animated organ
                    g.setClip(52, 40, 24, 24);
                    if (flashTimer == 0) {
                        // Without a flash, phase steps 2, 1, 0 once every four paints. Each level
                        // owns three 24-pixel frames, so level 1 at phase 2 shifts the image up by
                        // 5 * 24 = 120.
                        timer--;
                        if (timer < 0) {
                            timer = 3;
                            phase--;
                            if (phase < 0) {
                                phase = 2;
                            }
                        }
                        g.drawImage(organImage, 52, 40 - (phase + game.levelIndex * 3) * 24, Graphics.LEFT | Graphics.TOP);
                    } else {
                        // During a flash, phase alternates 6 + (7 - 7) = 6, then 6 + (7 - 6) = 7.
                        // Organ frames 6 and 7 blink whatever the levelIndex.
                        phase = 6 + (7 - phase);
                        flashTimer--;
                        g.drawImage(organImage, 52, 40 - phase * 24, Graphics.LEFT | Graphics.TOP);
                        if (flashTimer == 0) {
                            // Resetting phase hands back to the normal cycle, which carries on
                            // from the current timer.
                            phase = 0;
                        }
                    }

                    // Draw level entities on top
                    i = entityCount;
                    // Drawn from the highest slot down, so lower slots end up on top.
                    while (--i >= 0) {
                        e = entities[i];
                        if (e != null) {

                            // 16x16 sprite centred on the entity position
                            int x = (e.x >> 3) - 8;
                            int y = (e.y >> 3) - 8;
                            // The sheet stacks 16-pixel frames vertically. Shifting the image up
                            // lets the clip show this frame.
                            int entityFrame = e.currentFrame() << 4;

                            g.setClip(x, y, 16, 16);
                            g.drawImage(entitiesImage, x, y - entityFrame, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    break;
                case 5:
                    // Animate the viruses moving across the intro
                    timer--;
                    g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    if (animFrame < 30) {
                        // Resetting timer to 8 flips phase every nine paints. In phase 1 the
                        // viruses move 6 pixels instead of 1, so the first paint after startIntro
                        // moves scrollX from -60 to -54.
                        if (timer < 0) {
                            timer = 8;
                            phase = 1 - phase;
                        }
                        scrollX += 1 + phase * 5;
                    } else if (animFrame == 30) {
                        phase = 2;
                        timer = 5;
                    } else if (animFrame < 50) {
                        // From animFrame 31 to 49, phase climbs from 2 every six paints to later
                        // 40-pixel rows while the viruses drift back 2 pixels a paint.
                        if (timer < 0) {
                            timer = 5;
                            phase++;
                        }
                        scrollX -= 2;
                    }

                    // Draw the blast into the buffer
                    if ((animFrame > 27) && (animFrame < 35)) {
                        // The blast goes into the buffer after the buffer was copied to the
                        // screen, so it appears on the next paint and stays. setColor uses the low
                        // 24 bits, which gives yellow. Over animFrame 28 to 34, blastX runs 118,
                        // 78, 38, -2 and on past the left edge, and the fill leaves a solid trail.
                        buffer.setColor(-256);
                        buffer.drawImage(blastImage, blastX, 40, Graphics.LEFT | Graphics.TOP);
                        buffer.fillRect(blastX + 8, 40, 40, 48);
                        blastX -= 40;
                    }

                    // Draw the animated viruses to the screen
                    if (animFrame < 50) {
                        g.setClip(0, 44, 128, 40);
                        g.drawImage(virusesImage, scrollX, 44 - phase * 40, Graphics.LEFT | Graphics.TOP);
                    }

                    // Complete the scene after it has been displayed for long enough
                    animFrame++;
                    // The intro lasts 56 paints, and the viruses vanish after animFrame 49.
                    if (animFrame > 55) {
                        game.nextScene();
                    }
                    break;
                case 11:
                    g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    timer--;
                    // Same stepping as the intro, but for 40 paints and 7 pixels in phase 1. The
                    // scene lasts 76 paints.
                    if (animFrame < 40) {
                        if (timer < 0) {
                            timer = 8;
                            phase = 1 - phase;
                        }
                        scrollX += 1 + phase * 6;
                        g.setClip(0, 44, 128, 40);
                        g.drawImage(virusesImage, scrollX, 44 - phase * 40, Graphics.LEFT | Graphics.TOP);
                    } else if (animFrame == 40) {
                        phase = 0;
                        timer = 0;
                    } else if (animFrame < 55) {
                        if (timer < 0) {
                            timer = 3;
                            phase = 1 - phase;
                        }
                        // Drawn only on odd animFrame values, so the lightning flickers. phase
                        // picks one of two 32-pixel rows.
                        if ((animFrame & 1) > 0) {
                            g.setClip(0, 48, 128, 32);
                            g.drawImage(lightningImage, 64, 48 - (phase << 5), Graphics.LEFT | Graphics.TOP);
                        }
                    } else if (animFrame >= 55) {
                        int x;
                        for (int row = 0; row < 48; row++) {
                            // Bars start off-screen while animFrame is below 65. After that each
                            // moves left by its own width every paint, each fill touching the
                            // last, so every row grows a black band from the right edge. A width
                            // of 15 reaches 128 - 11 * 15 = -37 by animFrame 75.
                            x = 128 - (animFrame - 64) * rowWidths[row];
                            buffer.setColor(0);
                            buffer.fillRect(x, row + 40, rowWidths[row], 1);
                        }
                    }

                    // Complete the scene after it has been displayed for long enough
                    animFrame++;
                    if (animFrame > 75) {
                        game.nextScene();
                    }
                    break;
                case 14:
                    scoreScreen.paint(g, 0, 0);
                    break;
                case 15:
                    // Draw the name entry interface to the canvas
                    placementScreen.paint(g, 0, 0);
                    break;
                case 66:
                    // Draw the help text on the canvas
                    messageScreen.paint(g, 0, 0);
                    break;
                default:
                    g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    break;
            }
        } catch (Exception e2) {
            System.out.println("paint: " + e2);
        }
        paintDone = true;
    }

    /**
     * Clears the buffer to prepare it for a new image. The buffer covers the full 128x128 screen.
     * If the buffer is not ready, it is created first.
     */
    private void clearBuffer() {
        // The first call drops the loaded background or title image and makes backgroundImage a
        // mutable 128x128 buffer. From then on every screen that draws backgroundImage shows this
        // buffer.
        if (!bufferReady) {

            // Buffer needs initializing
            backgroundImage = null;
            System.gc();
            backgroundImage = Image.createImage(128, 128);
            buffer = backgroundImage.getGraphics();
            bufferReady = true;
        }

        // Reset the clip and clear the buffer
        buffer.setClip(0, 0, 128, 128);
        buffer.setColor(0);
        buffer.fillRect(0, 0, 128, 128);
    }

    /**
     * Prepares the menu interface with the exit options.
     */
    public SelectionMenu createExitMenu() {
        String[] options = new String[2];
        options[0] = "MAIN MENU";
        options[1] = "EXIT";
        menu = new SelectionMenu(128, 128, "EXIT GAME ?", options, font, tileImage);
        return menu;
    }

    /**
     * Prepares the menu interface with the main menu options.
     */
    public SelectionMenu createMainMenu(boolean hasStarted) {
        String[] options;
        int i = 0;
        // With resume present, every other option moves down one index.
        if (hasStarted) {
            // Create the menu array with the "resume" option
            options = new String[7];
            options[0] = "RESUME GAME";
            i = 1;
        } else {
            // Create the menu array without the "resume" option
            options = new String[6];
        }

        // Add values to the option list
        options[i] = "NEW GAME";
        options[i+1] = "HIGH SCORES";
        options[i+2] = "INSTRUCTIONS";
        // soundMode 0 shows SOUND OFF; any other value shows SOUND ON.
        if (SoundManager.soundMode == 0) {
            options[i+3] = "SOUND OFF";
        } else {
            options[i+3] = "SOUND ON";
        }
        if (SoundManager.vibrationOn) {
            options[i+4] = "VIBRATION ON";
        } else {
            options[i+4] = "VIBRATION OFF";
        }
        options[i+5] = "EXIT GAME";

        // Set the menu title and options on the screen
        menu = new SelectionMenu(128, 128, "MAIN MENU", options, font, tileImage);
        return menu;
    }

    /**
     * Prepares the canvas to draw the given text to the screen.
     */
    public PagedTextPanel createMessageScreen(String book) {
        messageScreen = new PagedTextPanel(book, 128, 128, font);
        return messageScreen;
    }

    /**
     * Prepares the canvas to draw the intro scene.
     */
    public void startIntro() {
        clearBuffer();
        // Rows 40 to 87 are brightest at the outer rows and darkest where the bands meet at rows
        // 63 and 64.
        drawHorizontalGradient(buffer, 128, 24, 0, 40, 0xC80000, 0x320000);
        drawHorizontalGradient(buffer, 128, 24, 0, 64, 0x320000, 0xC80000);
        font.drawText(buffer, 118, "[Skip]", 2, 128);
        scrollX = -60;
        blastX = 118;
        timer = 0;
        phase = 0;
        animFrame = 0;
    }

    /**
     * Prepares the canvas to draw the lightning scene.
     */
    public void startRoll() {
        clearBuffer();
        drawHorizontalGradient(buffer, 128, 24, 0, 40, 0xC80000, 0x320000);
        drawHorizontalGradient(buffer, 128, 24, 0, 64, 0x320000, 0xC80000);
        font.drawText(buffer, 118, "[Skip]", 2, 128);
        scrollX = -40;
        timer = 0;
        phase = 0;
        animFrame = 0;
        for (int row = 0; row < 48; row++) {
            // One random width for each wipe row, rows 40 to 87.
            rowWidths[row] = 15 + Board.random(15);
        }
    }

    /**
     * Draws the number of the level about to start into the buffer.
     */
    public void drawLevelStart(int level, boolean hard) {
        clearBuffer();
        font.drawText(buffer, 40, "LEVEL " + (level + 1), 1, 64);
    }

    /**
     * Draw the results of the recently completed level into the buffer.
     *
     * @param level 0-based index for the level that was just completed. The title display adds 1 to the number.
     * @param enemyKills Number of kills for each entity type
     * @param levelScore Score for just the current level
     * @param totalScore Total score for all levels before and including the last one
     */
    public void drawLevelComplete(int level, int[] enemyKills, int levelScore, int totalScore) {
        clearBuffer();

        // Draw the level title
        font.drawText(buffer, 20, "LEVEL " + (level + 1) + " COMPLETE", 1, 64);

        // Draw the kills of each type with their points
        font.drawText(buffer, 40, "KILLS", 0, 4);
        // Starting at 1 skips type 0, which scores nothing. enemyKills must not be longer than
        // Entity.scoreValues. 4 kills of type 2 show 4 x 25 = 100.
        for (int row = 1; row < enemyKills.length; row++) {
            int y = 35 + row * 15;
            font.drawText(buffer, y, Integer.toString(enemyKills[row]), 2, 52);
            font.drawText(buffer, 55, y, "x");
            font.drawText(buffer, y, Integer.toString(Entity.scoreValues[row]), 2, 75);
            font.drawText(buffer, 79, y, "=");

            font.drawText(buffer, y, Integer.toString(enemyKills[row] * Entity.scoreValues[row]), 2, 124);
        }

        // Draw the level score
        font.drawText(buffer, 80, "LEVEL SCORE", 0, 4);
        font.drawText(buffer, 79, 80, "=");
        font.drawText(buffer, 80, Integer.toString(levelScore), 2, 124);

        // Draw the total score
        font.drawText(buffer, 95, "TOTAL SCORE", 0, 4);
        font.drawText(buffer, 79, 95, "=");
        font.drawText(buffer, 95, Integer.toString(totalScore), 2, 124);

        // Draw the next button
        font.drawText(buffer, 118, "[Next]", 2, 128);
    }

    /**
     * Draws the game over screen into the buffer.
     *
     * @param currentSessionScore Final score of the game
     */
    public void drawGameOver(int currentSessionScore) {
        clearBuffer();

        // Draw the title and results
        font.drawText(buffer, 35, "GAME OVER", 1, 64);
        font.drawText(buffer, 50, "FINAL SCORE", 0, 4);
        font.drawText(buffer, 50, Integer.toString(currentSessionScore), 2, 124);

        // Draw the next button
        font.drawText(buffer, 118, "[Next]", 2, 128);
    }

    /**
     * Create the high score screen
     *
     * @param list High scores to display
     * @param newScoreIndex Index of the user new score
     * @return High score view
     */
    public HighScoreView createScoreScreen(Scene list, int newScoreIndex) {
        scoreScreen = new HighScoreView(list, font, newScoreIndex);
        return scoreScreen;
    }

    /**
     * Create the name entry and placement view
     *
     * @return Name entry view
     */
    public NameEntryView createPlacementScreen(int place) {
        String title;
        String prefix = "YOU PLACED ";
        switch (place) {
            case 1:
                title = prefix + "1ST!";
                break;
            case 2:
                title = prefix + "2ND!";
                break;
            case 3:
                title = prefix + "3RD!";
                break;
            case 4:
                title = prefix + "4TH!";
                break;
            case 5:
                title = prefix + "5TH!";
                break;
            case 6:
                title = prefix + "6TH!";
                break;
            case 7:
                title = prefix + "7TH!";
                break;
            case 8:
                title = prefix + "8TH!";
                break;
            case 9:
                title = prefix + "9TH!";
                break;
            // Any place outside 1 to 9, including 0, shows 10TH.
            default:
                title = prefix + "10TH!";
                break;
        }
        placementScreen = new NameEntryView(title, font, font);
        return placementScreen;
    }

    /**
     * Draws the level background, its paths, the corner markers and the controls into the buffer.
     *
     * @param level Specific level object to be drawn to the game screen
     */
    public void drawLevel(Level level) {
        // Prepare entities and draw interface
        resetEntities();
        // The buffer must already exist, since clearBuffer is not called here. The gradients cover
        // rows 0 to 103 and are darkest at rows 51 and 52. The controls fill from row 104.
        int gradientHeight = 52;
        drawHorizontalGradient(buffer, 128, gradientHeight, 0, 0, 0x960000, 0x320000);
        drawHorizontalGradient(buffer, 128, gradientHeight, 0, gradientHeight, 0x320000, 0x960000);
        SpriteCollider[] paths = level.colliders;
        int i, end;
        int[] choices = LayoutGenerator.chosenSlots;
        int[] blanks = LayoutGenerator.unusedSlots;

        // Draw unchosen lanes
        end = blanks.length;
        for (i = 0; i < end; i++) {
            drawPath(buffer, paths[blanks[i]]);
        }

        // Draw chosen paths
        end = choices.length;
        for (i = 0; i < end; i++) {
            drawPath(buffer, paths[choices[i]]);
        }
        buffer.setColor(-16711886);
        drawCross(buffer, 2, 2);
        drawCross(buffer, 119, 2);
        drawCross(buffer, 2, 95);
        drawCross(buffer, 119, 95);

        // Draw the control interface at the bottom
        buffer.drawImage(controlsImage, 0, 104, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws a marking cross on the screen.
     *
     * @param g Drawing object to draw a cross
     * @param x Where to draw the cross
     * @param y Where to draw the cross
     */
    public void drawCross(Graphics g, int x, int y) {
        g.fillRect(x, y + 3, 7, 1);
        g.fillRect(x + 3, y, 1, 7);
    }

    /**
     * Draws the specified path to the screen: a border first, then the center color on top.
     *
     * @param g Drawing object to draw the path
     */
    private void drawPath(Graphics g, SpriteCollider path) {
        // Draw border first
        int i, j, x1, y1, x2, y2, swap;
        int[] coordinates = path.coords;
        // coords holds fixed-point x,y pairs, and n points give n - 1 segments. For example, 8
        // values make 3 segments.
        int outerBound = (coordinates.length >> 1) - 1;
        g.setColor(97, 141, 250);
        // All borders are drawn before any centre so a later border never covers an earlier centre
        // at a joint.
        for (i = 0; i < outerBound; i++) {
            j = i << 1;
            x1 = coordinates[0 + j] >> 3;
            y1 = coordinates[1 + j] >> 3;
            x2 = coordinates[2 + j] >> 3;
            y2 = coordinates[3 + j] >> 3;

            // Correct for iteration direction
            if (x2 < x1) {
                swap = x1;
                x1 = x2;
                x2 = swap;
            }
            if (y2 < y1) {
                swap = y1;
                y1 = y2;
                y2 = swap;
            }

            // Draw the layer for the path
            if (x1 == x2) {
                // A segment whose x ends differ is drawn as a horizontal bar at y1. The border is
                // 5 pixels across and the centre 3, both 1 pixel past each end. Vertical x 20 from
                // y 10 to 30 gives fillRect(18, 9, 5, 23), then (19, 9, 3, 23).
                g.fillRect(x1 - 2, y1 - 1, 5, y2 - y1 + 3);
            } else {
                g.fillRect(x1 - 1, y1 - 2, x2 - x1 + 3, 5);
            }
        }
        // Draw center color
        g.setColor(253, 3, 3);
        for (i = 0; i < outerBound; i++) {
            j = i << 1;
            x1 = coordinates[0 + j] >> 3;
            y1 = coordinates[1 + j] >> 3;
            x2 = coordinates[2 + j] >> 3;
            y2 = coordinates[3 + j] >> 3;

            // Correct for iteration direction
            if (x2 < x1) {
                swap = x1;
                x1 = x2;
                x2 = swap;
            }
            if (y2 < y1) {
                swap = y1;
                y1 = y2;
                y2 = swap;
            }

            // Draw the color fill for the path
            if (x1 == x2) {
                g.fillRect(x1 - 1, y1 - 1, 3, y2 - y1 + 3);
            } else {
                g.fillRect(x1 - 1, y1 - 1, x2 - x1 + 3, 3);
            }
        }
    }

    /**
     * Start a short flash of the organ
     */
    public void triggerShortFlash() {
        // phase 7 makes the first flash frame 6. The flash lasts 15 paints.
        flashTimer = 15;
        phase = 7;
    }

    /**
     * Start a long flash of the organ
     */
    public void triggerLongFlash() {
        // The long flash lasts 45 paints.
        flashTimer = 45;
        phase = 7;
    }

    /**
     * Draw a rolling wave whose height shows the given level
     * 
     * @param g Buffer for drawing the wave form to the canvas
     * @param x Location of the wave form rectangle
     * @param y Location of the wave form rectangle
     * @param rhythm Amplitude of the wave, relative to range
     * @param range Value of rhythm at full amplitude
     */
    public void drawWave(Graphics g, int x, int y, int rhythm, int range) {

        // Clear the wave area
        // setColor ignores the top byte, so this is black.
        g.setColor(0xFF000000);
        g.fillRect(x, y, 45, 20);

        // Draw the graph line to the screen. Remember the top is 0 and the y always increases
        int sx = x + waveShift;
        y += 13; // Middle of the waveform
        // Over 50 columns green fades from 255 to 10 and red from 150 to 3. More columns would
        // push them below zero, which setColor rejects.
        int green = 255, red = 150;
        // 50 columns are drawn leftward from x + waveShift, wrapping to x + 45 after passing x.
        // The first column is brightest, so the bright head moves right as waveShift grows.
        for (int i = 50; --i >= 0; ) {

            // Only the section from 6 to 40 carries the pulse
            int dx = sx - x;
            // The pulse spans columns 6 to 40: 35 columns, one per waveOffsets entry.
            if ((dx < 6) || (dx > 40)) {

                // Flat line
                g.setColor(red, green, red);
                g.fillRect(sx, y, 1, 1);
            } else {

                // Draw this column of the pulse
                int c = dx - 6;
                // The division means range must not be 0. At full rhythm, entry {-13, -10} draws 4
                // pixels from y - 13. At half rhythm it draws 2 pixels from y - 6, after
                // truncation.
                int top = y + waveOffsets[c][0] * rhythm / range;
                int h = (waveOffsets[c][1] - waveOffsets[c][0]) * rhythm / range + 1;

                g.setColor(red, green, red);
                g.fillRect(sx, top, 1, h);
            }
            green -= 5;
            red -= 3;

            sx--;
            if (sx < x) {
                sx = x + 45;
            }
        }
        // The wave scrolls 2 pixels per call, with waveShift kept within 0 to 44.
        waveShift += 2;
        if (waveShift >= 45) {
            waveShift -= 45;
        }
    }

    /**
     * Fills a rectangle with a gradient of vertical lines from base to top. It first creates an array of colors for each
     * line and then draws the lines (thin rectangles).
     */
    public static void drawVerticalGradient(Graphics g, int width, int height, int x, int y,
            int base, int top) {
        int[][] rgb = makeGradient(width, base, top);
        int i = width;
        x += width - 1;
        // Column x + i gets rgb[i], so base is at the left edge and top at the right. width must be
        // at least 2.
        while (--i >= 0) {
            g.setColor(rgb[i][0], rgb[i][1], rgb[i][2]);
            g.fillRect(x, y, 1, height);
            x--;
        }
    }

    /**
     * Fills a rectangle with a gradient of horizontal lines from base to top. It first creates an array of colors for each
     * line and then draws the lines (thin rectangles).
     */
    public static void drawHorizontalGradient(Graphics g, int width, int height, int x, int y,
            int base, int top) {
        int[][] rgb = makeGradient(height, base, top);
        int i = height;
        y += height - 1;
        // Row y + i gets rgb[i], so base is at the top row and top at the bottom. height must be at
        // least 2.
        while (--i >= 0) {
            g.setColor(rgb[i][0], rgb[i][1], rgb[i][2]);
            g.fillRect(x, y, width, 1);
            y--;
        }
    }

    /**
     * Formulate the colors of the sections in the gradient. Holds it in a 2D array. It should be used
     * with: g.setColor(rgb[i][0], rgb[i][1], rgb[i][2]);
     *
     * @param sections Number of subdivisions of the gradient
     * @param base Color at the end of the gradient
     * @param top Color at the start of the gradient
     * @return Colors in the gradient with low significant bits truncated
     */
    private static int[][] makeGradient(int sections, int base, int top) {
        int[][] rgb = new int[sections][3];
        // Scale the color values to fixed point
        int topRed = (top & 0xFF0000) >> 12;
        int topGreen = (top & 0x00FF00) >> 4;
        int topBlue = (top & 0x0000FF) << 4;
        int baseRed = (base & 0xFF0000) >> 12;
        int baseGreen = (base & 0x00FF00) >> 4;
        int baseBlue = (base & 0x0000FF) << 4;
        // Determine the color increments
        int secRed = (baseRed - topRed) / (sections - 1);
        int secGreen = (baseGreen - topGreen) / (sections - 1);
        int secBlue = (baseBlue - topBlue) / (sections - 1);

        // Fill the color table
        int i = sections;
        while (--i >= 0) {
            // Index sections - 1 receives top exactly and index 0 lands nearest base.
            rgb[i][0] = topRed >> 4;
            rgb[i][1] = topGreen >> 4;
            rgb[i][2] = topBlue >> 4;
            topRed += secRed;
            topGreen += secGreen;
            topBlue += secBlue;
        }
        return rgb;
    }
}
