/*
 * Sets up a two-tab filter over DataShopListFgm1 and DataShopListFgm2: the first two buttons are
 * labelled, the other two are hidden, and both tabs are reloaded together.
 */
package com.seltalia.fragment.data;

import android.view.View;

import com.seltalia.R;
import com.seltalia.fragment.base.BaseTabFilterFgm2;

public class DataShopFilterFgm extends BaseTabFilterFgm2 {



    @Override
    protected void initFragment() {
        mBtnFilter1.setText(getString(R.string.str_app_data_shop1));
        mBtnFilter2.setText(getString(R.string.str_app_data_shop2));
        mBtnFilter3.setVisibility(View.GONE);
        mBtnFilter4.setVisibility(View.GONE);
        fgm1 = new DataShopListFgm1();
        adapter.add(fgm1);
        fgm2 = new DataShopListFgm2();
        adapter.add(fgm2);
    }

    @Override
    public void loadNet() {
        try {
            // fgm1 and fgm2 are assigned in initFragment, which has to run first; a failure in
            // either load goes to throwEx.
            fgm1.loadNet();
            fgm2.loadNet();
        } catch (Exception e) {
            throwEx(e);
        }

    }
}
