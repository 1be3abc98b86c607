/*
 * Fills the world at random, at the given fraction, from the given entity set, which is first
 * copied into a list, then marks the world unsaved.
 */
package be.fennoza.instinct;

import java.util.ArrayList;
import java.util.Set;

class SetEntitiesTask implements Runnable
{
	final WorldActivity activity;
	final float fraction;
	final Set entities;

	SetEntitiesTask(WorldActivity activity, float fraction, Set entities)
	{
		this.activity = activity;
		this.fraction = fraction;
		this.entities = entities;
	}
	public void run()
	{
		this.activity.world.randomFill(
				this.fraction,
				new ArrayList(this.entities)
			);
		this.activity.saved = false;
	}
}
