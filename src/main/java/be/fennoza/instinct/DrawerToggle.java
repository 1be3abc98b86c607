/*
 * Layers world-screen behaviour on the framework drawer toggle: each callback first lets
 * ActionBarDrawerToggle handle the drawer, then updates the action bar. Opening sets the play
 * controls' world state to 0 and ends any drawing action mode. Closing restores the app title and
 * clears category selections.
 */
package be.fennoza.instinct;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle
{
	final WorldActivity activity;

	DrawerToggle(WorldActivity activity, Activity drawerActivity, DrawerLayout drawerLayout, int imageRes, int openDrawerStringRes, int closeDrawerStringRes)
	{
		super(drawerActivity, drawerLayout, imageRes, openDrawerStringRes, closeDrawerStringRes);
		this.activity = activity;
	}
	@Override
	public void onDrawerOpened(View drawerView)
	{
		super.onDrawerOpened(drawerView);
		// The home button's spoken description names the action it now performs: closing while the
		// drawer is open, opening while it is closed.
		this.activity.getSupportActionBar().setHomeActionContentDescription(R.string.activity_world_drawerClose);
		this.activity.invalidateOptionsMenu();
		this.activity.playControls.setWorldState(0);
		this.activity.drawTools.finishActionMode();
	}
	@Override
	public void onDrawerClosed(View drawerView)
	{
		super.onDrawerClosed(drawerView);
		ActionBar actionBar = this.activity.getSupportActionBar();
	    actionBar.setTitle(R.string.app_name);
	    actionBar.setHomeActionContentDescription(R.string.activity_world_drawerOpen);
	    this.activity.invalidateOptionsMenu();
	    this.activity.clearCategorySelections();
	}
}
