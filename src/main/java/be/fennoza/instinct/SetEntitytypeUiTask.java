/*
 * Replaces the entitytype at an index on the UI thread; rule rows also show entitytype names and
 * colours, so they are bound again too.
 */
package be.fennoza.instinct;

class SetEntitytypeUiTask implements Runnable
{
	final SetEntitytypeTask parent;

	SetEntitytypeUiTask(SetEntitytypeTask parent)
	{
		this.parent = parent;
	}

	public void run()
	{	
		this.parent.activity.world.setEntitytype(this.parent.index, this.parent.type);
		this.parent.activity.entitytypeSection.onItemChanged(this.parent.index);
		// Only the changed entitytype item refreshes, but every rule item refreshes.
		this.parent.activity.evolutionRuleSection.refreshItems();
		this.parent.activity.saved = false;
	}
}
