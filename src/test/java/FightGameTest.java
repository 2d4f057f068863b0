/*
 * Starting the MIDlet through Phone.start must leave the login InputForm as the current display.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FightGameTest {

    @Test
    public void startShowsTitleThenLoginForm() throws Exception {
        Phone.start();
        assertTrue(FightGame.display.getCurrent() instanceof InputForm);
    }
}
