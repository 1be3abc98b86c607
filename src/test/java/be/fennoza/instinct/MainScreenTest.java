/*
 * Drives the main screen and the world screen through Robolectric, checking tab paging, the
 * new-world dialog, tutorials, settings, feedback mail, recovery of unsaved worlds and the ad
 * banner. The static helpers build activities, flush the main looper, find dialog fragments by tag
 * and press their buttons by label. Nearly every step that changes the UI ends in idle(), so
 * posted work and fragment transactions have run before the next assertion. World screens come
 * from ActivityControllers that each test pauses, stops and destroys itself, and leaving an
 * unsaved world that way leaves the recovery file that later tests look for.
 */
package be.fennoza.instinct;

import android.support.v7.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.fennoza.instinct.World.Properties;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs: tabs, new world, tutorials, settings, feedback, recovery, ad banner. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The running test's application (a new one each test). */
    public static Context app() {
        // Every helper goes through this, so files and preferences belong to the running test's
        // application.
        return RuntimeEnvironment.getApplication();
    }

    // Helpers, also used by fragment.SavedWorldsTest.

    /** Starts the app as the launcher does. */
    public static MainActivity launchMain() {
        // Uses the package's launch intent, so MainActivity gets the intent a launcher would send;
        // setup() takes it through creation to a resumed, visible state.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    public static ActivityController<WorldActivity> world(Intent intent) {
        // The controller is returned so the caller can end the activity with pause, stop and
        // destroy, as each test does.
        return Robolectric.buildActivity(WorldActivity.class, intent).setup();
    }

    public static Intent newWorldIntent(String name) {
        // A default Properties object gives the world its default settings; the cast picks the
        // Parcelable overload of putExtra.
        return new Intent(app(), WorldActivity.class).putExtra("worldName", name)
                .putExtra("properties", (android.os.Parcelable) new Properties());
    }

    public static void idle() {
        // Runs every task queued on the main looper, including work posted with runOnUiThread and
        // pending fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide to its end: here no frame is drawn, which would step it. */
    public static void slide(android.support.v4.widget.DrawerLayout layout) {
        // 100 steps of 16 ms advance 1.6 s of looper time, each followed by computeScroll to move
        // the drawer on.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            layout.computeScroll();
        }
    }

    public static void menu(Activity a, int id) {
        // Calls the handler directly with a RoboMenuItem of that id, then flushes the looper so
        // that any dialog it opens gets added.
        a.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    /** The dialog shown under this tag, or null. */
    public static View dialog(FragmentActivity a, String tag) {
        // Idles first so that a dialog shown by the previous step has been committed; a dismissed
        // fragment is no longer added and gives null.
        idle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null || !f.isAdded() ? null : ((DialogFragment) f).getView();
    }

    /** Presses the dialog button with this label. */
    public static void press(View dialog, int label) {
        ViewGroup buttons = dialog.findViewById(R.id.buttonContainer);
        String text = app().getString(label);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView b = (TextView) buttons.getChildAt(i);
            // Labels are compared ignoring case, so a button that shows its label in capitals
            // still matches.
            if (b.getText().toString().equalsIgnoreCase(text)) {
                b.performClick();
                idle();
                return;
            }
        }
        // Reached only when no child of buttonContainer carries the label.
        fail("No button " + text);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a number picker and enters the number on the keypad of its dialog. */
    static void pick(FragmentActivity a, View picker, String tag, int number) {
        picker.performClick();
        View keypad = dialog(a, tag);
        // Six presses of remove clear up to six digits already on the keypad before the new number
        // is typed.
        for (int i = 0; i < 6; i++)
            keypad.findViewById(R.id.remove).performClick();
        int[] keys = {R.id.nb0, R.id.nb1, R.id.nb2, R.id.nb3, R.id.nb4, R.id.nb5, R.id.nb6, R.id.nb7, R.id.nb8, R.id.nb9};
        // Each digit picks its key: 30 becomes nb3 and then nb0, since '3' - '0' is 3.
        for (char c : Integer.toString(number).toCharArray())
            keypad.findViewById(keys[c - '0']).performClick();
        press(keypad, R.string.dialog_confirm);
    }

    /** All the text that a view shows. */
    public static String shown(View v) {
        // A TextView adds its text plus a newline; any other view adds its children's text
        // depth-first, and a view with no children adds nothing.
        if (v instanceof TextView)
            return ((TextView) v).getText() + "\n";
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            all.append(shown(((ViewGroup) v).getChildAt(i)));
        return all.toString();
    }

    public static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found; setAccessible opens private fields.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static SharedPreferences prefs() {
        // The default shared preferences: the store the app reads its settings and recoveryPath
        // from, which these tests also edit directly.
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /**
     * Checks both directions: selecting a tab moves the pager, and moving the pager selects the
     * matching tab.
     */
    @Test
    public void startShowsTwoTabsThatFollowThePages() {
        MainActivity a = launchMain();
        ActionBar bar = a.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals(2, bar.getTabCount());
        assertEquals("Tutorials", bar.getTabAt(1).getText());
        assertTrue(a.simulationsFragment.isVisible());

        ViewPager pager = a.findViewById(R.id.pager);
        bar.selectTab(bar.getTabAt(1));
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(a.tutorialsFragment.isVisible());

        pager.setCurrentItem(0);
        idle();
        assertEquals(0, bar.getSelectedNavigationIndex());
        assertTrue(a.simulationsFragment.isVisible());
    }

    @Test
    public void newWorldOpensTheWorldScreenWithTheFreeNameAndSize() throws Exception {
        // An existing Untitled.gol makes the dialog offer the next free name, Untitled1.
        new File(app().getFilesDir(), "Untitled.gol").createNewFile();
        MainActivity a = launchMain();
        menu(a, R.id.action_new);
        View d = dialog(a, "dialogNewWorld");
        assertEquals("Untitled1", text(d, R.id.worldName));
        pick(a, d.findViewById(R.id.widthPicker), "dialogGridWidth", 30);
        pick(a, d.findViewById(R.id.heightPicker), "dialogGridHeight", 7);
        press(d, R.string.dialog_confirm);

        // Confirming starts the world screen and finishes the main screen; the started intent is
        // then run as a real WorldActivity.
        assertTrue(a.isFinishing());
        ActivityController<WorldActivity> c = world(shadowOf(a).getNextStartedActivity());
        World w = c.get().world;
        assertEquals("Untitled1", w.getName());
        assertEquals(30, w.getWidth());
        assertEquals(7, w.getHeight());
        c.pause().stop().destroy();
    }

    @Test
    public void newWorldRefusesBadNamesAndSizesAndWarnsOnLargeOnes() throws Exception {
        new File(app().getFilesDir(), "Taken.gol").createNewFile();
        MainActivity a = launchMain();
        menu(a, R.id.action_new);
        View d = dialog(a, "dialogNewWorld");
        // Each refused name must give the invalid-name toast; the name is the assertion message,
        // so a failure shows which one was accepted.
        for (String name : new String[] {"", "  ", "a-b c"}) {
            type(d, R.id.worldName, name);
            press(d, R.string.dialog_confirm);
            assertEquals(name, app().getString(R.string.toast_world_invalidName), toast());
        }
        type(d, R.id.worldName, "Fine");
        // Width 0 is refused as a grid size even with a valid name.
        pick(a, d.findViewById(R.id.widthPicker), "dialogGridWidth", 0);
        press(d, R.string.dialog_confirm);
        assertEquals(app().getString(R.string.toast_world_invalidGridSize), toast());
        type(d, R.id.worldName, "Taken");
        pick(a, d.findViewById(R.id.widthPicker), "dialogGridWidth", 50);
        press(d, R.string.dialog_confirm);
        assertEquals(app().getString(R.string.toast_world_nameExists), toast());
        // None of the three refused attempts started an activity or closed the main screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        // 61 x 50 cells is above 3000: a warning, and the world still opens.
        menu(a, R.id.action_new);
        d = dialog(a, "dialogNewWorld");
        pick(a, d.findViewById(R.id.widthPicker), "dialogGridWidth", 61);
        press(d, R.string.dialog_confirm);
        // startsWith is used because the toast may carry more text after the warning.
        assertTrue(toast().startsWith(app().getString(R.string.toast_world_gridSizePerformance)));
        Intent next = shadowOf(a).getNextStartedActivity();
        // The chosen width reaches the world screen inside the Properties extra.
        assertEquals(61, ((Properties) next.getParcelableExtra("properties")).width);
    }

    @Test
    public void tutorialStartsTheWorldScreenWithItsPanel() {
        MainActivity a = launchMain();
        a.getSupportActionBar().selectTab(a.getSupportActionBar().getTabAt(1));
        idle();
        GridView grid = a.tutorialsFragment.getView().findViewById(R.id.gridView);
        String[] titles = a.getResources().getStringArray(R.array.tutorial_titles);
        // There is one grid cell per tutorial title; cell 1 is the rules tutorial, checked by its
        // title and image.
        assertEquals(titles.length, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals(titles[1], text(row, R.id.title));
        assertEquals(R.drawable.tutorial_rules,
                shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.clickSurface).performClick();
        View d = dialog(a, "dialogTutorial");
        assertEquals(a.getResources().getStringArray(R.array.tutorial_descriptions)[1], text(d, R.id.description));
        // Starting the tutorial opens the world screen named Tutorial_rules with its tutorial
        // panel visible.
        press(d, R.string.dialog_start);

        assertTrue(a.isFinishing());
        ActivityController<WorldActivity> c = world(shadowOf(a).getNextStartedActivity());
        WorldActivity w = c.get();
        assertEquals("Tutorial_rules", w.world.getName());
        String[] sections = a.getResources().getStringArray(R.array.tutorial_rules_sections);
        View panel = w.findViewById(R.id.tutorialView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        View previous = panel.findViewById(R.id.previous), forward = panel.findViewById(R.id.next);
        TextView label = panel.findViewById(R.id.tutorialText);
        assertEquals(sections[0], label.getText().toString());
        // On the first section there is nothing to go back to.
        assertFalse(previous.isEnabled());

        // Section 1 has an icon and names the entity type dialog.
        forward.performClick();
        // A section text may carry a prefix before '|'; the label shows only the part after it.
        assertEquals(sections[1].substring(sections[1].indexOf('|') + 1), label.getText().toString());
        assertNotNull(label.getCompoundDrawables()[0]);
        assertTrue(previous.isEnabled());
        // Two sections of five done: 40 of the bar's 100.
        assertEquals(40f, ((LinearLayout.LayoutParams) panel.findViewById(R.id.progressBar).getLayoutParams()).weight, 0.01);
        // While section 1 is current, the entitytype dialog opens with a tutorial message at its
        // top.
        w.entitytypeSection.findViewById(R.id.itemAdd).performClick();
        View typeDialog = dialog(w, "dialogEntitytype");
        assertTrue(text(typeDialog, R.id.tutorialText).startsWith("Pick a name and a colour"));
        press(typeDialog, R.string.dialog_cancel);

        // Section 2 names another dialog: the entity type dialog shows no message.
        forward.performClick();
        assertNull(label.getCompoundDrawables()[0]);
        w.entitytypeSection.findViewById(R.id.itemAdd).performClick();
        assertEquals(View.GONE, dialog(w, "dialogEntitytype").findViewById(R.id.tutorialText).getVisibility());
        // Two more presses reach the last of the five sections, where the forward button is
        // disabled.
        forward.performClick();
        forward.performClick();
        assertFalse(forward.isEnabled());
        c.pause().stop().destroy();
    }

    @Test
    public void settingsShowTheirSummariesAndAreReadAgainOnReturn() throws Exception {
        MainActivity a = launchMain();
        menu(a, R.id.action_settings);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Both screens start settings with request code 1, and the result is fed back through
        // receiveResult.
        assertEquals(1, started.requestCode);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        ListPreference delay = (ListPreference) s.findPreference("pref_playDelay");
        ListPreference mode = (ListPreference) s.findPreference("pref_storageMode");
        String modePre = s.getString(R.string.pref_storageMode_summaryPre) + " ";
        // These are the values before any change: a 200 ms delay and internal storage.
        assertEquals(s.getString(R.string.pref_playDelay_summaryPre) + " 200ms", delay.getSummary());
        assertEquals(modePre + s.getString(R.string.pref_storageMode_summaryInternally), mode.getSummary());
        // Setting values on the preferences updates their summaries at once.
        delay.setValue("1000");
        mode.setValue("1");
        ((CheckBoxPreference) s.findPreference("pref_renderFlat")).setChecked(true);
        assertEquals(s.getString(R.string.pref_playDelay_summaryPre) + " 1000ms", delay.getSummary());
        assertEquals(modePre + s.getString(R.string.pref_storageMode_summaryExternally), mode.getSummary());

        // Back on the main screen the storage mode is read again.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The stored string "1" for the storage mode is read back by the simulations fragment as
        // the int 1.
        assertEquals(1, field(a.simulationsFragment, "storageMode"));

        // The world screen reads the delay and flat rendering when settings return.
        ActivityController<WorldActivity> c = world(newWorldIntent("Flat"));
        WorldActivity w = c.get();
        // A world screen opened after the change reads flat rendering and the 1000 ms delay as it
        // starts.
        assertTrue((Boolean) field(w.worldView.getRenderer(), "useSecondaryRenderer"));
        assertEquals(1000, field(field(w, "simulator"), "delay"));
        menu(w, R.id.action_settings);
        started = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        // commit writes synchronously, so the new values are in place before the result arrives.
        prefs().edit().putString("pref_playDelay", "50").putBoolean("pref_renderFlat", false).commit();
        shadowOf(w).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(50, field(field(w, "simulator"), "delay"));
        assertFalse((Boolean) field(w.worldView.getRenderer(), "useSecondaryRenderer"));
        c.pause().stop().destroy();
    }

    /** Sends feedback through the dialog and returns the e-mail intent. */
    static Intent sendFeedback(FragmentActivity a) {
        // The form's Send opens a confirm dialog; pressing Send there closes the form and starts
        // the mail intent.
        menu(a, R.id.action_feedback);
        View form = dialog(a, "dialogFeedback");
        type(form, R.id.subject, "Hello");
        type(form, R.id.message, "Nice app");
        press(form, R.string.dialog_send);
        press(dialog(a, "confirm"), R.string.dialog_send);
        assertNull(dialog(a, "dialogFeedback"));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void feedbackFromBothScreensSendsAMail() {
        ActivityController<WorldActivity> c = world(newWorldIntent("Mail"));
        // The same menu action is run on the main screen and on the world screen.
        for (FragmentActivity a : new FragmentActivity[] {launchMain(), c.get()}) {
            Intent mail = sendFeedback(a);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getData().getScheme());
            assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("Nice app", mail.getStringExtra(Intent.EXTRA_TEXT));
        }
        c.pause().stop().destroy();
    }

    /** Opens a new world, adds an entity type and leaves the screen. */
    static void leaveUnsavedWorld(Intent intent) {
        ActivityController<WorldActivity> c = world(intent);
        WorldActivity w = c.get();
        w.entitytypeSection.findViewById(R.id.itemAdd).performClick();
        press(dialog(w, "dialogEntitytype"), R.string.dialog_confirm);
        // The test waits until the world holds one entitytype, so the world has been changed when
        // the screen is destroyed.
        Wait.until(() -> w.world.getEntitytypes().size() == 1);
        // Destroying the changed world screen leaves a recovery file, whose path is kept in
        // preferences as recoveryPath.
        c.pause().stop().destroy();
    }

    @Test
    public void unsavedWorldIsRecoveredOnTheNextStart() {
        leaveUnsavedWorld(newWorldIntent("Lost"));
        File recovery = new File(prefs().getString("recoveryPath", null));
        assertTrue(recovery.exists());

        MainActivity a = launchMain();
        View d = dialog(a, "dialogRecovery");
        // The recovery dialog names the lost world in quotes.
        assertTrue(shown(d).contains("'Lost'"));
        press(d, R.string.dialog_confirm);
        assertTrue(a.isFinishing());
        ActivityController<WorldActivity> c = world(shadowOf(a).getNextStartedActivity());
        WorldActivity w = c.get();
        // The recovered world must again hold the one entitytype that was added before leaving.
        Wait.until(() -> w.world.getEntitytypes().size() == 1);
        assertEquals("Lost", w.world.getName());
        // Reopening the world deletes the recovery file, and a fresh launch then shows no recovery
        // dialog.
        assertFalse(recovery.exists());
        assertNull(dialog(launchMain(), "dialogRecovery"));
        c.pause().stop().destroy();
    }

    @Test
    public void recoveryCancelDeletesTheFileAndTutorialsWriteNone() {
        leaveUnsavedWorld(newWorldIntent("Gone"));
        File recovery = new File(prefs().getString("recoveryPath", null));
        MainActivity a = launchMain();
        // Cancel deletes the file and starts no activity.
        press(dialog(a, "dialogRecovery"), R.string.dialog_cancel);
        assertFalse(recovery.exists());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(dialog(launchMain(), "dialogRecovery"));

        // A tutorial's world is not recovered.
        leaveUnsavedWorld(newWorldIntent("Tutorial_basics").putExtra("tutorialId", 0));
        // After the cancel and an unsaved tutorial world, no recoveryPath remains: the tutorialId
        // extra kept the tutorial from writing one.
        assertNull(prefs().getString("recoveryPath", null));
        assertFalse(recovery.exists());
    }

    @Test
    public void adBannerHidesWhenNoAdLoads() {
        MainActivity a = launchMain();
        AdView ad = (AdView) a.getSupportFragmentManager().findFragmentById(R.id.adFragment).getView();
        // The banner starts hidden while no ad has loaded.
        assertEquals(View.GONE, ad.getVisibility());
        // A banner that was showing hides when a load fails.
        ad.setVisibility(View.VISIBLE);
        // The banner was made visible by hand just before, so GONE afterwards can only come from
        // this load failing.
        ad.loadAd(new AdRequest.Builder().build());
        assertEquals(View.GONE, ad.getVisibility());
    }
}
