/*
 * Drives WorldActivity in Robolectric through its drawer, its entity type and rule dialogs, list
 * selection and removal, the play controls and the draw tools. Helpers find dialogs by tag after
 * idling the main looper, press buttons by their upper-case labels, key numbers into the picker,
 * lay out list rows so they exist, and send touches to the world view. World changes made through
 * the UI run as tasks on the updater's thread. Each helper that changes the world therefore waits
 * with Wait.until before the test reads a.world.
 */
package be.fennoza.instinct;

import android.support.v4.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import be.fennoza.instinct.rule.EvolutionRule;
import be.fennoza.instinct.util.Point;
import be.fennoza.instinct.util.Range;
import be.fennoza.instinct.widget.CategoryView;
import be.fennoza.instinct.widget.DynamicListView;
import be.fennoza.instinct.widget.NumberPickerView;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The world screen's drawer, entity types, rules, removal, play controls and draw tools. */
@RunWith(RobolectricTestRunner.class)
public class WorldScreenEditTest {

    /**
     * Kept so tearDown can end the activity that each test started.
     */
    private ActivityController<WorldActivity> controller;
    private WorldActivity a;

    @After
    public void tearDown() {
        // A test that fails before start() leaves it null.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    /** Starts the world screen as MainActivity.onWorldConfirmed does. */
    private void start(int width, int height, boolean diagonal, boolean wrap) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorldActivity.class);
        intent.putExtra("worldName", "test");
        // The cast picks putExtra's Parcelable overload; SaveLoadTest also writes World.Properties
        // with ObjectOutputStream, so the Serializable overload would match too.
        intent.putExtra("properties", (Parcelable) new World.Properties(width, height, diagonal, wrap, 1));
        controller = Robolectric.buildActivity(WorldActivity.class, intent).setup();
        a = controller.get();
        // The world view gets a size and the renderer its matrices, as the GL thread would do
        a.worldView.measure(400, 400);
        a.worldView.layout(0, 0, 400, 400);
        // Touch positions below, such as 200, 200 for the centre, assume this 400 by 400 size.
        a.worldView.getRenderer().onSurfaceChanged(null, 400, 400);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment dialog(String tag) {
        // Idling first lets pending fragment transactions run, so a dialog just opened is found;
        // the result is null when no fragment has the tag.
        idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private View view(String tag, int id) {
        return dialog(tag).getDialog().findViewById(id);
    }

    /** Presses the dialog button labelled with the given string. */
    private void press(String tag, int label) {
        ViewGroup buttons = (ViewGroup) view(tag, R.id.buttonContainer);
        // Labels are compared in upper case, as the buttons show them, and every button with that
        // text is clicked.
        String text = a.getString(label).toUpperCase();
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(text))
                buttons.getChildAt(i).performClick();
        idle();
    }

    /** Opens the number picker through the given view, keys in the number and confirms. */
    private void pickNumber(View picker, String tag, String digits) {
        picker.performClick();
        // The keypad is found from the picker dialog's remove key.
        View keypad = dialog(tag).getDialog().findViewById(R.id.remove).getRootView();
        // Six removes clear a shown number of up to six digits.
        for (int i = 0; i < 6; i++)
            keypad.findViewById(R.id.remove).performClick();
        for (char c : digits.toCharArray()) {
            // Digits 1 to 7 map to their own keys; any other character, 8 and 9 included, presses
            // 0, so only the digits 0 to 7 can be keyed.
            int id = c == '1' ? R.id.nb1 : c == '2' ? R.id.nb2 : c == '3' ? R.id.nb3 : c == '4' ? R.id.nb4
                    : c == '5' ? R.id.nb5 : c == '6' ? R.id.nb6 : c == '7' ? R.id.nb7 : R.id.nb0;
            keypad.findViewById(id).performClick();
        }
        // The confirm button is pressed in the picker dialog itself, whose tag is passed in.
        press(tag, R.string.dialog_confirm);
    }

