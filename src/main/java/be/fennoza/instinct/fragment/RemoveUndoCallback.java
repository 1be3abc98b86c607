/*
 * Handles the undo bar shown after a world is removed; its token is a CachedFile that pairs the
 * cached copy with the original path. Undo moves the copy back and reinserts the file in sorted
 * order. Hiding the bar deletes the cached copy and shows a toast if the delete fails.
 */
package be.fennoza.instinct.fragment;

import android.os.Parcelable;
import android.widget.Toast;

import be.fennoza.instinct.R;
import be.fennoza.instinct.util.FileUtils;

import com.cocosw.undobar.UndoBarController;

import java.io.File;

class RemoveUndoCallback implements UndoBarController.AdvancedUndoListener {

	//Fields
	final SimulationsFragment fragment;
	
	
	//Constructor
	RemoveUndoCallback(SimulationsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	
	@Override
	public void onUndo(Parcelable cachedFile) {
		if (cachedFile != null) {
			File trashFile = ((CachedFile) cachedFile).getTrashFile();
			File originalFile = ((CachedFile) cachedFile).getOriginalFile();
			
			//Move the file back
			boolean success = FileUtils.moveFile(trashFile, originalFile);
			if (success) {
				
				//Restore in list
				fragment.worlds.add(FileNameComparator.insertionIndex(fragment.worlds, originalFile), originalFile);
				
				//Restore in view
				if (fragment.worlds.size() == 1) {
					// If the restored file is now the only one, the grid was hidden behind the
					// empty message and may have no adapter, so the whole view is rebuilt.
					fragment.refreshView(fragment.getView());
				} else {
					fragment.adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public void onHide(Parcelable cachedFile) {
		File trashFile = ((CachedFile) cachedFile).getTrashFile();
		
		//Delete the file
		boolean success = trashFile.delete();
		if (!success) {
			Toast.makeText(fragment.getActivity(), R.string.toast_storage_undoRemoveFailed, Toast.LENGTH_SHORT).show();
		}
	}
	
}
