/*
 * Holds a rule and its index, and when run, posts a RuleChangeUiTask to the UI thread, which
 * applies the change.
 */
package be.fennoza.instinct;

import be.fennoza.instinct.rule.EvolutionRule;

class RuleChangeTask implements Runnable
{
	final WorldActivity activity;
	final int index;
	final EvolutionRule rule;

	RuleChangeTask(
		WorldActivity activity,
		int index, 
		EvolutionRule rule
		)
	{
		this.activity = activity;
		this.index = index;
		this.rule = rule;
	}
	public void run()
	{
		this.activity.runOnUiThread(new RuleChangeUiTask(this));
	}
}