    /** The row at a position of a list, laid out first when the list has no rows yet. */
    private static View row(ListView list, int position) {
        // An exact width and an at-most height let the list measure and create its rows without a
        // window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // Children are indexed from the first visible position, so the position is shifted by it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static View row(DynamicListView list, int position) {
        // A DynamicListView holds its ListView under R.id.list.
        return row((ListView) list.findViewById(R.id.list), position);
    }

    /**
     * Depth-first search for the first ListView under root; null when there is none.
     */
    private static ListView listIn(View root) {
        if (root instanceof ListView)
            return (ListView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) root).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Adds an entity type with the given name through the add button and the type dialog. */
    private void addType(String name) {
        int before = a.world.getEntitytypes().size();
        a.entitytypeSection.findViewById(R.id.itemAdd).performClick();
        ((EditText) view("dialogEntitytype", R.id.name)).setText(name);
        press("dialogEntitytype", R.string.dialog_confirm);
        // Adding runs as a world task, so this waits until the type count has grown by one.
        Wait.until(() -> a.world.getEntitytypes().size() == before + 1);
    }

    /**
     * Adds a rule through the rule dialog: from and to are type positions or -1 for empty; the
     * rule requires at least min neighbours of the type at position required.
     */
    private void addRule(int from, int to, int required, int min) {
        int before = a.world.getRules().size();
        // Opens the rule dialog, whose ends are then set by position.
        a.evolutionRuleSection.findViewById(R.id.itemAdd).performClick();
        setRuleEnds(from, to);
        view("dialogEvolutionRule", R.id.requiredMultiSelect).performClick();
        // The required picker is found by the type's position in the multi-select list.
        View minPicker = row(listIn(dialog("dialogEntitytypeMultiSelect").getDialog().getWindow().getDecorView()),
                required).findViewById(R.id.multiplicityMinPicker);
        pickNumber(minPicker, "entitytypeMinMultiplicity", "" + min);
        // The multi-select dialog confirms first, then the rule dialog that opened it.
        press("dialogEntitytypeMultiSelect", R.string.dialog_confirm);
        press("dialogEvolutionRule", R.string.dialog_confirm);
        // Waits until the world holds one more rule.
        Wait.until(() -> a.world.getRules().size() == before + 1);
    }

