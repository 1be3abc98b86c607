package be.fennoza.instinct.dialog;

import be.fennoza.instinct.World;

/**
 * Interface for communication from a {@link WorldDialog} to its parent fragment/activity.
 */
public interface WorldListener {
    /**
     * Called when the world creation was confirmed
     * @param dialogTag the tag of the dialog
     * @param worldName The name of the world to be created.
     * @param properties The properties of the world to be created
     */
    void onWorldConfirmed(String dialogTag, String worldName, World.Properties properties);
}
