package obj;

import android.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment pager whose pages carry a tab title (shown by CSlidingTab).
 */
public class CTabPagerAdapter extends CFragmentPagerAdapter {
    private List<TabPagerItem> items = new ArrayList<>();

    public CTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void add(TabPagerItem item) {
        items.add(item);
        add(item.getFragment());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }
}
