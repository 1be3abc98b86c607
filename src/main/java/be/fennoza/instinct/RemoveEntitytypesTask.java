/*
 * Holds a set of entitytype positions and posts a RemoveEntitytypesUiTask to the activity's UI
 * thread, which removes them.
 */
package be.fennoza.instinct;

import java.util.Set;

class RemoveEntitytypesTask implements Runnable
{
	final WorldActivity activity;
	/**
	 * Kept by reference, not copied, so later changes to the caller's set show up in the removal.
	 */
	final Set positions;

	RemoveEntitytypesTask(WorldActivity activity, Set positions)
	{
		this.activity = activity;
		this.positions = positions;
	}

	public void run()
	{
		// Posts the removal to the UI thread. The position set is read there, not here.
		this.activity.runOnUiThread(new RemoveEntitytypesUiTask(this));
	}
}
