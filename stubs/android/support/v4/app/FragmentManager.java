// Stand-in for the Android support library's FragmentManager (renamed build), handing on to
// android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment with the given tag, or null. */
    public android.app.Fragment a(String tag) {
        return manager.findFragmentByTag(tag);
    }

    /** Begins a transaction. */
    public ao a() {
        return new ao(manager.beginTransaction());
    }
}
