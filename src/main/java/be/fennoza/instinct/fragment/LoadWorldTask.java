package be.fennoza.instinct.fragment;

import android.os.AsyncTask;

import be.fennoza.instinct.World;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads world contents on a worker thread and delivers them on the main thread. The result is null
 * on any open or read failure.
 */
class LoadWorldTask extends AsyncTask<String, Void, World.Contents> {

	//Fields
	final WorldLoaderFragment fragment;

	
	//Constructor
	LoadWorldTask(WorldLoaderFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	
	@Override
	protected World.Contents doInBackground(String... params) {
		return readContents(params);
	}
	
	@Override
	protected void onPostExecute(World.Contents contents) {
		deliverContents(contents);
	}


	/**
	 * Loads a world file.
	 * If parameter deleteAfterLoad is switched on, this method will also delete the file afterwards.
	 * @return The loaded Contents-object.
	 * Null if something went wrong.
	 */
	protected World.Contents readContents(String... params) {
		//Result
		World.Contents result = null;
		
		//Open file
		File file = new File(params[0]);

		//File exists
		try {
			//Create stream
			FileInputStream stream = new FileInputStream(file);
			
			//Stream opened
			try {
				
				//Get contents
				result = World.loadContents(stream);
				if (result == null) throw new IOException("Not a world file: " + file);
				// The file is deleted only after contents parse without an IOException. A failed
				// read leaves it in place.
				if (fragment.deleteAfterLoad) file.delete();
				
			} catch (IOException ioe) {
				
				//Invalid file
				result = null;
				
			} finally {
				
				//Close stream
				try {
					// Close runs whether or not loading succeeded. A close failure is only logged
					// and keeps an already loaded result.
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		} catch (FileNotFoundException e) {
			//File not found
		}
		
		//Contents loaded
		return result;
	}
	
	/**
	 * Returns the loaded contents (null if loading failed) to the Activity that initiated the process
	 * and removes this fragment afterwards.
	 */
	protected void deliverContents(World.Contents result) {
		//Return contents
		if (fragment.listener != null) {
			// With no listener the result is discarded, but the fragment still removes itself
			// below.
			fragment.listener.onContentsLoaded(result, fragment.deleteAfterLoad);
		}
		
		//Delete self
		fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
	}
	
}
