/*
 * Hosts three DataChildListFgm tabs, of types 1, 2 and 0 in that order, with the top area hidden.
 * The filter icon appears only on the third tab and opens OnlyTimeFiltrateFgm with the shared
 * filter entity. loadNet reloads only that third tab. setFilterEntity should run before the icon
 * is tapped, or the filter page receives null.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seltalia.R;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseTabFilterFgm;

import exception.ParamException;

public class DataChildFilterFgm extends BaseTabFilterFgm{
	private static final String TAG = DataChildFilterFgm.class.getSimpleName();

	private FilterEntity filterEntity;

	public void setFilterEntity(FilterEntity filterEntity) {
		this.filterEntity = filterEntity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initFragment() {
		hideTop();
		// Opened from HomeFgm, this page has no back button.
		if (HomeFgm.class.equals(entry)) {
			mBtnLeft.setVisibility(View.GONE);
		}

		setTitle(getString(R.string.str_app_home_bottom_list_buy));
		mTvRightTxt.setVisibility(View.GONE);
		mBtnRightIc1.setVisibility(View.GONE);
		mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
		mBtnRightIc1.setOnClickListener(clickListener);



		// Adding order sets the tab index: fgm1 is 0, fgm2 is 1 and fgm3 is 2.
		fgm1 = new DataChildListFgm();
		((DataChildListFgm) fgm1).setType(1);
		adapter.add(fgm1);

		fgm2 = new DataChildListFgm();
		((DataChildListFgm) fgm2).setType(2);
		adapter.add(fgm2);

		fgm3 = new DataChildListFgm();
		((DataChildListFgm) fgm3).setType(0);
		adapter.add(fgm3);

		mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Index 2 is fgm3 (type 0), the only tab whose filter icon is shown.
				if (position == 2) {
					mBtnRightIc1.setVisibility(View.VISIBLE);
				} else {
					mBtnRightIc1.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 加载网络数据
	 */
	@Override
	public void loadNet() {
		try {
			// Only fgm3 reloads; the other two tabs keep their current data.
			fgm3.loadNet();
		} catch (Exception e) {
			throwEx(e);
		}
	}

	/**
	 * Passed to the filter page as its type; nothing here changes it from 1.
	 */
	int type = 1;

	@Override
	protected void onViewClick(View v) {
		try {
			super.onViewClick(v);
			switch (v.getId()) {
				case R.id.iv_app_top_right_ic1:
					OnlyTimeFiltrateFgm fgm = new OnlyTimeFiltrateFgm();
					fgm.setType(type);
					fgm.setmFilterEntity(filterEntity);
					// Entry is set to DataChildListFgm, not this host.
					fgm.setEntry(DataChildListFgm.class);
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
