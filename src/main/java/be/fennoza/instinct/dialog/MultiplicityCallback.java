/*
 * Receives MultiplicityDialog's confirmed multiplicity map along with the dialog's tag.
 */
package be.fennoza.instinct.dialog;

import java.util.HashMap;

public interface MultiplicityCallback {
    void onMultiplicitiesSet(String tag, HashMap multiplicities);
}
