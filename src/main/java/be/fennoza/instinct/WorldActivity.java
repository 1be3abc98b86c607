package be.fennoza.instinct;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import be.fennoza.instinct.World.Contents;
import be.fennoza.instinct.World.Properties;
import be.fennoza.instinct.dialog.ConfirmListener;
import be.fennoza.instinct.dialog.EntitytypeEditDialog;
import be.fennoza.instinct.dialog.EvolutionRuleDialog;
import be.fennoza.instinct.dialog.FeedbackDialog;
import be.fennoza.instinct.dialog.FillGridDialog;
import be.fennoza.instinct.dialog.GridFractionListener;
import be.fennoza.instinct.dialog.ListItemFragmentListener;
import be.fennoza.instinct.dialog.MessageDialog;
import be.fennoza.instinct.dialog.WorldDialog;
import be.fennoza.instinct.dialog.WorldListener;
import be.fennoza.instinct.fragment.OnContentsLoadedListener;
import be.fennoza.instinct.fragment.WorldLoaderFragment;
import be.fennoza.instinct.rule.EvolutionRule;
import be.fennoza.instinct.util.Point;
import be.fennoza.instinct.widget.CategoryView;
import be.fennoza.instinct.widget.DynamicListListener;
import be.fennoza.instinct.widget.DynamicListView;
import be.fennoza.instinct.widget.EntitytypeAdapter;
import be.fennoza.instinct.widget.EvolutionRuleAdapter;
import be.fennoza.instinct.widget.PlayControls;
import be.fennoza.instinct.widget.TutorialView;
import be.fennoza.instinct.widget.WorldView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