    /** Sets the ends of the open rule dialog: a type position, or -1 for an empty cell. */
    private void setRuleEnds(int from, int to) {
        // Each row holds the wanted position, the empty toggle and the type spinner for that end.
        int[][] ends = {{from, R.id.emptyFromToggle, R.id.fromSpinner}, {to, R.id.emptyToToggle, R.id.toSpinner}};
        for (int[] end : ends) {
            android.widget.ToggleButton toggle = (android.widget.ToggleButton) view("dialogEvolutionRule", end[1]);
            // A checked toggle means an empty end, so it is clicked only when its state differs
            // from the one wanted.
            if (toggle.isChecked() != (end[0] == -1))
                toggle.performClick();
            if (end[0] != -1)
                ((Spinner) view("dialogEvolutionRule", end[2])).setSelection(end[0]);
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event times are the same, and the event goes straight to the world view.
        a.worldView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap in the world view at the given pixel. */
    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Idles so that work posted by the view runs.
        idle();
    }

    /** A drag in the world view along a row of pixels, with a move every 55 pixels. */
    private void drag(float y, float fromX, float toX) {
        touch(MotionEvent.ACTION_DOWN, fromX, y);
        // Moves at fromX and then every 55 pixels up to toX: from 200 to 310 that is 200, 255 and
        // 310, one cell apart at the scale the draw tests use.
        for (float x = fromX; x <= toX; x += 55)
            touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, toX, y);
        idle();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private Entity entityAt(int x, int y) {
        return a.world.getEntities().get(new Point(x, y));
    }

    private int icon(int id) {
        // The resource id the image's drawable was created from, compared against R.drawable
        // values.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The title of the contextual action bar. */
    private String actionModeTitle() {
        // The action bar ids are looked up by name in the app's package at run time.
        int id = a.getResources().getIdentifier("action_bar_title", "id", a.getPackageName());
        View bar = a.getWindow().getDecorView().findViewById(
                a.getResources().getIdentifier("action_context_bar", "id", a.getPackageName()));
        return ((TextView) bar.findViewById(id)).getText().toString();
    }

    /** The label of the action bar's home button, which opens and closes the drawer. */
    private CharSequence homeLabel() {
        Toolbar bar = a.findViewById(a.getResources().getIdentifier("action_bar", "id", a.getPackageName()));
        return bar.getNavigationContentDescription();
    }

    /** Whether the options menu, as the activity prepares it, shows Draw. */
    private boolean drawItemVisible() {
        // A fresh menu, created and then prepared, so the item's visibility reflects the current
        // state.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.action_draw).isVisible();
    }

    @Test
    public void drawerOpensClosesCategoriesAndPauses() {
        start(10, 10, true, true);
        // A type exists, so draw mode can start below.
        addType("Grass");
        View drawer = a.findViewById(R.id.leftDrawer);
        ViewGroup categories = (ViewGroup) a.findViewById(R.id.drawerCategories);
        DrawerLayout layout = a.findViewById(R.id.drawerLayout);
        assertFalse(layout.isDrawerOpen(drawer));

        // Playing in draw mode, then the home button opens the drawer: paused, draw mode ended
        click(R.id.play);
        assertEquals(R.drawable.ic_pause, icon(R.id.play));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_draw));
        assertTrue(a.drawTools.isActive());
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        MainScreenTest.slide(layout);
        assertTrue(layout.isDrawerOpen(drawer));
        assertEquals("Close the drawer", homeLabel());
        assertEquals(R.drawable.ic_play, icon(R.id.play));
        assertFalse(a.drawTools.isActive());
        // With the drawer open, the Draw item is hidden.
        assertFalse(drawItemVisible());

        // The categories open by their titles, one at a time, and close by a second tap
        View types = categories.getChildAt(0), rules = categories.getChildAt(2);
        // Opening the types category shows its section and selects its title.
        types.performClick();
        assertEquals(View.VISIBLE, a.entitytypeSection.getVisibility());
        assertTrue(types.isSelected());
        rules.performClick();
        assertEquals(View.VISIBLE, a.evolutionRuleSection.getVisibility());
        assertTrue(rules.isSelected());
        assertFalse(types.isSelected());
        // A second tap on the open category closes it, leaving neither title selected.
        rules.performClick();
        assertFalse(rules.isSelected());
        assertFalse(types.isSelected());
        // Shown without animation, as after a rotation, a category also closes the open one
        types.performClick();
        ((CategoryView) categories).showCategory(1, false);
        // Category 1 is the rules title, child 2; showing it closes the types section.
        assertEquals(View.GONE, a.entitytypeSection.getVisibility());
        assertFalse(types.isSelected());
        assertTrue(rules.isSelected());

        // Choosing the other category, or closing the drawer, ends a selection in its lists
        types.performClick();
        // A long press on the first type starts selection mode in that list.
        row(a.entitytypeSection, 0).performLongClick();
        assertTrue(a.entitytypeSection.isInSelectionMode());
        // Switching to rules ends the selection.
        rules.performClick();
        assertFalse(a.entitytypeSection.isInSelectionMode());
        row(a.entitytypeSection, 0).performLongClick();
        assertTrue(a.entitytypeSection.isInSelectionMode());
        // Closing the drawer also ends it, and Draw shows again.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        MainScreenTest.slide(layout);
        assertFalse(layout.isDrawerOpen(drawer));
        assertEquals("Open the drawer", homeLabel());
        assertFalse(a.entitytypeSection.isInSelectionMode());
        assertTrue(drawItemVisible());
    }

