/*
 * Holds the positions of evolution rules to delete and posts a RemoveRulesUiTask to the activity's
 * UI thread to do it.
 */
package be.fennoza.instinct;

import java.util.Set;

class RemoveRulesTask implements Runnable
{
	final WorldActivity activity;
	final Set positions;

	RemoveRulesTask(WorldActivity activity, Set positions)
	{
		this.activity = activity;
		this.positions = positions;
	}
	public void run()
	{
		// Posts the work to the UI thread. The position set is read there.
		this.activity.runOnUiThread(new RemoveRulesUiTask(this));
	}
}
