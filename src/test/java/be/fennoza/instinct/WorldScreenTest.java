/*
 * Drives the world activity under Robolectric through its menu actions, dialogs, storage and touch
 * input, then checks the world model and the saved flag after each step. Tests either start a
 * fresh world from properties alone or write a built world to internal storage and reopen it from
 * that file. They reach dialogs by fragment tag and press buttons by their label. The activity
 * hands work to queued tasks and the main looper, so every action is followed by idling the looper
 * or waiting on a condition before any assertion. Each test ends its activity's lifecycle itself,
 * and several first set the storage-mode preference that saving reads.
 */
package be.fennoza.instinct;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import be.fennoza.instinct.dialog.MessageDialog;
import be.fennoza.instinct.rule.EvolutionRule;
import be.fennoza.instinct.util.Point;
import be.fennoza.instinct.util.Range;
import be.fennoza.instinct.util.Vec3;
import be.fennoza.instinct.widget.CategoryView;
import be.fennoza.instinct.widget.TutorialView;
import be.fennoza.instinct.widget.WorldView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The world screen's fill, clear, save, properties, close, world view and rotation jobs. */
@RunWith(RobolectricTestRunner.class)
public class WorldScreenTest {

    /**
     * Runs every message queued on the paused main looper, so posted fragment transactions, clicks
     * and task results are applied before the next step reads them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the world screen as MainActivity.onWorldConfirmed does. */
    private static ActivityController<WorldActivity> launch(String name, int width, int height) {
        // No filePath extra is given, so nothing has to load. The activity starts with an empty
        // world of the given size, with diagonal neighbours and wrapping on. setup() drives it
        // through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorldActivity.class)
                .putExtra("worldName", name)
                .putExtra("properties", (Parcelable) new World.Properties(width, height, true, true, 1));
        return Robolectric.buildActivity(WorldActivity.class, intent).setup();
    }

