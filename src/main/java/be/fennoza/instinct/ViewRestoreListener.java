package be.fennoza.instinct;

/** Refreshable that restores the normal touch interaction and panning of the world view. */
class ViewRestoreListener implements Refreshable {
    final WorldActivity activity;

    ViewRestoreListener(WorldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refresh() {
        // Undoes setMoveView(false) from showDrawTools and turns touch back on when draw mode
        // ends.
        activity.worldView.setTouchEnabled(true);
        activity.worldView.setMoveView(true);
    }
}
