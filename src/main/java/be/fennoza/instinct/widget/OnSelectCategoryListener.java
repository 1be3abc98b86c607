package be.fennoza.instinct.widget;

import android.view.View;

/**
 * A simple listener to listen for category select events.
 */
public interface OnSelectCategoryListener 
{
	/**
	 * Gets called when a category is selected.
	 * @param category The id of the category
	 * @param view The content view of the category
	 */
	public void onCategorySelected(int category, View view);
}
