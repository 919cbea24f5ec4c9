/*
 * Keeps one open FragmentTransaction across a pager update. instantiateItem and destroyItem queue
 * add, attach and detach steps in it, and finishUpdate commits it and runs it at once.
 * currentPrimaryItem tracks the page being shown, which is the only page whose menu and
 * user-visible hint are set true.
 */
package obj;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over platform fragments. Each page's fragment is added to the pager through the
 * given FragmentManager, tagged by pager id and position, and detached when the page goes away.
 */
public class CFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fm;
    private FragmentTransaction curTransaction;
    private Fragment currentPrimaryItem;
    protected List<Fragment> fragments = new ArrayList<>();

    public CFragmentPagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    public void add(Fragment fragment) {
        fragments.add(fragment);
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fm.beginTransaction();
        }
        // The tag depends only on the container id and the position, so a detached fragment is
        // found again; for example, id 7 and position 2 give "pager:7:2".
        String name = "pager:" + container.getId() + ":" + position;
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment, name);
        }
        // Pages other than the primary one start with their menu and hint off.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fm.beginTransaction();
        }
        // Detaching keeps the fragment and its tag in the manager, so instantiateItem can attach
        // it again.
        curTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // executePendingTransactions runs the commit right away instead of leaving it queued.
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fm.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
