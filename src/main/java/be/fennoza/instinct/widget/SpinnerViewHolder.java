/*
 * Caches one spinner row's name and color views between drop-down redraws.
 */
package be.fennoza.instinct.widget;

import android.view.View;
import android.widget.TextView;

class SpinnerViewHolder 
{
	public TextView nameView;
	public View colorView;
}
