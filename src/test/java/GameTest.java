/*
 * Plays a fresh FightCanvas per test, starting from the menu or the first level. Keys go in
 * through keyPressed, keyRepeated and keyReleased, frames through Phone.paint, and each test then
 * checks the fields the game leaves behind. Private game methods such as spawnBullets or
 * addRandomPickup are called by reflection to set up a situation in one step. FightGame's
 * screenState and gameView are static and outlive each test, since Phone starts the MIDlet once
 * per JVM. Phone.menu and Phone.game clear gameView through park, so every game test starts
 * without a network screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The in-game jobs, played through keyPressed and paint from the menu on. */
public class GameTest {

    /** Keeps the player out of harm and the timed waits short, for jobs that are not about them. */
    private static void shield(FightCanvas canvas) {
        // Index 7 is the flag the hit test sees set after a lost life and cleared 3000 ms later;
        // setting it here keeps bullets from costing lives.
        canvas.playerState[7] = 1;
        // Stamping lastHitTime with the current time every frame keeps that 3000 ms window from
        // ever running out.
        canvas.lastHitTime = System.currentTimeMillis();
    }

    /**
     * Sums only scores[0] to scores[5]; the fire test expects score to equal this sum, and the
     * scores[8] that the boss test sets stays out of it.
     */
    private static int total(FightCanvas canvas) {
        int total = 0;
        for (int i = 0; i < 6; i++) {
            total += canvas.scores[i];
        }
        return total;
    }

    @Test
    public void arrowsMoveThePlayerFivePixelsAndKeepItOnScreen() throws Exception {
        FightCanvas canvas = Phone.game();
        // game() stops painting once screenState is 0x2000, so this checks that the level was
        // reached within its 40 frames.
        assertEquals(0x2000, FightGame.screenState);
        int x = canvas.playerState[0];
        int y = canvas.playerState[1];
        // Key code -3 is the left arrow; the move shows only after a paint, one step of 5 pixels
        // per frame while the key is held.
        canvas.keyPressed(-3);
        Phone.paint(canvas, 1);
        assertEquals(x - 5, canvas.playerState[0]);
        // Releasing before the next key keeps the left move from adding to the up move below.
        canvas.keyReleased(-3);
        canvas.keyPressed(-1);
        Phone.paint(canvas, 1);
        assertEquals(y - 5, canvas.playerState[1]);
        // Forty more frames at 5 pixels each make 200 pixels, more than any start row on the
        // 128-pixel screen, so y must stop at 0 rather than go negative.
        Phone.paint(canvas, 40);
        assertEquals(0, canvas.playerState[1]);
        canvas.keyReleased(-1);
    }

    @Test
    public void fireSwitchesAutoFireWhoseShotsKillEnemiesForScore() throws Exception {
        FightCanvas canvas = Phone.game();
        // hold sends a press, one repeat and a release; afterwards auto-fire must be on, since
        // Phone.game leaves it off.
        Phone.hold(canvas, -5);
        assertTrue(canvas.autoFire);
        // Waits up to 600 frames for the first kill, shielding the player every frame so that a
        // hit cannot end the run first.
        for (int i = 0; i < 600 && canvas.scores[0] == 0; i++) {
            shield(canvas);
            Phone.paint(canvas, 1);
        }
        // The loop stops at the first nonzero scores[0], so 50 is what a single kill credits to
        // that counter.
        assertEquals(50, canvas.scores[0]);
        // score is compared only after one more paint, which gives the frame a chance to bring it
        // up to date.
        Phone.paint(canvas, 1);
        assertEquals(total(canvas), canvas.score);
        // Key code 53 is the digit 5, which FullCanvas maps to FIRE, so a plain press of it
        // switches auto-fire back off.
        Phone.press(canvas, 53);
        assertFalse(canvas.autoFire);
        // Fifteen frames without firing are expected to let every shot already in flight leave the
        // list.
        Phone.paint(canvas, 15);
        assertTrue(canvas.shots.isEmpty());
    }

