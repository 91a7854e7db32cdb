/*
 * Runs a game's screens as one state machine on a full-screen canvas: splash logos, main menu,
 * intro, sound prompt, score, play and pause. The state field picks which draw method paint calls,
 * which repaint loop run executes and which key handler reads a press. Key handlers only turn
 * pressed bits into a command code stored in subState; the next paint acts on it, usually by
 * passing it to the current screen object and resetting subState to 0. Most screen changes keep
 * the same order: stop the repaint thread, release the old screen, set state and subState, build
 * the new screen, then start a fresh thread whose run picks the loop for the new state.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Screen changes are made from inside paint, by the draw methods, so the stopThread wait and the
 * new thread's start both happen during a paint call.
 */
public final class MainCanvas extends Canvas implements Runnable {
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static Displayable instance;
    /**
     * Holds one of the *_STATE codes and is read by paint, run and handleInput alike.
     */
    private int state;
    /**
     * Pending command for the current screen: 0 means none, a KEY_* code means a key waits to be
     * acted on, and during the splash -1 to -4 count its steps. Key handlers write it; draw
     * methods read it and mostly reset it to 0.
     */
    private int subState;

    private SplashScreen splash;
    private IntroScreen introScreen;
    private MainMenuScreen menuScreen;
    private GameScreen playScreen;
    private SoundPromptScreen soundPromptScreen;
    private ResultScreen scoreScreen;
    private MenuScreen pauseScreen;

    private KeyInput keyInput;
    public static SoundManager sound = new SoundManager();

    /**
     * Written by stopThread on the caller's thread and read by the loop thread on each pass;
     * volatile makes that write visible to the loop.
     */
    private volatile boolean stopped;
    /**
     * Set when the load item found no save and drew its message; the next plain menu paint
     * restarts the loop and clears it, and moving the selection clears it as well.
     */
    public boolean recordShown;
    /**
     * Set when the load item found a save; the next plain menu paint opens a game screen marked
     * ready.
     */
    private boolean loading;
    /**
     * Static and false during the splash, so presses then are recorded by KeyInput but turned into
     * no command; startMenu, startPause, startPlay and endPlayToMenu set it true.
     */
    public static boolean inputEnabled;

    /**
     * Menu and score screen repaint every 75 ms, about 13 times a second. The other loops use
     * 100 ms, 10 times a second.
     */
    private static final int MENU_FLASH_DELAY = 75;
    /**
     * State codes only need to differ from each other, since paint, run and handleInput just
     * switch on them.
     */
    private static final int MENU_STATE = 12;
    private static final int SPLASH_STATE = 11;
    private static final int PLAY_STATE = 13;
    private static final int SOUND_PROMPT_STATE = 15;
    private static final int SCORE_STATE = 21;
    private static final int INTRO_STATE = 14;
    private static final int PAUSE_STATE = 22;
    private static final int FEED_STATE = 17;

    /**
     * Command codes the key handlers write into subState and the draw methods read back; they are
     * not device key codes. All are positive, so none is taken for 0, the no-command value, or for
     * the splash's -1 to -4 steps.
     */
    private static final int KEY_LEFT = 8;
    private static final int KEY_FIRE = 12;
    private static final int KEY_LEFT_SOFT = 10;
    private static final int KEY_RIGHT_SOFT = 11;
    private static final int KEY_RIGHT = 9;
    private static final int KEY_UP = 6;
    private static final int KEY_DOWN = 7;

    private static final int KEY_STAR = 13;
    private static final int KEY_POUND = 14;

    /**
     * Number commands sit at 100 to 109, apart from the direction, soft and fire codes 6 to 14.
     */
    private static final int KEY_NUM_0 = 100;
    private static final int KEY_NUM_1 = 101;
    private static final int KEY_NUM_2 = 102;
    private static final int KEY_NUM_3 = 103;
    private static final int KEY_NUM_4 = 104;
    private static final int KEY_NUM_5 = 105;
    private static final int KEY_NUM_6 = 106;
    private static final int KEY_NUM_7 = 107;
    private static final int KEY_NUM_8 = 108;
    private static final int KEY_NUM_9 = 109;

