package be.fennoza.instinct;

import android.widget.Toast;

/** Runnable that notifies the user about the number of removed entities and is run on the UI thread. */
class ClearEntitiesNotifier implements Runnable {
    final ClearEntitiesTask clearTask;
    final int removedCount;
    
    ClearEntitiesNotifier(ClearEntitiesTask clearTask, int removedCount) {
        this.clearTask = clearTask;
        this.removedCount = removedCount;
    }
    
    @Override
    public void run() {
        // saved is cleared on the UI thread after the clear has run. For example, 12 removed
        // entities give "12 " followed by the postfix.
        clearTask.activity.saved = false;
        Toast.makeText(clearTask.activity, removedCount + " " + clearTask.activity.getString(R.string.toast_entitiesRemoved_postfix), Toast.LENGTH_SHORT).show();
    }
}
