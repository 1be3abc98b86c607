/*
 * Forwards a long click on a row to the adapter's selection listener with the position captured at
 * bind time, and reports it consumed only when a listener exists.
 */
package be.fennoza.instinct.widget;

import android.view.View;

/**
 * A listener that listens to long clicks on item.
 */
class ItemLongClickListener implements View.OnLongClickListener
{
	final SelectableAdapter adapter; 
	final int position;

	ItemLongClickListener(SelectableAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v)
	{
		if (adapter.selectionListener != null)
		{
			adapter.selectionListener.onItemLongClick(position);
			return true;
		}
		return false;
	}
}
