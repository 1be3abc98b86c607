/*
 * Shows tutorials in a grid through TutorialAdapter and starts the one chosen. showTutorialDialog
 * opens a confirmation dialog aimed at this fragment. onTutorialConfirmed acts only on that
 * dialog's tag. It launches WorldActivity with the tutorial id, a name taken from
 * tutorial_file_names at that id and default World.Properties, then finishes the hosting activity.
 */
package be.fennoza.instinct.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import be.fennoza.instinct.R;
import be.fennoza.instinct.World;
import be.fennoza.instinct.WorldActivity;
import be.fennoza.instinct.dialog.TutorialDialog;
import be.fennoza.instinct.dialog.TutorialListener;

public class TutorialsFragment extends Fragment implements TutorialListener {
	
	//Constructor
	public TutorialsFragment() {
		//Required empty constructor
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Fetch view
		View view = inflater.inflate(R.layout.fragment_tutorials, container, false);
		
		//Get views
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		
		//Set adapter
		TutorialAdapter adapter = new TutorialAdapter(this);
		gridView.setAdapter(adapter);
		
		return view;
	}

	@Override
	public void onTutorialConfirmed(String tag, int tutorialId) {
		//Check dialog
		if (tag.equals("dialogTutorial")) {
			//Start WorldActivity
			Context context = getActivity();
			Intent intent = new Intent(context, WorldActivity.class);
			intent.putExtra("tutorialId", tutorialId);
			String[] array = getResources().getStringArray(R.array.tutorial_file_names);
			// tutorialId is used directly as an index into the string array, so it must be from 0
			// to the array length minus one, or ArrayIndexOutOfBoundsException is thrown.
			intent.putExtra("worldName", array[tutorialId]);
			// Default properties are sent and no file path is given, unlike openWorld for saved
			// worlds.
			intent.putExtra("properties", (Parcelable) new World.Properties());
			startActivity(intent);
			
			//Finish Activity
			getActivity().finish();
		}
	}
	
	
	//Methods
	public void showTutorialDialog(int tutorialId) {
		//Create dialog
		TutorialDialog dialog = TutorialDialog.newInstance(tutorialId);
		
		//Set target and show
		dialog.setTargetFragment(TutorialsFragment.this, Activity.RESULT_OK);
		dialog.show(getFragmentManager(), "dialogTutorial");
	}
	
}