/** Displays the actual world, in which entities are placed and evolution rules applied to. */
public class WorldActivity extends ActionBarActivity implements CellListener, WorldUpdateListener, GridFractionListener, ListItemFragmentListener, ConfirmListener,
        WorldListener, OnContentsLoadedListener, DynamicListListener {

    // Left drawer
    private DrawerLayout drawerLayout;
    /**
     * Set by onCreate; onPrepareOptionsMenu and the saved state check whether this drawer is open.
     */
    private FrameLayout leftDrawer;
    private ActionBarDrawerToggle drawerToggle;
    private CategoryView categoryView;

    // Main content area
    WorldView worldView;
    PlayControls playControls;
    private TutorialView tutorialView;

    // Drawer contents
    DynamicListView entitytypeSection;
    DynamicListView evolutionRuleSection;

    // State
    World world;
    /**
     * True when nothing changed since the last save or load. Edits and clears reset it and a
     * successful save sets it. It decides whether closing asks first and whether onStop writes a
     * recovery file.
     */
    boolean saved;
    /**
     * Guards the recovery file written in onStop. It is switched off before leaving on purpose for
     * settings or the main menu, and on again when settings return.
     */
    boolean recoveryEnabled;
    /**
     * While true, world contents are kept out of the state bundle and the recovery file.
     * onContentsLoaded clears it.
     */
    private boolean loading;

    // Long-running tasks
    private WorldUpdater simulator;

    // Manipulation tools
    DrawToolsMode drawTools;

    /** Removes preferences referring to the recovery file created by the activity. */
    private void clearRecoveryPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String recoveryPath = prefs.getString("recoveryPath", null);

        // Delete recovery file
        if (recoveryPath != null) {
            // The preferences are removed below whatever delete returns, so no preference keeps
            // pointing at this path.
            File recoveryFile = new File(recoveryPath);
            recoveryFile.delete();
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("recoveryPath");
        editor.remove("recoveryWorldName");
        editor.apply();
    }

    /** Returns back to the menu activity. */
    final void returnToMain() {
        // Shutdown recovery mechanism
        recoveryEnabled = false;

        // Return to main menu
        Intent intent = new Intent(this, MainActivity.class);
        // Recovery is already off, so the onStop that follows finish() writes no recovery file.
        // Leaving on purpose never leaves one behind.
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 1 is the settings activity started from onOptionsItemSelected. Its return
        // turns recovery back on, which was switched off before launching it.
        switch (requestCode) {
            // Settings
            case 1:
                recoveryEnabled = true;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

                // Update simulation speed
                simulator.setDelay(Integer.parseInt(prefs.getString("pref_playDelay", "")));

                // Update flat rendering setting
                worldView.getRenderer().setUseSecondaryRenderer(prefs.getBoolean("pref_renderFlat", false));
                // The new renderer choice only shows once a render is requested.
                worldView.requestRender();

                break;
        }

    }

    @Override
    public void onCellEvent(Point point, boolean forced) {
        // The checks in PointDrawTask read the draw tool state, so they run on the UI thread. The
        // edit itself is then queued on the simulator.
        runOnUiThread(new PointDrawTask(this, point, forced));
    }

    /** Enables draw mode in the activity and prepares relevant UI intraction. Draw mode can only be started if at least one entitytype is available. */
    private void showDrawTools() {
        // Does nothing while the draw mode is already active, so restoring state cannot open a
        // second action mode.
        if (!drawTools.isActive()) {
            if (world.getEntitytypes().size() > 0) {
                // Disable cell panning in world view
                worldView.setMoveView(false);

                // Trigger activation of CAB
                startSupportActionMode(drawTools);
            } else
            // Inform user there are no entitytypes for drawing cells
                Toast.makeText(this, R.string.toast_noEntitytypes, Toast.LENGTH_SHORT).show();
        }
    }

    /** Finishes the action modes of both drawer lists. */
    final void clearCategorySelections() {
        entitytypeSection.finishActionMode();
        evolutionRuleSection.finishActionMode();
    }

    @Override
    public void onAddClicked(DynamicListView list) {
        if (list == entitytypeSection) {
            // Show entitytype creation dialog
            EntitytypeEditDialog dialog = EntitytypeEditDialog.newInstance(world.createEntitytype(), -1, true, world.getEntitytypes(), -1);
            dialog.saveTutorialText(tutorialView.getTutorial(), "dialogEntitytype");
            dialog.show(getSupportFragmentManager(), "dialogEntitytype");
        } else if (list == evolutionRuleSection) {
            // Show rule creation dialog
            if (world.getEntitytypes().size() > 0) {
                // Rules need entitytypes to refer to, so no rule can be created before at least
                // one entitytype exists.
                EvolutionRuleDialog dialog = EvolutionRuleDialog.newInstance(world.createRule(), -1, true,
                        world.getEntitytypes());
                dialog.saveTutorialText(tutorialView.getTutorial(), "dialogEvolutionRule");
                dialog.show(getSupportFragmentManager(), "dialogEvolutionRule");
            } else
                Toast.makeText(this, R.string.toast_noEntitytypes, Toast.LENGTH_SHORT).show();
        }
        // Close CAB from the list
        list.finishActionMode();
    }

    @Override
    public void onRemoveSelected(DynamicListView list, Set selection) {
        // Hand the tasks a sorted copy of the selection
        TreeSet sortedSelection = new TreeSet<>(selection);
        if (list == entitytypeSection) {
            queueTask(new RemoveEntitytypesTask(this, sortedSelection), true);
        } else if (list == evolutionRuleSection) {
            queueTask(new RemoveRulesTask(this, sortedSelection), true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world);
        Intent intent = getIntent();

        // Check if this activity is triggered from a tutorial
        int tutorialId = intent.getIntExtra("tutorialId", -1);

        // Get world properties from the bundle or the intent used to start the activity
        Properties props = (savedInstanceState == null ? intent.<Properties> getParcelableExtra("properties") : (Properties) savedInstanceState
                .getParcelable("properties"));

        // Create world from properties and name
        String worldName = intent.getStringExtra("worldName");
        String filePath = intent.getStringExtra("filePath");
        // The removeAfterLoad flag goes to the loader and comes back in onContentsLoaded. There a
        // file from outside leaves the world marked unsaved.
        boolean deleteAfterLoad = intent.getBooleanExtra("removeAfterLoad", false);
        // The world is built from the properties first. Contents come later from the bundle or the
        // loader fragment, or the world stays empty.
        world = new World(props, worldName);

        // Check if a world should be loaded from a file
        if (savedInstanceState == null) {
            // Set saved to true because no file has been loaded yet
            saved = true;

            // A missing or blank path starts an empty world. Otherwise the contents arrive later
            // through onContentsLoaded.
            if (filePath != null && !filePath.trim().equals("")) {
                // Load content in the background on a worker thread
                loading = true;
                getSupportActionBar().hide();
                // The content stays hidden behind the loading bar until onContentsLoaded swaps the
                // two back.
                findViewById(R.id.contentWrapper).setVisibility(View.GONE);
                findViewById(R.id.loadingBar).setVisibility(View.VISIBLE);
                // The loader fragment is only added on a fresh start. After recreation only the
                // loading bar is shown again, with loading restored from the bundle.
                WorldLoaderFragment loaderFragment = WorldLoaderFragment.newInstance(filePath, deleteAfterLoad);
                getSupportFragmentManager().beginTransaction().add(loaderFragment, "fragmentLoadHeadless").commit();
            }
        } else {
            // Restore saved or loading state
            saved = savedInstanceState.getBoolean("saved");
            // Both flags come from onSaveInstanceState, under the same keys.
            loading = savedInstanceState.getBoolean("loading");

            // Contents are only in the bundle when it was saved while not loading, which matches
            // the check in onSaveInstanceState.
            if (!loading) {
                // Apply restored contents to the world
                Contents contents = savedInstanceState.getParcelable("contents");
                world.applyContents(contents);
            } else {
                // Show loading bar
                getSupportActionBar().hide();
                findViewById(R.id.contentWrapper).setVisibility(View.GONE);
                findViewById(R.id.loadingBar).setVisibility(View.VISIBLE);
            }
        }

        // Create drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        leftDrawer = (FrameLayout) drawerLayout.findViewById(R.id.leftDrawer);

        // Init drawer show/hide indicator
        drawerToggle = new DrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer, R.string.activity_world_drawerOpen,
                R.string.activity_world_drawerClose);
        drawerLayout.setDrawerListener(drawerToggle);

        // Enable global navigation with up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The drawer toggle sets its image and label only on the framework action bar, so the
        // support action bar is given them here and in onPostCreate and DrawerToggle.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

        // Create tutorial view
        tutorialView = (TutorialView) findViewById(R.id.tutorialView);

        // Check if this activity is triggered from a tutorial, and show or hide the tutorial view
        if (tutorialId != -1) {
            // Only a tutorialId other than the -1 default shows the tutorial. A tutorial also
            // keeps onStop from writing a recovery file.
            tutorialView.setVisibility(View.VISIBLE);
            Tutorial tutorial = new Tutorial(this, tutorialId);
            tutorialView.setTutorial(tutorial);
        } else
            tutorialView.setVisibility(View.GONE);

        // Create drawer sections
        entitytypeSection = new DynamicListView(this);
        entitytypeSection.setup(new EntitytypeAdapter(world.getEntitytypes()), this);
        evolutionRuleSection = new DynamicListView(this);
        evolutionRuleSection.setup(new EvolutionRuleAdapter(world.getRules(), world.getEntitytypes()), this);

        // Create drawer category view
        categoryView = (CategoryView) findViewById(R.id.drawerCategories);
        categoryView.addCategory(getResources().getString(R.string.activity_world_category_entitytypes), entitytypeSection);
        categoryView.addCategory(getResources().getString(R.string.activity_world_category_evolutionRules), evolutionRuleSection);
        categoryView.setOnSelectCategoryListener(new WorldClickListener(this));
        
        // Create world view
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        WorldRenderer renderer = new WorldRenderer(world, this);
        // savedInstanceState is null on a fresh start and is passed through as is.
        renderer.restoreState(savedInstanceState);
        renderer.setUseSecondaryRenderer(prefs.getBoolean("pref_renderFlat", false));
        worldView = new WorldView(this, renderer);
        ((FrameLayout) drawerLayout.findViewById(R.id.contentFrame)).addView(worldView, 0);
        // The world is advanced once with the renderer so the renderer receives the initial state.
        // onWorldUpdated and onContentsLoaded do the same after each change.
        world.advance(renderer);

        // Create WorldUpdater (world simulator)
        simulator = new WorldUpdater(world, this, Integer.parseInt(prefs.getString("pref_playDelay", "0")));
        
        // Create tools for drawing entities
        drawTools = new DrawToolsMode(this, world.getEntitytypes(), new ViewRestoreListener(this));

        // Create playback controls
        playControls = (PlayControls) findViewById(R.id.playControls);
        playControls.setWorldSimulator(simulator);
        
        // Enable recovery functionality 
        recoveryEnabled = true;
    }

    @Override
    public void onGridFractionSelected(String tag, float fraction, Set selectedIds) {
        // Only the fill dialog reports here. An empty selection is refused before any task is
        // queued.
        if (tag.equals("dialogFillGrid")) {
            if (selectedIds.size() > 0)
                queueTask(new SetEntitiesTask(this, fraction, selectedIds), true);
            else
                Toast.makeText(this, R.string.toast_noEntitytypeSelection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_world, menu);
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Give the drawer toggle the first opportunity to handle the event
        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        switch (item.getItemId()) {
        // Actionbar item: Settings
            case R.id.action_settings:
                // Disable the error recovery mechanism
                recoveryEnabled = false;

                // Start the settings activity
                Intent intent = new Intent(this, SettingsActivity.class);
                // While settings are open this activity is stopped, and with recovery off onStop
                // writes no recovery file. Request code 1 is matched in onActivityResult, which
                // turns recovery back on.
                startActivityForResult(intent, 1);

                return true;

            // Actionbar item: Feedback
            case R.id.action_feedback:
                // Pause the simulation
                playControls.setWorldState(0);

                FeedbackDialog fbDialog = new FeedbackDialog();
                fbDialog.show(getSupportFragmentManager(), "dialogFeedback");

                // Unlike the other items, this one breaks out of the switch and reaches the
                // superclass handler.
                break;

            // Actionbar item: Fill
            case R.id.action_fill:
                // Only fill the world with entitytypes in place if at least one entityType is available
                if (world.getEntitytypes().size() == 0)
                    Toast.makeText(this, R.string.toast_noEntitytypes, Toast.LENGTH_SHORT).show();
                else {
                    // The simulation is paused before each dialog, so the grid does not change
                    // while the dialog is open.
                    playControls.setWorldState(0);
                    FillGridDialog fgDialog = FillGridDialog.newInstance(world.getEntitytypes());
                    fgDialog.saveTutorialText(tutorialView.getTutorial(), "dialogFillGrid");
                    fgDialog.show(getSupportFragmentManager(), "dialogFillGrid");
                }

                return true;

            // Actionbar item: Draw
            case R.id.action_draw:
                showDrawTools();

                return true;

            // Actionbar item: Clear
            case R.id.action_clear:
                // Only clear world if there are entitites placed
                if (world.getEntities().size() == 0)
                    Toast.makeText(this, R.string.toast_noEntities, Toast.LENGTH_SHORT).show();
                else {
                    playControls.setWorldState(0);
                    // Prepare appropriate message
                    String message;
                    // One entity uses clear_post; any other count uses clear_postPlural. For
                    // example, 5 entities give pre + " 5 " + postPlural.
                    if (world.getEntities().size() == 1) {
                        message = getString(R.string.dialog_message_clear_pre) + " 1 " + getString(R.string.dialog_message_clear_post);
                    } else {
                        message = getString(R.string.dialog_message_clear_pre) + " " + world.getEntities().size() + " "
                                + getString(R.string.dialog_message_clear_postPlural);
                    }

                    // Show dialog
                    MessageDialog dialog = MessageDialog.newInstance(getString(R.string.dialog_message_clear_title), message,
                            getString(R.string.dialog_cancel), null, getString(R.string.dialog_confirm), null);
                    // onConfirm only clears for this tag on buttonPositive.
                    dialog.show(getSupportFragmentManager(), "dialogClear");
                }

                return true;

            // Actionbar item: Save
            case R.id.action_save:
                saveWorld(false);

                return true;

            // Actionbar item: Properties
            case R.id.action_properties:
                playControls.setWorldState(0);
                WorldDialog wDialog = WorldDialog.createForWorld(getString(R.string.dialog_world_title_properties), world, 2);
                wDialog.saveTutorialText(tutorialView.getTutorial(), "dialogWorld");
                wDialog.show(getSupportFragmentManager(), "dialogWorld");

                return true;

            // Actionbar item:  Close
            case R.id.action_close:
                // Unsaved changes need confirmation. In onConfirm the positive button closes
                // without saving and the neutral button saves first.
                if (saved)
                    // World is saved so we can safely return to the menu activity
                    returnToMain();
                else {
                    playControls.setWorldState(0);
                    // Confirm closing before changes are committed
                    MessageDialog dialog = MessageDialog.newInstance(getString(R.string.dialog_message_close_title),
                            getString(R.string.dialog_message_close_message), getString(R.string.dialog_cancel),
                            getString(R.string.dialog_saveAndClose), getString(R.string.dialog_close), null);
                    dialog.show(getSupportFragmentManager(), "dialogClose");
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stop world simulation
        playControls.setWorldState(0);

        // Pause world rendering
        worldView.onPause();

        // Stop the WorldUpdater
        simulator.stop();
    }

    /** Generates a new save from the world contents and saves it to local storage. */
    public void saveWorld(boolean closeAfterSave) {
        // Queued without an immediate tick. The task reports back to the user through
        // runOnUiThread.
        queueTask(new SaveWorldTask(this, closeAfterSave), false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
        getSupportActionBar().setHomeActionContentDescription(drawerLayout.isDrawerOpen(leftDrawer)
                ? R.string.activity_world_drawerClose : R.string.activity_world_drawerOpen);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hide drawer-specific items from the actionbar
        boolean drawerOpen = drawerLayout.isDrawerOpen(leftDrawer);
        menu.findItem(R.id.action_draw).setVisible(!drawerOpen);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onConfirm(String tag, String which, Bundle args) {
        // Check which dialog request is being handled
        if (tag.equals("dialogClose")) {
            // Any other button needs no handling; the world stays as it is.
            if (which.equals("buttonPositive")) {
                // User decided to drop changes and exit the world activity
                // Abort all work done on changes when recovering from config change or activity death
                recoveryEnabled = false;
                // Exit world activity
                returnToMain();
            } else if (which.equals("buttonNeutral"))
                // User wants to save before closing so proceed and close activity
                saveWorld(true);
        } else if (tag.equals("dialogClear") && which.equals("buttonPositive"))
            // User decided to clear the world
            queueTask(new ClearEntitiesTask(this), true);
    }

    @Override
    public void onItemClicked(DynamicListView list, int position) {
        if (list == entitytypeSection) {
            // Show entitytype editor dialog
            EntitytypeEditDialog dialog = EntitytypeEditDialog.newInstance(world.getEntitytypes().getByIndex(position), position, false,
                    world.getEntitytypes(), world.getEntitytypes().keyAt(position));
            dialog.saveTutorialText(tutorialView.getTutorial(), "dialogEntitytype");
            dialog.show(getSupportFragmentManager(), "dialogEntitytype");
        } else if (list == evolutionRuleSection) {
            // Show evolution rule editor dialog
            EvolutionRuleDialog dialog = EvolutionRuleDialog.newInstance((EvolutionRule) world.getRules().get(position), position, false, world.getEntitytypes());
            dialog.saveTutorialText(tutorialView.getTutorial(), "dialogEvolutionRule");
            dialog.show(getSupportFragmentManager(), "dialogEvolutionRule");
        }
    }

    @Override
    public void onItemEdited(String tag, Object object, int position) {
        if (tag.equals("dialogEntitytype")) {
            Entitytype entitytype = (Entitytype) object;

            // Enqueue an edit task to apply the entitytype to the world
            queueTask(new SetEntitytypeTask(this, position, entitytype), true);
        } else if (tag.equals("dialogEvolutionRule")) {
            EvolutionRule rule = (EvolutionRule) object;

            // Apply the modified rule
            if (rule.isUnconstrained())
                Toast.makeText(this, R.string.toast_rule_default, Toast.LENGTH_SHORT).show();
            else
                queueTask(new RuleChangeTask(this, position, rule), true);
        }

    }

    @Override
    public void onItemAdded(String tag, Object object) {
        // Mark the world as changed
        saved = false;

        // Enqueue a task for the new item
        if (tag.equals("dialogEntitytype")) {
            Entitytype entitytype = (Entitytype) object;
            queueTask(new AddEntitytypeTask(this, entitytype), true);
        } else if (tag.equals("dialogEvolutionRule")) {
            EvolutionRule rule = (EvolutionRule) object;

            // Apply the new rule
            if (rule.isUnconstrained())
                Toast.makeText(this, R.string.toast_rule_default, Toast.LENGTH_SHORT).show();
            else
                queueTask(new RuleApplyTask(this, rule), true);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the views, draw tools and tutorial already exist. Draw tool
        // state is restored before showDrawTools because creating the action mode selects the
        // restored spinner position.
        super.onRestoreInstanceState(savedInstanceState);

        // Open drawer if it was open before the instance state was saved
        if (savedInstanceState.getBoolean("drawerOpen"))
            drawerLayout.openDrawer(leftDrawer);

        // Restore shown drawer category
        int shownCategory = savedInstanceState.getInt("shownDrawerCategory");
        categoryView.showCategory(shownCategory, false);

        // Restore draw tools state
        drawTools.restoreState(savedInstanceState);

        // Restore active state of draw tools contextual action mode
        if (savedInstanceState.getBoolean("drawToolsCabActivated"))
            showDrawTools();

        // Restore tutorial state
        if (tutorialView.getTutorial() != null) {
            tutorialView.getTutorial().restoreState(savedInstanceState);
            // The view only shows the restored tutorial step after a refresh.
            tutorialView.refresh();
        }

        // Delete external recovery file if it existed
        clearRecoveryPrefs();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume world rendering
        worldView.onResume();

        // Resume the WorldUpdater
        simulator.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys written here are read back in onCreate (properties, contents, saved, loading) or in
        // onRestoreInstanceState (drawerOpen, drawToolsCabActivated, shownDrawerCategory). The
        // draw tools, the renderer and the tutorial add their own keys to the same bundle.
        super.onSaveInstanceState(outState);

        // Save world contents in the bundle (if not loading)
        outState.putParcelable("properties", new Properties(world));
        // onCreate reads contents only when loading is false, so both sides must test the same
        // flag.
        if(!loading)
            outState.putParcelable("contents", new Contents(world));

        // Save draw tools state
        drawTools.saveState(outState);

        // Save UI state of the world view
        worldView.getRenderer().saveState(outState);

        // Save tutorial state
        if (tutorialView.getTutorial() != null)
            tutorialView.getTutorial().saveState(outState);

        // Save opened state of drawer
        outState.putBoolean("drawerOpen", drawerLayout.isDrawerOpen(leftDrawer));

        // Save draw tools cab visibility state
        outState.putBoolean("drawToolsCabActivated", drawTools.isActive());

        // Save shown category
        outState.putInt("shownDrawerCategory", categoryView.getShownCategory());

        // Save saved and loading state
        outState.putBoolean("saved", saved);
        outState.putBoolean("loading", loading);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Save a recent version of the world to a file on disk if (a) recovery is enabled, (b) the world is not saved and (c) no tutorial is being shown
        if (recoveryEnabled && !saved && tutorialView.getTutorial() == null && !loading)
            try {
                // Create a file in the cache directory
                File file = new File(getCacheDir(), "recovery");

                // Save world contents
                FileOutputStream fos = new FileOutputStream(file);
                // The file name is fixed, so each stop overwrites the previous recovery file.
                try {
                    world.save(fos);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed save writes no preferences that point at the partial file.
                    return;
                } finally {
                    // An IOException from close falls through to the outer handler.
                    fos.close();
                }

                // Add file path reference to preferences
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = prefs.edit();
                // These keys match the ones removed in clearRecoveryPrefs.
                editor.putString("recoveryPath", file.getAbsolutePath());
                editor.putString("recoveryWorldName", world.getName());
                editor.apply();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
    }

    @Override
    public void onWorldConfirmed(String tag, String worldName, Properties props) {
        if (tag.equals("dialogWorld"))
            // Apply the new properties to the world
            queueTask(new SetPropertiesTask(this, props), true);
    }

    /**
     * Posts the task to the simulator. With tick set, the simulator is ticked right after posting.
     * Callers that pass false leave the task until the simulator next ticks.
     */
    public void queueTask(Runnable task, boolean tick) {
        // Enqueue task
        simulator.postTask(task);

        // Tick the simulator right away
        if (tick)
            simulator.tick();
    }

    @Override
    public void onWorldUpdated() {
        // Advance world state
        world.advance(worldView.getRenderer());

        // Trigger world render
        worldView.requestRender();
    }

    @Override
    public void onContentsLoaded(Contents contents, boolean deleteAfterLoad) {
        if(contents == null) {
            Toast.makeText(this, R.string.toast_storage_loadFailed, Toast.LENGTH_SHORT).show();
            // Loading content failed, return to main
            returnToMain();
        } else {
            // Apply loaded world contents
            world.applyContents(contents);
            
            // Advance new world state
            world.advance(worldView.getRenderer());
            // Trigger world render
            worldView.requestRender();
            
            // Reset content views
            entitytypeSection.refreshItems();
            evolutionRuleSection.refreshItems();
            
            // Show user a success message 
            Toast.makeText(this, R.string.toast_storage_loadSuccess, Toast.LENGTH_SHORT).show();
            
            // Switch visible views
            findViewById(R.id.contentWrapper).setVisibility(View.VISIBLE);
            findViewById(R.id.loadingBar).setVisibility(View.GONE);
            
            // Show the action bar again
            getSupportActionBar().show();
            
            // Clearing loading lets the state bundle and the recovery file include contents again.
            // A file from outside counts as unsaved, so closing asks first and onStop may write a
            // recovery file.
            loading = false;
            saved = !deleteAfterLoad;
        }
    }
    
    @Override
    public android.support.v7.view.ActionMode startActionMode(DynamicListView listView) {
        // Enable selection CAB for category lists's content
        return startSupportActionMode(listView);
    }
}
