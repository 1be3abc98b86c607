/*
 * Exercises World's evolution rules and bookkeeping by stepping a WorldUpdater directly on the
 * test thread. The static helpers type, rule, put, cells and step build worlds tersely and are
 * shared with SaveLoadTest. type hands out keys from entitytypeCount, so the tests can predict
 * keys, and cells prints the entities as sorted text for the assertions to compare. Removal and
 * edit calls take list positions, while entities, rules and replacements hold keys, so several
 * tests check that the two stay apart after a removal shifts positions.
 */
package be.fennoza.instinct;

import android.os.Parcel;

import be.fennoza.instinct.rule.EvolutionRule;
import be.fennoza.instinct.util.EntityCounter;
import be.fennoza.instinct.util.IndexedEntitytypeMap;
import be.fennoza.instinct.util.Point;
import be.fennoza.instinct.util.Range;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules a world evolves by, driven through WorldUpdater.step() without its thread. */
@RunWith(RobolectricTestRunner.class)
public class WorldRulesTest {

    /** Adds a type the way AddEntitytypeUiTask does and returns its key. */
    static int type(World w, int min, int max, int uses, int replacement) {
        // The next key is entitytypeCount, which does not go down when types are removed, so keys
        // are not reused.
        int key = w.entitytypeCount;
        // Colour derived from the key: key 2 gives 0xff000000 | 0x604020 = 0xff604020, opaque and
        // different for each key.
        Entitytype t = new Entitytype("T" + key, 0xff000000 | key * 0x302010);
        t.setRangeMin(min);
        t.setRangeMax(max);
        t.setMaxUses(uses);
        // The replacement is kept in minUses: a key, -1 for none, or -2 for the type itself.
        t.setMinUses(replacement);
        // The flag tells addEntitytype that the type picked itself, so its own key is stored as
        // its replacement, as newTypeReplacedByItselfLivesOnUnderItsOwnKey checks.
        w.addEntitytype(t, t.getMinUses() == -2);
        return key;
    }

    /** A rule from one key to another (-1 for none), then triples of key, min, max. */
    static EvolutionRule rule(int from, int to, int... ranges) {
        // Keyed by type key; a key given twice keeps its last range.
        HashMap<Integer, Range> m = new HashMap<>();
        for (int i = 0; i < ranges.length; i += 3) {
            Range r = new Range();
            // A max of -1 means no upper limit, as rangeOpensAtMinusOneAndClampsLimits shows.
            r.setMin(ranges[i + 1]);
            r.setMax(ranges[i + 2]);
            m.put(ranges[i], r);
        }
        // -1 on either end stands for an empty cell.
        return new EvolutionRule(m, from, to);
    }

    /**
     * Takes x, y pairs, so the count must be even.
     */
    static void put(World w, int type, int... xy) {
        for (int i = 0; i < xy.length; i += 2)
            w.putEntity(new Point(xy[i], xy[i + 1]), new Entity(type));
    }

    /** The entities as "x,y=type", sorted. */
    static String cells(World w) {
        // A TreeSet sorts the strings as text, so "10,0" would come before "2,0"; the worlds
        // compared here keep coordinates to one digit.
        TreeSet<String> s = new TreeSet<>();
        for (Map.Entry<Point, Entity> e : w.getEntities().entrySet())
            s.add(e.getKey().getX() + "," + e.getKey().getY() + "=" + e.getValue().getValue());
        return String.join(" ", s);
    }

    static void step(World w, int times) {
        // No listener and a delay of 0; step() runs one generation at once on this thread, without
        // start() and without the updater's thread.
        WorldUpdater u = new WorldUpdater(w, null, 0);
        for (int i = 0; i < times; i++)
            u.step();
    }

    private static EntityCounter countAround(World w, int x, int y) {
        EntityCounter c = new EntityCounter();
        // The counter tallies, by type, each neighbour that visitNeighbours passes to it.
        w.visitNeighbours(x, y, c);
        return c;
    }

