/*
 * Sets up a two-tab stock screen: it labels the first two filter buttons, hides the third and
 * fourth, and adds DataStockListFgm1 and then DataStockListFgm2 to the adapter in that order.
 */
package com.seltalia.fragment.data;

import android.view.View;

import com.seltalia.R;
import com.seltalia.fragment.base.BaseTabFilterFgm2;

public class DataStockFilterFgm extends BaseTabFilterFgm2 {

    @Override
    protected void initFragment() {
        mBtnFilter1.setText(getString(R.string.str_app_data_stock1));
        mBtnFilter2.setText(getString(R.string.str_app_data_stock2));
        mBtnFilter3.setVisibility(View.GONE);
        mBtnFilter4.setVisibility(View.GONE);

        fgm1 = new DataStockListFgm1();
        adapter.add(fgm1);

        fgm2 = new DataStockListFgm2();
        adapter.add(fgm2);
    }
}
