package be.fennoza.instinct.widget;

/**
 * Listens for when items are clicked in the widget.
 */
public interface ItemSelectionListener
{
	/**
	 * Called when an item is clicked.
	 * @param position The position of the item that was clicked
	 */
	public void onItemClick(int position);
	
	/**
	 * Called when an item is long clicked.
	 * @param position The position of the item that was long clicked
	 */
	public void onItemLongClick(int position);
}
