package be.fennoza.instinct.dialog;

/**
 * Classes that use a ListItemDialog to show "item"-add and "item"-edit dialogs, need to implement
 * the ListItemFragmentListener to update the data once a modification has been made.
 */
public interface ListItemFragmentListener
{
    /**
     * Allows changes to the newly added object to be made.
     * @param tag Tag of the calling fragment
     * @param newItem The completed item
     */
    void onItemAdded(String tag, Object newItem);

    /**
     * Allows changes to the edited object to be made.
     * @param tag Tag of the calling fragment
     * @param editedItem The edited item
     * @param position The position of the edited item
     */
    void onItemEdited(String tag, Object editedItem, int position);
}
