/*
 * Click handler for one grid item that looks up the file at its stored position in the fragment's
 * worlds list and opens it with openWorld.
 */
package be.fennoza.instinct.fragment;

import android.view.View;

import java.io.File;

class LoadClickListener implements View.OnClickListener {
	
	//Fields
	final SimulationsAdapter adapter;
	final int position;
	
	
	//Constructor
	LoadClickListener(SimulationsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	
	@Override
	public void onClick(View v) {
		//Get file
		File file = (File) adapter.fragment.worlds.get(position);
		
		//Open file
		adapter.fragment.openWorld(file);
	}
	
}
