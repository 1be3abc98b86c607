package be.fennoza.instinct.dialog;

/**
 * Interface for communication from a {@link TutorialDialog} to its parent fragment/activity.
 */
public interface TutorialListener {
    /**
     * Will be called if the tutorial has been confirmed
     * @param dialogTag the tag of the dialog
     * @param tutorialReference the index of the confirmed tutorial
     */
    void onTutorialConfirmed(String dialogTag, int tutorialReference);
}