    @Test
    public void zeroDropsABombOnlyWhileBombsAreLeft() throws Exception {
        FightCanvas canvas = Phone.game();
        // Paints until the first enemy appears, for at most 200 frames, so that the bomb has a
        // target.
        for (int i = 0; i < 200 && canvas.enemies.isEmpty(); i++) {
            shield(canvas);
            Phone.paint(canvas, 1);
        }
        // Adds bullets at (60, 0) through the private spawnBullets, so the bomb can be seen to
        // clear them.
        Phone.call(canvas, "spawnBullets", 60, 0, 2, 1);
        int[] enemy = (int[]) canvas.enemies.elementAt(0);
        // Key code 48 is the digit 0; one bomb should drop playerState[9] to 2, set the first
        // enemy's index 6 to 9 and empty the bullets.
        Phone.press(canvas, 48);
        Phone.paint(canvas, 1);
        assertEquals(2, canvas.playerState[9]);
        assertEquals(9, enemy[6]);
        assertTrue(canvas.bullets.isEmpty());

        // With the bomb count forced to 0 and old flashes removed, an empty flashes list after the
        // press shows the key did nothing.
        canvas.playerState[9] = 0;
        canvas.flashes.removeAllElements();
        Phone.press(canvas, 48);
        Phone.paint(canvas, 1);
        assertEquals(0, canvas.playerState[9]);
        assertTrue(canvas.flashes.isEmpty());
    }

    @Test
    public void pickupsRaiseWeaponBombsMissileOrGivePoints() throws Exception {
        FightCanvas canvas = Phone.game();
        // Each one-entry array leaves addRandomPickup a single kind to choose from, so the three
        // drops are kinds 1, 0 and 4 in turn.
        int[][] kinds = { { 1 }, { 0 }, { 4 } };
        // Dropping each pickup 6 pixels right of the player puts it where the next paint collects
        // it, as the empty pickups list at the end confirms.
        int x = canvas.playerState[0] + 6;
        int y = canvas.playerState[1];
        for (int i = 0; i < kinds.length; i++) {
            canvas.pickupKinds = kinds[i];
            Phone.call(canvas, "addRandomPickup", x, y);
            Phone.paint(canvas, 1);
        }
        assertEquals(1, canvas.playerState[10]);
        assertEquals(4, canvas.playerState[9]);
        assertEquals(1, canvas.playerState[11]);
        Phone.call(canvas, "addPointsPickup", x, y);
        Phone.paint(canvas, 1);
        assertEquals(200, canvas.scores[5]);
        int[] popup = (int[]) canvas.popups.lastElement();
        assertEquals(0, popup[3]);
        assertEquals(200, popup[4]);
        assertTrue(canvas.pickups.isEmpty());
    }

    @Test
    public void aHitCostsALifeAndTheNewPlayerIsInvulnerableForThreeSeconds() throws Exception {
        FightCanvas canvas = Phone.game();
        // Clearing playerState[7] lets the bullet below cost a life.
        canvas.playerState[7] = 0;
        // A bullet 2 pixels inside the player's corner overlaps it at once.
        Phone.call(canvas, "spawnBullets", canvas.playerState[0] + 2, canvas.playerState[1] + 2,
                1, 0);
        Phone.paint(canvas, 1);
        // One frame after the hit playerState[6] is 5; five frames later it is -1, lives has
        // fallen from 3 to 2 and the new player carries the invulnerable flag.
        assertEquals(5, canvas.playerState[6]);
        Phone.paint(canvas, 5);
        assertEquals(2, canvas.lives);
        assertEquals(-1, canvas.playerState[6]);
        assertEquals(1, canvas.playerState[7]);
        Phone.paint(canvas, 1);
        assertEquals(1, canvas.playerState[7]);
        // Moving lastHitTime back 3001 ms makes the three seconds pass without a real wait.
        canvas.lastHitTime -= 3001;
        Phone.paint(canvas, 1);
        assertEquals(0, canvas.playerState[7]);
    }

