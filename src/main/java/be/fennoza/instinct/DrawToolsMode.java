package be.fennoza.instinct;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;

import be.fennoza.instinct.util.IndexedEntitytypeMap;
import be.fennoza.instinct.widget.EntitytypeSpinnerAdapter;

/**
 * Provides functionality for drawing entities on the world grid, using a floating action mode. The
 * action mode is implemented in this class itself.
 */
public class DrawToolsMode implements ActionMode.Callback {
    private Context context;
    private IndexedEntitytypeMap entitytypes;
    private ActionMode actionMode;

    // Drawing mode fields
    private Spinner entitytypeSpinner;
    private boolean drawContinuous, removeEnabled;
    /**
     * This is a spinner position, not an entitytype key. getSelectedEntitytypeIndex maps it
     * through keyAt.
     */
    int selectedPosition;

    // Refreshable that resets world view to normal state
    private Refreshable listener;

    /**
     * Creates a draw mode object using a specified container to fill with drawing mode related
     * items.
     */
    public DrawToolsMode(Context context, IndexedEntitytypeMap entitytypes, Refreshable listener) {
        this.context = context;
        this.entitytypes = entitytypes;
        this.listener = listener;

        // Both toggles start off. Only restoreState brings back earlier values.
        removeEnabled = false;
        drawContinuous = false;
    }
    
    /** Updates the given MenuItem with a new icon representing the current draw continuous state. */
    private void updateContinuousIcon(MenuItem item) {
        if (drawContinuous)
            item.setIcon(R.drawable.ic_draw_continuous_active);
        else
            item.setIcon(R.drawable.ic_draw_continuous);
    }
    
    /** Updates the given MenuItem with a new icon representing the current remove enabled state. */
    private void updateRemoveIcon(MenuItem item) {
        if (removeEnabled)
            item.setIcon(R.drawable.ic_remove_active);
        else
            item.setIcon(R.drawable.ic_remove);
    }

    /**
     * Resets the internal selected position and selects the default entitytype in spinner views, if
     * existsent.
     */
    public void resetSelection() {
        // Position 0 is the first entry of the map.
        selectedPosition = 0;
        if (entitytypeSpinner != null)
            entitytypeSpinner.setSelection(0);
    }

    /** Stores current state of draw mode in the given Bundle. */
    public void saveState(Bundle outState) {
        // The key names must match those read in restoreState.
        outState.putBoolean("drawContinuous", drawContinuous);
        outState.putBoolean("removeEnabled", removeEnabled);
        outState.putInt("selectedEntitytypePosition", selectedPosition);
    }

    /**
     * Dropping the reference makes isActive return false from here on.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Drop the reference to the finished action mode
        actionMode = null;

        // Notify activity of action mode termination
        if (listener != null)
            listener.refresh();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Keep reference to draw CAB
        actionMode = mode;

        // Make layout for draw menu
        mode.getMenuInflater().inflate(R.menu.menu_draw_tools, menu);

        // Setup entitytype spinner
        entitytypeSpinner = (Spinner) MenuItemCompat.getActionView(menu.findItem(R.id.entitytype_spinner));
        EntitytypeSpinnerAdapter adapter = new EntitytypeSpinnerAdapter(context, entitytypes, 1);
        entitytypeSpinner.setAdapter(adapter);
        // selectedPosition may come from restoreState, so the spinner reopens on the saved
        // entitytype.
        entitytypeSpinner.setSelection(selectedPosition);
        entitytypeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        // Update icons of action items
        updateContinuousIcon(menu.findItem(R.id.toggle_draw_continuous));
        updateRemoveIcon(menu.findItem(R.id.toggle_remove_enabled));

        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.toggle_remove_enabled:
                // Toggle removal mode
                removeEnabled = !removeEnabled;

                updateRemoveIcon(item);
                return true;

            case R.id.toggle_draw_continuous:
                // Toggle drawing mode
                drawContinuous = !drawContinuous;

                updateContinuousIcon(item);
                return true;

            default:
                return false;
        }
    }

    /** Restores saved state in the given Bundle to the draw mode. */
    public void restoreState(Bundle inState) {
        // Update drawing state
        drawContinuous = inState.getBoolean("drawContinuous");
        removeEnabled = inState.getBoolean("removeEnabled");
        // With no action mode open this only sets fields. The spinner and icons pick them up when
        // the mode is next created.
        selectedPosition = inState.getInt("selectedEntitytypePosition");
    }

    /** Returns true if the draw action mode is active. */
    public boolean isActive() {
        return actionMode != null;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /** Ends the draw action mode. */
    public void finishActionMode() {
        // Does nothing when no action mode is open.
        if (isActive())
            actionMode.finish();
    }

    /** Returns true if continuous drawing mode is on. */
    public boolean isDrawContinuous() {
        return drawContinuous;
    }

    /** Returns true if removal of entitytypes in the world is on. */
    public boolean isRemoveEnabled() {
        return removeEnabled;
    }

    /**
     * Returns the index of the currently selected entitytype in the entitytypes map used by the
     * draw mode, which can then be used for retrieving the corresponding entitytype.
     */
    public int getSelectedEntitytypeIndex() {
        // Returns the map's keyAt value for the spinner position, not the position itself.
        return entitytypes.keyAt(selectedPosition);
    }
}
