/*
 * Wraps a world rule so that running it, from any thread, posts a RuleApplyUiTask onto the
 * activity's UI thread.
 */
package be.fennoza.instinct;

import be.fennoza.instinct.rule.EvolutionRule;

class RuleApplyTask implements Runnable {

    final WorldActivity activity;
    final EvolutionRule rule;


    RuleApplyTask(WorldActivity activity, EvolutionRule rule) {
        this.activity = activity;
        this.rule = rule;
    }


    @Override
    public void run() {
        activity.runOnUiThread(new RuleApplyUiTask(this));
    }

}
