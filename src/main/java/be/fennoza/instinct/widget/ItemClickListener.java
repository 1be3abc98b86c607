/*
 * Forwards a row click to the adapter's selection listener, passing the position captured at bind
 * time; with no listener set, the click is ignored.
 */
package be.fennoza.instinct.widget;

import android.view.View;

/**
 * A listener that listens to clicks on items.
 */
class ItemClickListener implements View.OnClickListener
{
	final SelectableAdapter adapter; 
	final int position;
	
	ItemClickListener(SelectableAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) 
	{
		if (adapter.selectionListener != null)
			adapter.selectionListener.onItemClick(position);
	}
}
