import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import server.GameServer;

/**
 * Test helper: starts the game's server stand-in on a free port of 127.0.0.1 and the real
 * FightGame MIDlet in MicroEmulator's headless runner, once per test JVM.
 */
final class Phone {

    static GameServer server;

    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = new GameServer();
        server.start(0);
        System.setProperty("game.server", "http://127.0.0.1:" + server.port() + "/");
        Thread midlet = new Thread() {
            public void run() {
                Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "128", "128", "FightGame" });
            }
        };
        midlet.setDaemon(true);
        midlet.start();
        long end = System.currentTimeMillis() + 30000;
        while (FightGame.display == null || !(FightGame.display.getCurrent() instanceof InputForm)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the login form never showed");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Starts the MIDlet and leaves it at its login form, then takes its network screen off, so that
     * the tests can drive FightCanvas objects of their own through keyPressed and paint.
     */
    static void park() throws Exception {
        start();
        FightGame.gameView = null;
    }

    private static Graphics screen;

    /** A new canvas on the menu, after the reset step (0x1300) that the game passes through. */
    static FightCanvas menu() throws Exception {
        park();
        FightCanvas canvas = new FightCanvas();
        FightGame.screenState = 0x1300;
        paint(canvas, 2);
        return canvas;
    }

    /** A new canvas in the first level, started from the menu's first entry with auto-fire off. */
    static FightCanvas game() throws Exception {
        FightCanvas canvas = menu();
        press(canvas, -5);
        for (int i = 0; i < 40 && FightGame.screenState != 0x2000; i++) {
            paint(canvas, 1);
        }
        return canvas;
    }

    /** Paints frames as the MIDlet's loop does: tick counter up, then a paint. */
    static void paint(FightCanvas canvas, int frames) {
        if (screen == null) {
            screen = Image.createImage(128, 128).getGraphics();
        }
        for (int i = 0; i < frames; i++) {
            canvas.frameCounter = canvas.frameCounter % 10000 + 1;
            canvas.paint(screen);
        }
    }

    static void press(FightCanvas canvas, int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    /** A key held long enough for the platform to send one repeat. */
    static void hold(FightCanvas canvas, int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyRepeated(keyCode);
        canvas.keyReleased(keyCode);
    }

    /** Calls a private method of the game by its name and number of arguments. */
    static Object call(Object target, String name, Object... args) throws Exception {
        Class type = target instanceof Class ? (Class) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                return method.invoke(target instanceof Class ? null : target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
