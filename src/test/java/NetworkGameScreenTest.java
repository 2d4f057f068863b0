/*
 * Drives NetworkGameScreen against the GameServer that Phone.start runs, either through the
 * MIDlet's own login form or on screens built here. runTo looks up the constant named by a state
 * string, then calls update every 10 ms, up to 500 times, until the screen's state field equals
 * it. The server keeps names, passwords and best scores in memory for the whole JVM, so each test
 * logs in under a name of its own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The real NetworkGameScreen against the game server stand-in on 127.0.0.1. */
public class NetworkGameScreenTest {

    /** Updates the screen as the MIDlet's loop does until it reaches the state of that name. */
    private static void runTo(NetworkGameScreen screen, String state) throws Exception {
        // The state string names a constant field of the screen, so its value is read by
        // reflection like the current state and compared with equals.
        Object wanted = Phone.field(screen, state);
        for (int i = 0; i < 500; i++) {
            if (wanted.equals(Phone.field(screen, "state"))) {
                return;
            }
            screen.update();
            Thread.sleep(10);
        }
        fail("the network screen never reached " + state);
    }

    private static NetworkGameScreen login(String name, String password) throws Exception {
        NetworkGameScreen screen = new NetworkGameScreen(new FightCanvas());
        screen.userName = name;
        screen.password = password;
        // OP_DLG_CONNECT_PRIMARY is read from the screen and passed to showScreen, which starts
        // the login request.
        screen.showScreen(((Integer) Phone.field(screen, "OP_DLG_CONNECT_PRIMARY")).intValue());
        runTo(screen, "SCR_DIALOG");
        return screen;
    }

    @Test
    public void aNewNameLogsInThroughTheFormAndGetsTheServersWelcome() throws Exception {
        Phone.start();
        InputForm form = (InputForm) FightGame.display.getCurrent();
        form.setName("alice");
        form.setPassword("secret");
        // Setting result to 1 submits the form; the MIDlet's own loop then updates the network
        // screen, so this test only sleeps and polls.
        form.result = 1;
        Object dialog = Phone.field(FightGame.gameView, "SCR_DIALOG");
        for (int i = 0; i < 500 && !dialog.equals(Phone.field(FightGame.gameView, "state")); i++) {
            Thread.sleep(10);
        }
        // The server answers a name it has not seen with this welcome and a badge image, which the
        // screen keeps in title and image.
        assertEquals("欢迎新玩家", Phone.field(FightGame.gameView, "title"));
        assertNotNull(Phone.field(FightGame.gameView, "image"));
        assertEquals("alice", ((FightCanvas) FightGame.display.getCurrent()).userName);
    }

    @Test
    public void anotherPasswordForAKnownNameIsRefused() throws Exception {
        Phone.start();
        // The server records bob's password at the first login, so a second login with it is
        // welcomed back and a different password is refused.
        assertEquals("欢迎新玩家", Phone.field(login("bob", "right"), "title"));
        assertEquals("欢迎回来", Phone.field(login("bob", "right"), "title"));
        assertEquals("登录失败", Phone.field(login("bob", "wrong"), "title"));
    }

    @Test
    public void anUnreachableServerShowsTheConnectionError() throws Exception {
        Phone.start();
        String server = System.getProperty("game.server");
        System.setProperty("game.server", "http://127.0.0.1:1/");
        try {
            assertEquals("网络连接错误", Phone.field(login("carol", "pw"), "title"));
        } finally {
            System.setProperty("game.server", server);
        }
    }

    @Test
    public void aConfirmedUploadStoresTheScoreInTheRankings() throws Exception {
        Phone.start();
        FightCanvas canvas = new FightCanvas();
        NetworkGameScreen screen = new NetworkGameScreen(canvas);
        screen.userName = "dave";
        screen.password = "pw";
        // The server keeps each name's best score and no other test uploads, so the 4321 sent here
        // must head the rankings.
        screen.requestUpload(8, 4321, 60);
        runTo(screen, "SCR_DIALOG");
        // Setting pressedKey to the left soft key confirms the dialog that the upload shows first.
        canvas.pressedKey = -6;
        runTo(screen, "SCR_RANKINGS");
        String[] names = (String[]) Phone.field(screen, "rankNames");
        int[] scores = (int[]) Phone.field(screen, "rankScores");
        assertEquals("dave", names[0]);
        assertEquals(4321, scores[0]);
    }
}
