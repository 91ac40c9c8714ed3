import java.util.Random;

/**
 * The game controller. Once a tick its thread takes the player's keys from SoundManager's queue,
 * runs the current state of the game and has the canvas paint it.
 */
public class Board implements Runnable {

    /**
     * State of the game, read by the canvas: 0 splash, 1 title, 2 menu, 3 level start, 4 level,
     * 5 intro, 6 level complete, 7 game over, 11 lightning scene, 13 infection, 14 high scores,
     * 15 name entry, 66 instructions.
     */
    public int state = 0;

    /** Wave meter and infection bar, both 0 to 60, and which organ the level shows */
    public int waveLevel, barFill, levelIndex;

    /** Milliseconds between ticks, ticks the level start is shown and ticks of the long flash */
    private final static int TICK = 60, START_TICKS = 33, FLASH_TICKS = 45;

    /** Logical key that fires along each slot, 0 at the top and on clockwise */
    private final static int[] fireKeys = {10, 3, 13, 9, 11, 7, 12, 1};

    private final static String INSTRUCTIONS = "Viruses crawl along the paths toward the organ in the middle. "
            + "Shoot them before they reach it. The keys around 5 fire along the path on their side "
            + "- 2 up, 8 down, 4 left, 6 right, and 1, 3, 7, 9 along the paths beside those. "
            + "There are two kinds of shot, and a shot destroys only a virus of its own kind. "
            + "Key 5 switches between them. Each virus that reaches the organ infects it, and when "
            + "the infection bar is full the game is over. Destroy the whole wave to complete the "
            + "level. The soft keys pause the game.";

    private final static Random generator = new Random();

    private Antivirus host;
    GameCanvas canvas;
    boolean running = true;

    /** The menu on screen, whether it is the exit menu, and whether a game waits behind it */
    SelectionMenu menu;
    private boolean exitMenu, paused;

    private PagedTextPanel messageScreen;
    private NameEntryView placementScreen;

    /** The high score table and the row the last game placed in */
    private Scene scene;
    private int place;

    /** The level being played, its number from 0 and the chosen shot variant */
    Level level;
    int levelNumber, variant;

    /** Scores, kills by kind, enemies still to come, the wave's size and a countdown of ticks */
    int totalScore, levelScore, toCome, waveSize, timer;
    int[] kills = new int[3];

    public Board(Antivirus host, GameCanvas canvas) {
        this.host = host;
        this.canvas = canvas;
    }

    /**
     * @return A random number from 0 to n - 1
     */
    public static int random(int n) {
        return generator.nextInt(n);
    }

    public void run() {
        byte[] settings = SoundManager.readRecord(1);
        if (settings != null) {
            SoundManager.importSettings(settings);
        }
        while (running) {
            // A tick's keys and moves are made holding the board, so they are never seen half done
            synchronized (this) {
                while (SoundManager.hasKeyEvents()) {
                    handleKey(SoundManager.pollKey());
                }
                tick();
            }
            // A canvas that is not shown gets no paint, and repaintAndWait would wait for ever.
            if (canvas.isShown()) {
                canvas.repaintAndWait();
            }
            try {
                Thread.sleep(TICK);
            } catch (InterruptedException e) { }
        }
    }

    /**
     * Runs one tick of the current state.
     */
    private void tick() {
        switch (state) {
            case 0:
                // The splash shows while the images load
                canvas.loadImages();
                state = 1;
                break;
            case 3:
                if (--timer <= 0) {
                    buildLevel();
                }
                break;
            case 4:
                playLevel();
                break;
            case 13:
                if (--timer <= 0) {
                    canvas.drawGameOver(totalScore);
                    state = 7;
                }
                break;
        }
    }

    private void handleKey(int key) {
        boolean next = (key == 14) || (key == 15);
        switch (state) {
            case 1:
                // Any key ends the title; the rest of its key group must not skip the intro.
                SoundManager.clearKeyEvents();
                canvas.startIntro();
                state = 5;
                break;
            case 2:
                int selected = menu.handleKey(key);
                if (selected >= 0) {
                    menuSelected(selected);
                }
                break;
            case 4:
                if (key == 14) {
                    variant = 1 - variant;
                } else if (key == 15) {
                    paused = true;
                    showMenu();
                }
                for (int slot = 0; slot < 8; slot++) {
                    if (key == fireKeys[slot]) {
                        addEntity(level.colliders[slot], 0, variant, 1);
                    }
                }
                break;
            case 5:
            case 11:
                if (next) {
                    nextScene();
                }
                break;
            case 6:
                if (next) {
                    if (levelNumber < 4) {
                        startLevel(levelNumber + 1);
                    } else {
                        canvas.startRoll();
                        state = 11;
                    }
                }
                break;
            case 7:
                if (next) {
                    showPlacement();
                }
                break;
            case 14:
                SoundManager.clearKeyEvents();
                showMenu();
                break;
            case 15:
                String name = placementScreen.handleKey(key);
                if (name != null) {
                    scene.insert(place, name, totalScore);
                    scene.save();
                    canvas.createScoreScreen(scene, place);
                    state = 14;
                }
                break;
            case 66:
                if (messageScreen.handleKey(key)) {
                    showMenu();
                }
                break;
        }
    }