    @Test
    public void neighboursFollowWrapAroundAndDiagonals() {
        // 4 by 4 with diagonals and wrap-around, so (0,0) has eight neighbours: (3,3), (0,3),
        // (1,3), (3,0), (1,0), (3,1), (0,1) and (1,1).
        World w = new World("w", 4, 4, true, true);
        int a = type(w, 0, -1, -1, -1), b = type(w, 0, -1, -1, -1);
        put(w, a, 0, 1, 1, 1, 3, 0);
        put(w, b, 3, 3);
        // Only deactivated entities are counted, so these four are made countable.
        for (Entity e : w.getEntities().values())
            e.deactivate();
        // Born in this step, so still active: never counted
        put(w, a, 1, 0);

        EntityCounter c = countAround(w, 0, 0);
        // Counted: the b at (3,3) and the a at (3,0), (0,1) and (1,1); the active a at (1,0) is
        // skipped, which gives 4.
        assertEquals(4, c.getTotal());
        assertEquals(3, c.getCount(a));
        assertEquals(1, c.getCount(b));
        w.diagonal = false;
        // Orthogonal with wrap: (0,3), (3,0), (1,0) and (0,1), of which (3,0) and (0,1) hold
        // counted entities.
        assertEquals(2, countAround(w, 0, 0).getTotal());
        w.wrapAround = false;
        // Orthogonal without wrap leaves (1,0) and (0,1), and only (0,1) counts.
        assertEquals(1, countAround(w, 0, 0).getTotal());
        w.diagonal = true;
        // Diagonal without wrap adds (1,1) to those, giving 2.
        assertEquals(2, countAround(w, 0, 0).getTotal());
        // x -1 wraps to 3 and y 4 wraps to 0 on a 4 by 4 grid.
        assertEquals(new Point(3, 0), w.toWrappedPoint(-1, 4));
    }

    @Test
    public void blinkerOscillatesAndCrossesTheEdgeOnlyWithWrapAround() {
        // Conway's life: survives with 2 or 3 neighbours, born with exactly 3
        World w = new World("w", 5, 5, true, true);
        // Range 2 to 3, with no use limit and no replacement.
        int live = type(w, 2, 3, -1, -1);
        w.addRule(rule(-1, live, live, 3, 3));
        put(w, live, 2, 1, 2, 2, 2, 3);
        step(w, 1);
        // The vertical line at x 2 turns horizontal, then turns back.
        assertEquals("1,2=0 2,2=0 3,2=0", cells(w));
        step(w, 1);
        assertEquals("2,1=0 2,2=0 2,3=0", cells(w));

        w.clearEntities();
        // The same line on the left edge.
        put(w, live, 0, 1, 0, 2, 0, 3);
        step(w, 1);
        // With wrap-around the horizontal line reaches x 4 on the far side.
        assertEquals("0,2=0 1,2=0 4,2=0", cells(w));

        w.clearEntities();
        w.wrapAround = false;
        put(w, live, 0, 1, 0, 2, 0, 3);
        step(w, 1);
        // Without wrap-around there is no cell at x -1, so only two remain, each with a single
        // neighbour.
        assertEquals("0,2=0 1,2=0", cells(w));
        step(w, 1);
        // With one neighbour each both die, and no empty cell has three.
        assertEquals("", cells(w));
    }

    @Test
    public void birthsFarFromEntitiesHappenOnlyInAStableWorld() {
        // One row of five, with no diagonals or wrap, so each cell has at most two neighbours.
        World w = new World("w", 5, 1, false, false);
        int a = type(w, 0, -1, -1, -1), b = type(w, 0, -1, -1, -1);
        // Both birth rules need no neighbour: the world is stable, so every cell is visited
        w.addRule(rule(-1, b, a, 0, 0));
        // A birth rule with no ranges, checked after the first, turns every empty cell the first
        // refuses into an a.
        w.addRule(rule(-1, a));
        assertTrue(w.isStable());
        put(w, a, 0, 0);
        // Cell 1 sees the a at 0, so the first rule fails and the second makes an a; cells 2 to 4
        // see no a in the pre-step state, so the first rule makes each a b.
        step(w, 1);
        // Cell 2 does not count the A just born in cell 1
        assertEquals("0,0=0 1,0=0 2,0=1 3,0=1 4,0=1", cells(w));

        // Needing one neighbour, this rule makes the world unstable, so only cells next to
        // entities are checked.
        w.addRule(rule(-1, b, a, 1, 1));
        assertFalse(w.isStable());
        w.clearEntities();
        put(w, a, 0, 0);
        // Cell 1 is the only empty neighbour of the a at 0; the first rule refuses it and the
        // second makes it an a.
        step(w, 1);
        // Only neighbours are visited now; without wrap-around cell 4 is none
        assertEquals("0,0=0 1,0=0", cells(w));
    }

