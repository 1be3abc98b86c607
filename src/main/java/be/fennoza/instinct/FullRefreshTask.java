package be.fennoza.instinct;

import java.util.Set;

class FullRefreshTask implements Runnable
{
	final WorldActivity activity;
	final Set cells;

	FullRefreshTask(WorldActivity activity, Set cells)
	{
		this.activity = activity;
		this.cells = cells;
	}

	public void run()
	{
		// Posts the refresh to the UI thread. The cell set is read there, not here.
		this.activity.runOnUiThread(new FullRefreshUiTask(this));
	}
}
