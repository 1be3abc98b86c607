package be.fennoza.instinct.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import be.fennoza.instinct.util.BaseViewHolder;

import java.util.Set;

/**
 * An adapter that is able to handle item selections.
 */
public abstract class SelectableAdapter extends BaseAdapter
{
	/**
	 * Reference to the owner's set of selected positions, not a copy, so changes appear at the
	 * next bind.
	 */
	private Set selectedIds;
	/**
	 * Package-private so ItemClickListener and ItemLongClickListener can read it.
	 */
	ItemSelectionListener selectionListener;
	
	/**
	 * Creates the view holder for an adapter.
	 * 
	 * @param parent The parent view group
	 * @param viewType The view type
	 * @return A completely set-up view holder item
	 */
	public BaseViewHolder createViewHolder(ViewGroup parent, int viewType)
	{
		// Subclasses must override this, because getView uses holder.itemView at once and a null
		// holder throws.
		return null;
	}
	
	/**
	 * Binds the contents of the view holder to the data.
	 * 
	 * @param holder The view holder to bind to data
	 * @param position The logical position of the item in the data set
	 */
	public void bindViewHolder(BaseViewHolder holder, int position)
	{
		// New listeners on every bind, because a recycled row now shows a different position.
		holder.itemView.setOnClickListener(new ItemClickListener(this, position));
		holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, position));
		
		// With no set assigned, every row shows as unselected.
		if (selectedIds != null)
			updateSelectionState(holder, selectedIds.contains(position));
		else
			updateSelectionState(holder, false);
	}

	/**
	 * Updates the selection state by changing the item layout.
	 * 
	 * @param holder The holder to update
	 * @param selected Whether the holder is selected
	 */
	protected abstract void updateSelectionState(BaseViewHolder holder, boolean selected);
	
	/**
	 * Sets the listener for selecting items.
	 * @param listener The listener
	 */
	public void setSelectionListener(ItemSelectionListener listener)
	{
		selectionListener = listener;
	}
	
	/**
	 * Sets the selected ids for handling clicks by the adapter. Note, that the adapter is only storing a reference to 
	 * the selected ids, so if you replace the selected id set, you must call this method again. 
	 * @param selectedIds The set of ids that are selected for this adapter
	 */
	public void setSelectedIds(Set selectedIds)
	{
		this.selectedIds = selectedIds;
	}

	@Override
	public long getItemId(int position)
	{
		// We do not use ids in lists
		return 0;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup container) 
	{
		// Inflate if necessary
		if (view == null)
		{
			// Inflate the view
			BaseViewHolder holder = createViewHolder(container, -1);
			// viewType is always -1 here; only one row type is created.
			view = holder.itemView;
			view.setTag(holder);
		}
		
		// Recycled views carry the holder set as tag when they were first created.
		BaseViewHolder holder = (BaseViewHolder) view.getTag();
		bindViewHolder(holder, position);

		return holder.itemView;
	}
}
