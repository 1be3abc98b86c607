// Stand-in for the Android support library's MenuItemCompat (renamed build), handing on to
// android.view.MenuItem.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public final class ac {
    /** The item's action view. */
    public static View a(MenuItem item) {
        return item.getActionView();
    }
}
