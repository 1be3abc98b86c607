/*
 * Applies new properties to the world, then resets the view's grid to follow the change, and marks
 * the world unsaved.
 */
package be.fennoza.instinct;

class SetPropertiesTask implements Runnable
{
	final WorldActivity activity;
	final World.Properties properties;

	SetPropertiesTask(WorldActivity activity, World.Properties properties)
	{
		this.activity = activity;
		this.properties = properties;
	}
	public void run()
	{
		this.activity.world.applyProperties(this.properties);
		this.activity.worldView.resetGrid();
		this.activity.saved = false;
	}
}
