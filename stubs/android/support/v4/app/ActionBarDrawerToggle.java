// Stand-in for the Android support library's ActionBarDrawerToggle, handing on to the framework
// action bar's home button and the DrawerLayout stand-in.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int imageRes;
    private final int openTextRes;
    private final int closeTextRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int imageRes,
            int openTextRes, int closeTextRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.imageRes = imageRes;
        this.openTextRes = openTextRes;
        this.closeTextRes = closeTextRes;
    }

    /** Syncs the home button with the drawer's state. */
    public void a() {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar == null)
            return;
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeAsUpIndicator(imageRes);
        View drawer = drawerLayout.findDrawer();
        updateDescription(drawer != null && drawerLayout.j(drawer));
    }

    /** Called on a configuration change. */
    public void a(Configuration newConfig) {
        a();
    }

    /** Toggles the drawer when the item is the home button; returns true when handled. */
    public boolean a(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home)
            return false;
        View drawer = drawerLayout.findDrawer();
        if (drawer != null) {
            if (drawerLayout.j(drawer))
                drawerLayout.closeDrawer(drawer);
            else
                drawerLayout.h(drawer);
        }
        return true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        updateDescription(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        updateDescription(false);
    }

    /** The home button describes what pressing it does. */
    private void updateDescription(boolean open) {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null)
            bar.setHomeActionContentDescription(open ? closeTextRes : openTextRes);
    }
}
