package be.fennoza.instinct;

import android.widget.Toast;

/** Runnable that notifies that the target location for saving is not writable and is run on the UI thread. */
class SaveNotWritableNotifier implements Runnable {
    final SaveWorldTask saveTask;

    SaveNotWritableNotifier(SaveWorldTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        // Shown when FileUtils gives no file for the chosen storage mode. Nothing was written.
        Toast.makeText(saveTask.activity, R.string.toast_storage_notWritable, Toast.LENGTH_SHORT).show();
    }
}
