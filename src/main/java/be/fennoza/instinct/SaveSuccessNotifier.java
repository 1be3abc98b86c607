package be.fennoza.instinct;

import android.widget.Toast;

/** Runnable that notifies that saving worked and is run on the UI thread. */
class SaveSuccessNotifier implements Runnable {
    final SaveWorldTask saveTask;

    SaveSuccessNotifier(SaveWorldTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        Toast.makeText(saveTask.activity, R.string.toast_storage_saveSuccess, Toast.LENGTH_SHORT).show();
        // saved only changes here, on the UI thread, after the write has finished.
        saveTask.activity.saved = true;

        // This is the close dialog's save option. Recovery is switched off so leaving writes no
        // recovery file.
        if (saveTask.closeAfterSave) {
            // Abort all work done on changes when recovering from config change or activity death
            saveTask.activity.recoveryEnabled = false;

            // Exit world activity
            saveTask.activity.returnToMain();
        }
    }

}
