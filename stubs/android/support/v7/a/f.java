// Stand-in for the Android support library's ActionBar.TabListener (renamed build).
package android.support.v7.a;

import android.support.v4.app.ao;

public interface f {
    /** The tab was selected. */
    void a(e tab, ao transaction);

    /** The tab was unselected. */
    void b(e tab, ao transaction);

    /** The selected tab was selected again. */
    void c(e tab, ao transaction);
}
