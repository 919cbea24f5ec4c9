/*
 * Sets up a two-tab filter screen: tabs one and two get their labels and list fragments, and tabs
 * three and four are hidden.
 */
package com.seltalia.fragment.data;

import android.view.View;

import com.seltalia.R;
import com.seltalia.fragment.base.BaseTabFilterFgm2;

public class DataFactoryFilterFgm extends BaseTabFilterFgm2 {

    @Override
    protected void initFragment() {
        mBtnFilter1.setText(getString(R.string.str_app_data_factory1));
        mBtnFilter2.setText(getString(R.string.str_app_data_factory2));
        mBtnFilter3.setVisibility(View.GONE);
        mBtnFilter4.setVisibility(View.GONE);
        fgm1 = new DataFactoryListFgm1();
        adapter.add(fgm1);
        fgm2 = new DataFactoryListFgm2();
        adapter.add(fgm2);
    }

    /**
     * Reloads both tab lists. An exception from either goes to throwEx, so the second list is
     * skipped if the first throws.
     */
    @Override
    public void loadNet() {
        try {
            fgm1.loadNet();
            fgm2.loadNet();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
