/*
 * Long-press handler for a grid item that shows the properties dialog for the file at its stored
 * position and returns true, so the press does not also count as a click.
 */
package be.fennoza.instinct.fragment;

import android.view.View;

import java.io.File;

class PropertiesLongClickListener implements View.OnLongClickListener {

	//Fields
	final SimulationsAdapter adapter;
	final int position;
	
	
	//Constructor
	PropertiesLongClickListener(SimulationsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	
	@Override
	public boolean onLongClick(View v) {
		//Get file
		final File file = (File) adapter.fragment.worlds.get(position);
		
		//Show properties
		adapter.fragment.showProperties(file);
		
		//Consume event
		return true;
	}

}