    @Test
    public void stepRunsPostedTasksOnTheSettledWorldThenTellsTheListenerAndATickDoesSoAtOnce() {
        // Type a needs at least one neighbour, so the lone a at (0,0) ends in the first step.
        World w = new World("w", 3, 1, false, false);
        int a = type(w, 1, -1, -1, -1);
        put(w, a, 0, 0);
        StringBuilder log = new StringBuilder();
        WorldUpdater u = new WorldUpdater(w, () -> log.append("updated"), 0);
        // The task runs after the step has settled, so it sees the empty world and logs [].
        u.postTask(() -> log.append("[").append(cells(w)).append("]"));
        u.step();
        // A second step, with no task posted, still calls the listener.
        u.step();
        assertEquals("[]updatedupdated", log.toString());

        // Playing with a long delay, a ticked task lands before the next step; an empty tick tells no one
        StringBuffer played = new StringBuffer();
        // played is a StringBuffer, so appends from the updater's thread and reads here are
        // synchronized; the 1000 ms delay keeps a second play step from coming before the ticks.
        WorldUpdater playing = new WorldUpdater(w, () -> played.append("updated"), 1000);
        playing.setMode(1);
        playing.start();
        // Starting plays a first step at once, so this waits only for its listener call.
        Wait.until(() -> played.length() > 0);
        playing.postTask(() -> played.append(" task "));
        // The first tick runs the posted task and calls the listener straight away; the second,
        // with nothing posted, calls no one.
        playing.tick();
        playing.tick();
        assertEquals("updated task updated", played.toString());
        playing.stop();
    }

    @Test
    public void fillTakesOnlyEmptyCellsAndTheGivenTypes() {
        // A 3 by 3 grid with one a at the centre.
        World w = new World("w", 3, 3, true, true);
        int a = type(w, 0, -1, -1, -1), b = type(w, 0, -1, -1, -1);
        put(w, a, 1, 1);
        // A fill fraction of 0 places nothing and returns 0.
        assertEquals(0, w.randomFill(0f, Collections.singletonList(b)));
        // Fraction 1 fills all eight empty cells with b and returns that count, leaving the centre
        // a as it was.
        assertEquals(8, w.randomFill(1f, Collections.singletonList(b)));
        assertEquals("0,0=1 0,1=1 0,2=1 1,0=1 1,1=0 1,2=1 2,0=1 2,1=1 2,2=1", cells(w));
    }

    @Test
    public void firstMatchingRuleWinsAndAllChangesLandTogether() {
        // One row of four without wrap; cell 2 is empty, so cell 3 has no neighbour.
        World w = new World("w", 4, 1, false, false);
        int a = type(w, 0, -1, -1, -1), b = type(w, 0, -1, -1, -1), c = type(w, 0, -1, -1, -1);
        // An a with one or more a neighbours becomes b; otherwise the second rule turns any a into
        // c.
        w.addRule(rule(a, b, a, 1, -1));
        w.addRule(rule(a, c));
        put(w, a, 0, 0, 1, 0, 3, 0);
        // Cells 0 and 1 see each other and become b; cell 3 sees none and becomes c.
        step(w, 1);
        // The second A still saw the first as an A
        assertEquals("0,0=1 1,0=1 3,0=2", cells(w));

        // setRule replaces by position: the unconditional a to c now comes first and catches every
        // a.
        w.setRule(0, rule(a, c));
        w.setRule(1, rule(a, b, a, 1, -1));
        w.clearEntities();
        put(w, a, 0, 0, 1, 0, 3, 0);
        step(w, 1);
        assertEquals("0,0=2 1,0=2 3,0=2", cells(w));

        // Removing the first rule by position leaves the other
        w.removeRules(new TreeSet<>(Collections.singleton(0)));
        w.clearEntities();
        put(w, a, 0, 0, 1, 0);
        // Only a to b is left; both a see each other and become b.
        step(w, 1);
        assertEquals("0,0=1 1,0=1", cells(w));
    }

