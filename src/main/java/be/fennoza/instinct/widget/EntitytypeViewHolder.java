/*
 * Holds the name text and color swatch views of one entitytype row, found once by id so that each
 * bind does not search for them again.
 */
package be.fennoza.instinct.widget;

import android.view.View;
import android.widget.TextView;

import be.fennoza.instinct.R;
import be.fennoza.instinct.util.BaseViewHolder;

/**
 * A view holder for the entitytype list.
 */
public class EntitytypeViewHolder extends BaseViewHolder
{
	public TextView nameView;
	public View colorView;

	public EntitytypeViewHolder(View itemView)
	{
		super(itemView);
		nameView = (TextView) itemView.findViewById(R.id.name);
		colorView = itemView.findViewById(R.id.color);
	}
}