    @Test
    public void typeDialogAddsTypeAndEditsIt() {
        start(10, 10, true, true);
        addType("Sheep");
        // A second type dialog, for the new type Grass.
        a.entitytypeSection.findViewById(R.id.itemAdd).performClick();
        ((EditText) view("dialogEntitytype", R.id.name)).setText("Grass");

        // Colour through the colour dialog
        view("dialogEntitytype", R.id.colorPicker).performClick();
        ColorPicker picker = (ColorPicker) view("dialogColorPicker", R.id.picker);
        picker.setColor(0xff20c040);
        // The colour is read back from the picker, and that value is what the type must end up
        // with.
        int color = picker.getColor();
        press("dialogColorPicker", R.string.dialog_confirm);

        // Neighbour range: a minimum above the maximum is refused with a toast
        View dialogView = view("dialogEntitytype", R.id.name).getRootView();
        // After infinity, a digit above the maximum of 8 gives infinity again
        NumberPickerView max = dialogView.findViewById(R.id.maxNeighborsPicker);
        max.performClick();
        View keypad = dialog("dialogNumberPicker").getDialog().findViewById(R.id.remove).getRootView();
        keypad.findViewById(R.id.infinity).performClick();
        keypad.findViewById(R.id.nb9).performClick();
        press("dialogNumberPicker", R.string.dialog_confirm);
        assertEquals(-1, max.getNumber());
        // Maximum 4, then a minimum of 6 above it, which is refused.
        pickNumber(dialogView.findViewById(R.id.maxNeighborsPicker), "dialogNumberPicker", "4");
        pickNumber(dialogView.findViewById(R.id.minNeighborsPicker), "dialogNumberPicker", "6");
        assertEquals(a.getString(R.string.toast_multiplicity_invalidRange), ShadowToast.getTextOfLatestToast());
        // A valid minimum of 2, then an age limit of 7, which is stored as maxUses.
        pickNumber(dialogView.findViewById(R.id.minNeighborsPicker), "dialogNumberPicker", "2");
        pickNumber(dialogView.findViewById(R.id.agePicker), "dialogNumberPicker", "7");

        // Replacement: the new type itself, listed after Sheep
        dialogView.findViewById(R.id.replacementSelect).performClick();
        ListView choices = listIn(dialog("dialogReplacement").getDialog().getWindow().getDecorView());
        // Two choices: Sheep, then the type being made.
        assertEquals(2, choices.getAdapter().getCount());
        // Row 1 picks the type being made as its own replacement.
        row(choices, 1).findViewById(R.id.checkableName).performClick();
        press("dialogReplacement", R.string.dialog_confirm);

        press("dialogEntitytype", R.string.dialog_confirm);
        // Waits for the new type to reach the world.
        Wait.until(() -> a.world.getEntitytypes().size() == 2);
        Entitytype grass = a.world.getEntitytypes().getByIndex(1);
        int key = a.world.getEntitytypes().keyAt(1);
        assertEquals("Grass", grass.getName());
        assertEquals(color, grass.getColor());
        assertEquals(2, grass.getRange().getMin());
        assertEquals(4, grass.getRange().getMax());
        assertEquals(7, grass.getMaxUses());
        // Picking itself stored its own key as the replacement.
        assertEquals(key, grass.getMinUses());
        assertEquals("Grass", ((TextView) row(a.entitytypeSection, 1).findViewById(R.id.name)).getText().toString());

        // Tapping the row edits the type in place
        row(a.entitytypeSection, 1).performClick();
        ((EditText) view("dialogEntitytype", R.id.name)).setText("Moss");
        press("dialogEntitytype", R.string.dialog_confirm);
        Wait.until(() -> a.world.getEntitytypes().getByIndex(1).getName().equals("Moss"));
        assertEquals(2, a.world.getEntitytypes().size());
        // The edit keeps the key, the self replacement and the age limit.
        assertEquals(key, a.world.getEntitytypes().keyAt(1));
        assertEquals(key, a.world.getEntitytypes().getByIndex(1).getMinUses());
        assertEquals(7, a.world.getEntitytypes().getByIndex(1).getMaxUses());
        assertEquals("Moss", ((TextView) row(a.entitytypeSection, 1).findViewById(R.id.name)).getText().toString());

        // A blank name keeps the old one
        row(a.entitytypeSection, 1).performClick();
        ((EditText) view("dialogEntitytype", R.id.name)).setText("  ");
        // The age change shows that the edit was applied, so the wait below can check it.
        pickNumber(view("dialogEntitytype", R.id.agePicker), "dialogNumberPicker", "3");
        press("dialogEntitytype", R.string.dialog_confirm);
        Wait.until(() -> a.world.getEntitytypes().getByIndex(1).getMaxUses() == 3);
        // A name of only spaces leaves Moss.
        assertEquals("Moss", a.world.getEntitytypes().getByIndex(1).getName());
    }

