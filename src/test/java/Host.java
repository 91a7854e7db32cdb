import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in the host's headless device (in-memory RMS) and plays it as the device does:
 * key events go to the canvas, and the game's own threads paint it.
 */
final class Host {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, ENTER = -5, SOFT1 = -6, SOFT2 = -7;
    static final int STAR = 42, POUND = 35, NUM_0 = 48;

    static final int SPLASH = 11, MENU = 12, PLAY = 13, INTRO = 14, SOUND_PROMPT = 15, SCORE = 21, PAUSE = 22;

    static MainCanvas screen;

    static void start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        screen = (MainCanvas) MainCanvas.getInstance();
    }

    static void startToMenu() {
        start();
        menu();
    }

    /** Waits for the main menu and returns it. */
    static MainMenuScreen menu() {
        waitFor(() -> state() == MENU && get(screen, "menuScreen") != null, 15000);
        pause(300);
        return (MainMenuScreen) get(screen, "menuScreen");
    }

    /** Presses and releases a key, then waits until the game has taken it. */
    static void press(int key) {
        screen.keyPressed(key);
        screen.keyReleased(key);
        long end = System.currentTimeMillis() + 1500;
        while ((Integer) get(screen, "subState") != 0 && System.currentTimeMillis() < end) {
            pause(20);
        }
        pause(150);
    }

    static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    static int state() {
        return (Integer) get(screen, "state");
    }

    static GameScreen game() {
        return (GameScreen) get(screen, "playScreen");
    }

    /** Waits for the pause menu and returns it. */
    static MenuScreen pauseMenu() {
        waitFor(() -> state() == PAUSE && get(screen, "pauseScreen") != null, 5000);
        pause(300);
        return (MenuScreen) get(screen, "pauseScreen");
    }

    /** From the main menu: moves to entry (1-7) and confirms it. */
    static void menuEntry(int entry) {
        MainMenuScreen menu = menu();
        while (menu.selected != entry - 1) {
            press(menu.selected < entry - 1 ? RIGHT : LEFT);
        }
        press(ENTER);
    }

    /** From the main menu: entry 1, then waits for the farm. */
    static GameScreen newGame() {
        menuEntry(1);
        waitFor(() -> game() != null && (Integer) get(game(), "screenState") == 1, 20000);
        return game();
    }

    /** From the farm: moves the 7-slot menu to slot (1-7) and confirms it. */
    static void farmSlot(int slot) {
        press(LEFT, 6);
        press(RIGHT, slot - 1);
        press(ENTER);
    }

    /**
     * Makes GraphicsUtil.randomInt(3) always answer 1 (the enemy is type 1, the CPU plays rock) and
     * randomInt(1000) or (80) a number under 23, while randomInt(8) still runs through all eight.
     */
    static void steadyRandom() {
        set(GraphicsUtil.class, "r", new java.util.Random() {
            private int call;

            public synchronized int nextInt() {
                return 2 * (1 + 3 * (call++ % 8));
            }
        });
    }

    static Object get(Object target, String name) {
        try {
            return field(target, name).get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the target's method of that name (private ones too). */
    static Object call(Object target, String name, Object... args) {
        for (java.lang.reflect.Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    return m.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    private static Field field(Object target, String name) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause(20);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
