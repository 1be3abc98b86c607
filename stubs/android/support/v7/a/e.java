// Stand-in for the Android support library's ActionBar.Tab (renamed build). The action bar
// stand-in implements it on android.app.ActionBar.Tab.
package android.support.v7.a;

/**
 * Abstract only: every member is implemented by the action bar's tab.
 */
public abstract class e {
    /** Sets the tab's text; returns this tab. */
    public abstract e a(CharSequence text);

    /** Sets the tab's listener; returns this tab. */
    public abstract e a(f listener);

    /** The tab's position in the action bar. */
    public abstract int a();
}
