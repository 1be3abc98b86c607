package be.fennoza.instinct;

import android.widget.Toast;

/** Runnable that notifies that an I/O error occurred and is run on the UI thread. */
class SaveIoErrorNotifier implements Runnable {
    final SaveWorldTask saveTask;

    SaveIoErrorNotifier(SaveWorldTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        // Same message as for a missing file. Only the not-writable case has its own text.
        Toast.makeText(saveTask.activity, R.string.toast_storage_saveFailed, Toast.LENGTH_SHORT).show();
    }
}
