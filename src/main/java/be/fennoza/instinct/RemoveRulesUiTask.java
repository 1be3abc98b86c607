/*
 * Deletes the chosen evolution rules from the world on the UI thread, then marks the world as
 * changed.
 */
package be.fennoza.instinct;

class RemoveRulesUiTask implements Runnable
{
	final RemoveRulesTask parent;

	RemoveRulesUiTask(RemoveRulesTask parent)
	{
		this.parent = parent;
	}

	public void run()
	{
		// The set is passed to removeRules, then the whole rule list refreshes.
		this.parent.activity.world.removeRules(this.parent.positions);
		this.parent.activity.evolutionRuleSection.refreshItems();
		this.parent.activity.saved = false;
	}
}
