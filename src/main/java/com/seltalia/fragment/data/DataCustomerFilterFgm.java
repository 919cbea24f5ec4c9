/*
 * Sets up four tab filters for customer data. initFragment labels the four filter buttons and
 * creates one customer list fragment for each, adding them to the adapter in the same order as the
 * labels. loadNet refreshes all four children.
 */
package com.seltalia.fragment.data;

import com.seltalia.R;
import com.seltalia.fragment.base.BaseTabFilterFgm2;

/**
 * 4个tab选项的父fragment
 */
public class DataCustomerFilterFgm extends BaseTabFilterFgm2 {


    @Override
    protected void initFragment() {
        mBtnFilter1.setText(getString(R.string.str_app_data_customer1));
        mBtnFilter2.setText(getString(R.string.str_app_data_customer2));
        mBtnFilter3.setText(getString(R.string.str_app_data_customer3));
        mBtnFilter4.setText(getString(R.string.str_app_data_customer4));
        fgm1 = new DataCustomerListFgm1();
        adapter.add(fgm1);
        fgm2 = new DataCustomerListFgm2();
        adapter.add(fgm2);
        fgm3 = new DataCustomerListFgm3();
        adapter.add(fgm3);
        fgm4 = new DataCustomerListFgm4();
        adapter.add(fgm4);
    }

    /**
     * 手动刷新4个子fragment的数据
     */
    @Override
    public void loadNet() {
        // Each child is refreshed in its own try block with the exception dropped. A failure in
        // one child does not stop the others from loading.
        try {
            fgm1.loadNet();
        } catch (Exception ex) {
        }
        try {
            fgm2.loadNet();
        } catch (Exception ex) {
        }
        try {
            fgm3.loadNet();
        } catch (Exception ex) {
        }
        try {
            fgm4.loadNet();
        } catch (Exception ex) {
        }
    }
}
