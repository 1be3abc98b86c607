/*
 * Robolectric tests for the main screen's saved-worlds page and the FileUtils helpers it relies
 * on. Each test writes world files into the app's files or external-files directory before
 * launching the main activity. It then finds the page's SimulationsFragment, builds grid cells
 * from its adapter, and drives the row popup menu and name dialogs through choose and enterName.
 * Results are checked against both the fragment's worlds list and the real directory listings, so
 * a list and a disk that drift apart fail the test. Removal tests also inspect the cache directory
 * and the undo bar.
 */
package be.fennoza.instinct.fragment;

import android.support.v4.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import be.fennoza.instinct.Entity;
import be.fennoza.instinct.Entitytype;
import be.fennoza.instinct.MainActivity;
import be.fennoza.instinct.R;
import be.fennoza.instinct.Wait;
import be.fennoza.instinct.World;
import be.fennoza.instinct.WorldActivity;
import be.fennoza.instinct.util.FileUtils;
import be.fennoza.instinct.util.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static be.fennoza.instinct.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The saved-worlds tab: the list, opening a world, the popup menu, and the file rules beneath. */
@RunWith(RobolectricTestRunner.class)
public class SavedWorldsTest {

    /** Saves a world with one entity type per colour, one entity of each. */
    static File save(File dir, String name, int width, int height, int... colours) throws Exception {
        // Both boolean flags are passed as true; the tests only rely on the name and size
        // surviving into the listing.
        World world = new World(name, width, height, true, true);
        for (int i = 0; i < colours.length; i++) {
            Entitytype type = new Entitytype();
            type.setName("T" + i);
            type.setColor(colours[i]);
            world.addEntitytype(type, true);
            // Entity i is placed at (i, 0), so each colour adds one type and one entity; two
            // colours give the counts of 2 that later tests assert.
            world.putEntity(new Point(i, 0), new Entity(i));
        }
        // The file name comes from World.toFileName, so the list and rename tests see names such
        // as "bravo.gol".
        File file = new File(dir, World.toFileName(name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            world.save(out);
        }
        return file;
    }

    static World loaded(WorldActivity w) throws Exception { // package-private there
        return (World) field(w, "world");
    }

    /**
     * Scans the attached fragments because the page lives in the main activity's pager, not in a
     * fixed container; failing with AssertionError makes a missing page fail the test rather than
     * return null.
     */
    static SimulationsFragment worlds(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof SimulationsFragment)
                return (SimulationsFragment) f;
        throw new AssertionError("No saved-worlds page");
    }

