package be.fennoza.instinct.dialog;

import android.os.Bundle;

/**
 * This interface allows classes to listen to dialogs that have been confirmed.
 */
public interface ConfirmListener
{
    /**
     * Method is called when the user confirms the dialog by pressing a button.
     * @param tag Tag of the calling fragment
     * @param which Tag of the clicked button
     * @param extra Extra arguments
     */
    void onConfirm(String tag, String which, Bundle extra);
}
