/*
 * Builds a three-page pager of factory bill lists and opens a time filter screen for the page in
 * view. Each page is a WorkFactoryBillListFgm with its own time value (1, 2 and 0) and its own
 * filter. The first two filters are copies made from the base filter's JSON, and the third page
 * gets the base filter itself. The type field follows the selected page, so the filter screen
 * receives the time value of the visible list.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seltalia.R;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseTabFilterFgm;

import org.json.JSONObject;

import utils.EntityUtil;

public class WorkFactoryBillListFilterFgm extends BaseTabFilterFgm {
    private FilterEntity filterEntity;
    private RelationShipEntity mRelationShipEnity;
    /**
     * Starts at 1 because page 0, shown first, uses time 1.
     */
    int type = 1;

    public void setRelationShipEnity(RelationShipEntity mRelationShipEnity) {
        this.mRelationShipEnity = mRelationShipEnity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initFragment() {
        setTitle("工厂账单");
        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc1.setOnClickListener(clickListener);
        filterEntity = new FilterEntity();
        if (UserEntity.getEntity().isBoss())
            filterEntity.bossId = UserEntity.getEntity().roleid;
        else
            filterEntity.otherId = UserEntity.getEntity().roleid;
        // The role-based filter is serialised once, and each copy below is rebuilt from that JSON,
        // so the first two pages get separate FilterEntity objects with their own type.
        JSONObject jsonObject = filterEntity.getJSON(false);
        FilterEntity filterEntity1 = EntityUtil.createEntity(jsonObject, FilterEntity.class);
        filterEntity1.type = 1;
        fgm1 = new WorkFactoryBillListFgm();
        ((WorkFactoryBillListFgm) fgm1).setTime(1);
        ((WorkFactoryBillListFgm) fgm1).setmFilter(filterEntity1);
        adapter.add(fgm1);
        FilterEntity filterEntity2 = EntityUtil.createEntity(jsonObject, FilterEntity.class);
        filterEntity2.type = 2;
        fgm2 = new WorkFactoryBillListFgm();
        ((WorkFactoryBillListFgm) fgm2).setTime(2);
        ((WorkFactoryBillListFgm) fgm2).setmFilter(filterEntity2);
        adapter.add(fgm2);
        // The third page has time 0 and reuses filterEntity directly, not a copy.
        fgm3 = new WorkFactoryBillListFgm();
        ((WorkFactoryBillListFgm) fgm3).setTime(0);
        ((WorkFactoryBillListFgm) fgm3).setmFilter(filterEntity);
        adapter.add(fgm3);
        mVp.addOnPageChangeListener(new ViewPager.
                OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page index to the time given to that page: 0→1, 1→2, 2→0. A list
                // accepts a returned filter only when its type equals its own time.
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


    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_app_top_right_ic1:
                TimeFiltrateFgm timeFiltrateFragment = new TimeFiltrateFgm();
                timeFiltrateFragment.setmFilterEntity(filterEntity);
                timeFiltrateFragment.setType(type);
                timeFiltrateFragment.setEntry(WorkFactoryBillListFgm.class);
                // Opens the filter screen in a new activity, passing the base filterEntity
                // together with the visible page's type.
                startFragmentActivity(timeFiltrateFragment);
                break;
        }
    }

}
