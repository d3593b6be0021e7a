package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * One start of the MIDlet in MicroEmulator headless, in this JVM, on the project's 240x400
 * device. Each start loads the emulator and the game in a class loader of its own, as a new
 * process would, and keeps its record stores under its home folder, so a later start can read
 * them. The test drives it as a player would, with keys and taps on the canvas, and reads the
 * game's statics.
 */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;
    final File home;
    private final ClassLoader loader;

    private Game(File home, String locale) throws Exception {
        this.home = home;
        List<URL> urls = new ArrayList<URL>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        System.setProperty("user.home", home.getPath());
        if (locale == null) {
            System.clearProperty("microedition.locale");
        } else {
            System.setProperty("microedition.locale", locale);
        }
        loader.loadClass("org.microemu.app.Headless").getMethod("main", String[].class).invoke(null, (Object) new String[] {
            "--device", "device/device.xml", "--rms", "file", "--appclassloader", "system", "com.kitmaker.sherlockholmes.main.SherlockHolmesMidlet"});
        waitUntil("the game screen", () -> canvas() != null);
    }

    static Game start() throws Exception {
        return new Game(Files.createTempDirectory("game").toFile(), null);
    }

    static Game start(String locale) throws Exception {
        return new Game(Files.createTempDirectory("game").toFile(), locale);
    }

    /**
     * A later start of the same installation: the record stores of this one are kept.
     */
    Game restart() throws Exception {
        return new Game(home, null);
    }

    /**
     * Started, with the language and the sound question answered (English, sound off), at the
     * main menu.
     */
    static Game atMainMenu() throws Exception {
        Game game = start("en-GB");
        game.waitState(11);
        game.key(FIRE);
        game.waitState(2);
        return game;
    }

    private Field field(String className, String name) throws Exception {
        Field field = loader.loadClass(className.indexOf('.') < 0 ? "unnamed." + className : className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    Object get(String className, String name) {
        try {
            return field(className, name).get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    int getInt(String className, String name) {
        Object value = get(className, name);
        return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).intValue();
    }

    void set(String className, String name, Object value) {
        try {
            Field field = field(className, name);
            if (field.getType() == byte.class) {
                value = ((Number) value).byteValue();
            } else if (field.getType() == long.class) {
                value = ((Number) value).longValue();
            }
            field.set(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A FixedMath static of the game in whole pixels.
     */
    int pixels(String className, String name) {
        Object value = get(className, name);
        try {
            return (Integer) value.getClass().getMethod("toInt").invoke(value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new FixedMath of the game, of the given whole value.
     */
    Object fixed(long whole) {
        try {
            return loader.loadClass("unnamed.FixedMath").getConstructor(long.class).newInstance(whole);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    Object call(String className, String name, Object... args) {
        try {
            for (Method method : loader.loadClass("unnamed." + className).getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                }
            }
            throw new AssertionError("no method " + name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    int state() {
        return getInt("GameScreen", "gameState");
    }

    String[] text() {
        return (String[]) get("GameAssets", "textLines");
    }

    private Object canvas() {
        return get("com.kitmaker.sherlockholmes.main.SherlockHolmesMidlet", "ms_vMain");
    }

    private void event(String name, int... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; ++i) {
                types[i] = int.class;
                values[i] = args[i];
            }
            Method method = loader.loadClass("unnamed.GameScreen").getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(canvas(), values);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        waitUntil(what, condition, 20000);
    }

    void waitUntil(String what, BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (game state " + state() + ")");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits for the state, then for the end of the frame that set it, so the switch (which
     * clears pending input last) is over before the test keys or taps.
     */
    void waitState(int state) throws InterruptedException {
        waitUntil("game state " + state, () -> state() == state);
        Object frame = get("GameScreen", "nextFrameTime");
        waitUntil("the end of the switch to " + state, () -> !frame.equals(get("GameScreen", "nextFrameTime")));
    }

    void key(int code) throws InterruptedException {
        hold(code, 150);
    }

    void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            key(code);
        }
    }

    /**
     * From the pause menu: Quit, then Yes, to the main menu.
     */
    void quitToMainMenu() throws InterruptedException {
        keys(DOWN, DOWN, FIRE);
        waitState(14);
        keys(DOWN, FIRE);
        waitState(2);
    }

    /**
     * From the main menu: Exit, then Yes, until the game has ended and saved.
     */
    void exit() throws InterruptedException {
        keys(DOWN, DOWN, DOWN, DOWN, FIRE);
        waitState(17);
        keys(DOWN, FIRE);
        waitUntil("the game's end", () -> get("GameAssets", "textLines") == null);
    }

    void hold(int code, long millis) throws InterruptedException {
        press(code);
        Thread.sleep(millis);
        release(code);
    }

    void press(int code) {
        event("keyPressed", code);
    }

    void release(int code) throws InterruptedException {
        event("keyReleased", code);
        Thread.sleep(150);
    }

    void tap(int x, int y) throws InterruptedException {
        event("pointerPressed", x, y);
        Thread.sleep(100);
        event("pointerReleased", x, y);
        Thread.sleep(150);
    }

    void drag(int x, int y, int toX, int toY) throws InterruptedException {
        event("pointerPressed", x, y);
        Thread.sleep(100);
        event("pointerDragged", toX, toY);
        Thread.sleep(200);
        event("pointerReleased", toX, toY);
        Thread.sleep(150);
    }

    void hide() {
        event("hideNotify");
    }

    void show() {
        event("showNotify");
    }

    /**
     * Ends the game loop as the Exit menu does, so its thread stops and saves.
     */
    void stop() throws InterruptedException {
        set("GameScreen", "exitRequested", true);
        Thread.sleep(300);
    }
}
