/*
 * Builds the two-tab awaiting-receipt screen. The first tab lists shipments awaiting receipt (type
 * 10) and the second lists received ones (type 20). The third filter button is hidden.
 */
package com.seltalia.fragment;

import android.view.View;

import com.seltalia.R;
import com.seltalia.fragment.base.BaseTabFilterFgm3;

public class WorkWaitingShopListFilterFgm extends BaseTabFilterFgm3 {
    @Override
    protected void initFragment() {
        setTitle("待收货");
        mBtnFilter1.setText(getString(R.string.str_app_workbench_wait_order));
        mBtnFilter2.setText(getString(R.string.str_app_workbench_received_order));
        mBtnFilter3.setVisibility(View.GONE);

        // The type is set before the fragment is added, so its first load already uses it.
        fgm1 = new WorkWaitingShopListFgm();
        ((WorkWaitingShopListFgm) fgm1).setType(10);
        adapter.add(fgm1);

        fgm2 = new WorkWaitingShopListFgm();
        ((WorkWaitingShopListFgm) fgm2).setType(20);
        adapter.add(fgm2);


    }

}
