package be.fennoza.instinct;

import android.widget.Toast;

/** Runnable that notifies that the save file was not found and is run on the UI thread. */
class SaveFileNotFoundNotifier implements Runnable {
    final SaveWorldTask saveTask;

    SaveFileNotFoundNotifier(SaveWorldTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        // Shown when the file cannot be opened for writing; saved stays unchanged.
        Toast.makeText(saveTask.activity, R.string.toast_storage_saveFailed, Toast.LENGTH_SHORT).show();
    }
}
