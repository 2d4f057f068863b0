import javax.microedition.lcdui.Displayable;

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
        waitFor(InputForm.class, 30000);
    }

    /**
     * Starts the MIDlet and leaves it at its login form, then takes its network screen off, so that
     * the tests can drive FightCanvas objects of their own through keyPressed and paint.
     */
    static void park() throws Exception {
        start();
        FightGame.gameView = null;
    }

    /** Waits until the display shows a screen of this class, and returns it. */
    static Displayable waitFor(Class screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Displayable current = FightGame.display == null ? null : FightGame.display.getCurrent();
            if (screen.isInstance(current)) {
                return current;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the display never showed " + screen.getName());
    }
}
