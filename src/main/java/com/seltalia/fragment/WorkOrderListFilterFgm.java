/*
 * Builds a tab screen with three WorkOrderListFgm lists that differ only by their time value: 1
 * for today, 2 for yesterday and 0 for no date preset. The field type follows the selected tab.
 * The top-right button opens CustomerFiltrateFgm with that type and with one shared filter whose
 * bossId is the user's role id. WorkOrderListFgm compares the type carried by a filter with its
 * own time.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seltalia.R;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseTabFilterFgm3;

import exception.ParamException;

/**
 * Describe:    订单
 */
public class WorkOrderListFilterFgm extends BaseTabFilterFgm3 {
    private FilterEntity filterEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts at 1 to match the first tab, which uses time 1, before any page change happens.
     */
    int type = 1;

    @Override
    protected void initFragment() {
        setTitle("订单列表");
        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc1.setOnClickListener(clickListener);
        filterEntity = new FilterEntity();
        filterEntity.bossId = UserEntity.getEntity().roleid;
        fgm1 = new WorkOrderListFgm();
        ((WorkOrderListFgm) fgm1).setTime(1);
        fgm1.setEntry(entry);
        adapter.add(fgm1);
        fgm2 = new WorkOrderListFgm();
        ((WorkOrderListFgm) fgm2).setTime(2);
        fgm2.setEntry(entry);
        adapter.add(fgm2);
        fgm3 = new WorkOrderListFgm();
        ((WorkOrderListFgm) fgm3).setTime(0);
        fgm3.setEntry(entry);
        adapter.add(fgm3);

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps each page position to the time value given to that tab's fragment in
                // initFragment: 0 to 1, 1 to 2, and 2 to 0.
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
    protected void onViewClick(View view) {
        try {
            super.onViewClick(view);
            switch (view.getId()) {
                case R.id.iv_app_top_right_ic1:
                    CustomerFiltrateFgm customerFiltrateFgm = new CustomerFiltrateFgm();
                    customerFiltrateFgm.setType(type);
                    // The same filter object is passed on each open, and the entry class is set to
                    // WorkOrderListFgm.
                    customerFiltrateFgm.setmFilterEntity(filterEntity);
                    customerFiltrateFgm.setEntry(WorkOrderListFgm.class);
                    startFragmentActivity(customerFiltrateFgm);
                    break;
            }
        } catch (ParamException ex) {
            // A ParamException is shown as a short message; any other exception goes to throwEx.
            makeShortSnackbar(ex.getMessage());
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
