// Stand-in for the Android support library's activity base class (renamed build), handing on to
// android.app.Activity.
package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class g extends Activity {

    /** The activity's fragment manager. */
    public FragmentManager f() {
        return new FragmentManager(getFragmentManager());
    }

    /** The action bar, or null when the activity has none. */
    public ActionBar g() {
        return getSupportActionBar();
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    /** Starts an action mode; returns null when none was started. */
    public android.support.v7.d.a a(final android.support.v7.d.b callback) {
        // The callback sees this same wrapper in every call.
        final FrameworkActionMode wrapper = new FrameworkActionMode();
        ActionMode mode = startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                wrapper.mode = mode;
                return callback.a(wrapper, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return callback.b(wrapper, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return callback.a(wrapper, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                callback.a(wrapper);
            }
        });
        return mode == null ? null : wrapper;
    }

    /** The action mode handed to callers, wrapping the framework's ActionMode. */
    private static final class FrameworkActionMode extends android.support.v7.d.a {
        ActionMode mode;

        @Override
        public MenuInflater a() {
            return mode.getMenuInflater();
        }

        @Override
        public void a(CharSequence title) {
            mode.setTitle(title);
        }

        @Override
        public Menu b() {
            return mode.getMenu();
        }

        @Override
        public void c() {
            mode.finish();
        }
    }
}
