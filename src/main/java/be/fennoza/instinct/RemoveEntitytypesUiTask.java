/*
 * Removes the chosen entitytypes from the world on the UI thread and brings the drawing, both list
 * sections and the saved flag up to date.
 */
package be.fennoza.instinct;

class RemoveEntitytypesUiTask implements Runnable
{
	final RemoveEntitytypesTask parent;

	RemoveEntitytypesUiTask(RemoveEntitytypesTask parent)
	{
		this.parent = parent;
	}

	public void run()
	{
		// The selection is reset before the entitytypes are removed. The world then advances once,
		// and every dependent view is redrawn or refreshed.
		this.parent.activity.drawTools.resetSelection();
		this.parent.activity.world.removeEntitytypes(this.parent.positions);
		this.parent.activity.world.advance(this.parent.activity.worldView.getRenderer());
		this.parent.activity.worldView.requestRender();
		this.parent.activity.entitytypeSection.refreshItems();
		// Rule rows show entitytype names and colours, so they are bound again after a removal.
		this.parent.activity.evolutionRuleSection.refreshItems();
		this.parent.activity.saved = false;
	}
}
