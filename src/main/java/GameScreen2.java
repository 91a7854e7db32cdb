import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameScreen2 extends Canvas implements Runnable {
    private static Displayable instance;
    private int state;
    private int subState;

    private SplashScreen splash;
    private IntroScreen optionsScreen;
    private MenuScreen2 menuScreen;
    private GameScreen playScreen;
    private SoundPromptScreen resultScreen;
    private ResultScreen helpScreen;
    private MenuScreen stageScreen;

    private KeyInput keyInput;
    public static SoundManager sound = new SoundManager();

    private volatile boolean stopped;
    public boolean recordShown;
    private boolean loading;
    public static boolean inputEnabled;

    /**
     * Menu and help repaint every 75 ms, about 13 times a second. The other loops use 100 ms, 10
     * times a second.
     */
    private static final int MENU_FLASH_DELAY = 75;
    private static final int MENU_STATE = 12;
    private static final int SPLASH_STATE = 11;
    private static final int PLAY_STATE = 13;
    private static final int RESULT_STATE = 15;
    private static final int HELP_STATE = 21;
    private static final int OPTIONS_STATE = 14;
    private static final int STAGE_STATE = 22;
    private static final int FEED_STATE = 17;

    private static final int MENU_SELECT_KEY = 8;
    private static final int CONFIRM_MENU_KEY = 12;
    private static final int FULLHELP_KEY = 10;
    private static final int SCORE_KEY = 11;
    private static final int DOWN_MENU_KEY = 9;
    private static final int CONFIRM_KEY_2 = 12;
    private static final int VOL_UP_KEY = 6;
    private static final int VOL_DOWN_KEY = 7;

    private static final int KEY_STAR = 13;
    private static final int KEY_POUND = 14;

    private static final int FEED_KEY_0 = 100;
    private static final int FEED_KEY_1 = 101;
    private static final int FEED_KEY_2 = 102;
    private static final int FEED_KEY_3 = 103;
    private static final int FEED_KEY_4 = 104;
    private static final int FEED_KEY_5 = 105;
    private static final int FEED_KEY_6 = 106;
    private static final int FEED_KEY_7 = 107;
    private static final int FEED_KEY_8 = 108;
    private static final int FEED_KEY_9 = 109;

    public GameScreen2() {
        // constructor - init canvas settings and resources
        setFullScreenMode(true);
        initInput();
        initState();
    }

    /**
     * Synchronized so concurrent first calls create only one canvas. Building it starts the splash
     * loop at once.
     */
    public static final synchronized Displayable getInstance() {
        // singleton pattern - single shared canvas
        if (instance == null) {
            instance = new GameScreen2();
        }
        return instance;
    }

    public final void paint(Graphics g) {
        // dispatch to state-specific render methods
        switch (state) {
        case SPLASH_STATE:
            drawSplash(g);
            break;
        case MENU_STATE:
            drawMenuScreen(g);
            break;
        case PLAY_STATE:
            drawPlay(g);
            break;
        case OPTIONS_STATE:
            drawOptions(g);
            break;
        case RESULT_STATE:
            drawResult(g);
            break;
        case HELP_STATE:
            drawHelp(g);
            break;
        case STAGE_STATE:
            drawStage(g);
            break;
        // FEED_STATE has no draw case, so nothing is painted in it.
        default:
        }
    }

    /**
     * A fresh thread enters here for every state change. Because state is read only once,
     * switching loops always takes a stop and a restart.
     */
    public final void run() {
        // dispatch to state-specific animation loops
        switch (state) {
        case SPLASH_STATE:
            animateSplash();
            break;
        case MENU_STATE:
            animateMenu();
            break;
        case PLAY_STATE:
            animatePlay();
            break;
        case OPTIONS_STATE:
            animateOptions();
            break;
        case RESULT_STATE:
            animateResult();
            break;
        case HELP_STATE:
            animateHelp();
            break;
        case STAGE_STATE:
            animateStage();
            break;
        case FEED_STATE:
            animateFeed();
            break;
        default:
        }
    }

    private void initInput() {
        // create key input handler - Pattern: Lazy initialization
        if (keyInput == null) {
            keyInput = new KeyInput();
        }
        keyInput.loadKeyCodes();
    }

    public final void keyPressed(int keyCode) {
        // pass key press to handler
        KeyInput.pressKey(keyCode);
        handleInput();
    }

    public final void keyReleased(int keyCode) {
        // pass key release to handler
        KeyInput.releaseKey(keyCode);
    }

    private void handleInput() {
        // check if input is enabled - ignore keys during loading
        if (!inputEnabled) {
            return;
        }
        // dispatch to state-specific handlers - Pattern: State dispatch
        switch (state) {
        case SPLASH_STATE:
            // splash ignores keys
            break;
        case MENU_STATE:
            handleMenuKeys();
            break;
        case PLAY_STATE:
            handleGameKeys();
            break;
        case OPTIONS_STATE:
            handleOptionKeys();
            break;
        case RESULT_STATE:
            handlePlayKeys();
            break;
        case HELP_STATE:
            handleHelpKeys();
            break;
        case STAGE_STATE:
            handleFeedKeys();
            break;
        case FEED_STATE:
            handleStageKeys();
            break;
        default:
        }
    }

    /**
     * Checks run top to bottom, and each match overwrites subState. When a confirm key and a
     * movement key are both pending, the movement wins.
     */
    private void handleMenuKeys() {
        // handle menu navigation with up/down and select - Pattern: Key consume
        if (KeyInput.consumeKey(16)) {
            subState = CONFIRM_MENU_KEY;
        } else if (KeyInput.consumeKey(64)) {
            subState = CONFIRM_MENU_KEY;
        } else if (KeyInput.consumeKey(16384)) {
            subState = CONFIRM_MENU_KEY;
        }
        if (KeyInput.consumeKey(4) || KeyInput.consumeKey(8192)) {
            subState = MENU_SELECT_KEY;
        } else if (KeyInput.consumeKey(8) || KeyInput.consumeKey(32768)) {
            subState = DOWN_MENU_KEY;
        }
    }

    private void handleOptionKeys() {
        // handle options navigation and confirmation - Pattern: Key consume
        if (KeyInput.consumeKey(2049)) {
            subState = VOL_UP_KEY;
        } else if (KeyInput.consumeKey(131074)) {
            subState = VOL_DOWN_KEY;
        }
        if (KeyInput.consumeKey(8196)) {
            subState = MENU_SELECT_KEY;
        } else if (KeyInput.consumeKey(32776)) {
            subState = DOWN_MENU_KEY;
        }
        if (KeyInput.consumeKey(16448)) {
            subState = CONFIRM_KEY_2;
        }
        if (KeyInput.consumeKey(16)) {
            subState = FULLHELP_KEY;
        } else if (KeyInput.consumeKey(32)) {
            subState = SCORE_KEY;
        }
    }

    private void handleHelpKeys() {
        // handle help screen keys - Pattern: Key consume
        if (KeyInput.consumeKey(2049)) {
            subState = VOL_UP_KEY;
        } else if (KeyInput.consumeKey(131074)) {
            subState = VOL_DOWN_KEY;
        }

        if (KeyInput.consumeKey(8196)) {
            subState = MENU_SELECT_KEY;
        } else if (KeyInput.consumeKey(32776)) {
            subState = DOWN_MENU_KEY;
        }

        if (KeyInput.consumeKey(16448)) {
            subState = CONFIRM_KEY_2;
        }

        if (KeyInput.consumeKey(16)) {
            subState = FULLHELP_KEY;
        } else if (KeyInput.consumeKey(32)) {
            subState = SCORE_KEY;
        }
    }

    private void handleFeedKeys() {
        // handle stage screen input - Pattern: Key consume
        if (KeyInput.consumeKey(2049)) {
            subState = VOL_UP_KEY;
        } else if (KeyInput.consumeKey(131074)) {
            subState = VOL_DOWN_KEY;
        }

        if (KeyInput.consumeKey(8196)) {
            subState = MENU_SELECT_KEY;
        } else if (KeyInput.consumeKey(32776)) {
            subState = DOWN_MENU_KEY;
        }

        if (KeyInput.consumeKey(16448)) {
            subState = CONFIRM_KEY_2;
        }

        if (KeyInput.consumeKey(16)) {
            subState = FULLHELP_KEY;
        } else if (KeyInput.consumeKey(32)) {
            subState = SCORE_KEY;
        }
    }

    private void handleStageKeys() {
        // handle feed state input - Pattern: Key consume
        if (KeyInput.consumeKey(16448)) {
            subState = CONFIRM_KEY_2;
        }

        if (KeyInput.consumeKey(16)) {
            subState = FULLHELP_KEY;
        } else if (KeyInput.consumeKey(32)) {
            subState = SCORE_KEY;
        }
    }

    private void handlePlayKeys() {
        // handle result screen keys - Pattern: Key consume
        if (KeyInput.consumeKey(2049)) {
            subState = VOL_UP_KEY;
        } else if (KeyInput.consumeKey(131074)) {
            subState = VOL_DOWN_KEY;
        }

        if (KeyInput.consumeKey(8196)) {
            subState = MENU_SELECT_KEY;
        } else if (KeyInput.consumeKey(32776)) {
            subState = DOWN_MENU_KEY;
        }

        if (KeyInput.consumeKey(16448)) {
            subState = CONFIRM_KEY_2;
        }

        if (KeyInput.consumeKey(16)) {
            subState = FULLHELP_KEY;
        } else if (KeyInput.consumeKey(32)) {
            subState = SCORE_KEY;
        }
    }

    /**
     * Only the last match survives in subState, which holds one code until the next paint clears
     * it. Later groups overwrite earlier ones, so a number key seen in the same call wins.
     */
    private void handleGameKeys() {
        // handle game input - Pattern: Held keys for continuous input
        if (KeyInput.isKeyHeld(4)) {
            // held keys for movement
            subState = MENU_SELECT_KEY;
        } else if (KeyInput.isKeyHeld(8)) {
            subState = DOWN_MENU_KEY;
        }
        if (KeyInput.isKeyHeld(1)) {
            subState = VOL_UP_KEY;
        } else if (KeyInput.isKeyHeld(2)) {
            subState = VOL_DOWN_KEY;
        }

        if (KeyInput.consumeKey(16)) {
            // 10, 11 and 12 equal FULLHELP_KEY, SCORE_KEY and CONFIRM_MENU_KEY.
            subState = 10;
        } else if (KeyInput.consumeKey(32)) {
            subState = 11;
        } else if (KeyInput.consumeKey(64)) {
            subState = 12;
        }

        if (KeyInput.consumeKey(128)) {
            subState = KEY_STAR;
            System.out.println("* \u9ede\u64ca");
        } else if (KeyInput.consumeKey(256)) {
            subState = KEY_POUND;
            System.out.println("# \u9ede\u64ca");
        }

        // Digits 0 to 9 map to codes 100 to 109, clear of the other codes (6 to 14).
        if (KeyInput.consumeKey(512)) {
            // number keys
            subState = FEED_KEY_0;
        } else if (KeyInput.consumeKey(1024)) {
            subState = FEED_KEY_1;
        } else if (KeyInput.consumeKey(2048)) {
            subState = FEED_KEY_2;
        } else if (KeyInput.consumeKey(4096)) {
            subState = FEED_KEY_3;
        } else if (KeyInput.consumeKey(8192)) {
            subState = FEED_KEY_4;
        } else if (KeyInput.consumeKey(16384)) {
            subState = FEED_KEY_5;
        } else if (KeyInput.consumeKey(32768)) {
            subState = FEED_KEY_6;
        } else if (KeyInput.consumeKey(65536)) {
            subState = FEED_KEY_7;
        } else if (KeyInput.consumeKey(131072)) {
            subState = FEED_KEY_8;
        } else if (KeyInput.consumeKey(262144)) {
            subState = FEED_KEY_9;
        }
    }

    private void initState() {
        // initialize game to splash state - Pattern: Initialization
        inputEnabled = false;
        state = SPLASH_STATE;
        subState = 0;
        splash = new SplashScreen();
        startThread();
    }

    private void startMenu() {
        // transition from splash to menu - Pattern: Resource cleanup pattern
        stopThread();
        // Images are released and the reference dropped before System.gc. This lets the old
        // screen's memory be reclaimed before the next screen is built.
        splash.releaseImages();
        splash = null;
        System.gc();

        inputEnabled = true;
        state = MENU_STATE;
        subState = 0;
        menuScreen = new MenuScreen2();

        if (SoundManager.enabled) {
            sound.play("/Menu.mid", "audio/midi", -1, true);
        }

        startThread();
    }

    private void startStageSelect() {
        // transition to stage select menu
        stopThread();

        inputEnabled = true;
        state = STAGE_STATE;
        subState = 0;
        stageScreen = new MenuScreen();
        // The paused game's screen is handed over and kept, not released, so endStageToPlay can
        // resume it.
        stageScreen.beetle = playScreen;

        if (SoundManager.enabled) {
            sound.play("/Menu.mid", "audio/midi", -1, true);
        }

        startThread();
    }

    private void startOptions() {
        // open options screen
        stopThread();
        state = OPTIONS_STATE;
        subState = 0;
        optionsScreen = new IntroScreen();
        startThread();
    }

    private void startResult() {
        // show result/sound settings screen
        stopThread();
        state = RESULT_STATE;
        subState = 0;
        resultScreen = new SoundPromptScreen();
        startThread();
    }

    private void startHelp() {
        // open help screen
        stopThread();
        state = HELP_STATE;
        subState = 0;
        helpScreen = new ResultScreen();
        startThread();
    }

    private void startPlay() {
        // start actual gameplay
        inputEnabled = true;
        stopThread();
        menuScreen.releaseImages();
        menuScreen = null;
        System.gc();

        state = PLAY_STATE;
        subState = 0;
        playScreen = new GameScreen();

        if (SoundManager.enabled) {
            sound.stop();
        }

        startThread();
    }

    private void exitMenu() {
        // exit application from menu
        stopThread();
        menuScreen.releaseImages();
        menuScreen = null;
        GameMIDlet.quitApp();
    }

    private void drawMenuItems(Graphics g) {
        // handle menu item selection display
        switch (menuScreen.selected) {
        case 0:
            // start game
            startPlay();
            break;
        case 1:
            // load saved game or show error
            if (!recordShown) {
                if (SaveStore.hasSave()) {
                    GraphicsUtil.drawTitleBar(g, 40, "\u8f09\u5165\u4e2d......", FontInfo.defaultFont, 16777215);
                    loading = true;
                } else {
                    GraphicsUtil.drawTitleBar(g, 40, "\u7576\u524d\u7121\u8a18\u9304", FontInfo.defaultFont, 16777215);
                    recordShown = true;
                }
            } else {
                recordShown = false;
            }
            break;
        case 2:
            // options
            startOptions();
            break;
        case 3:
            // open WAP site
            GameMIDlet.openUrl("http://www.studio.example/wap/");
            break;
        case 4:
            // result/sound
            startResult();
            break;
        case 5:
            // help
            startHelp();
            break;
        case 6:
            // exit
            exitMenu();
            break;
        default:
        }
    }

    private void endOptions() {
        // close options screen, return to menu
        stopThread();
        optionsScreen.releaseImages();
        optionsScreen = null;
        System.gc();

        state = MENU_STATE;
        subState = 0;
        startThread();
    }

    /**
     * Each paint advances one step: 0 draws the first logo, -1 waits 2000 ms, -2 draws the second
     * logo, -3 waits 2000 ms, and -4 opens the menu. The waits block this paint call.
     */
    private void drawSplash(Graphics g) {
        // show two logos, two seconds each, then open the menu
        switch (subState) {
        case -4:
            startMenu();
            break;
        case -3:
            sleepMillis(2000);
            subState = -4;
            break;
        case -2:
            splash.drawSecondLogo(g);
            subState = -3;
            break;
        case -1:
            sleepMillis(2000);
            subState = -2;
            break;
        case 0:
            splash.drawFirstLogo(g);
            subState = -1;
            break;
        default:
        }
    }

    private void drawOptions(Graphics g) {
        // render options screen - Pattern: Command dispatch based on subState
        switch (subState) {
        case 0:
            // default: just draw
            optionsScreen.paint(g);
            break;
        // Only the two volume codes scroll; every other listed code closes options.
        case VOL_UP_KEY:
        case VOL_DOWN_KEY:
            optionsScreen.scroll(subState);
            optionsScreen.paint(g);
            subState = 0;
            break;
        case MENU_SELECT_KEY:
        case DOWN_MENU_KEY:
            endOptions();
            break;
        case FULLHELP_KEY:
        case CONFIRM_MENU_KEY:
            endOptions();
            break;
        case SCORE_KEY:
            endOptions();
            break;
        default:
        }
    }

    private void drawHelp(Graphics g) {
        // render help screen - Pattern: Command dispatch based on subState
        switch (subState) {
        // Codes 10 and 11 go to the help screen; every other listed non-zero code returns to the
        // menu.
        case CONFIRM_MENU_KEY:
            // return to menu
            endHelp();
            break;
        case 0:
            // default: just draw
            helpScreen.render(g);
            break;
        case VOL_UP_KEY:
        case VOL_DOWN_KEY:
        case MENU_SELECT_KEY:
        case DOWN_MENU_KEY:
            endHelp();
            break;
        case FULLHELP_KEY:
        case SCORE_KEY:
            helpScreen.handleKey(subState);
            subState = 0;
            break;
        default:
        }
    }

    private void drawStage(Graphics g) {
        // render stage screen - Pattern: Command dispatch based on subState
        switch (subState) {
        // Volume codes move the selection, and 10, 11 and 12 go to the stage screen's handler.
        // Both reset subState after one paint.
        case VOL_UP_KEY:
        case VOL_DOWN_KEY:
            stageScreen.moveSelection(subState);
            stageScreen.paint(g);
            subState = 0;
            break;
        case 0:
            // default: just draw
            stageScreen.paint(g);
            // The flags are checked in this order, and each transition breaks out at once. The
            // transition nulls stageScreen, so a further flag read would fail on null.
            if (stageScreen.continueRequested) {
                stageScreen.releaseImages();
                stageScreen = null;
                System.gc();
                startResult();
                break;
            }
            if (stageScreen.helpRequested) {
                endStageToPlay();
                break;
            }
            if (stageScreen.startRequested) {
                endStageToMenu();
                break;
            }
            break;
        case FULLHELP_KEY:
        case SCORE_KEY:
        case CONFIRM_MENU_KEY:
            stageScreen.handleKey(subState);
            stageScreen.paint(g);
            subState = 0;
            break;
        default:
        }
    }

    private void drawResult(Graphics g) {
        // render result/sound screen - Pattern: Command dispatch based on subState
        switch (subState) {
        case CONFIRM_MENU_KEY:
            // no action
            break;
        case 0:
            // default: just draw
            resultScreen.render(g);
            break;
        case VOL_UP_KEY:
        case VOL_DOWN_KEY:
        case MENU_SELECT_KEY:
        case DOWN_MENU_KEY:
            subState = 0;
            break;
        case FULLHELP_KEY:
        case SCORE_KEY:
            resultScreen.handleKey(subState);
            // restart menu music based on sound preference
            if (SoundManager.enabled) {
                sound.stop();
                sound.play("/Menu.mid", "audio/midi", -1, true);
            } else {
                sound.stop();
            }
            // navigate based on exit request flag
            if (playScreen == null || !playScreen.exitRequested) {
                endResult();
            } else {
                endResultToStage();
            }
            break;
        default:
        }
    }

    private void drawMenuScreen(Graphics g) {
        // render menu with navigation and item selection - Pattern: Command dispatch based on subState
        switch (subState) {
        case MENU_SELECT_KEY:
        case DOWN_MENU_KEY:
            // Moving the selection also clears the message flag.
            recordShown = false;
            menuScreen.moveSelection(subState);
            menuScreen.render(g);
            subState = 0;
            break;
        case CONFIRM_MENU_KEY:
            // handle item selection
            drawMenuItems(g);
            subState = 0;
            break;
        case 0:
            // default: just draw
            menuScreen.render(g);
            // A shown message leaves recordShown set. This paint clears it after stopping and
            // restarting the loop, and stopThread's 500 ms wait runs inside this paint call.
            if (recordShown) {
                stopThread();
                startThread();
                recordShown = false;
            }
            // load saved game
            if (loading) {
                stopThread();
                menuScreen.releaseImages();
                menuScreen = null;
                System.gc();

                state = PLAY_STATE;
                subState = 0;
                playScreen = new GameScreen();
                playScreen.ready = true;

                if (SoundManager.enabled) {
                    sound.stop();
                    sound.play("/Feed.mid", "audio/midi", -1, true);
                }

                startThread();
                loading = false;
            }
            break;
        default:
        }
    }

    private void drawPlay(Graphics g) {
        // render gameplay with input handling
        // Patterns: Command dispatch, Key mapping
        switch (subState) {
        // Codes 10, 11, 12 and 100 go to keyPressed and the rest to keyReleased. Each case resets
        // subState to 0, so one key event is forwarded once and the next paint draws again.
        case DOWN_MENU_KEY:
        case MENU_SELECT_KEY:
        case VOL_DOWN_KEY:
        case VOL_UP_KEY:
            playScreen.keyReleased(subState);
            subState = 0;
            break;
        case 12:
        case 10:
        case 11:
        case 100:
            playScreen.keyPressed(subState);
            subState = 0;
            break;
        case KEY_STAR:
        case KEY_POUND:
        case FEED_KEY_1:
        case FEED_KEY_2:
        case FEED_KEY_3:
        case FEED_KEY_4:
        case FEED_KEY_5:
        case FEED_KEY_6:
        case FEED_KEY_7:
        case FEED_KEY_8:
        case FEED_KEY_9:
            playScreen.keyReleased(subState);
            subState = 0;
            break;
        case 0:
            // default: just draw
            playScreen.paint(g);
            // handle exit request - go to stage select
            if (playScreen.exitRequested) {
                startStageSelect();
            }
            // handle pending result - go to menu
            if (playScreen.resultPending) {
                System.out.println("\u9000\u51fa\u6e38\u620f");
                endPlayToMenu();
            }
            break;
        default:
        }
    }

    private void endHelp() {
        // close help screen, return to menu
        stopThread();
        helpScreen.releaseImages();
        helpScreen = null;
        System.gc();
        state = MENU_STATE;
        subState = 0;
        startThread();
    }

    private void endResult() {
        // close result screen, return to menu
        stopThread();
        resultScreen.releaseImages();
        resultScreen = null;
        System.gc();
        state = MENU_STATE;
        subState = 0;
        startThread();
    }

    private void endResultToStage() {
        // close result screen, return to stage select
        stopThread();
        resultScreen.releaseImages();
        resultScreen = null;
        System.gc();
        state = STAGE_STATE;
        subState = 0;
        stageScreen = new MenuScreen();
        stageScreen.beetle = playScreen;
        startThread();
    }

    private void endStageToPlay() {
        // return from stage select to gameplay
        stopThread();
        stageScreen.releaseImages();
        stageScreen = null;
        System.gc();
        // Clearing the flag is needed here. If it stayed set, the first play paint would go
        // straight back to stage select.
        playScreen.exitRequested = false;
        state = PLAY_STATE;
        subState = 0;
        if (SoundManager.enabled) {
            sound.stop();
            sound.play("/Feed.mid", "audio/midi", -1, true);
        }
        startThread();
    }

    private void endStageToMenu() {
        // close stage select, return to menu
        stopThread();
        stageScreen.releaseImages();
        stageScreen = null;
        // Leaving stage select for the menu ends the paused game too, so its screen is released
        // here.
        playScreen.releaseImages();
        playScreen = null;
        System.gc();
        state = MENU_STATE;
        subState = 0;
        menuScreen = new MenuScreen2();
        if (SoundManager.enabled) {
            sound.stop();
            sound.play("/Menu.mid", "audio/midi", -1, true);
        }
        startThread();
    }

    private void endPlayToMenu() {
        // close gameplay, return to menu
        inputEnabled = true;
        stopThread();
        playScreen.releaseImages();
        playScreen = null;
        System.gc();
        state = MENU_STATE;
        subState = 0;
        menuScreen = new MenuScreen2();
        if (SoundManager.enabled) {
            sound.stop();
            sound.play("/Menu.mid", "audio/midi", -1, true);
        }
        startThread();
    }

    private void animateSplash() {
        // The loop sleeps before its first repaint, so the first logo appears about 100 ms after
        // start.
        while (!stopped) {
            sleepMillis(100);
            repaint();
        }
    }

    private void animateMenu() {
        while (!stopped) {
            repaint();
            sleepMillis(MENU_FLASH_DELAY);
        }
    }

    private void animateHelp() {
        while (!stopped) {
            repaint();
            sleepMillis(MENU_FLASH_DELAY);
        }
    }

    private void animateOptions() {
        while (!stopped) {
            repaint();
            sleepMillis(100);
        }
    }

    private void animateFeed() {
        while (!stopped) {
            repaint();
            sleepMillis(100);
        }
    }

    private void animateResult() {
        while (!stopped) {
            repaint();
            sleepMillis(100);
        }
    }

    private void animatePlay() {
        while (!stopped) {
            repaint();
            sleepMillis(100);
        }
    }

    private void animateStage() {
        while (!stopped) {
            repaint();
            sleepMillis(100);
        }
    }

    /**
     * Each new loop reads state once, in run(), so callers set state before calling this. The
     * previous loop must already be stopped by stopThread, or two loops would repaint at once.
     */
    public final void startThread() {
        stopped = false;
        Thread thread = new Thread(this);
        thread.start();
    }

    public static final void sleepMillis(int ms) {
        try {
            // Exceptions, an interrupt included, are printed and swallowed so the calling loop
            // keeps going. An interrupted sleep may end early.
            Thread.sleep(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The 500 ms wait lets the running loop, which sleeps 75 or 100 ms per pass, see the flag and
     * leave before startThread clears it again. A wait shorter than one pass could leave the old
     * loop running alongside the new one.
     */
    public final void stopThread() {
        stopped = true;
        sleepMillis(500);
    }
}
