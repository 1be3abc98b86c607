// Stand-in for the Android support library's ActionMode.Callback (renamed build).
package android.support.v7.d;

import android.view.Menu;
import android.view.MenuItem;

public interface b {
    /** The action mode is created; return true to start it. */
    boolean a(a mode, Menu menu);

    /** The action mode is prepared; return true when the menu changed. */
    boolean b(a mode, Menu menu);

    /** An item was clicked; return true when handled. */
    boolean a(a mode, MenuItem item);

    /** The action mode has ended. */
    void a(a mode);
}
