/*
 * Hosts a view pager with three filter buttons and a search field, and loads each page's data the
 * first time that page is shown. onCreate inflates the layout, and init looks up the views, sets
 * the button labels from string resources and lets the subclass fill the adapter through
 * initFragment. A notify_create message to this fragment then makes onNotifyUpdate click the first
 * or second button. Taps and swipes both reach setFilter, which moves the pager, highlights the
 * matching button and, on the first visit to a position, calls loadNet on that page's fragment.
 */
package com.seltalia.fragment.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import entities.NotifyUpdateEntity;

import obj.CFragmentPagerAdapter;

import view.CEditText;
import view.CTextView;
import view.CViewPager;

public abstract class BaseTabFilterFgm3 extends BaseFragment {

    protected CViewPager mVp;

    protected CTextView mBtnFilter1;
    protected CTextView mBtnFilter2;
    protected CTextView mBtnFilter3;

    /**
     * Each flag stays true until setFilter first reaches its position; it is cleared just before
     * that page's one load.
     */
    protected boolean loadFilter1 = true;
    protected boolean loadFilter2 = true;
    protected boolean loadFilter3 = true;

    /**
     * When true, the first button is clicked at start-up. When false, the second button is
     * clicked, and page 0 waits for a visit before loading.
     */
    protected boolean isDefaultFirst = true;

    protected CFragmentPagerAdapter adapter;

    /**
     * These are the fragments setFilter loads through; the subclass assigns them in initFragment
     * alongside adding the pages in button order.
     */
    protected BaseListFgm1 fgm1;
    protected BaseListFgm1 fgm2;
    protected BaseListFgm1 fgm3;

    /**
     * This field is public and is assigned in init from et_app_top_search_content; this class does
     * nothing else with it.
     */
    public CEditText mEtSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so init can find the pager, the three buttons
        // and the search field in it.
        setContentView(R.layout.lyo_app_filter_fgm);
        super.onCreate(savedInstanceState);
        try {
            init();
            // The start-up selection runs later, in onNotifyUpdate, when this message comes back
            // to the fragment.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void init() {
        mVp = (CViewPager) findViewById(R.id.vp_app);
        mBtnFilter1 = (CTextView) findViewById(R.id.btn_app_filter1);
        mBtnFilter1.setClickable(true);
        mBtnFilter1.setSelected(true);
        mBtnFilter1.setOnClickListener(clickListener);

        mBtnFilter2 = (CTextView) findViewById(R.id.btn_app_filter2);
        mBtnFilter2.setClickable(true);
        mBtnFilter2.setOnClickListener(clickListener);

        mBtnFilter3 = (CTextView) findViewById(R.id.btn_app_filter3);
        mBtnFilter3.setClickable(true);
        mBtnFilter3.setOnClickListener(clickListener);

        mEtSearch = (CEditText) findViewById(R.id.et_app_top_search_content);

        mBtnFilter1.setText(getString(R.string.str_app_today));
        mBtnFilter2.setText(getString(R.string.str_app_yesterday));
        mBtnFilter3.setText(getString(R.string.str_app_all_time));

        adapter = new CFragmentPagerAdapter(getChildFragmentManager());

        // Page order must match the buttons, since setFilter treats positions 0, 1 and 2 as the
        // first, second and third button.
        initFragment();

        adapter.notifyDataSetChanged();

        mVp.setAdapter(adapter);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Swipes reuse setFilter, so dragging to an unvisited page also loads it.
                    setFilter(position);
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    protected abstract void initFragment();

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.btn_app_filter1:
                    setFilter(0);
                    break;
                case R.id.btn_app_filter2:
                    setFilter(1);
                    break;
                case R.id.btn_app_filter3:
                    setFilter(2);
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * Example: a first tap on the first button clears the highlights, shows page 0, sets
     * loadFilter1 to false, calls fgm1.loadNet() and highlights the button. A repeat visit only
     * highlights it. If a fragment is null on its first visit, its flag is still cleared, so this
     * method never loads it later.
     */
    protected void setFilter(int position) {
        resetFilter();
        mVp.setCurrentItem(position);
        switch (position) {
            case 0:
                if (loadFilter1) {
                    loadFilter1 = false;
                    if (fgm1 != null) {
                        fgm1.loadNet();
                    }
                }
                mBtnFilter1.setSelected(true);
                break;
            case 1:
                if (loadFilter2) {
                    loadFilter2 = false;
                    if (fgm2 != null) {
                        fgm2.loadNet();
                    }
                }
                mBtnFilter2.setSelected(true);
                break;
            case 2:
                if (loadFilter3) {
                    loadFilter3 = false;
                    if (fgm3 != null) {
                        fgm3.loadNet();
                    }
                }
                mBtnFilter3.setSelected(true);
                break;
        }
    }

    protected void resetFilter() {
        if (mBtnFilter1 != null) {
            mBtnFilter1.setSelected(false);
        }
        if (mBtnFilter2 != null) {
            mBtnFilter2.setSelected(false);
        }
        if (mBtnFilter3 != null) {
            mBtnFilter3.setSelected(false);
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    // performClick runs the button's click listener, so the start-up tab is both
                    // selected and loaded.
                    if (isDefaultFirst) {
                        mBtnFilter1.performClick();
                    } else {
                        mBtnFilter2.performClick();
                    }
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
