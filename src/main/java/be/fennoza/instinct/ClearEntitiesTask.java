package be.fennoza.instinct;

/** Task that removes all entities present in the world and then notifies the user of the removed count. */
class ClearEntitiesTask implements Runnable {
    final WorldActivity activity;
    
    ClearEntitiesTask(WorldActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Get number of entities, then clear the world
        int size = activity.world.getEntities().size();
        activity.world.clearEntities();

        // Show a toast with the number of removed entities
        activity.runOnUiThread(new ClearEntitiesNotifier(this, size));
    }
}
