/*
 * Reaches the menu through Phone.menu and walks it with the arrow, fire and soft keys. After each
 * step it checks menuIndex, topLine (the scroll position of the help and about texts) and
 * screenState.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The menu reached through the reset step, and the help, about and exit entries. */
public class MenuTest {

    @Test
    public void upAndDownWalkTheFiveEntriesAndFireStartsTheGame() throws Exception {
        FightCanvas canvas = Phone.menu();
        assertEquals(0x6050, FightGame.screenState);
        assertNotNull(canvas.background);
        // Down from entry 0 walks 1, 2, 3 and 4 and then wraps to 0; up from 0 wraps to 4.
        int[] down = { 1, 2, 3, 4, 0 };
        for (int i = 0; i < down.length; i++) {
            Phone.press(canvas, -2);
            Phone.paint(canvas, 1);
            assertEquals(down[i], canvas.menuIndex);
        }
        Phone.press(canvas, -1);
        assertEquals(4, canvas.menuIndex);
        Phone.press(canvas, -2);
        // Fire on entry 0 is expected to give 0x1200, the state the test name calls starting the
        // game.
        Phone.press(canvas, -5);
        assertEquals(0x1200, FightGame.screenState);
    }

    @Test
    public void helpAndAboutScrollAndGoBackWithTheRightSoftKey() throws Exception {
        FightCanvas canvas = Phone.menu();
        canvas.menuIndex = 2;
        Phone.press(canvas, -5);
        assertEquals(0x6030, FightGame.screenState);
        // A hold (press, one repeat, release) scrolls the help to topLine 37, and one up step
        // takes it back six lines to 31.
        Phone.hold(canvas, -2);
        assertEquals(37, canvas.topLine);
        Phone.press(canvas, -1);
        assertEquals(31, canvas.topLine);
        Phone.paint(canvas, 1);
        // The right soft key (-7) leaves the text, and after a paint the menu shows again.
        Phone.press(canvas, -7);
        Phone.paint(canvas, 1);
        assertEquals(0x6050, FightGame.screenState);

        canvas.menuIndex = 3;
        // Key 53, the digit 5, acts as fire just as -5 does and opens the about text from entry 3.
        Phone.press(canvas, 53);
        assertEquals(0x6060, FightGame.screenState);
        for (int i = 0; i < 5; i++) {
            Phone.press(canvas, -2);
        }
        assertEquals(20, canvas.topLine);
        Phone.paint(canvas, 1);
        Phone.press(canvas, -7);
        Phone.paint(canvas, 1);
        assertEquals(0x6050, FightGame.screenState);
    }

    @Test
    public void exitEndsTheMidletLoop() throws Exception {
        FightCanvas canvas = Phone.menu();
        canvas.menuIndex = 4;
        // On the exit entry the left soft key selects as well.
        Phone.press(canvas, -6);
        Phone.paint(canvas, 1);
        assertTrue(FightGame.exitRequested);
        // exitRequested is static and the MIDlet runs once per JVM, so it is cleared for the tests
        // that follow.
        FightGame.exitRequested = false;
    }
}
