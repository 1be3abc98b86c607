// Stand-in for the Android support library's ViewPager, a FrameLayout that shows the fragment of
// the current page through the framework's fragment manager.
package android.support.v4.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private FragmentPagerAdapter adapter;
    private SimpleOnPageChangeListener listener;
    private int currentItem;
    // Fragments added to this pager so far, by page; the others stay hidden, not destroyed.
    private final SparseArray<Fragment> pages = new SparseArray<Fragment>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the adapter and shows its first page. */
    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        pages.clear();
        FragmentManager manager = fragmentManager();
        if (manager == null)
            return;
        if (getId() == NO_ID)
            setId(generateViewId());
        FragmentTransaction transaction = manager.beginTransaction();
        // Pages restored from an earlier instance of the activity give way to the adapter's own.
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment old = manager.findFragmentByTag(pageTag(i));
            if (old != null)
                transaction.remove(old);
        }
        if (adapter.getCount() > 0)
            showPage(transaction, 0);
        transaction.commitAllowingStateLoss();
    }

    /** Shows the given page and reports the change to the listener. */
    public void setCurrentItem(int item) {
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == currentItem)
            return;
        currentItem = item;
        FragmentManager manager = fragmentManager();
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            showPage(transaction, item);
            transaction.commitAllowingStateLoss();
        }
        if (listener != null)
            listener.onPageSelected(item);
    }

    public void setOnPageChangeListener(SimpleOnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Adds or shows the page's fragment in this view and hides the others. */
    private void showPage(FragmentTransaction transaction, int position) {
        Fragment page = adapter.getItem(position);
        for (int i = 0; i < pages.size(); i++) {
            if (pages.valueAt(i) != page)
                transaction.hide(pages.valueAt(i));
        }
        if (pages.indexOfValue(page) >= 0) {
            transaction.show(page);
        } else {
            transaction.add(getId(), page, pageTag(position));
            pages.put(position, page);
        }
    }

    private String pageTag(int position) {
        return "pager:" + getId() + ":" + position;
    }

    /** The fragment manager of the activity this view is in, or null. */
    private FragmentManager fragmentManager() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return ((Activity) context).getFragmentManager();
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A page change listener whose callbacks do nothing until overridden. */
    public static class SimpleOnPageChangeListener {
        public void onPageSelected(int position) {
        }
    }
}