    @Test
    public void ruleDialogAddsRuleAndEditsIt() {
        start(10, 10, true, true);
        a.evolutionRuleSection.findViewById(R.id.itemAdd).performClick();
        // With no types the rule dialog does not open, and a toast explains why.
        assertEquals(a.getString(R.string.toast_noEntitytypes), ShadowToast.getTextOfLatestToast());
        assertNull(dialog("dialogEvolutionRule"));

        addType("Grass");
        addType("Sheep");
        // Grass is at position 0 and Sheep at 1.
        int grass = a.world.getEntitytypes().keyAt(0), sheep = a.world.getEntitytypes().keyAt(1);

        // Both ends empty: a toast and no rule
        a.evolutionRuleSection.findViewById(R.id.itemAdd).performClick();
        press("dialogEvolutionRule", R.string.dialog_confirm);
        // An extra idle, so the toast for the refused rule is posted.
        idle();
        assertEquals(a.getString(R.string.toast_rule_default), ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.world.getRules().size());

        // Empty to Sheep, with at least 3 Grass neighbours
        addRule(-1, 1, 0, 3);
        // addRule took positions: empty to position 1, Sheep, with at least 3 of position 0,
        // Grass.
        EvolutionRule rule = (EvolutionRule) a.world.getRules().get(0);
        assertEquals(-1, rule.getMinValue());
        assertEquals(sheep, rule.getMaxValue());
        assertEquals(1, rule.getRanges().size());
        assertEquals(3, ((Range) rule.getRanges().get(grass)).getMin());
        // No maximum was keyed, so it stays -1.
        assertEquals(-1, ((Range) rule.getRanges().get(grass)).getMax());
        View ruleRow = row(a.evolutionRuleSection, 0);
        assertEquals("Sheep", ((TextView) ruleRow.findViewById(R.id.toName)).getText().toString());

        // Tapping the row edits it: now from Grass to empty; a Grass maximum below its minimum
        // is refused with a toast, and Sheep gets a minimum
        ruleRow.performClick();
        // From position 0, Grass, to an empty cell.
        setRuleEnds(0, -1);
        view("dialogEvolutionRule", R.id.requiredMultiSelect).performClick();
        ListView counts = listIn(dialog("dialogEntitytypeMultiSelect").getDialog().getWindow().getDecorView());
        // A Grass maximum of 2, below its minimum of 3, is refused with a toast.
        pickNumber(row(counts, 0).findViewById(R.id.multiplicityMaxPicker), "entitytypeMaxMultiplicity", "2");
        assertEquals(a.getString(R.string.toast_multiplicity_invalidRange), ShadowToast.getTextOfLatestToast());
        pickNumber(row(counts, 1).findViewById(R.id.multiplicityMinPicker), "entitytypeMinMultiplicity", "1");
        press("dialogEntitytypeMultiSelect", R.string.dialog_confirm);
        press("dialogEvolutionRule", R.string.dialog_confirm);
        // Waits for the edit to reach the world, seen through the rule's new from key.
        Wait.until(() -> ((EvolutionRule) a.world.getRules().get(0)).getMinValue() == grass);
        rule = (EvolutionRule) a.world.getRules().get(0);
        assertEquals(1, a.world.getRules().size());
        assertEquals(-1, rule.getMaxValue());
        assertEquals(3, ((Range) rule.getRanges().get(grass)).getMin());
        // After the refused maximum, the maximum equals the minimum, 3.
        assertEquals(3, ((Range) rule.getRanges().get(grass)).getMax());
        // Sheep's minimum of 1 adds a second range.
        assertEquals(1, ((Range) rule.getRanges().get(sheep)).getMin());
        assertEquals("Grass", ((TextView) row(a.evolutionRuleSection, 0).findViewById(R.id.fromName)).getText().toString());
    }

