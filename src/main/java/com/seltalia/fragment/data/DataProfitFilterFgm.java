/*
 * Builds a two-tab profit filter: the first two buttons get profit labels, the other two are
 * hidden, and one list fragment per tab is added to the adapter. loadNet refreshes both tabs, not
 * only the visible one.
 */
package com.seltalia.fragment.data;

import android.view.View;

import com.seltalia.R;
import com.seltalia.fragment.base.BaseTabFilterFgm2;

public class DataProfitFilterFgm extends BaseTabFilterFgm2 {
	/** 初始化 **/
	@Override
	protected void initFragment() {
		mBtnFilter1.setText(getString(R.string.str_app_data_profit1));
		mBtnFilter2.setText(getString(R.string.str_app_data_profit2));
		mBtnFilter3.setVisibility(View.GONE);
		mBtnFilter4.setVisibility(View.GONE);

		fgm1 = new DataProfitListFgm1();
		adapter.add(fgm1);
		fgm2= new DataProfitListFgm2();
		adapter.add(fgm2);
	}

	@Override
	public void loadNet() {
		try {
			fgm1.loadNet();
			fgm2.loadNet();
		} catch (Exception e) {
			throwEx(e);
		}
	}
}
