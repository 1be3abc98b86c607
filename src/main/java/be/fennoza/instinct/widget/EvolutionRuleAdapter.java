/*
 * Binds a list of evolution rules to rows showing the source and result entitytypes, each with its
 * colour swatch, and a line of neighbour requirements. Every entitytype is looked up by key in the
 * shared IndexedEntitytypeMap at bind time, so a renamed or recoloured type appears once the rows
 * are bound again. Selection highlighting comes from SelectableAdapter calling
 * updateSelectionState.
 */
package be.fennoza.instinct.widget;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.fennoza.instinct.Entitytype;
import be.fennoza.instinct.R;
import be.fennoza.instinct.rule.EvolutionRule;
import be.fennoza.instinct.util.BaseViewHolder;
import be.fennoza.instinct.util.IndexedEntitytypeMap;
import be.fennoza.instinct.util.Range;

import java.util.List;
import java.util.Map;

/**
 * A simple adapter for evolution rules: the entitytype a rule turns from and the one it turns into
 * (or empty), and the neighbour counts it requires.
 */
public class EvolutionRuleAdapter extends SelectableAdapter
{
	/**
	 * Kept by reference, not copied; getCount and getItem read it live.
	 */
	private List rules;
	private IndexedEntitytypeMap entitytypes;

	public EvolutionRuleAdapter(List rules, IndexedEntitytypeMap entitytypes)
	{
		this.rules = rules;
		this.entitytypes = entitytypes;
	}

	@Override
	public BaseViewHolder createViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_evolution_rule, parent, false);
		return new EvolutionRuleViewHolder(view);
	}

	@Override
	public void bindViewHolder(BaseViewHolder holder, int position)
	{
		super.bindViewHolder(holder, position);
		EvolutionRuleViewHolder ruleHolder = (EvolutionRuleViewHolder) holder;
		EvolutionRule rule = (EvolutionRule) rules.get(position);
		// Rules refer to entitytypes by key, -1 standing for an empty cell
		bindEntitytype(ruleHolder.fromNameView, ruleHolder.fromColorView, rule.getMinValue());
		bindEntitytype(ruleHolder.toNameView, ruleHolder.toColorView, rule.getMaxValue());
		// For example "Grass [2, 3], Sheep [0, ∞]"
		StringBuilder requirements = new StringBuilder();
		// Each entry maps an entitytype key to the Range its count must fall in; appending the
		// Range uses its toString for the bracketed text.
		for (Map.Entry<Integer, Range> entry : ((Map<Integer, Range>) rule.getRanges()).entrySet())
		{
			// A separator goes before every entry except the first; a rule with no ranges leaves
			// the requirements text empty.
			if (requirements.length() > 0)
				requirements.append(", ");
			requirements.append(entitytypes.get(entry.getKey()).getName()).append(' ').append(entry.getValue());
		}
		ruleHolder.requirementsView.setText(requirements);
	}

	private void bindEntitytype(TextView nameView, View colorView, int key)
	{
		// A key with no entitytype in the map gets the empty label and a transparent swatch
		// instead of a name and colour.
		Entitytype entitytype = entitytypes.get(key);
		if (entitytype == null)
		{
			nameView.setText(R.string.widget_evolutionRule_empty);
			colorView.setBackgroundColor(Color.TRANSPARENT);
		}
		else
		{
			nameView.setText(entitytype.getName());
			colorView.setBackgroundColor(entitytype.getColor());
		}
	}

	@Override
	protected void updateSelectionState(BaseViewHolder holder, boolean selected)
	{
		// Same look as the entitytype rows
		if (selected)
			holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.structural_highlighted));
		else
			holder.itemView.setBackgroundResource(R.drawable.item_background);
	}

	@Override
	public int getCount()
	{
		return rules.size();
	}

	@Override
	public Object getItem(int position)
	{
		return rules.get(position);
	}
}
