/*
 * Round-trips a sample world through a file and through a marshalled Bundle and checks that
 * nothing is lost. sample() builds a world whose type keys have a gap and whose entities have
 * already taken one step. describe() flattens every printed field to text, and
 * assertSameAfterSteps compares those texts now and after each of three more steps, so state that
 * describe does not print must also survive. The file test reads the same file twice, first for
 * the properties and then for the contents, and the bundle test goes through raw bytes.
 */
package be.fennoza.instinct;

import android.os.Bundle;
import android.os.Parcel;

import be.fennoza.instinct.rule.EvolutionRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.TreeSet;

import static be.fennoza.instinct.WorldRulesTest.cells;
import static be.fennoza.instinct.WorldRulesTest.put;
import static be.fennoza.instinct.WorldRulesTest.rule;
import static be.fennoza.instinct.WorldRulesTest.step;
import static be.fennoza.instinct.WorldRulesTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A world written to a file or to the activity's state bundle and read back. */
@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {

    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so file names can
     * repeat between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Two types left of three, two rules, entities part-way through their lives. */
    private static World sample() {
        // Not diagonal but wrapping, which the file test checks against the loaded properties.
        World w = new World("Sample", 6, 4, false, true);
        // Key 0 exists only to be removed below, so the kept types sit at keys 1 and 2 while
        // entitytypeCount stays 3.
        type(w, 0, -1, -1, -1);
        // Key 1, with a use limit of 2 and no replacement.
        int b = type(w, 0, -1, 2, -1);
        // Key 2: between 1 and 3 neighbours, a use limit of 3, replaced by b.
        int a = type(w, 1, 3, 3, b);
        w.removeEntitytypes(new TreeSet<>(Collections.singleton(0)));
        // An empty cell with exactly three a neighbours becomes an a.
        w.addRule(rule(-1, a, a, 3, 3));
        // An a with one or two b neighbours becomes a b.
        w.addRule(rule(a, b, b, 1, 2));
        // Coordinates come in x, y pairs: a at (0,0), (1,0), (2,0) and (5,0).
        put(w, a, 0, 0, 1, 0, 2, 0, 5, 0);
        put(w, b, 1, 1);
        // One step, so the entities are part-way through their lives when saved.
        step(w, 1);
        return w;
    }

    /** Everything a world holds, as text. */
    private static String describe(World w) {
        // Header: name, size, both flags and entitytypeCount, which must survive even though key 0
        // is gone.
        StringBuilder s = new StringBuilder();
        s.append(w.getName()).append(' ').append(w.width).append('x').append(w.height)
                .append(w.diagonal).append(w.wrapAround).append(w.entitytypeCount).append('\n');
        // Types in list order with their keys, so a load that renumbered or reordered them changes
        // the text.
        for (int i = 0; i < w.entitytypes.size(); i++) {
            Entitytype t = w.entitytypes.getByIndex(i);
            s.append(w.entitytypes.keyAt(i)).append(':').append(t.getName()).append(t.getColor())
                    .append(t.getRange()).append(t.getMaxUses()).append(',').append(t.getMinUses()).append('\n');
        }
        // Each rule is printed by its from and to keys and its ranges.
        for (Object o : w.getRules()) {
            EvolutionRule r = (EvolutionRule) o;
            s.append(r.getMinValue()).append('>').append(r.getMaxValue()).append(r.getRanges()).append('\n');
        }
        // The entities come last, as WorldRulesTest.cells prints them, sorted so that map order
        // does not matter.
        return s.append(cells(w)).toString();
    }

    private static void assertSameAfterSteps(World expected, World actual) {
        assertEquals(describe(expected), describe(actual));
        // Per-entity state is not printed, but any difference in it would change which entities
        // end or turn in a later step, and so the text.
        for (int i = 0; i < 3; i++) {
            step(expected, 1);
            step(actual, 1);
            assertEquals(describe(expected), describe(actual));
        }
    }

    @Test
    public void savedWorldLoadsAsTheSameWorld() throws IOException {
        World w = sample();
        // One file serves both reads below, each through its own stream opened at the start.
        File f = tmp.newFile("Sample.gol");
        try (FileOutputStream out = new FileOutputStream(f)) {
            w.save(out);
        }
        World.Properties p;
        try (FileInputStream in = new FileInputStream(f)) {
            // Only the properties are read here, which is enough to build a World before its
            // contents are applied.
            p = World.loadProperties(in);
        }
        assertEquals(6, p.width);
        assertEquals(4, p.height);
        assertFalse(p.diagonal);
        assertTrue(p.wrapAround);
        // 3, not 2: the removed key 0 still counts, so a type added after loading takes key 3.
        assertEquals(3, p.entitytypeCount);
        // The test expects two types, two rules and then the entity count.
        assertArrayEquals(new int[] {2, 2, w.getEntities().size()}, p.counts);
        // Type colours in list order, keys 1 then 2; type's formula gives 0xff302010 and
        // 0xff604020.
        assertArrayEquals(new int[] {w.entitytypes.get(1).getColor(), w.entitytypes.get(2).getColor()},
                p.entitytypeOrder);

        World loaded = new World(p, "Sample");
        try (FileInputStream in = new FileInputStream(f)) {
            // A second stream from the file's start; the cut file below shows that contents are
            // found only after the properties.
            loaded.applyContents(World.loadContents(in));
        }
        assertSameAfterSteps(w, loaded);
    }

    @Test
    public void aFileThatIsNotAWorldLoadsAsNull() throws IOException {
        // Plain text, not the object-stream format the other files use.
        File text = tmp.newFile("text.gol");
        Files.write(text.toPath(), "not a world".getBytes(StandardCharsets.UTF_8));
        // Zero bytes.
        File empty = tmp.newFile("empty.gol");
        File other = tmp.newFile("other.gol");
        // A valid object stream holding two strings where a world's objects are expected.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other))) {
            out.writeObject("a string");
            out.writeObject("another");
        }
        File cut = tmp.newFile("cut.gol");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cut))) {
            // Only the properties object, with no contents after it.
            out.writeObject(new World.Properties(sample()));
        }
        // cut is left out here because its properties read fine, as the last check shows.
        for (File f : new File[] {text, empty, other}) {
            try (FileInputStream in = new FileInputStream(f)) {
                assertNull(f.getName(), World.loadProperties(in));
            }
        }
        // All four fail for contents, cut included, since its stream ends after the properties.
        for (File f : new File[] {text, empty, other, cut}) {
            try (FileInputStream in = new FileInputStream(f)) {
                assertNull(f.getName(), World.loadContents(in));
            }
        }
        try (FileInputStream in = new FileInputStream(cut)) {
            assertNotNull(World.loadProperties(in));
        }
    }

    @Test
    public void stateBundleKeepsTheWorld() {
        World w = sample();
        // As WorldActivity.onSaveInstanceState and onCreate use it
        Bundle out = new Bundle();
        out.putParcelable("properties", new World.Properties(w));
        out.putParcelable("contents", new World.Contents(w));
        // Going through raw bytes into a second parcel means the read side shares no objects with
        // the write side.
        Parcel p = Parcel.obtain();
        out.writeToParcel(p, 0);
        byte[] bytes = p.marshall();
        p.recycle();
        Parcel q = Parcel.obtain();
        q.unmarshall(bytes, 0, bytes.length);
        // The read must start at the first byte, whatever position unmarshall left.
        q.setDataPosition(0);
        // The test's class loader lets the bundle find World.Properties and World.Contents when it
        // unparcels them.
        Bundle in = q.readBundle(getClass().getClassLoader());
        q.recycle();

        // Properties first, to size the new world, then the contents applied to it.
        World.Properties props = in.getParcelable("properties");
        World r = new World(props, "Sample");
        r.applyContents(in.getParcelable("contents"));
        assertSameAfterSteps(w, r);
    }
}