    @Test
    public void leftSoftKeyPausesAndTheMenuResumesOrQuits() throws Exception {
        FightCanvas canvas = Phone.game();
        // A held left soft key (-6) pauses; three frames later y is unchanged, so paints while
        // paused do not move the player.
        Phone.hold(canvas, -6);
        assertEquals(0x8000, FightGame.screenState);
        int y = canvas.playerState[1];
        Phone.paint(canvas, 3);
        assertEquals(y, canvas.playerState[1]);
        // Down (-2) moves the pause menu's selection to 1, and the right soft key (-7) is expected
        // to resume play.
        Phone.press(canvas, -2);
        assertEquals(1, canvas.menuSelection);
        Phone.press(canvas, -1);
        Phone.press(canvas, -7);
        assertEquals(0x2000, FightGame.screenState);
        // Pausing again and pressing fire is expected to resume play too.
        Phone.press(canvas, -6);
        Phone.press(canvas, -5);
        assertEquals(0x2000, FightGame.screenState);
        // Pausing, moving to the second entry and firing quits: two frames later screenState is
        // the menu's 0x6050 and images[8] has been loaded.
        Phone.press(canvas, -6);
        Phone.press(canvas, -2);
        Phone.press(canvas, -5);
        Phone.paint(canvas, 2);
        assertEquals(0x6050, FightGame.screenState);
        assertNotNull(canvas.images[8]);
    }

    /** Plays with auto-fire until the level changes or the upload prompt shows, and returns the screens seen. */
    private static String playOn(FightCanvas canvas) {
        String seen = "";
        int level = canvas.levelIndex;
        // The loop ends on a level change, when a network screen appears or after 3000 frames,
        // whichever comes first.
        for (int i = 0; i < 3000 && canvas.levelIndex == level && FightGame.gameView == null; i++) {
            shield(canvas);
            // Zeroing these two times every frame keeps any wait measured from them from holding
            // the loop.
            canvas.startMillis = 0;
            FightGame.scoreScreenTime = 0;
            Phone.paint(canvas, 1);
            // Only the top hex digit of screenState is recorded, and only when it differs from the
            // last one, so 0x2000 followed by several frames of 0x5xxx adds just "2" and then "5".
            String screen = Integer.toHexString(FightGame.screenState >> 12);
            if (!seen.endsWith(screen)) {
                seen += screen;
            }
        }
        return seen;
    }

    @Test
    public void destroyingTheBossShowsTheScoresAndLoadsTheNextLevelOrEndsTheRun() throws Exception {
        FightCanvas canvas = Phone.game();
        Phone.press(canvas, -5);
        // The string is the sequence of distinct top digits playOn saw, 2, 5, 4 and 6, before
        // levelIndex changed.
        assertEquals("2546", playOn(canvas));
        assertEquals(1000, canvas.scores[4]);
        Phone.paint(canvas, 1);
        // One frame later play is back at 0x2000 with the next level's events loaded, the first of
        // them of type 13.
        assertEquals(0x2000, FightGame.screenState);
        assertEquals(13, ((short[]) canvas.events.elementAt(0))[1]);

        // With levelIndex set to 2 and scores[8] set to 1, this boss is expected to end the run:
        // the screens go 5, 4, 7, and gameView carries the total of the six counters as its
        // points.
        canvas.levelIndex = 2;
        canvas.scores[8] = 1;
        assertEquals("547", playOn(canvas));
        assertEquals(new Integer(total(canvas)), Phone.field(FightGame.gameView, "points"));
    }

    @Test
    public void losingTheLastLifeClosesTheCurtainThenUploadsTheTotalAndShowsTheEndScreen() throws Exception {
        FightCanvas canvas = Phone.game();
        // The counters are set after 35 quiet frames so that they sum to 1200 + 34 = 1234, the
        // points the upload must carry.
        Phone.paint(canvas, 35);
        canvas.scores[0] = 1200;
        canvas.scores[5] = 34;
        canvas.lives = 1;
        // With one life left and playerState[5] at 0, seven frames are expected to take the last
        // life.
        canvas.playerState[5] = 0;
        Phone.paint(canvas, 7);
        assertEquals(0, canvas.lives);
        // Zeroing gameOverTime lets the game-over wait pass at once; the loop then paints until
        // the upload screen appears.
        canvas.gameOverTime = 0;
        for (int i = 0; i < 100 && FightGame.gameView == null; i++) {
            Phone.paint(canvas, 1);
        }
        assertTrue(canvas.curtainClosed);
        assertEquals(0x3000, FightGame.screenState);
        assertEquals(1234, Phone.field(FightGame.gameView, "points"));

        // With gameView cleared again, a left soft key press without a release plus three frames
        // should bring the menu, whose index restarts at 0, so one down gives 1.
        FightGame.gameView = null;
        Phone.paint(canvas, 1);
        canvas.keyPressed(-6);
        Phone.paint(canvas, 3);
        assertEquals(0x6050, FightGame.screenState);
        Phone.press(canvas, -2);
        assertEquals(1, canvas.menuIndex);
    }

