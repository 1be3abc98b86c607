/*
 * Fragment with no view that loads one world file in the background through LoadWorldTask and
 * reports to the hosting activity if it implements OnContentsLoadedListener. It is retained across
 * configuration changes, so task and path survive; onAttach and onDetach move the listener to the
 * current activity, and the task removes this fragment when it finishes.
 */
package be.fennoza.instinct.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class WorldLoaderFragment extends Fragment {

	//Interface
	OnContentsLoadedListener listener;
	
	//Fields
	boolean deleteAfterLoad;
	private String path;
	private LoadWorldTask loadTask;
	
	
	//Methods
	public static WorldLoaderFragment newInstance(String path, boolean deleteAfterLoad) {
		WorldLoaderFragment fragment = new WorldLoaderFragment();
		fragment.path = path;
		fragment.deleteAfterLoad = deleteAfterLoad;
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if (activity instanceof OnContentsLoadedListener) {
			listener = (OnContentsLoadedListener) activity;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A task is started only if none has been created or the last one has finished, so a
		// recreated activity reattaching to the retained fragment does not load the file a second
		// time.
		if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadTask = new LoadWorldTask(this);
			loadTask.execute(path);
		}
	}
	
}
