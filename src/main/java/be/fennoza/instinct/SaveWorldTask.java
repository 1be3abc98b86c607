package be.fennoza.instinct;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import be.fennoza.instinct.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** Task that saves world data to local file storage. */
class SaveWorldTask implements Runnable {
    final WorldActivity activity;
    final boolean closeAfterSave;

    SaveWorldTask(WorldActivity activity, boolean closeAfterSave) {
        this.activity = activity;
        this.closeAfterSave = closeAfterSave;
    }

    @Override
    public void run() {
        // Runs as a simulator task, so every user message is posted with runOnUiThread.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Check which storage mode should be used
        int storageMode = Integer.parseInt(prefs.getString("pref_storageMode", ""));

        // Create filename
        String filename = World.toFileName(activity.world.getName());

        // Try to get filehandler to the corresponding preference location
        File file = FileUtils.getStorageFile(activity, filename, storageMode);

        // If file is null, the selected preference location was not ready for a write mode
        if (file != null) {
            // Location is ready, save world to the file
            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    activity.world.save(fos);

                    // Success is only reported after save returned without an exception.
                    activity.runOnUiThread(new SaveSuccessNotifier(this));
                } catch (IOException e) {
                    activity.runOnUiThread(new SaveIoErrorNotifier(this));
                    e.printStackTrace();
                } finally {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                activity.runOnUiThread(new SaveFileNotFoundNotifier(this));
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else
            activity.runOnUiThread(new SaveNotWritableNotifier(this));
    }
}