    @Test
    public void livesEndByRangeUseLimitOrRuleIntoReplacementOrNothing() {
        // Nine cells in a row with gaps, so only crowded at 2 and aged at 3 are neighbours.
        World w = new World("w", 9, 1, false, false);
        // Keys in order: r 0, lonely 1, crowded 2, aged 3, ruled 4, ruledOut 5.
        int r = type(w, 0, -1, -1, -1);
        // Needs at least one neighbour and is replaced by r.
        int lonely = type(w, 1, -1, -1, r);
        // Allows at most zero neighbours.
        int crowded = type(w, 0, 0, -1, -1);
        // A use limit of 2.
        int aged = type(w, 0, -1, 2, -1);
        // Replaced by r when it ends.
        int ruled = type(w, 0, -1, -1, r);
        int ruledOut = type(w, 0, -1, -1, -1);
        // Rules from ruled and from ruledOut to an empty cell.
        w.addRule(rule(ruled, -1));
        w.addRule(rule(ruledOut, -1));
        put(w, lonely, 0, 0);
        put(w, crowded, 2, 0);
        put(w, aged, 3, 0);
        put(w, ruled, 5, 0);
        put(w, ruledOut, 7, 0);
        step(w, 1);
        // After one step: lonely had no neighbour and became r; crowded had aged beside it and,
        // with no replacement, vanished; ruled was sent to empty by its rule but became its
        // replacement r; ruledOut vanished; aged survives.
        assertEquals("0,0=0 3,0=3 5,0=0", cells(w));
        step(w, 1);
        // Nothing changes in the second step while aged is within its limit.
        assertEquals("0,0=0 3,0=3 5,0=0", cells(w));
        step(w, 1);
        // The third step ends aged, which has no replacement.
        assertEquals("0,0=0 5,0=0", cells(w));
    }

    @Test
    public void newTypeReplacedByItselfLivesOnUnderItsOwnKey() {
        World w = new World("w", 2, 1, false, false);
        type(w, 0, -1, -1, -1);
        type(w, 0, -1, -1, -1);
        // Key 0 is made and removed, so the new type's key, 2, differs from its position, 1.
        w.removeEntitytypes(new TreeSet<>(Collections.singleton(0)));
        // EntitytypeEditDialog stores -2 when a new type picks itself
        int self = type(w, 0, -1, 1, -2);
        // The -2 replacement has been stored as the type's own key, 2.
        assertEquals(2, self);
        assertEquals(self, w.getEntitytypes().get(self).getMinUses());
        put(w, self, 0, 0);
        // With one use and itself as replacement, the entity still holds key 2 after four steps.
        step(w, 4);
        assertEquals("0,0=2", cells(w));
    }

    @Test
    public void removingTypesTakesTheirRulesRangesEntitiesAndReplacements() {
        World w = new World("w", 4, 4, true, true);
        int a = type(w, 0, -1, -1, -1), b = type(w, 0, -1, -1, -1);
        // c is replaced by a and d by b.
        int c = type(w, 0, -1, -1, a), d = type(w, 0, -1, -1, b);
        // Empty to c with exactly one a and exactly two c neighbours.
        EvolutionRule birth = rule(-1, c, a, 1, 1, c, 2, 2);
        // c to b with no ranges, and c to empty with at least one d neighbour.
        EvolutionRule toB = rule(c, b), death = rule(c, -1, d, 1, -1);
        w.addRule(birth);
        w.addRule(rule(a, c));
        w.addRule(toB);
        w.addRule(death);
        put(w, a, 0, 0);
        put(w, b, 1, 0);
        put(w, c, 2, 0);
        put(w, d, 3, 0);

        // Position 0 here is key 0, the type a.
        w.removeEntitytypes(new TreeSet<>(Collections.singleton(0)));
        // The rule from a to c is gone; rules that name a only in a range stay.
        assertEquals(Arrays.asList(birth, toB, death), w.getRules());
        // birth lost its a range and keeps only c's.
        assertEquals(Collections.singleton(c), birth.getRanges().keySet());
        // c, which was replaced by a, now has no replacement; d still has b.
        assertEquals(-1, w.getEntitytypes().get(c).getMinUses());
        assertEquals(b, w.getEntitytypes().get(d).getMinUses());
        // The a at (0,0) is gone; the other entities keep their keys.
        assertEquals("1,0=1 2,0=2 3,0=3", cells(w));
        assertNull(w.getRulesByState(a));

        // Ranks have shifted: B, C and D are now 0, 1 and 2
        w.removeEntitytypes(new TreeSet<>(Arrays.asList(0, 2)));
        // This removes b (key 1) and d (key 3): toB, which ends in b, goes, and death loses its d
        // range.
        assertEquals(1, w.getEntitytypes().size());
        assertEquals(c, w.getEntitytypes().keyAt(0));
        assertEquals(Arrays.asList(birth, death), w.getRules());
        // death now has no ranges at all, yet stays.
        assertTrue(death.getRanges().isEmpty());
        assertEquals("2,0=2", cells(w));
        // c's only remaining rule is death, since toB went with b.
        assertEquals(Collections.singletonList(death), w.getRulesByState(c));
        // An edit by list position lands on the key that position now holds
        Entitytype edited = new Entitytype("Edited", 1);
        // Position 0 now holds key c, which is 2.
        w.setEntitytype(0, edited);
        assertEquals(edited, w.getEntitytypes().get(c));
        // Keys are not reused
        assertEquals(4, type(w, 0, -1, -1, -1));
    }

