// Stand-in for the Android support library's FragmentPagerAdapter. The ViewPager stand-in shows
// its pages through the framework's fragment manager.
package android.support.v4.app;

public abstract class FragmentPagerAdapter {

    public FragmentPagerAdapter(FragmentManager manager) {
        // The pager adds the pages through its own activity's fragment manager.
    }

    /** The fragment of the given page. */
    public abstract Fragment getItem(int position);

    /** The number of pages. */
    public abstract int getCount();
}
