package be.fennoza.instinct.dialog;

import android.os.Bundle;

/**
 * Interface for sending the entered text from {@link TextInputDialog} to fragment.
 */
public interface TextListener {
    /**
     * Called when text has been edited.
     * @param dialogTag  the tag of the dialog
     * @param text the text that has been entered
     * @param extra any extra data that should be sent with the message.
     */
    void onTextEntered(String dialogTag, String text, Bundle extra);
}
