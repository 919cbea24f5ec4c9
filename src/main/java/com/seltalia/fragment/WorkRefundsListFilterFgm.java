/*
 * Hosts three WorkRefundsListFgm tabs in a ViewPager, with time presets 1, 2 and 0 in page order,
 * plus a filter button at the top right. A page listener keeps `type` equal to the preset of the
 * selected page. The button opens CustomerFiltrateFgm with that type, the shared filterEntity and
 * WorkRefundsListFgm as entry. WorkRefundsListFgm compares that type with its own time when a
 * "notify_filter" notification arrives.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seltalia.R;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseTabFilterFgm;

import exception.ParamException;

/**
 * App - 退单列表
 *
 */
public class WorkRefundsListFilterFgm extends BaseTabFilterFgm {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private FilterEntity filterEntity;

    @Override
    protected void initFragment() {

        setTitle("退单列表");


        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc1.setOnClickListener(clickListener);

        // Created once per initFragment, with bossId taken from the current user's roleid. The
        // same object is handed to the filter screen on every open.
        filterEntity = new FilterEntity();
        filterEntity.bossId = UserEntity.getEntity().roleid;
        fgm1 = new WorkRefundsListFgm();
        ((WorkRefundsListFgm) fgm1).setTime(1);
        fgm1.setEntry(entry);
        adapter.add(fgm1);
        fgm2 = new WorkRefundsListFgm();
        ((WorkRefundsListFgm) fgm2).setTime(2);
        fgm2.setEntry(entry);
        adapter.add(fgm2);
        fgm3 = new WorkRefundsListFgm();
        ((WorkRefundsListFgm) fgm3).setTime(0);
        fgm3.setEntry(entry);
        adapter.add(fgm3);

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This page-to-type mapping mirrors the setTime calls above (page 0 is 1, page 1
                // is 2, page 2 is 0). Reordering the tabs needs both places changed.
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

    /**
     * Starts at 1 to match the first page, because the listener only updates it when the page
     * changes.
     */
    int type = 1;

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic1:
                    CustomerFiltrateFgm fgm = new CustomerFiltrateFgm();
                    fgm.setType(type);
                    fgm.setmFilterEntity(filterEntity);
                    fgm.setEntry(WorkRefundsListFgm.class);
                    startFragmentActivity(fgm);
                    break;
            }
        } catch (ParamException ex) {
            makeShortSnackbar(ex.getMessage());
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
