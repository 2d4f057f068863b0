/*
 * Loads each of the three level files into a fresh canvas through the private loadData, with 17 as
 * the event length. It then checks the level count, the tile image and index, the events list, the
 * map rows and the turret entries that the load builds. Event types from all levels are gathered,
 * so each listed type must appear in at least one file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The level files, loaded through the game's own loadData. */
public class LevelTest {

    @Test
    public void eachLevelFileFillsEventsMapsTilesAndTheLevelCount() throws Exception {
        Phone.park();
        int[] bosses = { 8, 14, 30 };
        Vector types = new Vector();
        for (int level = 1; level <= 3; level++) {
            FightCanvas canvas = new FightCanvas();
            Phone.call(canvas, "loadData", "level" + level + ".dat", 17, 4);
            assertEquals(3, canvas.levelCount);
            assertNotNull(canvas.tileImage);
            // tileIndex has one entry per tile across 128 pixels, so 16-pixel tiles would give 8.
            assertEquals(128 / canvas.tileImage.getWidth(), canvas.tileIndex.length);
            assertEquals(1, canvas.tileIndex[3][3]);
            int events = canvas.events.size();
            // Each file's events end with a type 999 entry, preceded by the boss event, whose type
            // differs per level: 8, 14 and 30.
            assertEquals(999, ((short[]) canvas.events.elementAt(events - 1))[1]);
            assertEquals(bosses[level - 1], ((short[]) canvas.events.elementAt(events - 2))[1]);
            for (int i = 0; i < events; i++) {
                short[] event = (short[]) canvas.events.elementAt(i);
                assertEquals(17, event.length);
                assertTrue(event[1] == 999 || event[0] > 0);
                types.addElement(Integer.valueOf(event[1]));
            }
            assertEquals(10, Phone.call(canvas, "countMapRows"));
            assertEquals(canvas.mapEntriesA.size(), canvas.mapEntriesB.size());
            int turrets = 0;
            for (int i = 0; i < canvas.mapEntriesB.size(); i++) {
                short[] entry = (short[]) canvas.mapEntriesB.elementAt(i);
                // A turret is counted as a map entry with 4 at index 3 and 1 at index 2, and each
                // level must have two.
                turrets += entry[3] == 4 && entry[2] == 1 ? 1 : 0;
            }
            assertEquals(2, turrets);
        }
        int[] handled = { 2, 7, 10, 11, 12, 13, 15, 20, 21 };
        for (int i = 0; i < handled.length; i++) {
            assertTrue("event type " + handled[i], types.contains(handled[i]));
        }
    }
}
