/*
 * Records the spinner's selected position in the owning draw-tools mode. When nothing is selected,
 * the last recorded position is left unchanged.
 */
package be.fennoza.instinct;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
	final DrawToolsMode owner;

	SpinnerSelectionListener(DrawToolsMode owner)
	{
		this.owner = owner;
	}
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		this.owner.selectedPosition = position;	
	}
	public void onNothingSelected(AdapterView parent)
	{
		// Unused here
	}
}
