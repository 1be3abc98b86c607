package be.fennoza.instinct;

import java.util.Set;

class ClearCellsTask implements Runnable
{
	final WorldActivity activity;
	final Set cells;

	ClearCellsTask(WorldActivity activity, Set cells)
	{
		this.activity = activity;
		this.cells = cells;
	}
	public void run()
	{
		// Posts the work to the UI thread. The cell set is read there.
		this.activity.runOnUiThread(new ClearCellsUiTask(this));
	}
}
