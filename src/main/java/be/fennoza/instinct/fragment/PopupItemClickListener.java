/*
 * Sends a popup menu choice for one world file to the matching SimulationsFragment action. The
 * duplicate, rename and remove actions also get the position held by the parent click listener.
 * The method returns true for every item, unrecognized ids included, so each click counts as
 * handled.
 */
package be.fennoza.instinct.fragment;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import be.fennoza.instinct.R;

import java.io.File;

class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener {

	//Fields
	final PopupMenuClickListener parent;
	final File file;
	
	
	//Constructor
	PopupItemClickListener(PopupMenuClickListener parent, File file) {
		this.parent = parent;
		this.file = file;
	}

	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_load:
			parent.adapter.fragment.openWorld(file);
			break;
		case R.id.action_duplicate:
			parent.adapter.fragment.showDuplicateDialog(file, parent.position);
			break;
		case R.id.action_rename:
			parent.adapter.fragment.showRenameDialog(file, parent.position);
			break;
		case R.id.action_properties:
			parent.adapter.fragment.showProperties(file);
			break;
		case R.id.action_remove:
			parent.adapter.fragment.removeFile(file, parent.position);
			break;
		default:
			//Unrecognized button pressed
			break;
		}
		
		return true;
	}
	
}
