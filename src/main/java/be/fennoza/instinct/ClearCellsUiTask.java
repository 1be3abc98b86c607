package be.fennoza.instinct;

class ClearCellsUiTask implements Runnable
{
	final ClearCellsTask parent;

	ClearCellsUiTask(ClearCellsTask parent)
	{
		this.parent = parent;
	}

	public void run()
	{
		// The set is passed to removeRules, then the whole rule list refreshes.
		this.parent.activity.world.removeRules(this.parent.cells);
		this.parent.activity.evolutionRuleSection.refreshItems();
		this.parent.activity.saved = false;
	}
}
