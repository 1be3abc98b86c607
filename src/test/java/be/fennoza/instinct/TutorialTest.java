/*
 * Checks Tutorial's section navigation and its parsing of dialog entries of the form
 * index|key|message. The first test walks the app's real first tutorial forward past its end and
 * back, then saves and restores the position through a Bundle. The second swaps in its own entries
 * through withDialogs, a context whose Resources answer differently only for the first tutorial's
 * dialog array. Entries with no separator or only one, with an empty or non-numeric index, or with
 * index 6, past the last section, must throw IllegalArgumentException.
 */
package be.fennoza.instinct;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Tutorial's sections and its parsing of "index|key|message" dialog entries. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /** The app's resources, with the first tutorial's dialog entries replaced. */
    private static Context withDialogs(String... dialogs) {
        // The fake shares the real assets, display metrics and configuration, so every other
        // resource reads as usual.
        Resources real = RuntimeEnvironment.getApplication().getResources();
        Resources fake = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                // Only the first tutorial's dialog array is replaced, by the varargs array exactly
                // as given.
                return id == R.array.tutorial_basics_dialogs ? dialogs : real.getStringArray(id);
            }

            @Override
            public TypedArray obtainTypedArray(int id) {
                return real.obtainTypedArray(id);
            }
        };
        // The wrapper hands out the fake through getResources and leaves everything else to the
        // application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                return fake;
            }
        };
    }

    @Test
    public void sectionsWalkWithinBoundsAndMatchTheirDialog() {
        Context context = RuntimeEnvironment.getApplication();
        // Tutorial 0 has six sections, 0 to 5; section 0 has no dialog, so no key matches and the
        // message is null.
        Tutorial t = new Tutorial(context, 0);
        assertEquals(6, t.getSectionCount());
        assertFalse(t.hasPrevious());
        // At the first section previousSection stays at 0 and returns it.
        assertEquals(0, t.previousSection());
        assertFalse(t.matchesKey("dialogEntitytype"));
        assertNull(t.getMessage());
        // nextSection returns the new index.
        assertEquals(1, t.nextSection());
        assertTrue(t.matchesKey("dialogEntitytype"));
        assertFalse(t.matchesKey("dialogFillGrid"));
        assertTrue(t.getMessage().startsWith("Give the type a name"));
        assertTrue(t.getSection().startsWith("ic_drawer|"));
        // Ten steps forward from 1 stop at the last section, 5, rather than running past it.
        for (int i = 0; i < 10; i++)
            t.nextSection();
        assertEquals(5, t.getCurrentSection());
        assertFalse(t.hasNext());

        Bundle state = new Bundle();
        // Back to 4, whose dialog key is dialogFillGrid, before saving.
        t.previousSection();
        t.saveState(state);
        Tutorial again = new Tutorial(context, 0);
        again.restoreState(state);
        assertTrue(again.matchesKey("dialogFillGrid"));
        // The second tutorial parses too
        assertEquals(5, new Tutorial(context, 1).getSectionCount());
    }

    @Test
    public void dialogEntriesSplitAtTwoSeparatorsAndBadOnesAreRefused() {
        // Entries for sections 2 and 3; section 3 is listed twice, and the later entry, with key
        // step, is the one that holds.
        Tutorial t = new Tutorial(withDialogs("2|play|Press | then play", "3|a|x", "3|step|Press step"), 0);
        t.nextSection();
        t.nextSection();
        assertTrue(t.matchesKey("play"));
        // Only the first two separators split an entry, so the message keeps its own |.
        assertEquals("Press | then play", t.getMessage());
        t.nextSection();
        assertTrue(t.matchesKey("step"));
        assertEquals("Press step", t.getMessage());

        // The last one lies past the last section
        for (String bad : new String[] {"no separator", "x|key|message", "1|no second separator", "|key|m", "6|key|m"})
            assertThrows(bad, IllegalArgumentException.class, () -> new Tutorial(withDialogs(bad), 0));
    }
}