    @Test
    public void longPressSelectsAndRemovesTypesOrRules() {
        start(10, 10, true, true);
        addType("Grass");
        addType("Sheep");
        addType("Wolf");
        int grass = a.world.getEntitytypes().keyAt(0), wolf = a.world.getEntitytypes().keyAt(2);
        // Rules: empty to Sheep with at least 3 Grass, Grass to empty with at least 1 Wolf, and
        // empty to Grass with at least 2 Grass.
        addRule(-1, 1, 0, 3);
        addRule(0, -1, 2, 1);
        addRule(-1, 0, 0, 2);
        // One Grass and one Sheep entity on the grid.
        a.world.putEntity(new Point(1, 1), new Entity(grass));
        a.world.putEntity(new Point(2, 2), new Entity(a.world.getEntitytypes().keyAt(1)));

        // Long press Sheep: selection mode with a count; Wolf joins, then Wolf leaves again
        row(a.entitytypeSection, 1).performLongClick();
        assertTrue(a.entitytypeSection.isInSelectionMode());
        assertEquals("1 " + a.getString(R.string.widget_dynamicList_selected), actionModeTitle());
        row(a.entitytypeSection, 2).performClick();
        assertEquals("2 " + a.getString(R.string.widget_dynamicList_selected), actionModeTitle());
        row(a.entitytypeSection, 2).performClick();
        assertEquals("1 " + a.getString(R.string.widget_dynamicList_selected), actionModeTitle());

        // Remove: Sheep goes, with the rule that makes it and its entity
        click(R.id.action_remove);
        // Removal runs as a world task.
        Wait.until(() -> a.world.getEntitytypes().size() == 2);
        assertFalse(a.entitytypeSection.isInSelectionMode());
        assertEquals(grass, a.world.getEntitytypes().keyAt(0));
        assertEquals(wolf, a.world.getEntitytypes().keyAt(1));
        // Only the rule ending in Sheep went; the Grass to empty rule is now first.
        assertEquals(2, a.world.getRules().size());
        assertEquals(grass, ((EvolutionRule) a.world.getRules().get(0)).getMinValue());
        // The Sheep entity went with its type.
        assertEquals(1, a.world.getEntities().size());
        assertNotNull(entityAt(1, 1));
        // The list adapter shows the two types left.
        assertEquals(2, ((ListView) a.entitytypeSection.findViewById(R.id.list)).getAdapter().getCount());

        // Select all rules and remove them
        row(a.evolutionRuleSection, 0).performLongClick();
        click(R.id.action_select_all);
        // Select all took both remaining rules.
        assertEquals("2 " + a.getString(R.string.widget_dynamicList_selected), actionModeTitle());
        click(R.id.action_remove);
        Wait.until(() -> a.world.getRules().isEmpty());
        // Removing rules leaves the types.
        assertEquals(2, a.world.getEntitytypes().size());
        assertEquals(0, ((ListView) a.evolutionRuleSection.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void playStepAndFastForwardEvolveTheWorld() throws Exception {
        // A play delay of 500 ms, written to the default preferences before the activity starts.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("pref_playDelay", "500").commit();
        // A row of 21 cells; an empty cell next to a Grass becomes Grass
        start(21, 1, false, false);
        addType("Grass");
        addRule(-1, 0, 0, 1);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_draw));
        // The view's centre lands on cell (10, 0), the middle of the row.
        tap(200, 200);
        Wait.until(() -> entityAt(10, 0) != null);
        // Ends draw mode before the play controls are used.
        a.drawTools.finishActionMode();

        click(R.id.step);
        // One step: both neighbours of (10, 0) become Grass.
        Wait.until(() -> a.world.getEntities().size() == 3);
        assertNotNull(entityAt(9, 0));
        assertNotNull(entityAt(11, 0));
        // A single step does not keep going: after 400 ms there are still three.
        Thread.sleep(400);
        assertEquals(3, a.world.getEntities().size());

        // Play at the set delay of 500 ms: the first step comes at once, then one per delay
        click(R.id.play);
        assertEquals(R.drawable.ic_pause, icon(R.id.play));
        // Each step adds two cells, so 5 means the first play step has come.
        Wait.until(() -> a.world.getEntities().size() >= 5);
        Thread.sleep(600);
        click(R.id.play);
        assertEquals(R.drawable.ic_play, icon(R.id.play));
        Thread.sleep(100);
        // Read after pausing; each step adds two, so 11 allows at most four steps after the first
        // three cells.
        int played = a.world.getEntities().size();
        assertTrue("too many steps for the delay: " + played, played <= 11);
        Thread.sleep(600);
        // While paused, nothing changes.
        assertEquals(played, a.world.getEntities().size());

        // Fast forward runs without the delay
        click(R.id.fastForward);
        assertEquals(R.drawable.ic_pause, icon(R.id.play));
        assertEquals(R.drawable.ic_fast_forward_selected, icon(R.id.fastForward));
        // All 21 cells are filled.
        Wait.until(() -> a.world.getEntities().size() == 21);
        click(R.id.fastForward);
        // A second fast-forward press returns to normal play rather than pausing.
        assertEquals(R.drawable.ic_pause, icon(R.id.play));
        assertEquals(R.drawable.ic_fast_forward, icon(R.id.fastForward));
        click(R.id.play);
        assertEquals(R.drawable.ic_play, icon(R.id.play));
    }

    @Test
    public void drawToolsPlaceRemoveAndDragCells() {
        start(11, 11, true, true);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_draw));
        // With no types, draw mode is refused with a toast.
        assertEquals(a.getString(R.string.toast_noEntitytypes), ShadowToast.getTextOfLatestToast());
        assertFalse(a.drawTools.isActive());

