package be.fennoza.instinct.dialog;

import java.util.TreeSet;

/**
 * Caller activity/fragment must implement this interface in order to receive the selection result
 */
public interface SelectionCallback {
    /**
     * selectedIds holds boxed entitytype keys taken from the map.
     */
    void onSelectionConfirmed(String tag, TreeSet selectedIds);
}
