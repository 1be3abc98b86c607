/*
 * When an item's popup menu closes, puts that row's popup icon back to ic_down, undoing the ic_up
 * set when the menu opened.
 */
package be.fennoza.instinct.fragment;

import android.support.v7.widget.PopupMenu;

import be.fennoza.instinct.R;

class PopupDismissListener implements PopupMenu.OnDismissListener {

	//Fields
	final PopupMenuClickListener parent;
	
	
	//Constructor
	PopupDismissListener(PopupMenuClickListener parent) {
		this.parent = parent;
	}
	
	
	@Override
	public void onDismiss(PopupMenu menu) {
		parent.holder.popupIcon.setImageResource(R.drawable.ic_down);
	}
	
}
