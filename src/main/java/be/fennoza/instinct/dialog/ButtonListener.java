package be.fennoza.instinct.dialog;

/**
 * Interface for communication between the buttons in a {@link DialogBuilder} and the
 * {@link TutorialDialogFragment} it is instantiated by.
 */
public interface ButtonListener {
    /**
     * Called when a button is clicked.
     * @param tag The tag of the clicked button. Can be used to discern the buttons from each other.
     */
    public void onButtonClick(String tag);
}
