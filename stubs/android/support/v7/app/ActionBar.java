// Stand-in for the Android support library's ActionBar (renamed build), handing on to
// android.app.ActionBar.
package android.support.v7.app;

import android.app.FragmentTransaction;
import android.support.v4.app.ao;
import android.support.v7.a.e;
import android.support.v7.a.f;

public class ActionBar {
    private final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Sets the navigation mode (2 = tabs). */
    public void c(int mode) {
        bar.setNavigationMode(mode);
    }

    /** A new tab, not yet added. */
    public e b() {
        return new Tab(bar.newTab());
    }

    /** Adds a tab made by b(). */
    public void a(e tab) {
        bar.addTab(((Tab) tab).tab);
    }

    /** Hides the action bar. */
    public void d() {
        bar.hide();
    }

    /** Shows the action bar. */
    public void c() {
        bar.show();
    }

    /** Shows home as up. */
    public void a(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** Enables the home button. */
    public void b(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void setSelectedNavigationItem(int position) {
        bar.setSelectedNavigationItem(position);
    }

    public void setTitle(int resId) {
        bar.setTitle(resId);
    }

    /** The tab handed to callers, wrapping the framework's tab. */
    private static final class Tab extends e {
        final android.app.ActionBar.Tab tab;

        Tab(android.app.ActionBar.Tab tab) {
            this.tab = tab;
        }

        @Override
        public e a(CharSequence text) {
            tab.setText(text);
            return this;
        }

        @Override
        public e a(final f listener) {
            // The listener sees this same wrapper and the framework transaction wrapped as ao.
            tab.setTabListener(new android.app.ActionBar.TabListener() {
                @Override
                public void onTabSelected(android.app.ActionBar.Tab t, FragmentTransaction ft) {
                    listener.a(Tab.this, new ao(ft));
                }

                @Override
                public void onTabUnselected(android.app.ActionBar.Tab t, FragmentTransaction ft) {
                    listener.b(Tab.this, new ao(ft));
                }

                @Override
                public void onTabReselected(android.app.ActionBar.Tab t, FragmentTransaction ft) {
                    listener.c(Tab.this, new ao(ft));
                }
            });
            return this;
        }

        @Override
        public int a() {
            return tab.getPosition();
        }
    }
}
