/*
 * On the UI thread, puts the parent task's rule into the world, refreshes that rule's entry and
 * marks the world unsaved.
 */
package be.fennoza.instinct;

class RuleChangeUiTask implements Runnable
{
	final RuleChangeTask parent;

	RuleChangeUiTask(RuleChangeTask parent)
	{
		this.parent = parent;
	}

	public void run()
	{
		this.parent.activity.world.setRule(this.parent.index, this.parent.rule);
		this.parent.activity.evolutionRuleSection.onItemChanged(this.parent.index);
		this.parent.activity.saved = false;
	}
}