    /**
     * Passing a null convertView makes the adapter build a new cell each call, so the row reflects
     * the adapter's data at that moment; tests call this again after each change instead of
     * reusing old cells.
     */
    static View row(SimulationsFragment f, int position) {
        GridView grid = f.getView().findViewById(R.id.gridView);
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Opens the row's popup menu and chooses the item. */
    static void choose(View row, int item) {
        // Clicking the text area opens the popup, while clickSurface opens the world, as open
        // shows.
        row.findViewById(R.id.textContainer).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Walks menu positions until the id matches, so the item must be in the menu.
        int i = 0;
        while (((MenuItem) list.getItemAtPosition(i)).getItemId() != item)
            i++;
        list.performItemClick(null, i, 0);
        idle();
    }

    /**
     * Only the started intent is captured here; the caller drives the returned controller's
     * lifecycle and tears it down.
     */
    static ActivityController<WorldActivity> open(MainActivity a, int position) {
        row(worlds(a), position).findViewById(R.id.clickSurface).performClick();
        return world(shadowOf(a).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static List<String> names(SimulationsFragment f) {
        // The fragment's worlds field is read raw and cast, so the order returned is the adapter's
        // display order.
        return ((List<File>) f.worlds).stream().map(File::getName).toList();
    }

    /** Renames or duplicates through the popup menu's text dialog. */
    static void enterName(MainActivity a, int position, int item, String tag, String name) {
        // The dialog is looked up by its fragment tag after the menu choice, then confirmed with
        // the typed name.
        choose(row(worlds(a), position), item);
        View d = dialog(a, tag);
        type(d, R.id.editText, name);
        press(d, R.string.dialog_confirm);
    }

    @Test
    public void savedWorldsAreListedByNameWithSizeAndColours() throws Exception {
        // Marks external storage as mounted so the file placed in getExternalFilesDir is listed
        // too.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        save(app().getFilesDir(), "bravo", 20, 10, 0xffff0000, 0xff0000ff);
        save(app().getExternalFilesDir(null), "Alpha", 5, 6, 0xff00ff00);
        // A file with the world extension but unreadable bytes, plus a .txt file, test that the
        // list keeps the first and drops the second.
        Files.write(new File(app().getFilesDir(), "Charlie.gol").toPath(), "not a world".getBytes());
        new File(app().getFilesDir(), "notes.txt").createNewFile();
        SimulationsFragment f = worlds(launchMain());
        // The expected order puts "Alpha" before "bravo" before "Charlie" across both directories,
        // so the sort ignores case and merges the two sources.
        assertEquals(Arrays.asList("Alpha.gol", "bravo.gol", "Charlie.gol"), names(f));

        View alpha = row(f, 0), bravo = row(f, 1), charlie = row(f, 2);
        assertEquals("Alpha", text(alpha, R.id.title));
        assertEquals("5x6", text(alpha, R.id.dimensions));
        // The palette view's colors field must hold the entity type colours in insertion order.
        assertArrayEquals(new int[] {0xff00ff00}, (int[]) field(alpha.findViewById(R.id.colorPallet), "colors"));
        assertEquals(View.VISIBLE, alpha.findViewById(R.id.storedExternally).getVisibility());
        assertEquals("20x10", text(bravo, R.id.dimensions));
        assertArrayEquals(new int[] {0xffff0000, 0xff0000ff}, (int[]) field(bravo.findViewById(R.id.colorPallet), "colors"));
        assertEquals(View.GONE, bravo.findViewById(R.id.storedExternally).getVisibility());
        // An unreadable file still gets a row, titled with its stripped name plus the corrupted
        // suffix.
        assertEquals("Charlie" + app().getString(R.string.gridItem_simulation_corrupted), text(charlie, R.id.title));
    }

    @Test
    public void tappingAWorldOpensItAndLoadsItsContents() throws Exception {
        save(app().getFilesDir(), "bravo", 20, 10, 0xffff0000, 0xff0000ff);
        MainActivity a = launchMain();
        ActivityController<WorldActivity> c = open(a, 0);
        // Opening a world finishes the main activity, so returning to the list needs a new
        // MainActivity.
        assertTrue(a.isFinishing());
        WorldActivity w = c.get();
        // The load is checked only after the loading bar is gone, since contentWrapper and the
        // toast depend on it.
        Wait.until(() -> w.findViewById(R.id.loadingBar).getVisibility() == View.GONE);
        assertEquals(app().getString(R.string.toast_storage_loadSuccess), toast());
        assertEquals(View.VISIBLE, w.findViewById(R.id.contentWrapper).getVisibility());
        assertEquals("bravo", loaded(w).getName());
        assertEquals(2, loaded(w).getEntitytypes().size());
        assertEquals(2, loaded(w).getEntities().size());
        // Tears the WorldActivity down through its whole lifecycle so it does not outlive the
        // test.
        c.pause().stop().destroy();
    }

    @Test
    public void worldsThatFailToLoadStayOnOrReturnToTheMainScreen() throws Exception {
        Files.write(new File(app().getFilesDir(), "Junk.gol").toPath(), "not a world".getBytes());
        // Properties without contents: it opens, then fails to load.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(app().getFilesDir(), "Half.gol")))) {
            // The file holds only a serialized Properties object, so the list can read it and open
            // it, but the full world load fails.
            out.writeObject(new World.Properties(new World()));
        }
        MainActivity a = launchMain();
        // Rows sort as Half then Junk, so row 1 is the unreadable Junk.gol: tapping it gives a
        // toast and starts no activity.
        row(worlds(a), 1).findViewById(R.id.clickSurface).performClick();
        assertEquals(app().getString(R.string.toast_storage_loadFailed), toast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Row 0 is Half.gol; it opens, then fails inside WorldActivity, which finishes and starts
        // MainActivity again.
        ActivityController<WorldActivity> c = open(a, 0);
        WorldActivity w = c.get();
        Wait.until(w::isFinishing);
        assertEquals(app().getString(R.string.toast_storage_loadFailed), toast());
        assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
    }

    @Test
    public void duplicateProposesACopyNameAndRenameMovesTheFile() throws Exception {
        // A 17-character name plus the three-character suggestion "_co" gives the 20-character
        // proposal asserted below.
        File original = save(app().getFilesDir(), "ABCDEFGHIJKLMNOPQ", 8, 8, 0xff00ff00);
        save(app().getFilesDir(), "zed", 8, 8);
        MainActivity a = launchMain();
        SimulationsFragment f = worlds(a);
        choose(row(f, 0), R.id.action_duplicate);
        View d = dialog(a, "dialogDuplicate");
        assertEquals("ABCDEFGHIJKLMNOPQ_co", text(d, R.id.editText));
        press(d, R.string.dialog_confirm);
        File copy = new File(app().getFilesDir(), "ABCDEFGHIJKLMNOPQ_co.gol");
        // The duplicate is a byte-for-byte copy, and the source file stays.
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(original.exists());
        assertEquals(Arrays.asList("ABCDEFGHIJKLMNOPQ.gol", "ABCDEFGHIJKLMNOPQ_co.gol", "zed.gol"), names(f));

        enterName(a, 2, R.id.action_rename, "dialogRename", "Mid");
        assertFalse(new File(app().getFilesDir(), "zed.gol").exists());
        assertEquals(Arrays.asList("ABCDEFGHIJKLMNOPQ.gol", "ABCDEFGHIJKLMNOPQ_co.gol", "Mid.gol"), names(f));
        // Comparing with the sorted directory listing shows that no stray or leftover file remains
        // on disk after the rename.
        assertEquals(names(f), Arrays.stream(app().getFilesDir().list()).sorted().toList());
    }

    @Test
    public void illegalOrTakenNamesChangeNoFile() throws Exception {
        save(app().getFilesDir(), "one", 8, 8);
        save(app().getFilesDir(), "two", 8, 8);
        MainActivity a = launchMain();
        SimulationsFragment f = worlds(a);
        String refused = app().getString(R.string.toast_storage_illegalFilenamePostfix);
        // A name with a space is refused with the same toast used for a taken name.
        enterName(a, 0, R.id.action_rename, "dialogRename", "a b");
        assertEquals("'a b' " + refused, toast());
        enterName(a, 0, R.id.action_rename, "dialogRename", "two");
        assertEquals("'two' " + refused, toast());
        // Duplicating onto an existing name is refused too; the list and the directory must stay
        // unchanged after all three refusals.
        enterName(a, 1, R.id.action_duplicate, "dialogDuplicate", "one");
        assertEquals("'one' " + refused, toast());
        assertEquals(names(f), Arrays.stream(app().getFilesDir().list()).sorted().toList());
        assertEquals(Arrays.asList("one.gol", "two.gol"), names(f));
    }

    @Test
    public void propertiesShowTheCountsAndDateAndLoadOpensTheWorld() throws Exception {
        save(app().getFilesDir(), "bravo", 20, 10, 0xffff0000, 0xff0000ff);
        MainActivity a = launchMain();
        View row = row(worlds(a), 0);
        choose(row, R.id.action_properties);
        View d = dialog(a, "dialogProperties");
        assertEquals("bravo", text(d, R.id.worldName));
        assertFalse(d.findViewById(R.id.worldName).isEnabled());
        assertEquals("2", text(d, R.id.contentsEntitytypeCount));
        // No relation rules are added by save, so the rule count is 0.
        assertEquals("0", text(d, R.id.contentsRelationRuleCount));
        assertEquals("2", text(d, R.id.contentsEntityCount));
        assertEquals(View.VISIBLE, d.findViewById(R.id.dateContainer).getVisibility());
        assertFalse(text(d, R.id.date).isEmpty());
        press(d, R.string.dialog_close);
        assertNull(dialog(a, "dialogProperties"));

        // A long click on the row opens the same properties dialog as the menu item, and it
        // reports the click as handled.
        assertTrue(row.findViewById(R.id.clickSurface).performLongClick());
        assertEquals("2", text(dialog(a, "dialogProperties"), R.id.contentsEntityCount));
        press(dialog(a, "dialogProperties"), R.string.dialog_close);

        choose(row, R.id.action_load);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Loading from the menu passes the absolute file path and the bare world name as intent
        // extras.
        assertEquals(new File(app().getFilesDir(), "bravo.gol").getAbsolutePath(), next.getStringExtra("filePath"));
        assertEquals("bravo", next.getStringExtra("worldName"));
    }

    /** The undo bar's undo button, or null when no bar shows. */
    static View undoButton(MainActivity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The undo bar is found by its tag among the content root's children; its second child is
        // taken as the undo button.
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i).getTag() instanceof com.cocosw.undobar.UndoBarController.UndoBar)
                return ((ViewGroup) content.getChildAt(i)).getChildAt(1);
        return null;
    }

    @Test
    public void removeOffersUndoAndOtherwiseDeletesTheCachedCopy() throws Exception {
        File one = save(app().getFilesDir(), "one", 8, 8);
        File two = save(app().getFilesDir(), "two", 8, 8);
        MainActivity a = launchMain();
        SimulationsFragment f = worlds(a);
        choose(row(f, 0), R.id.action_remove);
        // Removing moves the file out of the files directory, leaving exactly one copy in the
        // cache for undo.
        assertFalse(one.exists());
        assertEquals(Arrays.asList("two.gol"), names(f));
        assertEquals(1, app().getCacheDir().list().length);
        undoButton(a).performClick();
        assertTrue(one.exists());
        assertEquals(Arrays.asList("one.gol", "two.gol"), names(f));
        // Undo restores the file and empties the cache, and the bar goes away.
        assertEquals(0, app().getCacheDir().list().length);
        assertNull(undoButton(a));

        // Removing both shows the message; a new bar drops the last one's copy, undo brings a row back.
        choose(row(f, 1), R.id.action_remove);
        // Row indices shift after the first removal, so row 0 is now "one"; with both gone the
        // grid is hidden and the message shows.
        choose(row(f, 0), R.id.action_remove);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.messageContainer).getVisibility());
        assertEquals(View.GONE, f.getView().findViewById(R.id.gridView).getVisibility());
        // Only the latest removal's copy stays cached, so undo brings back "one" alone.
        assertEquals(1, app().getCacheDir().list().length);
        undoButton(a).performClick();
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.gridView).getVisibility());
        assertEquals(Arrays.asList("one.gol"), names(f));

        // Without undo the cached copy goes when the bar hides.
        choose(row(f, 0), R.id.action_remove);
        // Advancing the main looper six seconds lets the bar time out; its copy is then deleted
        // and neither file remains.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertNull(undoButton(a));
        assertFalse(one.exists() || two.exists());
        assertEquals(0, app().getCacheDir().list().length);
    }

    // The file rules the list rests on.

    @Test
    public void fileNamesAndMovesFollowTheirRules() throws Exception {
        // Only the last extension and the directory part are stripped, and dots in directory names
        // are ignored.
        assertEquals("x.tar", FileUtils.stripExtension("dir.d/x.tar.gz"));
        assertEquals("plain", FileUtils.stripExtension("dir.d/plain"));
        assertEquals("world", FileUtils.stripExtension("world.gol"));
        assertEquals("/a/b", FileUtils.getParentPath("/a/b/c.gol"));
        // With no separator, getParentPath returns its input unchanged.
        assertEquals("c.gol", FileUtils.getParentPath("c.gol"));
        List<File> files = Arrays.asList(new File("/x/Alpha.gol"), new File("/y/Beta.gol"));
        assertTrue(FileUtils.containsFileName(files, "Beta.gol"));
        // Name matching is case-sensitive, and a null list gives false.
        assertFalse(FileUtils.containsFileName(files, "beta.gol"));
        assertFalse(FileUtils.containsFileName(null, "Beta.gol"));

        File src = new File(app().getFilesDir(), "src.gol"), dst = new File(app().getFilesDir(), "dst.gol");
        byte[] bytes = new byte[3000];
        // Setting the last of 3000 bytes makes the content check catch a copy that stops early or
        // zero-fills its tail.
        bytes[2999] = 7;
        Files.write(src.toPath(), bytes);
        assertTrue(FileUtils.moveFile(src, dst));
        assertFalse(src.exists());
        assertArrayEquals(bytes, Files.readAllBytes(dst.toPath()));
        // Moving a source that no longer exists returns false and creates no destination file.
        assertFalse(FileUtils.moveFile(src, new File(app().getFilesDir(), "none.gol")));
        assertFalse(new File(app().getFilesDir(), "none.gol").exists());

        File cached = FileUtils.copyToCache(app(), dst);
        // copyToCache leaves no file at the source, so it moves the file into the cache directory
        // and keeps its bytes.
        assertFalse(dst.exists());
        assertEquals(app().getCacheDir(), cached.getParentFile());
        assertArrayEquals(bytes, Files.readAllBytes(cached.toPath()));
    }
}
