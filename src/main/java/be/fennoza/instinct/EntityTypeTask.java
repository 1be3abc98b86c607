package be.fennoza.instinct;

class EntityTypeTask implements Runnable
{
	final WorldActivity activity;
	final Entitytype type;

	EntityTypeTask(WorldActivity activity, Entitytype type)
	{
		this.activity = activity;
		this.type = type;
	}
	public void run()
	{
		// Posts a RefreshTask built on this task to the UI thread.
		this.activity.runOnUiThread(new RefreshTask(this));
	}
}