    @Test
    public void intersectsCountsTouchingEdgesAsAHit() throws Exception {
        // Taking the arguments as the two positions and then the two sizes, a 10x10 box at (0,0)
        // and a 5x5 box at (10,10) share only the corner point (10,10), which counts as a hit; one
        // pixel more of gap on x or y, or a box far to the right, misses.
        assertEquals(Boolean.TRUE, Phone.call(FightCanvas.class, "intersects", 0, 0, 10, 10, 10, 10, 5, 5));
        assertEquals(Boolean.FALSE, Phone.call(FightCanvas.class, "intersects", 0, 0, 11, 0, 10, 10, 5, 5));
        assertEquals(Boolean.FALSE, Phone.call(FightCanvas.class, "intersects", 20, 0, 0, 0, 10, 10, 5, 5));
        assertEquals(Boolean.FALSE, Phone.call(FightCanvas.class, "intersects", 0, 0, 0, 11, 10, 10, 5, 5));
    }

    private static int[] transform(int angle) throws Exception {
        int[] rect = { 0, 0, 32, 16 };
        // transformRect should rewrite rect in place at indices 0 to 3 (x, y, width, height)
        // within the 96x64 image and return 1, or some other value for an angle it does not take.
        Object done = Phone.call(FightCanvas.class, "transformRect", Image.createImage(96, 64), angle, rect, 0, 1, 2, 3);
        return ((Integer) done).intValue() == 1 ? rect : null;
    }

    @Test
    public void transformRectRotatesCounterClockwiseThenFlips() throws Exception {
        // park brings the emulator up before Image.createImage is used.
        Phone.park();
        // Worked for 90: the image becomes 64x96, x takes the old y of 0 and y becomes 96 - 0 - 32
        // = 64, with width and height swapped.
        assertEquals("[0, 64, 16, 32]", java.util.Arrays.toString(transform(90)));
        assertEquals("[64, 48, 32, 16]", java.util.Arrays.toString(transform(180)));
        assertEquals("[48, 0, 16, 32]", java.util.Arrays.toString(transform(270)));
        assertEquals("[64, 0, 32, 16]", java.util.Arrays.toString(transform(0x2000)));
        assertEquals("[0, 48, 32, 16]", java.util.Arrays.toString(transform(0x4000)));
        // 270 alone gives [48, 0, 16, 32] in a 64x96 image; a left-right flip then makes x 64 - 48
        // - 16 = 0, while for 0x4000 + 270 the top-bottom flip makes y 96 - 0 - 32 = 64.
        assertEquals("[0, 0, 16, 32]", java.util.Arrays.toString(transform(0x2000 + 270)));
        assertEquals("[48, 64, 16, 32]", java.util.Arrays.toString(transform(0x4000 + 270)));
        assertEquals(null, transform(45));
    }

    @Test
    public void everyThirtyThousandPointsGiveALifeUpToFive() throws Exception {
        FightCanvas canvas = Phone.menu();
        // Lives start at 3; 29990 points fall 10 short of 30000, and the next 10 reach it, giving
        // a fourth life and resetting lifePoints to 0.
        Phone.call(canvas, "addLifePoints", 29990);
        assertEquals(3, canvas.lives);
        Phone.call(canvas, "addLifePoints", 10);
        assertEquals(4, canvas.lives);
        assertEquals(0, canvas.lifePoints);
        // 60000 points reach the cap of five lives after the first 30000, so the other 30000 stays
        // in lifePoints; the later call with 0 clears it without adding a life.
        Phone.call(canvas, "addLifePoints", 60000);
        assertEquals(5, canvas.lives);
        assertEquals(30000, canvas.lifePoints);
        Phone.call(canvas, "addLifePoints", 0);
        assertEquals(5, canvas.lives);
        assertEquals(0, canvas.lifePoints);
    }
}
