/*
 * Shows the saved worlds as a grid and carries out actions on them. onCreateView reads the storage
 * mode preference, gets the file list from FileUtils sorted by FileNameComparator and builds the
 * grid through refreshView. The adapter and listeners then call back into openWorld,
 * showProperties, removeFile and the two dialogs. The worlds list is shared state that the
 * adapter, the listeners and the undo callback index by position; it stays sorted because every
 * insert uses FileNameComparator.insertionIndex. Rename and duplicate results come back through
 * onTextEntered, which finds the file again by the position saved in the dialog bundle.
 */
package be.fennoza.instinct.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import be.fennoza.instinct.MainActivity;
import be.fennoza.instinct.R;
import be.fennoza.instinct.World;
import be.fennoza.instinct.WorldActivity;
import be.fennoza.instinct.dialog.TextInputDialog;
import be.fennoza.instinct.dialog.TextListener;
import be.fennoza.instinct.dialog.WorldDialog;
import be.fennoza.instinct.util.FileUtils;

import com.cocosw.undobar.UndoBarController;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SimulationsFragment extends Fragment implements TextListener {
	
	//Fields
	List worlds;
	SimulationsAdapter adapter;
	private int storageMode;
	
	//Constructor
	public SimulationsFragment() {
		//Required empty constructor
	}
	
	//Methods
	void refreshView(View rootContainer) {
		//Get views
		GridView gridView = (GridView) rootContainer.findViewById(R.id.gridView);
		View messageContainer = rootContainer.findViewById(R.id.messageContainer);
				
		//Calculate view visibilities
		if (worlds.size() == 0) {
			// An empty list hides the grid and shows the message container; no adapter is created
			// in this branch.
			gridView.setVisibility(View.GONE);
			messageContainer.setVisibility(View.VISIBLE);
		} else {
			messageContainer.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
					
		//Set adapter
		adapter = new SimulationsAdapter(this);
		// An adapter only exists once the grid has been shown with items, so a caller that grows
		// the list from empty calls refreshView, not notifyDataSetChanged.
		gridView.setAdapter(adapter);
		}
			
	}
			
	void showProperties(File file) {
		//Get file info
		String title = FileUtils.stripExtension(file.getName());
	
		//Load properties
		World.Properties properties = MainActivity.loadProperties(file);
	
		//Check if properties loaded successfully
		if (properties == null) {
			// A null result from MainActivity.loadProperties only produces a toast; no dialog is
			// shown.
			Toast.makeText(getActivity(), R.string.toast_storage_loadPropertiesFailed, Toast.LENGTH_SHORT).show();
		} else {
			// File.lastModified gives milliseconds since the epoch, or 0 if the file no longer
			// exists.
			long timestamp = file.lastModified();
			//Show dialog
			WorldDialog dialog = WorldDialog.create(getString(R.string.dialog_world_title_properties), title, properties, timestamp, 1);
			// The dialog reaches this fragment through its target; Activity.RESULT_OK is passed as
			// the request code.
			dialog.setTargetFragment(SimulationsFragment.this, Activity.RESULT_OK);
			dialog.show(getFragmentManager(), "dialogProperties");
		}
		
	}

	/**
	 * Opens a text dialog filled with the current name without its extension, using the same limit
	 * of 20 as the duplicate name.
	 */
	void showRenameDialog(File file, int position) {
		//Get existing name
		String existingName = FileUtils.stripExtension(file.getName());
		
		//Create bundle
		Bundle bundle = new Bundle();
		// onTextEntered reads this position back to find the file, so the list must keep its order
		// while the dialog is open or a different file would be renamed.
		bundle.putInt("position", position);
		
		//Critical strings
		String dialogTitle = getString(R.string.dialog_editText_rename_title);
		String dialogSubtitle = getString(R.string.dialog_editText_rename_subtitle);
		
		//Show dialog
		TextInputDialog dialog = TextInputDialog.create(dialogTitle, dialogSubtitle, existingName, null, 20, bundle);
		dialog.setTargetFragment(SimulationsFragment.this, Activity.RESULT_OK);
		// The tag dialogRename selects the rename branch in onTextEntered.
		dialog.show(getFragmentManager(), "dialogRename");
	}
	
	/**
	 * Opens a world only if its properties can be read. WorldActivity gets the name without
	 * extension, the properties and the absolute path, then the hosting activity is finished.
	 */
	void openWorld(File file) {
		//Load properties
		World.Properties properties = MainActivity.loadProperties(file); 
		if (properties != null) {
			//Start activity
			Intent intent = new Intent(getActivity(), WorldActivity.class);
			intent.putExtra("worldName", FileUtils.stripExtension(file.getName()));
			// The cast needs World.Properties to implement Parcelable; otherwise it throws
			// ClassCastException.
			intent.putExtra("properties", (Parcelable) properties);
			intent.putExtra("filePath", file.getAbsolutePath());
			startActivity(intent);
			
			//Close activity
			getActivity().finish();
		} else {
			Toast.makeText(getActivity(), R.string.toast_storage_loadFailed, Toast.LENGTH_SHORT).show();
		}
	}
	
	void showDuplicateDialog(File file, int position) {
		//Get existing name
		String existingName = FileUtils.stripExtension(file.getName());
		
		//Create bundle
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		
		//Critical strings
		String copyPostfix = getString(R.string.activity_main_copyPostfix);
		String newName = existingName + "_" + copyPostfix;
		// The proposed name is the old name, an underscore and the copy postfix, cut to 20
		// characters; for example, a 17-character name plus one underscore and a 4-character
		// postfix gives 22 characters, trimmed to the first 20.
		newName = newName.substring(0, Math.min(newName.length(), 20));
		
		String titlePrefix = getString(R.string.dialog_editText_duplicate_titlePrefix);
		String dialogTitle = titlePrefix + " '" + existingName + "'";
		String dialogSubtitle = getString(R.string.dialog_editText_duplicate_subtitle);
		
		//Show dialog
		TextInputDialog dialog = TextInputDialog.create(dialogTitle, dialogSubtitle, newName, null, 20, bundle);
		dialog.setTargetFragment(SimulationsFragment.this, Activity.RESULT_OK);
		// The tag dialogDuplicate selects the copy branch in onTextEntered.
		dialog.show(getFragmentManager(), "dialogDuplicate");
	}
	
	/*package*/ final void removeFile(File file, int position) {
		//Try to copy to cache
		try {
			// Removal goes through the cached file that FileUtils.copyToCache returns, which undo
			// can move back; a null result or an IOException leaves the list unchanged and shows a
			// toast.
			File trashFile = FileUtils.copyToCache(getActivity(), file);
			if (trashFile == null) {
				//Failed to copy to cache
				Toast.makeText(getActivity(), R.string.toast_storage_removeFailed, Toast.LENGTH_SHORT).show();
			} else {
				//File copied to cache
				String simulationName = FileUtils.stripExtension(file.getName());
				String successPostfix = getString(R.string.toast_storage_removeSuccessPostfix);
				String message = "'" + simulationName + "' " + successPostfix;
				UndoBarController.AdvancedUndoListener callback = new RemoveUndoCallback(SimulationsFragment.this);
				// The token pairs the cached copy with the original path so RemoveUndoCallback can
				// later restore it to that path or delete it.
				Parcelable parcelable = new CachedFile(trashFile, file);
				UndoBarController.UndoBar builder = new UndoBarController.UndoBar(getActivity());
				builder.message(message);
				builder.listener(callback);
				builder.token(parcelable);
				builder.show();
				
				//Clean list and view
				worlds.remove(position);
				// When the last world is removed, refreshView swaps the grid for the empty
				// message; otherwise the adapter only redraws.
				if (worlds.size() == 0) {
					refreshView(getView());
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			
		//Couldn't create cache
		} catch (IOException e) {
			Toast.makeText(getActivity(), R.string.toast_storage_removeFailed, Toast.LENGTH_SHORT).show();
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Fetch view
		View view = inflater.inflate(R.layout.fragment_simulations, container, false);
		
		//Read storage mode
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The preference must hold an integer string; with the empty default, Integer.parseInt
		// throws NumberFormatException.
		this.storageMode = Integer.parseInt(settings.getString("pref_storageMode",""));
		
		//Get files
		worlds = FileUtils.listFiles(getActivity(), "gol", new FileNameComparator());
		
		//Refresh view
		refreshView(view);

		return view;
	}
	
	public List getWorlds() {
		return worlds;
	}
	
	/**
	 * Handles text from the rename and duplicate dialogs and ignores any other tag. The checks run
	 * in order: World.isValidName on the text, a non-null destination from getStorageFile for the
	 * current storage mode, then no matching entry for it in the list. Each failed check only
	 * shows a toast.
	 */
	@Override
	public void onTextEntered(String tag, String text, Bundle bundle) {
		//Check source dialog
		if (tag.equals("dialogRename") || tag.equals("dialogDuplicate")) {
			//Get data
			int position = bundle.getInt("position");
			// The file is found by the position saved when the dialog opened.
			File file = (File) worlds.get(position);
			
			//Construct names
			String simulationName = FileUtils.stripExtension(file.getName());
			// fileName is computed before validation but used only when the name is valid.
			String fileName = World.toFileName(text);
			
			//Get destination file
			if ( World.isValidName(text) ) {
				File destination = FileUtils.getStorageFile(getActivity(), fileName, storageMode);
				if (destination != null) {
					//Check for duplicates
					if (FileUtils.containsFile(worlds, destination)) {
						// A destination already in the list is reported with the same illegal-name
						// message as an invalid name.
						String illegalPostfix = getString(R.string.toast_storage_illegalFilenamePostfix);
						String message = "'" + text + "' " + illegalPostfix;
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					} else {
						
						//Rename
						if (tag.equals("dialogRename")) {
							//Move file
							boolean success = FileUtils.moveFile(file, destination);
							if (success) {
								worlds.remove(position);
								adapter.notifyDataSetChanged();
								// The insertion index is computed after the removal so the old
								// entry cannot shift it; for example, renaming b in a, b, c to d
								// removes index 1 and inserts at 2, which gives a, c, d.
								worlds.add(FileNameComparator.insertionIndex(worlds, destination), destination);
								adapter.notifyDataSetChanged();
								
								String successSuffix = getString(R.string.toast_storage_renameSuccessSuffix);
								String message = "'" + simulationName + "' " + successSuffix + " '" + text + "'";
								Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), R.string.toast_storage_renameFailed, Toast.LENGTH_SHORT).show();
							}
						
						//Duplicate
						} else {
							//Copy file
							boolean success = FileUtils.copyFile(file, destination);
							if (success) {
								//Copy was a success, update list and view
								worlds.add(FileNameComparator.insertionIndex(worlds, destination), destination);
								adapter.notifyDataSetChanged();
								
								String successSuffix = getString(R.string.toast_storage_duplicateSuccessSuffix);
								String message = "'" + simulationName + "' " + successSuffix + " '" + text + "'";
								Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), R.string.toast_storage_duplicateFailed, Toast.LENGTH_SHORT).show();
							}
						}
						
					}
				} else {
					// A null destination from getStorageFile is reported with the not-writable
					// toast.
					Toast.makeText(getActivity(), R.string.toast_storage_notWritable, Toast.LENGTH_SHORT).show();
				}
			} else {
				String illegalPostfix = getString(R.string.toast_storage_illegalFilenamePostfix);
				String message = "'" + text + "' " + illegalPostfix;
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Sets the storage mode used for later rename and duplicate destinations; the list already
	 * shown is not reloaded.
	 */
	public void setStorageMode(int mode) {
		storageMode = mode;
	}

}
