package obj;

import android.app.Fragment;

/**
 * A tab of CTabPagerAdapter: its title and the fragment it shows.
 */
public class TabPagerItem {
    private String title;
    private Fragment fragment;

    public TabPagerItem(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