        addType("Grass");
        addType("Sheep");
        int sheep = a.world.getEntitytypes().keyAt(1);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_draw));
        assertTrue(a.drawTools.isActive());
        Spinner spinner = (Spinner) a.findViewById(R.id.entitytype_spinner);
        // Position 1 is Sheep; the spinner is then measured and laid out by hand and the looper
        // idled.
        spinner.setSelection(1);
        spinner.measure(200, 100);
        spinner.layout(0, 0, 200, 100);
        idle();

        // The view's centre is the middle of cell (5, 5); a cell is 55 pixels wide here
        tap(200, 200);
        // (5, 5) is the centre cell of the 11 by 11 grid.
        Wait.until(() -> entityAt(5, 5) != null);
        // The drawn entity has Sheep's key.
        assertEquals(sheep, entityAt(5, 5).getValue());

        // In remove mode a tap on an occupied cell clears it.
        click(R.id.toggle_remove_enabled);
        tap(200, 200);
        Wait.until(() -> entityAt(5, 5) == null);

        // Without continuous drawing a drag (over row 6) draws nothing; with it, a drag fills
        // the cells passed over
        click(R.id.toggle_remove_enabled);
        // Draw mode again; without continuous drawing, moves at 255 and 310 place nothing.
        drag(200, 255, 310);
        click(R.id.toggle_draw_continuous);
        // Moves at 200, 255 and 310 cover cells 5, 6 and 7 of row 5; (5, 5) was cleared before, so
        // three entities result.
        drag(200, 200, 310);
        Wait.until(() -> a.world.getEntities().size() == 3);
        assertNotNull(entityAt(6, 5));
        assertNotNull(entityAt(7, 5));
        assertNull(entityAt(6, 6));

        // Ending the mode gives panning back: a drag two cells right draws nothing
        click(a.getResources().getIdentifier("action_mode_close_button", "id", a.getPackageName()));
        assertFalse(a.drawTools.isActive());
        // A 110-pixel drag pans the view by two cells, so the centre now lies over cell (3, 5).
        drag(200, 200, 310);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_draw));
        tap(200, 200);
        Wait.until(() -> a.world.getEntities().size() == 4);
        // The tap at the centre drew at (3, 5), two cells left of the middle.
        assertNotNull(entityAt(3, 5));
    }

    // Editing, rules and drawing after a removal: the types after it move up a position but keep
    // their keys, which edits, rules and drawing must use; a type replaced by the removed one
    // loses its replacement, and a new type takes a fresh key
    @Test
    public void typesAfterARemovalAreReachedByKey() {
        start(11, 11, true, true);
        addType("Grass");
        addType("Sheep");
        addType("Wolf");
        // Grass's replacement is set to row 1 of the choices, Sheep, key 1.
        row(a.entitytypeSection, 0).performClick();
        view("dialogEntitytype", R.id.replacementSelect).performClick();
        row(listIn(dialog("dialogReplacement").getDialog().getWindow().getDecorView()), 1)
                .findViewById(R.id.checkableName).performClick();
        press("dialogReplacement", R.string.dialog_confirm);
        press("dialogEntitytype", R.string.dialog_confirm);
        // Waits for the edit, seen as Grass's replacement becoming 1.
        Wait.until(() -> a.world.getEntitytypes().get(0).getMinUses() == 1);
        // Removes Sheep, at position 1.
        row(a.entitytypeSection, 1).performLongClick();
        click(R.id.action_remove);
        Wait.until(() -> a.world.getEntitytypes().size() == 2);
        // Grass lost its replacement along with Sheep.
        assertEquals(-1, a.world.getEntitytypes().get(0).getMinUses());

        // Wolf: position 1, key 2
        row(a.entitytypeSection, 1).performClick();
        ((EditText) view("dialogEntitytype", R.id.name)).setText("Fox");
        press("dialogEntitytype", R.string.dialog_confirm);
        // The rename landed on key 2, not key 1.
        Wait.until(() -> "Fox".equals(a.world.getEntitytypes().get(2).getName()));
        // Positions again: to position 1 with at least 2 of position 1, both of which are Wolf's
        // key 2.
        addRule(-1, 1, 1, 2);
        EvolutionRule rule = (EvolutionRule) a.world.getRules().get(0);
        assertEquals(2, rule.getMaxValue());
        assertEquals(2, ((Range) rule.getRanges().get(2)).getMin());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_draw));
        Spinner spinner = (Spinner) a.findViewById(R.id.entitytype_spinner);
        // Position 1 in the spinner is key 2.
        spinner.setSelection(1);
        spinner.measure(200, 100);
        spinner.layout(0, 0, 200, 100);
        tap(200, 200);
        Wait.until(() -> entityAt(5, 5) != null);
        assertEquals(2, entityAt(5, 5).getValue());
        addType("Bear");
        // Bear takes key 3 at position 2; key 1 is not reused.
        assertEquals(3, a.world.getEntitytypes().keyAt(2));
    }
}
