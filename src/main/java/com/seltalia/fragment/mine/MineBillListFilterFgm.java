/*
 * Shows the current user's bills in three swipeable tabs (today, yesterday, all time), each backed
 * by its own MineBillListFgm and filter, and opens a time filter screen from the top-right icon.
 * init builds one base FilterEntity keyed by the user's role id, and initAdapter derives the
 * per-tab filters from it before the adapter is attached to the pager. A page listener records the
 * visible tab in type, and the icon click passes type and the base filter to TimeFiltrateFgm.
 */
package com.seltalia.fragment.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.TimeFiltrateFgm;

import obj.CTabPagerAdapter;
import obj.TabPagerItem;

import org.json.JSONObject;

import utils.EntityUtil;

import view.CImageView;
import view.CSlidingTab;
import view.CViewPager;

public class MineBillListFilterFgm extends BaseFragment {
    private CTabPagerAdapter mTabPagerAdapter;
    @ViewAnnotation.FindAnnotation(id = R.id.tab_app)
    private CSlidingTab mTabs;
    @ViewAnnotation.FindAnnotation(id = R.id.vp_app)
    private CViewPager mVp;
    private FilterEntity filterEntity;
    private TabPagerItem tabPagerItem;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_top_right_ic1, click = true)
    CImageView mIvRight;
    /**
     * Starts at 1 to match the first tab (today), which is visible before any page change is
     * reported to the listener below.
     */
    int type = 1;

    @Override
    @ViewAnnotation.ClickAnnotation(id = 2131690301)
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_mine_bill);
        super.onCreate(savedInstanceState);
        try {
            init();
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        setTitle("我的账单");
        mTvRightTxt.setVisibility(View.GONE);
        mBtnRightIc1.setVisibility(View.VISIBLE);

        mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc1.setOnClickListener(clickListener);
        filterEntity = new FilterEntity();

        // A boss account filters by bossId and any other account by otherId, both set to the same
        // role id, so exactly one of the two fields is filled.
        if (UserEntity.getEntity().isBoss()) {
            filterEntity.bossId = UserEntity.getEntity().roleid;
        } else {
            filterEntity.otherId = UserEntity.getEntity().roleid;
        }
        // The adapter is filled in initAdapter before it is given to the pager, and the sliding
        // tab is bound only after the pager has its adapter, so the tab strip sees all three
        // titles.
        mTabPagerAdapter = new CTabPagerAdapter(getFragmentManager());
        initAdapter();
        mVp.setAdapter(mTabPagerAdapter);
        mTabs.setViewPager(mVp);
        mTabPagerAdapter.notifyDataSetChanged();
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Tab index to filter type: today = 1, yesterday = 2, all time = 0
            @Override
            public void onPageSelected(int position) {
                // There is no default branch, so a position outside 0 to 2 leaves type at its
                // previous value.
                switch (position) {
                    case 0:
                        type = 1;
                        break;
                    case 1:
                        type = 2;
                        break;
                    case 2:
                        type = 0;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initAdapter() {
        // The first two tabs get fresh entities rebuilt from the base filter's JSON, so setting
        // their type to 1 or 2 does not change filterEntity.
        JSONObject jsonObject = filterEntity.getJSON(false);
        FilterEntity filterEntity1 = EntityUtil.createEntity(jsonObject, FilterEntity.class);
        filterEntity1.type=1;
        MineBillListFgm fgm = new MineBillListFgm();
        fgm.setmFilter(filterEntity1);
        TabPagerItem tabPagerItem = new TabPagerItem("今天", fgm);
        mTabPagerAdapter.add(tabPagerItem);

        MineBillListFgm fgm1 = new MineBillListFgm();

        FilterEntity filterEntity2 = EntityUtil.createEntity(jsonObject, FilterEntity.class);
        filterEntity2.type=2;
        fgm1.setmFilter(filterEntity2);

        tabPagerItem = new TabPagerItem("昨天", fgm1);
        mTabPagerAdapter.add(tabPagerItem);


        // The all-time tab uses filterEntity itself with type left unset, so it is the same object
        // later passed to TimeFiltrateFgm.
        MineBillListFgm fgm2 = new MineBillListFgm();
        fgm2.setmFilter(filterEntity);
        tabPagerItem = new TabPagerItem("所有时间", fgm2);
        mTabPagerAdapter.add(tabPagerItem);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_app_top_right_ic1:
                TimeFiltrateFgm frg = new TimeFiltrateFgm();
                // The shared base filter goes along with the type of the currently selected tab,
                // and MineBillListFgm is named as the entry screen.
                frg.setmFilterEntity(filterEntity);
                frg.setType(type);
                frg.setEntry(MineBillListFgm.class);
                startFragmentActivity(frg);
                break;
        }
    }
}