    @Test
    public void shrinkingDropsOnlyEntitiesOutside() {
        // Entities at (1,1), (4,1), (1,4) and (4,4).
        World w = new World("w", 5, 5, false, false);
        int a = type(w, 0, -1, -1, -1);
        put(w, a, 1, 1, 4, 1, 1, 4, 4, 4);
        // As WorldDialog's edit mode builds them
        World.Properties p = new World.Properties(w);
        // Width 3 keeps x 0 to 2 and drops the two entities at x 4; the flags change in the same
        // call.
        p.width = 3;
        p.diagonal = true;
        p.wrapAround = true;
        w.applyProperties(p);
        assertEquals("1,1=0 1,4=0", cells(w));
        assertTrue(w.diagonal && w.wrapAround);
        // Height 2 keeps y 0 and 1 and drops (1,4).
        p.height = 2;
        w.applyProperties(p);
        assertEquals("1,1=0", cells(w));
        // Growing adds room but brings nothing back.
        p.width = 10;
        p.height = 10;
        w.applyProperties(p);
        assertEquals("1,1=0", cells(w));
        assertEquals(10, w.getWidth());
        // entitytypeCount came through the properties, so the next key is still 1.
        assertEquals(1, type(w, 0, -1, -1, -1));
    }

    @Test
    public void rangeOpensAtMinusOneAndClampsLimits() {
        // A new range spans 0 to no limit; -1 is below its minimum.
        Range r = new Range();
        assertTrue(r.contains(0) && r.contains(1000));
        assertFalse(r.contains(-1));
        assertTrue(r.setMin(2));
        assertTrue(r.setMax(5));
        assertTrue(r.contains(2) && r.contains(5));
        assertFalse(r.contains(1) || r.contains(6));
        // A minimum above the maximum of 5 is refused and clamped to 5.
        assertFalse(r.setMin(8));
        assertEquals(5, r.getMin());
        // A maximum below the minimum of 5 is refused and clamped up to 5.
        assertFalse(r.setMax(1));
        assertEquals(5, r.getMax());
        // -1 lifts the top limit again; toString shows it as infinity.
        assertTrue(r.setMax(-1));
        assertTrue(r.contains(99));
        assertEquals("[5, \u221E]", r.toString());
    }

    @Test
    public void indexedMapKeepsOrderAfterRemovalsAndThroughAParcel() {
        // Keys 0 to 3 in insertion order.
        IndexedEntitytypeMap m = new IndexedEntitytypeMap();
        for (int k = 0; k < 4; k++)
            m.put(k, new Entitytype("T" + k, k));
        // removeAt takes a position, not a key: later positions shift down while the keys stay the
        // same.
        m.removeAt(1);
        assertEquals(Arrays.asList(0, 2, 3), keys(m));
        assertEquals("T2", m.getByIndex(1).getName());
        assertEquals(-1, m.indexOfKey(1));
        assertEquals(2, m.indexOfKey(3));
        // put on an existing key replaces the value in place; a new key goes at the end.
        m.put(2, new Entitytype("New", 9));
        m.put(7, new Entitytype("T7", 7));
        // Removing position 0 drops key 0, leaving 2, 3 and 7.
        m.removeAt(0);
        assertEquals(Arrays.asList(2, 3, 7), keys(m));
        assertEquals("New", m.get(2).getName());

        Parcel p = Parcel.obtain();
        p.writeParcelable(m, 0);
        p.setDataPosition(0);
        // readParcelable needs a class loader that knows IndexedEntitytypeMap.
        IndexedEntitytypeMap back = p.readParcelable(IndexedEntitytypeMap.class.getClassLoader());
        p.recycle();
        assertEquals(Arrays.asList(2, 3, 7), keys(back));
        assertEquals(m.get(7), back.get(7));
        // The copy constructor keeps the key order too.
        assertEquals(Arrays.asList(2, 3, 7), keys(new IndexedEntitytypeMap(m)));
    }

    /**
     * The keys in position order.
     */
    private static java.util.List<Integer> keys(IndexedEntitytypeMap m) {
        java.util.List<Integer> l = new java.util.ArrayList<>();
        for (int i = 0; i < m.size(); i++)
            l.add(m.keyAt(i));
        return l;
    }
}
