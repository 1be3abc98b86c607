package be.fennoza.instinct;

/**
 * This listener is used to notify other components that depend on the updater for various things.
 * 
 *
 */
public interface WorldUpdateListener 
{
	/**
	 * Called by the world updater when it has updated the world successfully.
	 */
	public void onWorldUpdated();
}