    /**
     * Carries out the chosen item of the menu on screen.
     */
    private void menuSelected(int index) {
        if (exitMenu) {
            if (index == 0) {
                showMenu();
            } else {
                running = false;
                host.quit();
            }
            return;
        }
        // RESUME GAME, when present, moves every other item down one
        int item = paused ? index - 1 : index;
        switch (item) {
            case -1:
                paused = false;
                state = 4;
                break;
            case 0:
                paused = false;
                totalScore = 0;
                startLevel(0);
                break;
            case 1:
                canvas.createScoreScreen(new Scene(), -1);
                state = 14;
                break;
            case 2:
                messageScreen = canvas.createMessageScreen(INSTRUCTIONS);
                state = 66;
                break;
            case 3:
                SoundManager.setSoundMode(SoundManager.soundMode == 0 ? 1 : 0);
                menu.setItem(SoundManager.soundMode == 0 ? "SOUND OFF" : "SOUND ON", index);
                SoundManager.writeRecord(1, SoundManager.exportSettings());
                break;
            case 4:
                SoundManager.setVibrationOn(!SoundManager.vibrationOn);
                menu.setItem(SoundManager.vibrationOn ? "VIBRATION ON" : "VIBRATION OFF", index);
                SoundManager.writeRecord(1, SoundManager.exportSettings());
                break;
            case 5:
                menu = canvas.createExitMenu();
                exitMenu = true;
                break;
        }
    }

    /**
     * Shows the main menu, with RESUME GAME while a game is paused.
     */
    void showMenu() {
        menu = canvas.createMainMenu(paused);
        exitMenu = false;
        state = 2;
    }

    /**
     * Ends the intro with the main menu, or the lightning scene with the game over screen.
     */
    public void nextScene() {
        if (state == 5) {
            showMenu();
        } else if (state == 11) {
            canvas.drawGameOver(totalScore);
            state = 7;
        }
    }

    /**
     * Asks for a name if the score places in the high score table, and shows the table.
     */
    private void showPlacement() {
        scene = new Scene();
        place = scene.place(totalScore);
        if (place < 0) {
            canvas.createScoreScreen(scene, -1);
            state = 14;
        } else {
            placementScreen = canvas.createPlacementScreen(place + 1);
            state = 15;
        }
    }

    /**
     * Shows the number of the level; the level itself is built once that has been seen.
     */
    private void startLevel(int n) {
        levelNumber = n;
        levelIndex = n % 2;
        canvas.drawLevelStart(n, n == 4);
        timer = START_TICKS;
        state = 3;
    }

    /**
     * Builds and draws a level of n + 3 paths, with a wave of 10 + 5n enemies.
     */
    private void buildLevel() {
        int[] types = new int[levelNumber + 3];
        for (int i = 0; i < types.length; i++) {
            types[i] = random(Math.min(levelNumber, 3) + 1);
        }
        level = new Level(this, types);
        canvas.drawLevel(level);
        barFill = 0;
        levelScore = 0;
        for (int i = 0; i < kills.length; i++) {
            kills[i] = 0;
        }
        waveSize = toCome = 10 + 5 * levelNumber;
        waveLevel = 60;
        timer = spawnInterval();
        state = 4;
    }

    private int spawnInterval() {
        return 40 - 5 * levelNumber;
    }

    /**
     * Sends in the next enemy when it is due, moves everything on the paths, and ends the level
     * on full infection or once the wave is cleared.
     */
    private void playLevel() {
        SpriteCollider[] paths = level.colliders;
        if (toCome > 0 && --timer <= 0) {
            timer = spawnInterval();
            toCome--;
            int[] chosen = LayoutGenerator.chosenSlots;
            addEntity(paths[chosen[random(chosen.length)]], 1 + random(2), random(2), -1);
        }
        boolean cleared = toCome == 0;
        for (int i = 0; i < paths.length; i++) {
            paths[i].update();
            if (paths[i].reverseCount > 0) {
                cleared = false;
            }
        }
        waveLevel = 60 * toCome / waveSize;
        if (barFill >= 60) {
            totalScore += levelScore;
            canvas.triggerLongFlash();
            timer = FLASH_TICKS;
            state = 13;
        } else if (cleared) {
            totalScore += levelScore;
            canvas.drawLevelComplete(levelNumber, kills, levelScore, totalScore);
            state = 6;
        }
    }

    /**
     * Puts a new entity at the start of the path for its direction: enemies come in from the edge
     * (-1), shots go out from the organ (1).
     */
    void addEntity(SpriteCollider path, int kind, int variant, int direction) {
        Entity e = new Entity();
        e.init(path, kind, variant, direction, levelNumber);
        if (path.addItem(e)) {
            canvas.addEntity(e);
        }
    }

    public void entityRemoved(Entity e) {
        canvas.removeEntity(e);
    }

    public void enemyDestroyed(int kind) {
        kills[kind]++;
        levelScore += Entity.scoreValues[kind];
        SoundManager.playSound(0, 1);
    }

    /**
     * Adds to the infection, up to 60. A hit flashes the organ, vibrates and sounds.
     */
    public void addInfection(int value) {
        barFill = Math.min(barFill + value, 60);
        if (value > 0) {
            canvas.triggerShortFlash();
            SoundManager.vibrate(50, 200);
            SoundManager.playSound(1, 1);
        }
    }
}
