package be.fennoza.instinct.dialog;

/**
 * This interface allows classes to listen to numbers being selected.
 */
public interface IntValueListener
{
    /**
     * Method is called when a number is selected.
     * @param tag Tag of the calling fragment
     * @param value Selected number
     */
    void onIntValueSet(String tag, int value);
}
