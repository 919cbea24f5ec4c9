/*
 * Hosts up to four WorkBillingFmg order pages in a sliding tab strip over a view pager, starting
 * with one page added in init. The top-right add icon appends another page. Notifications either
 * clear the page now selected or close this screen. The page-change listener keeps selectPager in
 * step with the pager, so a remove request acts on the page the user is viewing. setStyle must be
 * called before onCreate, because init picks the title from style.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import entities.NotifyUpdateEntity;

import obj.CTabPagerAdapter;
import obj.TabPagerItem;

import utils.ResourceUtil;

import view.CImageView;
import view.CSlidingTab;
import view.CViewPager;

public class WorkBillingFilterFmg extends BaseFragment {
    public static final String NOTIFY_FINISH = "notify_finish";
    public static final String NOTIFY_REMOVE = "notify_remove";

    @ViewAnnotation.FindAnnotation(id = R.id.tab_app)
    private CSlidingTab mTabs;
    @ViewAnnotation.FindAnnotation(id = R.id.vp_app, click = true)
    private CViewPager mVp;

    private CTabPagerAdapter adapter;

    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_top_right_ic1, click = true)
    private CImageView mBtnRightIc1;

    private TabPagerItem tabPagerItem;
    /**
     * Counts pages ever added and feeds the tab labels. It only grows, since removal clears a
     * page's content instead of deleting the tab.
     */
    private int mPagerItemCount = 0;
    /**
     * Index of the page last selected in the pager; it stays 0 until the user changes pages.
     */
    private int selectPager;
    private String style;

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_filter);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
        setTitle();
        mBtnRightIc1.setImageResource(R.mipmap.bar_add);
        mBtnRightIc1.setVisibility(View.VISIBLE);

        adapter = new CTabPagerAdapter(getChildFragmentManager());

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int currentPosition, float positionOffset, int currentPositionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int currentPosition) {
                selectPager = currentPosition;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        addTabPagerItem();
    }

    private void setTitle() {
        // style is dereferenced here, so a null style throws and onCreate passes the exception to
        // throwEx. Any value other than the two checked leaves the title unset.
        if (style.equals("billing")) {
            setTitle(getString(R.string.str_app_workbench_billing));
        }else if (style.equals("sale_return")){
            setTitle(getString(R.string.str_app_work_sales_returns));
        }

    }


    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_app_top_right_ic1:
                addTabPagerItem();
                break;
        }
    }

    private void removeTabPagerItem() {
        // The page is fetched by the tracked index and only cleared, so the tab count and labels
        // stay as they were.
        WorkBillingFmg fmg= (WorkBillingFmg) adapter.getItem(selectPager);
        fmg.clear();
    }

    private void addTabPagerItem() {
        // Caps the pager at four pages; further taps on the add icon do nothing.
        if (adapter.getCount() < 4) {
            WorkBillingFmg fgm = new WorkBillingFmg();
            fgm.setType(0);
            // The label is a fixed prefix plus the pre-incremented counter, so the first page gets
            // 1 and the second gets 2.
            tabPagerItem = new TabPagerItem("单" + (++mPagerItemCount), fgm);
            adapter.add(tabPagerItem);
            // Assigning the adapter again and rebinding the tabs makes the strip redraw with the
            // new page count.
            mVp.setAdapter(adapter);
            mTabs.setViewPager(mVp);
            adapter.notifyDataSetChanged();
            // The counter is one past the new page's index: after the second add it is 2, while
            // that page sits at index 1. ViewPager clamps the value to the last page, so the newly
            // added page is selected.
            mVp.setCurrentItem(mPagerItemCount);
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case NOTIFY_REMOVE:
                    removeTabPagerItem();
                    break;
                case NOTIFY_FINISH:
                    finish();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
