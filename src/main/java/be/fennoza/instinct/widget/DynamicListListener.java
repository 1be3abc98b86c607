package be.fennoza.instinct.widget;

import android.support.v7.view.ActionMode;
import java.util.Set;

/**
 * A simple listener to listen for events for the dynamic list.
 */
public interface DynamicListListener
{
	/**
	 * Called when the add button is clicked.
	 * @param view The list view
	 */
	public void onAddClicked(DynamicListView view);
	
	/**
	 * Called when a list item is clicked.
	 * @param view The view that was clicked
	 * @param position The position in the list that was clicked
	 */
	public void onItemClicked(DynamicListView view, int position);
	
	/**
	 * Called when a set of items are selected and removed.
	 * @param view The view that was containing the list
	 * @param selected The set of selected items that will be removed
	 */
	public void onRemoveSelected(DynamicListView view, Set selected);
	
	/**
	 * Called when the view requests to start the action mode.
	 * @param view The view requesting the action mode
	 * @return The started action mode
	 */
	public ActionMode startActionMode(DynamicListView view);
}