    /**
     * Full-screen mode is set before any drawing, key codes are loaded next, and initState starts
     * the first repaint thread, so the splash begins as soon as the object exists.
     */
    public MainCanvas() {
        // constructor - init canvas settings and resources
        setFullScreenMode(true);
        initInput();
        initState();
    }

    /**
     * Synchronized so two first calls at once cannot each build a canvas, each of which would
     * start its own repaint thread.
     */
    public static final synchronized Displayable getInstance() {
        // singleton pattern - single shared canvas
        if (instance == null) {
            instance = new MainCanvas();
        }
        return instance;
    }

    /**
     * Each draw method both draws and advances its screen, so a state change can happen partway
     * through a paint; a state with no case here draws nothing.
     */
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
        case INTRO_STATE:
            drawIntro(g);
            break;
        case SOUND_PROMPT_STATE:
            drawSoundPrompt(g);
            break;
        case SCORE_STATE:
            drawScore(g);
            break;
        case PAUSE_STATE:
            drawPause(g);
            break;
        default:
        }
    }

    /**
     * State is read once, when the thread starts, and the chosen loop keeps running until
     * stopThread sets the flag; so callers must set state before startThread.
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
        case INTRO_STATE:
            animateIntro();
            break;
        case SOUND_PROMPT_STATE:
            animateSoundPrompt();
            break;
        case SCORE_STATE:
            animateScore();
            break;
        case PAUSE_STATE:
            animatePause();
            break;
        case FEED_STATE:
            animateFeed();
            break;
        default:
        }
    }

    /**
     * An existing handler is reused, but its key codes are reloaded on every call.
     */
    private void initInput() {
        // create key input handler
        if (keyInput == null) {
            keyInput = new KeyInput();
        }
        keyInput.loadKeyCodes();
    }

    /**
     * The press is recorded first so that handleInput's consumeKey and isKeyHeld calls can see it.
     */
    public final void keyPressed(int keyCode) {
        // pass key press to handler
        KeyInput.pressKey(keyCode);
        handleInput();
    }

    /**
     * A release only updates KeyInput and makes no command.
     */
    public final void keyReleased(int keyCode) {
        // pass key release to handler
        KeyInput.releaseKey(keyCode);
    }

    private void handleInput() {
        // check if input is enabled - ignore keys during loading
        if (!inputEnabled) {
            return;
        }
        // dispatch to state-specific handlers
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
        case INTRO_STATE:
            handleIntroKeys();
            break;
        case SOUND_PROMPT_STATE:
            handleSoundPromptKeys();
            break;
        case SCORE_STATE:
            handleScoreKeys();
            break;
        case PAUSE_STATE:
            handlePauseKeys();
            break;
        case FEED_STATE:
            handleFeedKeys();
            break;
        default:
        }
    }

    /**
     * Bits 16, 64 and 16384 all mean select; left is 4 or 8192 and right is 8 or 32768. The
     * direction checks run after the select checks, so a call that matches both ends with a move
     * command.
     */
    private void handleMenuKeys() {
        // handle menu navigation with left/right and select
        if (KeyInput.consumeKey(16)) {
            subState = KEY_FIRE;
        } else if (KeyInput.consumeKey(64)) {
            subState = KEY_FIRE;
        } else if (KeyInput.consumeKey(16384)) {
            subState = KEY_FIRE;
        }
        if (KeyInput.consumeKey(4) || KeyInput.consumeKey(8192)) {
            subState = KEY_LEFT;
        } else if (KeyInput.consumeKey(8) || KeyInput.consumeKey(32768)) {
            subState = KEY_RIGHT;
        }
    }

    /**
     * Its masks each join two bits: 2049 is 2048 plus 1, 131074 is 131072 plus 2, 8196 is 8192
     * plus 4, 32776 is 32768 plus 8 and 16448 is 16384 plus 64. Each pair is a bit handleGameKeys
     * reads as a number key and one it reads as up, down, left, right or fire.
     */
    private void handleIntroKeys() {
        // handle intro scrolling and closing
        if (KeyInput.consumeKey(2049)) {
            subState = KEY_UP;
        } else if (KeyInput.consumeKey(131074)) {
            subState = KEY_DOWN;
        }
        if (KeyInput.consumeKey(8196)) {
            subState = KEY_LEFT;
        } else if (KeyInput.consumeKey(32776)) {
            subState = KEY_RIGHT;
        }
        if (KeyInput.consumeKey(16448)) {
            subState = KEY_FIRE;
        }
        // Soft keys are tested last, so they replace any earlier match made in the same call.
        if (KeyInput.consumeKey(16)) {
            subState = KEY_LEFT_SOFT;
        } else if (KeyInput.consumeKey(32)) {
            subState = KEY_RIGHT_SOFT;
        }
    }

    /**
     * Same masks and order as handleIntroKeys; drawScore decides what each command does here.
     */
    private void handleScoreKeys() {
        // handle score screen keys
        if (KeyInput.consumeKey(2049)) {
            subState = KEY_UP;
        } else if (KeyInput.consumeKey(131074)) {
            subState = KEY_DOWN;
        }

        if (KeyInput.consumeKey(8196)) {
            subState = KEY_LEFT;
        } else if (KeyInput.consumeKey(32776)) {
            subState = KEY_RIGHT;
        }

        if (KeyInput.consumeKey(16448)) {
            subState = KEY_FIRE;
        }

        if (KeyInput.consumeKey(16)) {
            subState = KEY_LEFT_SOFT;
        } else if (KeyInput.consumeKey(32)) {
            subState = KEY_RIGHT_SOFT;
        }
    }

    /**
     * Same masks and order as handleIntroKeys; drawPause has no case for the left and right codes.
     */
    private void handlePauseKeys() {
        // handle pause menu input
        if (KeyInput.consumeKey(2049)) {
            subState = KEY_UP;
        } else if (KeyInput.consumeKey(131074)) {
            subState = KEY_DOWN;
        }

        if (KeyInput.consumeKey(8196)) {
            subState = KEY_LEFT;
        } else if (KeyInput.consumeKey(32776)) {
            subState = KEY_RIGHT;
        }

        if (KeyInput.consumeKey(16448)) {
            subState = KEY_FIRE;
        }

        if (KeyInput.consumeKey(16)) {
            subState = KEY_LEFT_SOFT;
        } else if (KeyInput.consumeKey(32)) {
            subState = KEY_RIGHT_SOFT;
        }
    }

    /**
     * Reads only the fire mask and the two soft keys.
     */
    private void handleFeedKeys() {
        // handle feed state input
        if (KeyInput.consumeKey(16448)) {
            subState = KEY_FIRE;
        }

        if (KeyInput.consumeKey(16)) {
            subState = KEY_LEFT_SOFT;
        } else if (KeyInput.consumeKey(32)) {
            subState = KEY_RIGHT_SOFT;
        }
    }

    /**
     * Same masks and order as handleIntroKeys; drawSoundPrompt calls the screen only for the soft
     * keys.
     */
    private void handleSoundPromptKeys() {
        // handle sound prompt keys
        if (KeyInput.consumeKey(2049)) {
            subState = KEY_UP;
        } else if (KeyInput.consumeKey(131074)) {
            subState = KEY_DOWN;
        }

        if (KeyInput.consumeKey(8196)) {
            subState = KEY_LEFT;
        } else if (KeyInput.consumeKey(32776)) {
            subState = KEY_RIGHT;
        }

        if (KeyInput.consumeKey(16448)) {
            subState = KEY_FIRE;
        }

        if (KeyInput.consumeKey(16)) {
            subState = KEY_LEFT_SOFT;
        } else if (KeyInput.consumeKey(32)) {
            subState = KEY_RIGHT_SOFT;
        }
    }

    /**
     * Direction bits are tested with isKeyHeld rather than consumed, and vertical is tested after
     * horizontal, so up or down replaces left or right. Because this runs only on a key press, a
     * held direction is reported again whenever another key is pressed, unless a later group
     * overwrites subState in the same call.
     */
    private void handleGameKeys() {
        // handle game input
        if (KeyInput.isKeyHeld(4)) {
            // held keys for movement
            subState = KEY_LEFT;
        } else if (KeyInput.isKeyHeld(8)) {
            subState = KEY_RIGHT;
        }
        if (KeyInput.isKeyHeld(1)) {
            subState = KEY_UP;
        } else if (KeyInput.isKeyHeld(2)) {
            subState = KEY_DOWN;
        }

        if (KeyInput.consumeKey(16)) {
            subState = KEY_LEFT_SOFT;
        } else if (KeyInput.consumeKey(32)) {
            subState = KEY_RIGHT_SOFT;
        } else if (KeyInput.consumeKey(64)) {
            subState = KEY_FIRE;
        }

        // Star and pound also print a line to the console.
        if (KeyInput.consumeKey(128)) {
            subState = KEY_STAR;
            System.out.println("* \u9ede\u64ca");
        } else if (KeyInput.consumeKey(256)) {
            subState = KEY_POUND;
            System.out.println("# \u9ede\u64ca");
        }

        // The masks from 512 to 262144 double at each step and map in order to numbers 0 to 9;
        // only the first one consumed in the chain sets subState.
        if (KeyInput.consumeKey(512)) {
            // number keys
            subState = KEY_NUM_0;
        } else if (KeyInput.consumeKey(1024)) {
            subState = KEY_NUM_1;
        } else if (KeyInput.consumeKey(2048)) {
            subState = KEY_NUM_2;
        } else if (KeyInput.consumeKey(4096)) {
            subState = KEY_NUM_3;
        } else if (KeyInput.consumeKey(8192)) {
            subState = KEY_NUM_4;
        } else if (KeyInput.consumeKey(16384)) {
            subState = KEY_NUM_5;
        } else if (KeyInput.consumeKey(32768)) {
            subState = KEY_NUM_6;
        } else if (KeyInput.consumeKey(65536)) {
            subState = KEY_NUM_7;
        } else if (KeyInput.consumeKey(131072)) {
            subState = KEY_NUM_8;
        } else if (KeyInput.consumeKey(262144)) {
            subState = KEY_NUM_9;
        }
    }

    /**
     * State is set to the splash before startThread, so the first thread picks the splash loop,
     * and subState 0 starts the logo sequence.
     */
    private void initState() {
        // initialize game to splash state
        inputEnabled = false;
        state = SPLASH_STATE;
        subState = 0;
        splash = new SplashScreen();
        startThread();
    }

    /**
     * Called from drawSplash inside paint, so the 500 ms stopThread wait happens during that
     * paint. The splash images are released and the reference dropped before the menu screen is
     * built.
     */
    private void startMenu() {
        // transition from splash to menu
        stopThread();
        splash.releaseImages();
        splash = null;
        System.gc();

        inputEnabled = true;
        state = MENU_STATE;
        subState = 0;
        menuScreen = new MainMenuScreen();

        if (SoundManager.enabled) {
            sound.play("/Menu.mid", "audio/midi", -1, true);
        }

        startThread();
    }

    /**
     * Unlike other transitions, nothing is released here: the game screen stays alive with
     * exitRequested still set, and drawSoundPrompt later reads that flag to return to the pause
     * menu.
     */
    private void startPause() {
        // transition to the pause menu
        stopThread();

        inputEnabled = true;
        state = PAUSE_STATE;
        subState = 0;
        pauseScreen = new MenuScreen();
        // The paused game's screen is handed over and kept, not released, so endPauseToPlay can
        // resume it.
        pauseScreen.playScreen = playScreen;

        if (SoundManager.enabled) {
            sound.play("/Menu.mid", "audio/midi", -1, true);
        }

        startThread();
    }

    /**
     * The menu screen is left in place, so endIntro can go back to it without building a new one.
     */
    private void startIntro() {
        // open the intro screen
        stopThread();
        state = INTRO_STATE;
        subState = 0;
        introScreen = new IntroScreen();
        startThread();
    }

    /**
     * Opened from the main menu or from the pause menu; the main menu screen or the paused game
     * screen is left in place, so the prompt can return to it.
     */
    private void startSoundPrompt() {
        // show the sound prompt
        stopThread();
        state = SOUND_PROMPT_STATE;
        subState = 0;
        soundPromptScreen = new SoundPromptScreen();
        startThread();
    }

    /**
     * The menu screen is left in place, so endScore can go back to it without building a new one.
     */
    private void startScore() {
        // open the score screen
        stopThread();
        state = SCORE_STATE;
        subState = 0;
        scoreScreen = new ResultScreen();
        startThread();
    }

    /**
     * Input is enabled and the menu screen freed before the game screen is built, and any music is
     * stopped; the saved-game path in drawMenuScreen instead marks the screen ready and starts the
     * feed track.
     */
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

    /**
     * The loop is stopped first because a repaint after menuScreen is nulled would reach
     * drawMenuScreen with no menu.
     */
    private void exitMenu() {
        // exit application from menu
        stopThread();
        menuScreen.releaseImages();
        menuScreen = null;
        GameMIDlet.quitApp();
    }

    /**
     * The chosen index comes from menuScreen.selected; indexes 0 to 6 are handled and any other
     * does nothing. The g argument is used only by the load item, to draw its message.
     */
    private void selectMenuItem(Graphics g) {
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
            // intro
            startIntro();
            break;
        case 3:
            // open WAP site
            GameMIDlet.openUrl("http://www.studio.example/wap/");
            break;
        case 4:
            // sound prompt
            startSoundPrompt();
            break;
        case 5:
            // score
            startScore();
            break;
        case 6:
            // exit
            exitMenu();
            break;
        default:
        }
    }

    /**
     * Goes back to the menu screen kept when the intro opened, so no new MainMenuScreen is built.
     */
    private void endIntro() {
        // close the intro screen, return to menu
        stopThread();
        introScreen.releaseImages();
        introScreen = null;
        System.gc();

        state = MENU_STATE;
        subState = 0;
        startThread();
    }

    /**
     * Each paint performs one step and moves subState one lower: 0 draws the first logo, -1 waits
     * two seconds, -2 draws the second logo, -3 waits again and -4 opens the menu. The waits run
     * inside paint, and no key handler writes subState in this state, so the count is never
     * disturbed.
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

    private void drawIntro(Graphics g) {
        // render the intro screen
        switch (subState) {
        case 0:
            // default: just draw
            introScreen.paint(g);
            break;
        // Only up and down scroll; every other listed code closes the intro.
        case KEY_UP:
        case KEY_DOWN:
            // The intro screen receives the command code itself, 6 for up or 7 for down, and is
            // redrawn in the same paint.
            introScreen.scroll(subState);
            introScreen.paint(g);
            subState = 0;
            break;
        case KEY_LEFT:
        case KEY_RIGHT:
            endIntro();
            break;
        case KEY_LEFT_SOFT:
        case KEY_FIRE:
            endIntro();
            break;
        case KEY_RIGHT_SOFT:
            endIntro();
            break;
        default:
        }
    }

    private void drawScore(Graphics g) {
        // render the score screen
        switch (subState) {
        // Codes 10 and 11 go to the score screen; every other listed non-zero code returns to the
        // menu.
        case KEY_FIRE:
            // return to menu
            endScore();
            break;
        case 0:
            // default: just draw
            scoreScreen.render(g);
            break;
        case KEY_UP:
        case KEY_DOWN:
        case KEY_LEFT:
        case KEY_RIGHT:
            endScore();
            break;
        case KEY_LEFT_SOFT:
        case KEY_RIGHT_SOFT:
            // The score screen handles the soft keys itself, and the canvas stays in the score
            // state.
            scoreScreen.handleKey(subState);
            subState = 0;
            break;
        default:
        }
    }

    private void drawPause(Graphics g) {
        // render the pause menu
        switch (subState) {
        // Up and down move the selection, and 10, 11 and 12 go to the pause menu's handler.
        // Both reset subState after one paint.
        case KEY_UP:
        case KEY_DOWN:
            pauseScreen.moveSelection(subState);
            pauseScreen.paint(g);
            subState = 0;
            break;
        case 0:
            // default: just draw
            pauseScreen.paint(g);
            // The flags are checked in this order, and each transition breaks out at once. The
            // transition nulls pauseScreen, so a further flag read would fail on null.
            if (pauseScreen.soundRequested) {
                pauseScreen.releaseImages();
                pauseScreen = null;
                System.gc();
                startSoundPrompt();
                break;
            }
            if (pauseScreen.resumeRequested) {
                endPauseToPlay();
                break;
            }
            if (pauseScreen.menuRequested) {
                endPauseToMenu();
                break;
            }
            break;
        case KEY_LEFT_SOFT:
        case KEY_RIGHT_SOFT:
        case KEY_FIRE:
            // handleKey may set the request flags, which are acted on at the next plain paint once
            // subState is back to 0.
            pauseScreen.handleKey(subState);
            pauseScreen.paint(g);
            subState = 0;
            break;
        default:
        }
    }

    private void drawSoundPrompt(Graphics g) {
        // render the sound prompt
        switch (subState) {
        case KEY_FIRE:
            // no action
            break;
        case 0:
            // default: just draw
            soundPromptScreen.render(g);
            break;
        case KEY_UP:
        case KEY_DOWN:
        case KEY_LEFT:
        case KEY_RIGHT:
            subState = 0;
            break;
        case KEY_LEFT_SOFT:
        case KEY_RIGHT_SOFT:
            // After handleKey, the music is stopped and the menu track restarted, or just stopped,
            // by SoundManager.enabled as it stands after that call.
            soundPromptScreen.handleKey(subState);
            // restart menu music based on sound preference
            if (SoundManager.enabled) {
                sound.stop();
                sound.play("/Menu.mid", "audio/midi", -1, true);
            } else {
                sound.stop();
            }
            // navigate based on exit request flag
            if (playScreen == null || !playScreen.exitRequested) {
                // A game screen with exitRequested still set means the prompt came from the pause
                // menu and sends control back there; otherwise control returns to the main menu.
                endSoundPrompt();
            } else {
                endSoundPromptToPause();
            }
            break;
        default:
        }
    }

    private void drawMenuScreen(Graphics g) {
        // render menu with navigation and item selection
        switch (subState) {
        case KEY_LEFT:
        case KEY_RIGHT:
            recordShown = false;
            menuScreen.moveSelection(subState);
            menuScreen.render(g);
            subState = 0;
            break;
        case KEY_FIRE:
            // handle item selection
            selectMenuItem(g);
            subState = 0;
            break;
        case 0:
            // default: just draw
            menuScreen.render(g);
            // After the no-record message, the loop thread is stopped and restarted, which holds
            // this paint for the 500 ms stopThread wait, and then the flag is cleared.
            if (recordShown) {
                stopThread();
                startThread();
                recordShown = false;
            }
            // load saved game
            if (loading) {
                // Same steps as startPlay, except the new game screen is marked ready and the feed
                // track is started instead of only stopping the music; loading is cleared after
                // the new thread starts.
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

    /**
     * Direction codes and star, pound and numbers 1 to 9 go to playScreen.keyReleased, while fire,
     * the soft keys and number 0 go to keyPressed. Each case resets subState, so one command makes
     * one call.
     */
    private void drawPlay(Graphics g) {
        // render gameplay with input handling
        switch (subState) {
        case KEY_RIGHT:
        case KEY_LEFT:
        case KEY_DOWN:
        case KEY_UP:
            playScreen.keyReleased(subState);
            subState = 0;
            break;
        case KEY_FIRE:
        case KEY_LEFT_SOFT:
        case KEY_RIGHT_SOFT:
        case KEY_NUM_0:
            playScreen.keyPressed(subState);
            subState = 0;
            break;
        case KEY_STAR:
        case KEY_POUND:
        case KEY_NUM_1:
        case KEY_NUM_2:
        case KEY_NUM_3:
        case KEY_NUM_4:
        case KEY_NUM_5:
        case KEY_NUM_6:
        case KEY_NUM_7:
        case KEY_NUM_8:
        case KEY_NUM_9:
            playScreen.keyReleased(subState);
            subState = 0;
            break;
        case 0:
            // default: just draw
            playScreen.paint(g);
            // handle exit request - go to the pause menu
            if (playScreen.exitRequested) {
                startPause();
            }
            // handle pending result - go to menu
            if (playScreen.resultPending) {
                System.out.println("\u9000\u51fa\u6e38\u620f");
                // The game screen is released and a new menu screen is built, since startPlay
                // released the old one.
                endPlayToMenu();
            }
            break;
        default:
        }
    }

    /**
     * Goes back to the menu screen kept when the score screen opened, so no new MainMenuScreen is
     * built.
     */
    private void endScore() {
        // close the score screen, return to menu
        stopThread();
        scoreScreen.releaseImages();
        scoreScreen = null;
        System.gc();
        state = MENU_STATE;
        subState = 0;
        startThread();
    }

    /**
     * Goes back to the kept main menu screen; reached only when there is no game screen or its
     * exitRequested is false.
     */
    private void endSoundPrompt() {
        // close the sound prompt, return to menu
        stopThread();
        soundPromptScreen.releaseImages();
        soundPromptScreen = null;
        System.gc();
        state = MENU_STATE;
        subState = 0;
        startThread();
    }

    /**
     * The pause screen was released before the prompt opened, so a new one is built and given the
     * paused game screen again.
     */
    private void endSoundPromptToPause() {
        // close the sound prompt, return to the pause menu
        stopThread();
        soundPromptScreen.releaseImages();
        soundPromptScreen = null;
        System.gc();
        state = PAUSE_STATE;
        subState = 0;
        pauseScreen = new MenuScreen();
        pauseScreen.playScreen = playScreen;
        startThread();
    }

    private void endPauseToPlay() {
        // return from the pause menu to gameplay
        stopThread();
        pauseScreen.releaseImages();
        pauseScreen = null;
        System.gc();
        // Clearing the flag is needed here. If it stayed set, the first play paint would go
        // straight back to the pause menu.
        playScreen.exitRequested = false;
        state = PLAY_STATE;
        subState = 0;
        if (SoundManager.enabled) {
            sound.stop();
            sound.play("/Feed.mid", "audio/midi", -1, true);
        }
        startThread();
    }

    private void endPauseToMenu() {
        // close the pause menu, return to menu
        stopThread();
        pauseScreen.releaseImages();
        pauseScreen = null;
        // Leaving the pause menu for the main menu ends the paused game, so its screen is released
        // here.
        playScreen.releaseImages();
        playScreen = null;
        System.gc();
        state = MENU_STATE;
        subState = 0;
        // A new menu screen is needed because startPlay released the old one.
        menuScreen = new MainMenuScreen();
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
        menuScreen = new MainMenuScreen();
        if (SoundManager.enabled) {
            sound.stop();
            sound.play("/Menu.mid", "audio/midi", -1, true);
        }
        startThread();
    }

    /**
     * Sleeps before repainting, so the first logo appears about 100 ms after the thread starts;
     * the other loops repaint first and then sleep.
     */
    private void animateSplash() {
        while (!stopped) {
            sleepMillis(100);
            repaint();
        }
    }

    /**
     * Uses the shorter MENU_FLASH_DELAY, as animateScore does, rather than the 100 ms of the other
     * loops.
     */
    private void animateMenu() {
        while (!stopped) {
            repaint();
            sleepMillis(MENU_FLASH_DELAY);
        }
    }

    private void animateScore() {
        while (!stopped) {
            repaint();
            sleepMillis(MENU_FLASH_DELAY);
        }
    }

    private void animateIntro() {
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

    private void animateSoundPrompt() {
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

    private void animatePause() {
        while (!stopped) {
            repaint();
            sleepMillis(100);
        }
    }

    /**
     * Clears the flag before starting, so the new loop runs; a new Thread is made on each call,
     * and run picks its loop from the current state.
     */
    public final void startThread() {
        stopped = false;
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Any exception, an interrupt among them, is printed and ends the sleep early.
     */
    public static final void sleepMillis(int ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The 500 ms wait is longer than any loop's 100 ms or 75 ms sleep, giving the old loop time to
     * see the flag and return before startThread clears it again; otherwise two loops would
     * repaint at once. Callers block for the full wait, paint among them.
     */
    public final void stopThread() {
        stopped = true;
        sleepMillis(500);
    }
}
