/*
 * Hosts a view pager with three filter buttons and keeps the highlighted button in step with the
 * visible page. onCreate inflates the layout, and init wires up the buttons and lets the subclass
 * fill the pager adapter through initFragment. A "notify_create" message is then posted to this
 * fragment, and when it arrives onNotifyUpdate clicks the first or second button according to
 * isDefaultFirst. Button taps and page swipes both end in setFilter, which clears every highlight,
 * moves the pager and highlights the button for that position.
 */
package com.seltalia.fragment.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import entities.NotifyUpdateEntity;

import obj.CFragmentPagerAdapter;

import view.CTextView;
import view.CViewPager;

public abstract class BaseTabFilterFgm extends BaseFragment {

    protected CViewPager mVp;

    protected CTextView mBtnFilter1;
    protected CTextView mBtnFilter2;
    protected CTextView mBtnFilter3;

    protected boolean loadFilter1 = true;
    protected boolean loadFilter2 = true;
    protected boolean loadFilter3 = true;

    protected CFragmentPagerAdapter adapter;

    protected BaseListFgm2 fgm1;
    protected BaseListFgm2 fgm2;
    protected BaseListFgm2 fgm3;

    /**
     * Chooses the start-up tab: true clicks the first button when notify_create arrives, and false
     * clicks the second.
     */
    protected boolean isDefaultFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and every findViewById in init depends on it
        // holding the pager and the three button ids.
        setContentView(R.layout.lyo_app_filter_fgm);
        super.onCreate(savedInstanceState);
        try {
            init();
            // The initial tab selection is deferred to onNotifyUpdate through this message, which
            // is posted with 500 as an extra argument.
            sendNotifyUpdateThis("notify_create", 500);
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
        // Starts highlighted so the first tab looks chosen before the deferred selection runs.
        mBtnFilter1.setSelected(true);
        mBtnFilter1.setOnClickListener(clickListener);

        mBtnFilter2 = (CTextView) findViewById(R.id.btn_app_filter2);
        mBtnFilter2.setClickable(true);
        mBtnFilter2.setOnClickListener(clickListener);

        mBtnFilter3 = (CTextView) findViewById(R.id.btn_app_filter3);
        mBtnFilter3.setClickable(true);
        mBtnFilter3.setOnClickListener(clickListener);

        mBtnFilter1.setText(getString(R.string.str_app_today));
        mBtnFilter2.setText(getString(R.string.str_app_yesterday));
        mBtnFilter3.setText(getString(R.string.str_app_all_time));

        adapter = new CFragmentPagerAdapter(getChildFragmentManager());

        // Subclasses add their pages here in button order, because setFilter treats positions 0, 1
        // and 2 as the first, second and third button.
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
                    // Swipes reuse setFilter, so the highlight follows the page the user dragged
                    // to.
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
            // Maps each button id to its page index; any other id is ignored here after the base
            // class has seen the click.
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
     * Example: setFilter(1) clears all three highlights, shows page 1 and highlights the second
     * button. A position outside 0 to 2 still goes to the pager but leaves no button highlighted.
     */
    protected void setFilter(int position) {
        resetFilter();
        mVp.setCurrentItem(position);

        switch (position) {
            case 0:
                mBtnFilter1.setSelected(true);
                break;
            case 1:
                mBtnFilter2.setSelected(true);
                break;
            case 2:
                mBtnFilter3.setSelected(true);
                break;
        }
    }

    protected void resetFilter() {
        // The null checks let this run even before init has assigned the buttons.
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
                    if (isDefaultFirst) {
                        // performClick fires the button's click listener, so the start-up
                        // selection takes the same path as a user tap.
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
