package be.fennoza.instinct;

import be.fennoza.instinct.util.Point;

/**
 * This is the listener that is used for reporting touch events that involve parts of cells.
 * 
 *
 */
public interface CellListener 
{
	/**
	 * Called whenever a click or hover happens on a cell.
	 * @param cell The cell coordinates where the action has happened.
	 * @param click If false, this is a mere hover. If true, we have clicked here.
	 */
	public void onCellEvent(Point cell, boolean click);
}
