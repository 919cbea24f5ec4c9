/*
 * Hosts up to four purchase-creation tabs in a sliding tab strip. Each tab is a PurchaseCreateFgm
 * that gets the relation set through setRelationShipEnity. init builds the adapter, wires the
 * ViewPager to the tabs and adds the first tab. The top-right add icon appends further tabs until
 * the limit is reached.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation.FindAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.RelationShipEntity;

import java.io.Serializable;

import obj.CTabPagerAdapter;
import obj.TabPagerItem;

import utils.ResourceUtil;

import view.CSlidingTab;
import view.CViewPager;

public class PurchaseCreateFilterFgm extends BaseFragment implements Serializable {
    private static final String TAG = PurchaseCreateFilterFgm.class.getSimpleName();

    @FindAnnotation(id = R.id.tab_app)
    private CSlidingTab mTabs;

    @FindAnnotation(click = true, id = R.id.vp_app)
    private CViewPager mVp;

    private CTabPagerAdapter adapter;
    private TabPagerItem tabPagerItem;

    private RelationShipEntity mRelationShipEnity;
    /**
     * Number of tabs added so far. It drives both the four-tab limit and the tab titles.
     */
    private int mPagerItemCount = 0;

    public void setRelationShipEnity(RelationShipEntity relationShipEnity) {
        this.mRelationShipEnity = relationShipEnity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_filter);
        super.onCreate(savedInstanceState);

        try {
            init();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
        adapter = new CTabPagerAdapter(getFragmentManager());

        setTitle(getString(R.string.str_app_purchase_new));
        // Shows the add icon and hides the text button; the icon's clicks reach onViewClick.
        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setImageResource(R.mipmap.bar_add);
        mBtnRightIc1.setOnClickListener(clickListener);
        mTvRightTxt.setVisibility(View.GONE);

        mVp.setAdapter(adapter);
        mTabs.setViewPager(mVp);
        addTabPagerItem();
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

    private void addTabPagerItem() {
        // The count is incremented before it is used in the title, so tabs are numbered 1 to 4. A
        // fifth add only shows a snackbar.
        if (mPagerItemCount < 4) {
            PurchaseCreateFgm fragment = new PurchaseCreateFgm();
            // Every tab gets the relation held at that moment, so setRelationShipEnity must be
            // called before onCreate adds the first tab.
            fragment.setRelationShipEnity(mRelationShipEnity);
            fragment.setEntry(PurchaseCreateFilterFgm.class);
            TabPagerItem tabPagerItem = new TabPagerItem(getString(R.string.str_app_purchase) + ++mPagerItemCount, fragment);
            adapter.add(tabPagerItem);
            // The adapter and the tab strip are both refreshed so that the new page and its title
            // appear together.
            adapter.notifyDataSetChanged();
            mTabs.notifyDataSetChanged();
        } else {
            makeShortSnackbar("不能添加了");
        }
    }
}
