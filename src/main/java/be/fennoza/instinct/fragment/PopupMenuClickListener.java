/*
 * Opens the popup menu for one grid item. It switches the row icon to ic_up, finds the file at the
 * stored position, inflates the menu and attaches an item listener and a dismiss listener. Both
 * listeners reach adapter, holder and position through this object.
 */
package be.fennoza.instinct.fragment;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import be.fennoza.instinct.R;

import java.io.File;

class PopupMenuClickListener implements View.OnClickListener {
	
	//Fields
	final SimulationsAdapter adapter;
	final SimulationViewHolder holder;
	final int position;
	
	
	//Constructor
	PopupMenuClickListener(SimulationsAdapter adapter, SimulationViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}


	@Override
	public void onClick(View v) {
		//Change icon
		holder.popupIcon.setImageResource(R.drawable.ic_up);
		
		//Get file
		final File file = (File) adapter.fragment.worlds.get(position);
		
		//Create popup menu
		PopupMenu menu = new PopupMenu(adapter.fragment.getActivity(), v);
		menu.getMenuInflater().inflate(R.menu.nemu_fragment_simulation, menu.getMenu());
		
		//Create item listener
		PopupMenu.OnMenuItemClickListener listener = new PopupItemClickListener(this, file);
		// The item listener gets the file found when the menu opened, so each action works on that
		// file even if the list changes while the menu is shown.
		menu.setOnMenuItemClickListener(listener);

		//Create dismiss listener
		PopupMenu.OnDismissListener dismissListener = new PopupDismissListener(this);
		menu.setOnDismissListener(dismissListener);
		
		//Show popup menu
		menu.show();
	}
	
}
