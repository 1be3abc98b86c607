package be.fennoza.instinct;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class SectionsPagerAdapter extends FragmentPagerAdapter
{
	final MainActivity activity;

	SectionsPagerAdapter(MainActivity activity, FragmentManager fm)
	{
		super(fm);
		this.activity = activity;
	}
	@Override 
	public Fragment getItem(int position)
	{
		// getItem is called to instantiate the fragment for the given page.
		if (position == 0)
		{
			// Returns the activity's existing fragments. Every page after the first shares
			// tutorialsFragment.
			return this.activity.simulationsFragment;
		}
		else
		{
			return this.activity.tutorialsFragment;
		}
	}
	@Override
	public int getCount()
	{
		return this.activity.tabTitles.length;
	}
}
