/*
 * Base fragment for a pull-to-refresh XListView whose adapter comes from getAdapter and whose
 * requests come from loadNet(boolean), both supplied by subclasses. onCreate sets up the list;
 * loadNet() resets paging, the gesture listener and the adapter, then fetches. Refresh gestures
 * call loadNet(true) and load-more gestures call loadNet(false), each only when
 * hasOperateConflict() returns false.
 */
package com.seltalia.fragment.base;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import uicontrols.xlist.XListView;

public abstract class BaseListFgm extends BaseFragment{
	protected XListView mLvList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			initView();
		} catch (Exception ex) {
			throwEx(ex);
		}
	}
	
	private void initView(){
		mLvList = (XListView) findViewById(R.id.lv_app);
		mLvList.setPullLoadEnable(false); // 不能加载更多
		mLvList.setPullRefreshEnable(true); // 可以刷新
	}
	
	protected void initAdapter(){
		mLvList.pageIndex = 1;
		mLvList.setPullRefreshEnable(true);
		mLvList.setPullLoadEnable(false);
		mLvList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!hasOperateConflict()) { // 无冲突操作
					loadNet(true);
				}
			}

			@Override
			public void onLoadMore() {
				if (!hasOperateConflict()) { // 无冲突操作
					loadNet(false);
				}
			}
		});
		mLvList.setAdapter(getAdapter());
	}
	
	@Override
	public void loadNet(){
		// The adapter from getAdapter is installed before the fetch starts, so the list already
		// holds it when loadNet(false) runs.
		initAdapter();
		loadNet(false);
	}
	
	protected abstract void loadNet(boolean refresh);
	protected abstract ListAdapter getAdapter();
}
