package be.fennoza.instinct.dialog;

/**
 * Interface for sending the chosen color from {@link ColorDialog} to fragment.
 */
public interface ColorListener {
    /**
     * Called when a color has been chosen.
     * @param dialogTag  the tag of the dialog
     * @param color the color that has been chosen
     */
    void onColorSelected(String dialogTag, int color);
}
