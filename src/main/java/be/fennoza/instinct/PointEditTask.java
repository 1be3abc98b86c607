package be.fennoza.instinct;

/** Task that removes the entity at a point of the world. */
class PointEditTask implements Runnable {
    final PointDrawTask drawTask;

    PointEditTask(PointDrawTask drawTask) {
        this.drawTask = drawTask;
    }

    /**
     * Runs as a simulator task, so saved is cleared on that thread, not on the UI thread.
     */
    @Override
    public void run() {
        // Set saved state to false
        drawTask.activity.saved = false;

        // Remove the cell occupying this point
        drawTask.activity.world.removeEntity(drawTask.point);
    }
}
