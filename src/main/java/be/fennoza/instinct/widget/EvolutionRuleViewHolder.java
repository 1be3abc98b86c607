/*
 * Looks up the five child views of an evolution rule row once, when the holder is made, so that
 * binding a row only sets text and colours.
 */
package be.fennoza.instinct.widget;

import android.view.View;
import android.widget.TextView;

import be.fennoza.instinct.R;
import be.fennoza.instinct.util.BaseViewHolder;

/**
 * A view holder for the evolution rule list.
 */
public class EvolutionRuleViewHolder extends BaseViewHolder
{
	/**
	 * Public so that EvolutionRuleAdapter can fill these views directly.
	 */
	public TextView fromNameView;
	public View fromColorView;
	public TextView toNameView;
	public View toColorView;
	public TextView requirementsView;

	public EvolutionRuleViewHolder(View itemView)
	{
		super(itemView);
		fromNameView = (TextView) itemView.findViewById(R.id.fromName);
		fromColorView = itemView.findViewById(R.id.fromColor);
		toNameView = (TextView) itemView.findViewById(R.id.toName);
		toColorView = itemView.findViewById(R.id.toColor);
		requirementsView = (TextView) itemView.findViewById(R.id.requirements);
	}
}
