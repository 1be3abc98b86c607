package be.fennoza.instinct.widget;

import android.content.Context;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import be.fennoza.instinct.R;

import java.util.Set;
import java.util.TreeSet;

/**
 * A modifiable list view that allows the user to add and remove items.
 */
public class DynamicListView extends LinearLayout implements ActionMode.Callback, View.OnClickListener, ItemSelectionListener
{
	private SelectableAdapter adapter;
	/**
	 * Non-null only while selection mode is active; isInSelectionMode depends on this.
	 */
	private ActionMode actionMode;
	private ListView listView;
	private DynamicListListener listener;
	/**
	 * Positions of selected rows, kept ascending by the TreeSet. The adapter holds this same
	 * instance, so it is only cleared in place, never replaced.
	 */
	private Set selectedItems;

	/**
	 * Constructor.
	 * @param context The context
	 */
	public DynamicListView(Context context)
	{			
		super(context);
		init(context);
	}

	/**
	 * Initializes the view.
	 * @param context The context
	 */
	private void init(Context context)
	{	
		// Setup the layout
		setOrientation(VERTICAL);
		selectedItems = new TreeSet();

		// Inflate the content
		View content = LayoutInflater.from(context).inflate(R.layout.widget_dynamic_list, this, true);

		// Buttons
		content.findViewById(R.id.itemAdd).setOnClickListener(this);

		// Create the list view
		listView = (ListView) content.findViewById(R.id.list);
		// The real height is set from the item count once an adapter is present.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(params);
	}
	
	/**
	 * Updates the list height to show all of its content.
	 */
	private void updateListHeight()
	{
		// Adjust the height of the list so that it scrolls in the correct area
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				(int)(adapter.getCount() * getResources().getDimension(R.dimen.listItem_height)));
		// Needs setup first, since the adapter is null until then. The list gets the full height
		// of all rows so it does not scroll on its own: 5 rows of 48 px give 240 px.
		listView.setLayoutParams(params);
	}

	/**
	 * Refreshes the list.
	 */
	public void refresh()
	{
		adapter.notifyDataSetChanged();
		updateListHeight();
	}
	
	/**
	 * Notified when an item is changed.
	 * @param position The item that has changed
	 */
	public void onItemChanged(int position)
	{
		adapter.notifyDataSetChanged();
	}
	
	// Clears the selection when the action mode ends
	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		// Cleared in place so the adapter's reference stays valid.
		selectedItems.clear();
		actionMode = null;
		refreshItems();
	}


	/**
	 * Sets the adapter for the view.
	 * @param adapter The adapter that provides the views
	 * @param listener The listener to listen for events
	 */
	public void setup(SelectableAdapter adapter, DynamicListListener listener)
	{	
		this.adapter = adapter;
		this.adapter.setSelectedIds(selectedItems);
		this.adapter.setSelectionListener(this);
		listView.setAdapter(adapter);
		updateListHeight();
		this.listener = listener;
	}

	// Inflates the selection menu
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) 
	{
		mode.getMenuInflater().inflate(R.menu.menu_widget_dynamic_list, menu);
		return true;
	}

	// Handles the selection menu actions
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) 
	{
		boolean handled = false;
		
		switch (item.getItemId()) 
		{
		case R.id.action_remove:
			// The listener gets the shared set itself, not a copy; onDestroyActionMode clears it in
			// place, so a listener that keeps it needs its own copy.
			if (listener != null)
				listener.onRemoveSelected(this, selectedItems);
			mode.finish();
			handled = true;
			break;
			
		case R.id.action_select_all:
			// Positions already selected are not added twice, since the set ignores duplicates.
			for (int i = 0; i < adapter.getCount(); ++i)
				selectedItems.add(i);
			refreshItems();
			// The label is the count followed by the selected string, e.g. "3 " plus that string.
			actionMode.setTitle(selectedItems.size() + " " + getContext().getString(R.string.widget_dynamicList_selected));
			handled = true;
			break;
		}
		
		return handled;
	}

	public void refreshItems()
	{
		adapter.notifyDataSetChanged();
		updateListHeight();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) 
	{		
		return false;
	}
	
	@Override
	public void onItemClick(int position)
	{
		// When in selection mode, clicking selects
		if (isInSelectionMode())
		{		
			// Toggle the selection of the item and finish when nothing is selected anymore
			if (selectedItems.remove(position))
			{
				// remove both tests and toggles; deselecting the last item skips the row refresh
				// and label update below.
				if (selectedItems.size() == 0)
				{
					actionMode.finish();
					return;
				}
			}
			else
				selectedItems.add(position);
			
			onItemChanged(position);
			actionMode.setTitle(selectedItems.size() + " " + getContext().getString(R.string.widget_dynamicList_selected));
		}
		else if (listener != null)
		{
			listener.onItemClicked(this, position);
		}
	}
	
	@Override
	public void onItemLongClick(int position)
	{				
		// Start the action mode
		if (listener != null && !isInSelectionMode())
		{
			// Only when not already selecting. The listener must return a non-null mode; then
			// onItemClick selects the pressed row. If it returns null, the row is passed to
			// onItemClicked instead.
			actionMode = listener.startActionMode(this);
			onItemClick(position);
		}
	}
	
	/**
	 * Checks if the view is in the selection mode, followed by a long click on an item.
	 * @return Whether the view is in the selection mode
	 */
	public boolean isInSelectionMode()
	{
		return actionMode != null;
	}
	
	/**
	 * Finishes the action mode by finishing the current action mode.
	 */
	public void finishActionMode()
	{
		if(isInSelectionMode())
			actionMode.finish();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.itemAdd:
			// Add clicks are dropped when no listener is set.
			if (listener != null)
				listener.onAddClicked(this);
			break;
		}
	}
}