    /** Saves the world to internal storage and opens it as SimulationsFragment.openWorld does. */
    private static ActivityController<WorldActivity> open(World world) throws Exception {
        // The reopen path below takes the name back by dropping the ".gol" suffix, so
        // World.toFileName and that step must agree.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), World.toFileName(world.getName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream before the file is read again.
            world.save(out);
        }
        return open(file);
    }

    private static ActivityController<WorldActivity> open(File file) {
        // The properties are read from the file first, and the full contents load afterwards
        // because filePath is set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorldActivity.class)
                .putExtra("worldName", file.getName().replace(".gol", ""))
                .putExtra("properties", (Parcelable) MainActivity.loadProperties(file))
                .putExtra("filePath", file.getAbsolutePath());
        ActivityController<WorldActivity> controller = Robolectric.buildActivity(WorldActivity.class, intent).setup();
        View loading = controller.get().findViewById(R.id.loadingBar);
        // The loading bar is hidden only once the contents arrive. Returning earlier would let a
        // test read a still-empty world.
        Wait.until(() -> loading.getVisibility() == View.GONE);
        return controller;
    }

    /** A world with the given types (keys 0, 1, ...) and entities given as x, y, key triples. */
    private static World world(String name, int size, String[] types, int... entities) {
        // For example, types {"A", "B"} with entities 2, 2, 1 give a world with two types and one
        // entity of key 1 at (2, 2).
        World world = new World(name, size, size, true, true);
        for (int i = 0; i < types.length; i++)
            world.addEntitytype(new Entitytype(types[i], Color.rgb(40 * i, 200, 100)), false);
        // Entities are read three ints at a time, so a length that is not a multiple of three
        // throws at the last partial triple.
        for (int i = 0; i < entities.length; i += 3)
            world.putEntity(new Point(entities[i], entities[i + 1]), new Entity(entities[i + 2]));
        return world;
    }

    private static void menu(WorldActivity activity, int id) {
        // RoboMenuItem carries only the id, which is all onOptionsItemSelected uses here. Idling
        // afterwards lets any dialog the action shows attach.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    private static DialogFragment dialog(WorldActivity activity, String tag) {
        // Idling first commits a pending show(), so findFragmentByTag can see it. The result is
        // null when no dialog with that tag was shown, which the refusal tests rely on.
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Presses the dialog button with the given label (DialogBuilder upper-cases the labels). */
    private static void press(Fragment dialog, String label) {
        // Fails with the label in the message when no view carries that exact text, rather than
        // with a NullPointerException on the click.
        View button = find(dialog.getView(), label.toUpperCase());
        assertNotNull("button " + label, button);
        button.performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals text
     * exactly. Buttons count, since they extend TextView. Returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void click(Fragment dialog, int id) {
        // Looks the id up only inside this dialog's own view, so the same ids can repeat across
        // dialogs without clashing.
        dialog.getView().findViewById(id).performClick();
        idle();
    }

    private static void toast(String text) {
        // Toasts can come from a background task, so this waits on the latest toast text rather
        // than reading it once. An earlier toast with the same text would satisfy it too.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Resolves a string resource from the application, so labels match what the screen itself
     * shows.
     */
    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void end(ActivityController<WorldActivity> controller) {
        // Pause, stop and destroy run in the order Android requires, so the activity is released
        // before the next controller in the same test.
        controller.pause().stop().destroy();
    }

    @Test
    public void fillPutsTheChosenTypesInEveryEmptyCellAtFullFraction() throws Exception {
        // A 5x5 grid holds 25 cells. One cell of key 1 is already filled at (2, 2), so a full fill
        // must add exactly 24.
        ActivityController<WorldActivity> controller = open(world("Filling", 5, new String[] { "A", "B" }, 2, 2, 1));
        WorldActivity activity = controller.get();
        // Held by reference: the later assertSame proves fill leaves occupied cells alone instead
        // of replacing them.
        Entity kept = activity.world.getEntities().getAt(2, 2);

        menu(activity, R.id.action_fill);
        DialogFragment fill = dialog(activity, "dialogFillGrid");
        // Fraction 100 % through the number picker
        click(fill, R.id.gridFractionPicker);
        DialogFragment picker = dialog(activity, "gridFraction");
        // The digits 1, 0, 0 typed in turn give a fraction of 100.
        click(picker, R.id.nb1);
        click(picker, R.id.nb0);
        click(picker, R.id.nb0);
        press(picker, s(R.string.dialog_confirm));
        // Both types through the selection dialog's select all
        click(fill, R.id.typeMultiSelect);
        DialogFragment types = dialog(activity, "entitytypeSelection");
        click(types, R.id.selectAllButton);
        press(types, s(R.string.dialog_confirm));
        press(fill, s(R.string.dialog_confirm));

        // Fill marks the world unsaved when it applies its result, so this waits for that before
        // counting.
        Wait.until(() -> !activity.saved);
        assertEquals(25, activity.world.getEntities().size());
        assertSame(kept, activity.world.getEntities().getAt(2, 2));
        Set<Integer> values = new HashSet<>();
        // Only the new entities are collected. A set of exactly {0, 1} shows both chosen types
        // were used and nothing else.
        for (Entity entity : activity.world.getEntities().values())
            if (entity != kept)
                values.add(entity.getValue());
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), values);
        end(controller);
    }

    @Test
    public void fillRefusesWithoutTypes() throws Exception {
        // No type in the world: a toast and no dialog
        ActivityController<WorldActivity> controller = launch("Empty", 5, 5);
        WorldActivity activity = controller.get();
        menu(activity, R.id.action_fill);
        // Read directly without waiting, so the toast must appear during the menu call itself.
        assertEquals(s(R.string.toast_noEntitytypes), ShadowToast.getTextOfLatestToast());
        assertNull(dialog(activity, "dialogFillGrid"));
        end(controller);

        // Types, but none chosen: a toast and nothing filled
        controller = open(world("NoChoice", 5, new String[] { "A" }));
        activity = controller.get();
        menu(activity, R.id.action_fill);
        // Confirming without opening the type selection leaves the choice empty.
        press(dialog(activity, "dialogFillGrid"), s(R.string.dialog_confirm));
        toast(s(R.string.toast_noEntitytypeSelection));
        // Still saved, since nothing changed.
        assertTrue(activity.saved);
        end(controller);
    }

    @Test
    public void clearAsksWithTheCountAndRemovesAllEntities() throws Exception {
        // Three entities of key 0, at (1, 1), (2, 2) and (3, 3).
        ActivityController<WorldActivity> controller = open(world("Clearing", 5, new String[] { "A" }, 1, 1, 0, 2, 2, 0, 3, 3, 0));
        WorldActivity activity = controller.get();
        // A freshly opened file counts as saved, so the later false can only come from the clear.
        assertTrue(activity.saved);

        menu(activity, R.id.action_clear);
        DialogFragment dialog = dialog(activity, "dialogClear");
        // With 3 entities the message joins the prefix, " 3 " and the plural suffix. The next test
        // checks the singular form for 1.
        assertNotNull(find(dialog.getView(), s(R.string.dialog_message_clear_pre) + " 3 "
                + s(R.string.dialog_message_clear_postPlural)));
        press(dialog, s(R.string.dialog_confirm));

        // The toast reports the removed count as its number followed by the postfix.
        toast("3 " + s(R.string.toast_entitiesRemoved_postfix));
        assertTrue(activity.world.getEntities().isEmpty());
        assertFalse(activity.saved);
        end(controller);
    }

    @Test
    public void clearRefusesAnEmptyWorldNamesOneEntityAndCancels() throws Exception {
        ActivityController<WorldActivity> controller = open(world("One", 5, new String[] { "A" }, 4, 4, 0));
        WorldActivity activity = controller.get();
        menu(activity, R.id.action_clear);
        DialogFragment dialog = dialog(activity, "dialogClear");
        // A count of 1 picks the singular suffix.
        assertNotNull(find(dialog.getView(), s(R.string.dialog_message_clear_pre) + " 1 "
                + s(R.string.dialog_message_clear_post)));
        press(dialog, s(R.string.dialog_cancel));
        // Cancel keeps both the entity and the saved flag.
        assertEquals(1, activity.world.getEntities().size());
        assertTrue(activity.saved);

        // With no entity a toast and no dialog
        activity.queueTask(() -> activity.world.removeEntity(new Point(4, 4)), true);
        Wait.until(() -> activity.world.getEntities().isEmpty());
        menu(activity, R.id.action_clear);
        // With nothing to remove, the menu shows the toast at once and adds no dialog.
        assertEquals(s(R.string.toast_noEntities), ShadowToast.getTextOfLatestToast());
        assertNull(dialog(activity, "dialogClear"));
        end(controller);
    }

    private static void storageMode(String mode) {
        // commit() writes synchronously, so the next launch already reads the new mode.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_storageMode", mode).commit();
    }

    @Test
    public void saveWritesTheWorldThatOpensAgainTheSame() throws Exception {
        // Mode "0" makes saves go to the internal files directory.
        storageMode("0");
        ActivityController<WorldActivity> controller = launch("Saver", 7, 6);
        WorldActivity activity = controller.get();
        Entitytype red = new Entitytype("Red", Color.RED);
        // A non-default range maximum checks that per-type fields survive the file, not just the
        // name and colour.
        red.setRangeMax(5);
        activity.onItemAdded("dialogEntitytype", red);
        activity.onItemAdded("dialogEntitytype", new Entitytype("Blue", Color.BLUE));
        Wait.until(() -> activity.world.getEntitytypes().size() == 2);
        HashMap ranges = new HashMap();
        Range range = new Range();
        range.setMin(2);
        // One range with minimum 2 under key 1. The rule's range map is later compared through its
        // string form.
        ranges.put(1, range);
        // -1 and 0 are the min and max values read back below.
        activity.onItemAdded("dialogEvolutionRule", new EvolutionRule(ranges, -1, 0));
        activity.queueTask(() -> {
            activity.world.putEntity(new Point(1, 2), new Entity(0));
            activity.world.putEntity(new Point(6, 5), new Entity(1));
        }, true);
        Wait.until(() -> activity.world.getRules().size() == 1 && activity.world.getEntities().size() == 2);
        // Adding items alone clears the saved flag.
        assertFalse(activity.saved);

        menu(activity, R.id.action_save);
        toast(s(R.string.toast_storage_saveSuccess));
        assertTrue(activity.saved);
        // Under mode "0" the name "Saver" becomes "Saver.gol" in the internal files directory.
        File file = new File(activity.getFilesDir(), "Saver.gol");
        assertTrue(file.exists());
        end(controller);

        // Reopens through the same file path a saved world is opened with.
        controller = open(file);
        WorldActivity reopened = controller.get();
        World a = activity.world, b = reopened.world;
        // Name, size and type count are compared in one string, so a failure shows all four at
        // once.
        assertEquals("Saver 7x6 2", b.getName() + " " + b.getWidth() + "x" + b.getHeight() + " " + b.getEntitytypes().size());
        for (int i = 0; i < 2; i++) {
            // Keys and types are compared by index, so their order must round-trip as well as
            // their content.
            assertEquals(a.getEntitytypes().keyAt(i), b.getEntitytypes().keyAt(i));
            assertEquals(a.getEntitytypes().getByIndex(i), b.getEntitytypes().getByIndex(i));
        }
        EvolutionRule rule = (EvolutionRule) b.getRules().get(0);
        assertEquals("-1 0 " + ranges, rule.getMinValue() + " " + rule.getMaxValue() + " " + rule.getRanges());
        assertEquals(2, b.getEntities().size());
        assertEquals(0, b.getEntities().getAt(1, 2).getValue());
        assertEquals(1, b.getEntities().getAt(6, 5).getValue());
        assertTrue(reopened.saved);
        // New types get fresh keys after reopening too
        reopened.onItemAdded("dialogEntitytype", new Entitytype("Green", Color.GREEN));
        Wait.until(() -> b.getEntitytypes().size() == 3);
        // Keys 0 and 1 are already loaded, so the next key handed out must be 2 and not 0 again.
        assertEquals(2, b.getEntitytypes().keyAt(2));
        end(controller);
    }

    @Test
    public void saveUsesExternalStorageOnlyWhenMounted() {
        // Mode "1" selects external storage.
        storageMode("1");
        ActivityController<WorldActivity> controller = launch("Outside", 5, 5);
        WorldActivity activity = controller.get();
        File external = new File(activity.getExternalFilesDir(null), "Outside.gol");

        // With external storage unmounted, the save must fail with a toast and must not fall back
        // to internal files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        menu(activity, R.id.action_save);
        toast(s(R.string.toast_storage_notWritable));
        assertFalse(external.exists());
        assertFalse(new File(activity.getFilesDir(), "Outside.gol").exists());

        // After mounting, the same menu item writes only the external copy.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        menu(activity, R.id.action_save);
        toast(s(R.string.toast_storage_saveSuccess));
        assertTrue(external.exists());
        assertFalse(new File(activity.getFilesDir(), "Outside.gol").exists());
        end(controller);
    }

    /** Sets a number picker through its number dialog: backspace twice, then the digits. */
    private static void pick(WorldActivity activity, Fragment parent, int pickerId, String tag, int... digits) {
        // The parent dialog and its digit dialog are looked up by separate tags.
        click(parent, pickerId);
        DialogFragment picker = dialog(activity, tag);
        // Two backspaces clear a value of up to two digits, so the digits that follow replace it
        // instead of appending. For example, 8 followed by nb5 gives 5, not 85.
        click(picker, R.id.remove);
        click(picker, R.id.remove);
        for (int digit : digits)
            click(picker, digit);
        press(picker, s(R.string.dialog_confirm));
    }

    @Test
    public void propertiesApplyANewSizeAndNeighbourhoodWithTheNameLocked() throws Exception {
        // An 8x8 grid with four entities, at (1, 1), (6, 2), (2, 6) and (7, 7).
        ActivityController<WorldActivity> controller = open(world("Resized", 8, new String[] { "A" },
                1, 1, 0, 6, 2, 0, 2, 6, 0, 7, 7, 0));
        WorldActivity activity = controller.get();
        // The GL thread never creates the surface here; the grid that the new size resets needs it
        activity.worldView.getRenderer().onSurfaceCreated(null, null);

        menu(activity, R.id.action_properties);
        DialogFragment dialog = dialog(activity, "dialogWorld");
        TextView name = dialog.getView().findViewById(R.id.worldName);
        assertEquals("Resized", name.getText().toString());
        // The name field is shown but disabled, so only the size and neighbourhood can change.
        assertFalse(name.isEnabled());
        // The dialog shows the current entity count, 4.
        assertEquals("4", ((TextView) dialog.getView().findViewById(R.id.contentsEntityCount)).getText().toString());
        pick(activity, dialog, R.id.widthPicker, "dialogGridWidth", R.id.nb5);
        pick(activity, dialog, R.id.heightPicker, "dialogGridHeight", R.id.nb9);
        // world() creates worlds with diagonal neighbours and wrapping on, so one click on each
        // toggle turns it off.
        click(dialog, R.id.diagonalNeighborsToggle);
        click(dialog, R.id.borderlessGridToggle);
        press(dialog, s(R.string.dialog_confirm));

        // SetPropertiesTask marks the world unsaved last
        Wait.until(() -> !activity.saved);
        World world = activity.world;
        assertEquals(5, world.getWidth());
        assertEquals(9, world.getHeight());
        assertFalse(world.diagonal);
        assertFalse(world.wrapAround);
        assertEquals("Resized", world.getName());
        // Shrinking the width drops the entities right of it; the taller grid keeps the rest
        assertEquals(2, world.getEntities().size());
        assertNotNull(world.getEntities().getAt(1, 1));
        assertNotNull(world.getEntities().getAt(2, 6));
        end(controller);
    }

    private static void assertReturnedToMain(WorldActivity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is seen only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The activity both starts MainActivity and finishes, so the screen is left rather than
        // stacked.
        assertTrue(activity.isFinishing());
    }

    private static WorldActivity unsaved(ActivityController<WorldActivity> controller) {
        WorldActivity activity = controller.get();
        // Adding one type is enough to clear the saved flag, and that is what makes close ask.
        activity.onItemAdded("dialogEntitytype", new Entitytype("A", Color.RED));
        Wait.until(() -> activity.world.getEntitytypes().size() == 1);
        assertFalse(activity.saved);
        // Close is chosen last, so callers find the close dialog already shown.
        menu(activity, R.id.action_close);
        return activity;
    }

    @Test
    public void closeReturnsAtOnceWhenSavedAndAsksWhenNot() throws Exception {
        // Internal storage, so the Save and close file lands in getFilesDir.
        storageMode("0");
        // Saved: straight back to the main screen
        ActivityController<WorldActivity> controller = open(world("Kept", 5, new String[] { "A" }));
        menu(controller.get(), R.id.action_close);
        // A saved world closes without any dialog.
        assertNull(dialog(controller.get(), "dialogClose"));
        assertReturnedToMain(controller.get());
        end(controller);

        // Unsaved, Cancel stays; Close drops the changes without a save or a recovery file
        controller = launch("Dropped", 5, 5);
        WorldActivity activity = unsaved(controller);
        press(dialog(activity, "dialogClose"), s(R.string.dialog_cancel));
        // Cancel starts nothing and keeps the activity open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        menu(activity, R.id.action_close);
        press(dialog(activity, "dialogClose"), s(R.string.dialog_close));
        assertReturnedToMain(activity);
        end(controller);
        // Checked after end, so neither the close nor the lifecycle callbacks wrote the world or a
        // recovery path.
        assertFalse(new File(activity.getFilesDir(), "Dropped.gol").exists());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("recoveryPath", null));

        // Unsaved, Save and close: saved first, then back to the main screen
        controller = launch("Stored", 5, 5);
        WorldActivity storing = unsaved(controller);
        press(dialog(storing, "dialogClose"), s(R.string.dialog_saveAndClose));
        toast(s(R.string.toast_storage_saveSuccess));
        File file = new File(storing.getFilesDir(), "Stored.gol");
        assertTrue(file.exists());
        // The file's first count reads 1, matching the single type added before closing.
        assertEquals(1, MainActivity.loadProperties(file).counts[0]);
        assertReturnedToMain(storing);
        end(controller);

        // A message dialog with a title and buttons but no message still shows its title
        controller = launch("Titled", 5, 5);
        // The message argument is null while the title and both button labels are set.
        MessageDialog.newInstance("Only a title", null, s(R.string.dialog_cancel), null, s(R.string.dialog_confirm), null)
                .show(controller.get().getSupportFragmentManager(), "dialogTitle");
        // isShown also requires every ancestor to be visible, so a title hidden for lack of a
        // message would fail here.
        assertTrue(find(dialog(controller.get(), "dialogTitle").getView(), "Only a title").isShown());
        end(controller);
    }

    /** Dispatches a one- or two-finger event; coordinates are x, y pairs per finger. */
    private static void touch(View view, int action, float... xy) {
        // Two floats per finger. An odd trailing value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the index, so finger 0 keeps id 0 across down, move and up, and
            // the view can track each finger.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both 0. The event is recycled once dispatched, since obtain
        // takes it from a pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point with no move between them, which is the shape of a
        // single tap.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Gives the view a size and the renderer its matrices, which the GL thread never does here. */
    private static WorldView sized(WorldActivity activity) {
        WorldView view = activity.worldView;
        // Layout gives the view 400x400 px, so touch coordinates have a size to map against.
        view.layout(0, 0, 400, 400);
        view.getRenderer().onSurfaceChanged(null, 400, 400);
        return view;
    }

    @Test
    public void worldViewPicksTheTouchedCellAfterPanningAndZooming() throws Exception {
        // An empty 5x5 world with one type.
        ActivityController<WorldActivity> controller = open(world("Viewed", 5, new String[] { "A" }));
        WorldActivity activity = controller.get();
        World world = activity.world;
        WorldView view = sized(activity);
        // On the 400 px view a 5x5 grid shows cell (0, 0) centred at (90, 90) and (3, 1) at (255, 145)
        menu(activity, R.id.action_draw);
        // From the two cell centres, cells are 55 px apart: (255 − 90) / 3 = 55 along x and (145 −
        // 90) / 1 = 55 along y.
        tap(view, 255, 145);
        Wait.until(() -> world.getEntities().getAt(3, 1) != null);
        // Draw mode is left, so the drags that follow pan the view instead of drawing.
        activity.drawTools.finishActionMode();
        idle();

        // A drag of (40, 40) px carries the grid along: cell (0, 0) moves to (130, 130)
        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, 220, 220);
        touch(view, MotionEvent.ACTION_MOVE, 240, 240);
        touch(view, MotionEvent.ACTION_UP, 240, 240);
        // A pinch about (130, 130) from 100 px to 200 px apart doubles the zoom there
        touch(view, MotionEvent.ACTION_DOWN, 80, 130);
        // The pointer index is shifted into the action, so the view sees the finger at index 1 go
        // down.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 130, 180, 130);
        touch(view, MotionEvent.ACTION_MOVE, 30, 130, 230, 130);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 130, 230, 130);
        touch(view, MotionEvent.ACTION_UP, 30, 130);
        assertEquals(2f, view.getRenderer().getZoom(), 1e-4f);
        // Panning and pinching drew nothing, so only the earlier (3, 1) entity exists.
        assertEquals(1, world.getEntities().size());

        // Cell (0, 0) stays under (130, 130), and cell (1, 0) is now 110 px to its right
        menu(activity, R.id.action_draw);
        tap(view, 130, 130);
        // At zoom 2, cells are 2 × 55 = 110 px apart, so (1, 0) sits at 130 + 110 = 240.
        tap(view, 240, 130);
        Wait.until(() -> world.getEntities().size() == 3);
        assertNotNull(world.getEntities().getAt(0, 0));
        assertNotNull(world.getEntities().getAt(1, 0));
        end(controller);
    }

    /** Checks the view position that the renderer saves. */
    private static void assertView(WorldRenderer renderer, float x, float y) {
        // saveState is what recreation stores, so this reads the same position a rebuilt screen
        // restores.
        Bundle state = new Bundle();
        renderer.saveState(state);
        Vec3 position = state.getParcelable("viewPosition");
        assertEquals(x, position.getX(), 1e-4f);
        assertEquals(y, position.getY(), 1e-4f);
    }

    @Test
    public void rendererPicksCellsAndKeepsPanningNearTheGrid() {
        List<String> events = new ArrayList<>();
        // The listener records every reported cell together with whether it was a click, so the
        // order of events can be compared as one list.
        WorldRenderer renderer = new WorldRenderer(new World("Rules", 5, 4, true, true),
                (point, forced) -> events.add(point + (forced ? " click" : " hover")));
        // Without a surface size the renderer has no matrices to map positions with.
        renderer.onSurfaceChanged(null, 400, 400);

        // Every cell's centre maps back to that cell
        Vec3 position = new Vec3();
        // All 20 cells of the 5x4 grid round-trip through cellToPosition and positionToCell.
        for (int x = 0; x < 5; x++)
            for (int y = 0; y < 4; y++) {
                renderer.cellToPosition(new Point(x, y), position);
                assertEquals(new Point(x, y), renderer.positionToCell(position));
            }
        // Half a cell left of or above the grid lies outside it
        renderer.cellToPosition(new Point(0, 1), position);
        // A negative column or row is returned as is, not clamped to the grid.
        assertEquals(new Point(-1, 1), renderer.positionToCell(position.add(new Vec3(-1.1f, 0f, 0f))));
        renderer.cellToPosition(new Point(1, 0), position);
        assertEquals(new Point(1, -1), renderer.positionToCell(position.add(new Vec3(0f, 1.1f, 0f))));
        // Equal positions are one member of a hash set
        assertEquals(1, new HashSet<>(Arrays.asList(new Vec3(1f, 2f, 3f), new Vec3(1f, 2f, 3f))).size());

        // Hovering reports each new cell once; a release on the pressed cell clicks it, elsewhere not
        renderer.pressAt(-0.55f, 0.4f);
        renderer.handleTouch(-0.55f, 0.4f, false);
        renderer.handleTouch(-0.5f, 0.45f, false);
        renderer.handleTouch(-0.25f, 0.4f, false);
        renderer.releaseTouch(-0.55f, 0.4f);
        renderer.pressAt(-0.55f, 0.4f);
        renderer.releaseTouch(-0.25f, 0.4f);
        assertEquals(Arrays.asList("(0, 0) hover", "(1, 0) hover", "(0, 0) click"), events);

        // A drag pans by the world distance under the finger, but not further out past half the
        // grid (2.8 wide, 2.25 high); moving back in is always allowed
        renderer.setDragStart(0f, 0f);
        renderer.handleTouch(0.5f, 0f, true);
        renderer.handleTouch(1f, 0f, true);
        assertView(renderer, 2f, 0f);
        // The return leg and the vertical legs are checked together by the next assertion, which
        // pins both the allowed inward move and the limit on the way out.
        renderer.handleTouch(0.5f, 0f, true);
        renderer.handleTouch(0.5f, -0.5f, true);
        renderer.handleTouch(0.5f, -1f, true);
        assertView(renderer, 0f, -2f);
    }

    @Test
    public void rotationKeepsTheWorldDrawModeViewTutorialAndDrawer() {
        // tutorialId starts the tutorial overlay. Diagonal neighbours are off here, so their
        // survival across recreation can be checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorldActivity.class)
                .putExtra("tutorialId", 0).putExtra("worldName", "Turning")
                .putExtra("properties", (Parcelable) new World.Properties(6, 6, false, true, 1));
        ActivityController<WorldActivity> controller = Robolectric.buildActivity(WorldActivity.class, intent).setup();
        WorldActivity activity = controller.get();
        activity.onItemAdded("dialogEntitytype", new Entitytype("A", Color.RED));
        activity.onItemAdded("dialogEntitytype", new Entitytype("B", Color.BLUE));
        // An empty range map with values 0 and 1. Only the max value, 1, is checked after
        // rotation.
        activity.onItemAdded("dialogEvolutionRule", new EvolutionRule(new HashMap(), 0, 1));
        activity.queueTask(() -> {
            activity.world.putEntity(new Point(4, 5), new Entity(1));
            activity.world.putEntity(new Point(1, 2), new Entity(0));
        }, true);
        Wait.until(() -> activity.world.getRules().size() == 1 && activity.world.getEntities().size() == 2);
        // Draw mode with the second type, remove and continuous drawing on
        menu(activity, R.id.action_draw);
        View decor = activity.getWindow().getDecorView();
        ((Spinner) decor.findViewById(R.id.entitytype_spinner)).setSelection(1);
        decor.findViewById(R.id.toggle_remove_enabled).performClick();
        decor.findViewById(R.id.toggle_draw_continuous).performClick();
        idle();
        // The view panned by (1, -1) and zoomed to 1.5; the tutorial at its second section
        WorldRenderer renderer = sized(activity).getRenderer();
        renderer.setDragStart(0f, 0f);
        // A touch offset of (0.25, -0.25) is what yields the (1, -1) pan that is checked after
        // recreation.
        renderer.handleTouch(0.25f, -0.25f, true);
        renderer.setZoom(1.5f);
        activity.findViewById(R.id.next).performClick();

        // recreate tears the activity down and rebuilds it from its saved instance state, as a
        // rotation does.
        controller.recreate();
        WorldActivity turned = controller.get();
        assertEquals(2, turned.world.getEntitytypes().size());
        assertEquals("B", turned.world.getEntitytypes().getByIndex(1).getName());
        assertEquals(1, ((EvolutionRule) turned.world.getRules().get(0)).getMaxValue());
        assertEquals(1, turned.world.getEntities().getAt(4, 5).getValue());
        assertEquals(6, turned.world.getWidth());
        assertFalse(turned.world.diagonal);
        // The world was never saved, and recreation must not count as a save.
        assertFalse(turned.saved);
        assertTrue(turned.drawTools.isActive());
        assertTrue(turned.drawTools.isRemoveEnabled());
        assertTrue(turned.drawTools.isDrawContinuous());
        assertEquals(1, turned.drawTools.getSelectedEntitytypeIndex());
        // Zoom is compared with zero tolerance, so it must be restored exactly.
        assertEquals(1.5f, turned.worldView.getRenderer().getZoom(), 0f);
        assertView(turned.worldView.getRenderer(), 1f, -1f);
        // With that view cell (1, 2) lies under (151, 234); the restored remove tool empties it
        tap(sized(turned), 151, 234);
        Wait.until(() -> turned.world.getEntities().getAt(1, 2) == null);
        // Section index 1 is the second section, reached by the single next click.
        assertEquals(1, ((TutorialView) turned.findViewById(R.id.tutorialView)).getTutorial().getCurrentSection());

        // Saved now, and the drawer, opened by the home button, with its second category shown
        storageMode("0");
        menu(turned, R.id.action_save);
        toast(s(R.string.toast_storage_saveSuccess));
        // Draw mode is ended before the second recreation, which must then restore it as inactive.
        turned.drawTools.finishActionMode();
        turned.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        MainScreenTest.slide(turned.findViewById(R.id.drawerLayout));
        CategoryView categories = turned.findViewById(R.id.drawerCategories);
        // Child 2 of the category strip selects shown category 1, as read back after recreation.
        categories.getChildAt(2).performClick();
        idle();
        controller.recreate();
        WorldActivity again = controller.get();
        assertTrue(((DrawerLayout) again.findViewById(R.id.drawerLayout)).isDrawerOpen(again.findViewById(R.id.leftDrawer)));
        assertEquals(1, ((CategoryView) again.findViewById(R.id.drawerCategories)).getShownCategory());
        assertFalse(again.drawTools.isActive());
        assertTrue(again.saved);
        // One entity is left, since the restored remove tool cleared (1, 2).
        assertEquals(1, again.world.getEntities().size());
        end(controller);

        // Turned while its file still loads: the loading bar shows again until the contents come
        PausedExecutorService loader = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loader);
        File file = new File(again.getFilesDir(), "Turning.gol");
        Intent load = new Intent(again, WorldActivity.class).putExtra("worldName", "Turning")
                .putExtra("properties", (Parcelable) MainActivity.loadProperties(file))
                .putExtra("filePath", file.getAbsolutePath());
        // Recreating before the load runs checks that the rebuilt activity shows the loading bar
        // again instead of an empty world.
        controller = Robolectric.buildActivity(WorldActivity.class, load).setup().recreate();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.loadingBar).getVisibility());
        // Running the held load and idling delivers its result to the rebuilt activity, which then
        // hides the bar.
        loader.runAll();
        idle();
        assertEquals(View.GONE, controller.get().findViewById(R.id.loadingBar).getVisibility());
        // The file saved above holds the one remaining entity.
        assertEquals(1, controller.get().world.getEntities().size());
        end(controller);
    }
}
