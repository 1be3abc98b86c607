package be.fennoza.instinct.dialog;

import android.os.Bundle;

/**
 *  Interface for delivering the number picked in a {@link NumberPickerDialog} to its target.
 */
public interface NumberListener {
    /**
     * Extracts the picked number from the called dialog.
     * @param dialogTag The tag of the {@link NumberPickerDialog}.
     * @param number The picked number.
     * @param extra Optional extra data.
     */
    public void onNumberSet(String dialogTag, int number, Bundle extra);
}
