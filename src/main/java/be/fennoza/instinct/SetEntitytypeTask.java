/*
 * Carries a list index and a replacement entitytype, and posts a SetEntitytypeUiTask to the
 * activity's UI thread to store it.
 */
package be.fennoza.instinct;

class SetEntitytypeTask implements Runnable
{
	final WorldActivity activity;
	final int index;
	final Entitytype type;

	SetEntitytypeTask(WorldActivity activity, int index, Entitytype type)
	{
		this.activity = activity;
		this.index = index;
		this.type = type;
	}
	public void run()
	{
		// Moves the type change and the section refresh onto the UI thread.
		this.activity.runOnUiThread(new SetEntitytypeUiTask(this));
	}
}
