/*
 * Keeps the action bar's selected navigation item in step with the pager: when a page is selected,
 * the item at the same position is selected.
 */
package be.fennoza.instinct;

import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.support.v7.app.ActionBar;

class PageChangeListener extends SimpleOnPageChangeListener
{
	final MainActivity activity;

	PageChangeListener(MainActivity activity)
	{
		super();
		this.activity = activity;
	}
	@Override
	public void onPageSelected(int position)
	{
		ActionBar bar = this.activity.getSupportActionBar();
		bar.setSelectedNavigationItem(position);
	}
}
