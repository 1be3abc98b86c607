// Stand-in for the Android support library's DrawerLayout, a FrameLayout whose drawer is the child
// with layout_gravity start or left, shown when open and gone when closed.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private DrawerListener listener;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Drawers start closed.
        if (isDrawer(child))
            child.setVisibility(GONE);
    }

    /** True when the drawer is open. */
    public boolean j(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    /** Opens the drawer. */
    public void h(View drawer) {
        if (j(drawer))
            return;
        drawer.setVisibility(VISIBLE);
        if (listener != null)
            listener.onDrawerOpened(drawer);
    }

    /** Closes the drawer; used by the ActionBarDrawerToggle stand-in. */
    public void closeDrawer(View drawer) {
        if (!j(drawer))
            return;
        drawer.setVisibility(GONE);
        if (listener != null)
            listener.onDrawerClosed(drawer);
    }

    /** The first drawer child, or null; used by the ActionBarDrawerToggle stand-in. */
    public View findDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i)))
                return getChildAt(i);
        }
        return null;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** A drawer is a child with layout_gravity start or left. */
    private static boolean isDrawer(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params instanceof FrameLayout.LayoutParams
                && (((FrameLayout.LayoutParams) params).gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }
}
