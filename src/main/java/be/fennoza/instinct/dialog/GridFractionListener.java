package be.fennoza.instinct.dialog;

import java.util.Set;

/**
 * This interface allows classes to listen to gridFractions being selected.
 */
public interface GridFractionListener
{
    /**
     * Method is called when the user selects a gridFraction.
     * @param tag Tag of the calling fragment
     * @param selectedFraction Selected grid fraction
     * @param selectedEntitytypeIds Ids of entitytypes to add to the main grid
     */
    void onGridFractionSelected(String tag, float selectedFraction, Set selectedEntitytypeIds);
}
