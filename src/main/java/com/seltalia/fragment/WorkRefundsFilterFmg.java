/*
 * Hosts up to four WorkRefundsFmg pages in a tab pager, titled for billing or for sale returns
 * according to style. One page is added on creation, and one more each time the top-right button
 * is tapped, labelled 单1 through 单4. The page index tracked on page change lets a NOTIFY_REMOVE
 * update clear the contents of the page shown. NOTIFY_FINISH closes the screen;
 * WorkRefundsFinishFgm sends it when the user returns to work.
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

public class WorkRefundsFilterFmg extends BaseFragment {

    @ViewAnnotation.FindAnnotation(id = R.id.vp_app, click = true)
    private CViewPager mVp;
    @ViewAnnotation.FindAnnotation(id = R.id.tab_app)//选项卡控件
    private CSlidingTab mTabs;
    private CTabPagerAdapter adapter;
    public static final String NOTIFY_REMOVE = "notify_remove";
    public static final String NOTIFY_FINISH = "notify_finish";
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_top_right_ic1, click = true)//右
    private CImageView mBtnRightIc1;
    private TabPagerItem tabPagerItem;
    /**
     * Index of the page last selected; it stays 0 until the user changes page.
     */
    private int selectPager;
    /**
     * Must be set before onCreate, since setTitle reads it there.
     */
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectPager = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        addTabPagerItem();
    }

    private void setTitle() {
        // Only billing and sale_return choose a title; any other style leaves the title unset.
        if (style.equals("billing"))
            setTitle(getString(R.string.str_app_workbench_billing));
        else if (style.equals("sale_return"))
            setTitle(getString(R.string.str_app_work_sales_returns));
    }

    /**
     * The page is cleared, not removed, so the tab count and mPagerItemCount stay the same.
     */
    private void removeTabPagerItem() {
        ((WorkRefundsFmg) adapter.getItem(selectPager)).clear();
    }


    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.iv_app_top_right_ic1:
                addTabPagerItem();
                break;
        }
    }

    /**
     * Counts the added pages and also forms each tab label; it only increases, so at most four
     * pages are ever added.
     */
    private int mPagerItemCount = 0;

    private void addTabPagerItem() {
        if (mPagerItemCount < 4) {
            WorkRefundsFmg workRefundsFmg = new WorkRefundsFmg();
            workRefundsFmg.setType(0);
            // The count is incremented before use, so the first tab is labelled 单1.
            tabPagerItem = new TabPagerItem("单" + (++mPagerItemCount), workRefundsFmg);
            adapter.add(tabPagerItem);
            // After each add, the adapter is set again and the tabs are rebound so that the tab
            // strip shows the new page.
            mVp.setAdapter(adapter);
            mTabs.setViewPager(mVp);
            adapter.notifyDataSetChanged();
            mVp.setCurrentItem(mPagerItemCount);
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case NOTIFY_FINISH:
                    finish();
                    break;
                case NOTIFY_REMOVE:
                    removeTabPagerItem();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
