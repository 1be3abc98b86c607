/*
 * Puts a new entity of the draw tools' selected type at the owner task's point and marks the world
 * unsaved.
 */
package be.fennoza.instinct;

class SpawnEntityTask implements Runnable
{
	final PointDrawTask owner;

	SpawnEntityTask(PointDrawTask owner)
	{
		this.owner = owner;
	}
	public void run()
	{
		this.owner.activity.saved = false;
		this.owner.activity.world.putEntity(this.owner.point, new Entity(this.owner.activity.drawTools.getSelectedEntitytypeIndex()));
	}
}
