/*
 * On the UI thread, adds the owner's rule to the world, refreshes the rule section and marks it
 * unsaved.
 */
package be.fennoza.instinct;

class RuleApplyUiTask implements Runnable {

    final RuleApplyTask owner;


    RuleApplyUiTask(RuleApplyTask owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        owner.activity.world.addRule(owner.rule);
        owner.activity.evolutionRuleSection.refresh();
        owner.activity.saved = false;
    }

}
