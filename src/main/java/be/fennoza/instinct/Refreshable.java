package be.fennoza.instinct;

/**
 * This is a general interface for any class in the game that has all state associated to the visualizations updated
 * outside of itself.
 * 
 *
 */
public interface Refreshable 
{
	/**
	 * Refreshes the state visualized in this visualizer.
	 */
	public void refresh();
}
