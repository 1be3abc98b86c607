/*
 * Holds an entitytype to add and hands the work to the activity's UI thread, where
 * AddEntitytypeUiTask applies it.
 */
package be.fennoza.instinct;

class AddEntitytypeTask implements Runnable
{
	final WorldActivity activity;
	final Entitytype type;

	AddEntitytypeTask(WorldActivity activity, Entitytype type)
	{
		this.activity = activity;
		this.type = type;
	}
	public void run()
	{
		// Posts an AddEntitytypeUiTask built on this task to the UI thread.
		this.activity.runOnUiThread(new AddEntitytypeUiTask(this));
	}
}
