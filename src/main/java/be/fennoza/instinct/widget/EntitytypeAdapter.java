/*
 * Supplies list rows for an IndexedEntitytypeMap, looking entries up by position index. The
 * inherited getView creates a holder through createViewHolder and binds it through bindViewHolder;
 * these overrides cast the holder to EntitytypeViewHolder so that the typed overloads run. The
 * typed bind first runs the base bind, which attaches the click listeners and calls
 * updateSelectionState, and then fills in the name and color.
 */
package be.fennoza.instinct.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.fennoza.instinct.Entitytype;
import be.fennoza.instinct.R;
import be.fennoza.instinct.util.BaseViewHolder;
import be.fennoza.instinct.util.IndexedEntitytypeMap;

/**
 * A simple adapter for entitytypes.
 */
public class EntitytypeAdapter extends SelectableAdapter
{
	private IndexedEntitytypeMap entitytypes;

	public EntitytypeAdapter(IndexedEntitytypeMap entitytypes)
	{
		this.entitytypes = entitytypes;
	}

	@Override
	public BaseViewHolder createViewHolder(ViewGroup parent, int viewType)
	{
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void bindViewHolder(BaseViewHolder holder, int position)
	{
		// The cast selects the more specific EntitytypeViewHolder overload; without it this call
		// would resolve to this same method and recurse.
		bindViewHolder((EntitytypeViewHolder) holder, position);
	}

	@Override
	protected void updateSelectionState(BaseViewHolder holder, boolean selected)
	{
		updateSelectionState((EntitytypeViewHolder) holder, selected);
	}

	public void bindViewHolder(EntitytypeViewHolder holder, int position)
	{
		super.bindViewHolder(holder, position);

		// Bind information to the view holder
		Entitytype entitytype = entitytypes.getByIndex(position);
		holder.nameView.setText(entitytype.getName());
		holder.colorView.setBackgroundColor(entitytype.getColor());
	}

	protected void updateSelectionState(EntitytypeViewHolder holder, boolean selected)
	{
		// Selected rows get a flat highlight color and the others get the item background drawable
		// back, since getView may hand in a reused row that still shows an earlier highlight.
		if (selected)
			holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.structural_highlighted));
		else
			holder.itemView.setBackgroundResource(R.drawable.item_background);
	}

	public EntitytypeViewHolder inflateViewHolder(ViewGroup parent, int viewType)
	{
		// Inflate the view
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entitytype, parent, false);

		return new EntitytypeViewHolder(view);
	}

	@Override
	public int getCount()
	{
		return entitytypes.size();
	}

	@Override
	public Object getItem(int position)
	{
		return entitytypes.getByIndex(position);
	}
}
