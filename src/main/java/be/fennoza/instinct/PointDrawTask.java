package be.fennoza.instinct;

import be.fennoza.instinct.util.Point;

/** Task that draws a single point to the worldview. */
class PointDrawTask implements Runnable {
    final WorldActivity activity;
    final Point point;
    final boolean forced;
    
    PointDrawTask(WorldActivity activity, Point point, boolean forced) {
        this.activity = activity;
        this.point = point;
        this.forced = forced;
    }
    
    @Override
    public void run() {
        // Only draw if the point lies in the world, draw mode is active and either continuous drawing is on or the event is forced
        if(activity.world.isInBounds(point) && activity.drawTools.isActive() && (activity.drawTools.isDrawContinuous() || forced)) {
            // The edit is queued without a tick, so each point waits for the simulator's next
            // tick.
            if(activity.drawTools.isRemoveEnabled()) {
                // Create task to remove entities using the toggle option
                activity.queueTask(new PointEditTask(this), false);
            } else {
                activity.queueTask(new SpawnEntityTask(this), false);
            }
        }
    }
}
