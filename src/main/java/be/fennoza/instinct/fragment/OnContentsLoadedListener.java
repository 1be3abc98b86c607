/*
 * Receives the loaded world contents, null when loading failed, and the delete flag.
 */
package be.fennoza.instinct.fragment;

import be.fennoza.instinct.World;

public interface OnContentsLoadedListener {

	public void onContentsLoaded(World.Contents contents, boolean deleteAfterLoad);
	
}
