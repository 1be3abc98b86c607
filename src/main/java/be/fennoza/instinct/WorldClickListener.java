/*
 * Reacts to any category selection, whatever its index or view, by clearing every category
 * selection on the world activity.
 */
package be.fennoza.instinct;

import android.view.View;

import be.fennoza.instinct.widget.OnSelectCategoryListener;

class WorldClickListener implements OnSelectCategoryListener {
    
    final WorldActivity activity;

    
    WorldClickListener(WorldActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCategorySelected(int index, View view) {
        activity.clearCategorySelections();
    }

}
