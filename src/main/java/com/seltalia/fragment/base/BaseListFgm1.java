/*
 * Generic base fragment that shows pages of T in a pull-to-refresh XListView and fills each row
 * from the item's CBaseEntity view mapping. onCreate finds the list and an optional progress bar,
 * and loadNet() builds the adapter and asks the subclass for a refresh. The subclass's request
 * reports to ConnectListener, which shows and hides the progress bar, rebuilds the adapter on
 * refresh and adds each non-empty batch. Rows are mapped with the class given to setEntity, which
 * nothing in this class fills in.
 */
package com.seltalia.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import interfaces.INetConnection;

import java.util.List;

import obj.CBaseAdapter;
import obj.CBaseEntity;
import obj.CellView;

import uicontrols.xlist.XListView;

import view.CProgressBar;

public abstract class BaseListFgm1<T> extends BaseFragment{
	protected XListView mLvList;
	public CBaseAdapter<T> adapter;
	private CProgressBar mPbLoading;
	private Class<T> entity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			initView();
		} catch (Exception ex) {
			throwEx(ex);
		}
	}
	
	protected void setEntity(Class<T> entity){
		this.entity = entity;
	}
	
	private void initView(){
		mLvList = (XListView) findViewById(R.id.lv_app);
		mLvList.setPullLoadEnable(false); // 不能加载更多
		mLvList.setPullRefreshEnable(true); // 可以刷新
		// This view may be absent from a layout, so onStart and onFinish test it for null before
		// use.
		mPbLoading = (CProgressBar) findViewById(R.id.pb_app_loading);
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
		mLvList.setAdapter(setAdapter());
	}
	
	protected BaseAdapter setAdapter(){
		// Each call replaces the adapter field, so after initAdapter the earlier adapter and its
		// rows are no longer shown.
		adapter = new CBaseAdapter<T>(getAppContext(), setListConvertView()) {
            @Override
            public void initConvertView(View convertView, ViewGroup parent, CellView cell) {
            	BaseListFgm1.this.onInitConvertView(convertView, parent, cell);
            }

            @Override
            public void setData(int position, View convertView, ViewGroup parent, CellView cell) {
            	// getItem must return a CBaseEntity or this cast throws ClassCastException;
            	// mapping runs first, so onSetData sees views already filled.
            	CBaseEntity myorderEntity = (CBaseEntity) getItem(position);
                myorderEntity.getViewMapping().fillObjectToView(cell.getViewMappingArr(entity));
                BaseListFgm1.this.onSetData(position, convertView, parent, cell);
            }
        };
        return adapter;
	}
	
	/**************************************************
	 * 初始化界面控件
	 **************************************************/
	protected void onInitConvertView(final View convertView, final ViewGroup parent, final CellView cell) {

	}
	
	/**************************************************
	 * 填充数据后回调
	 **************************************************/
	public void onSetData(int position, View convertView, final ViewGroup parent, final CellView cell) {

	}
	
	@Override
	public void loadNet(){
		initAdapter();
		// If the subclass reports back through a ConnectListener(true), onSuccess calls
		// initAdapter again and replaces the adapter built here.
		loadNet(true);
	}
	
	protected abstract void loadNet(boolean refresh);
	protected abstract int setListConvertView();
	
	public class ConnectListener implements INetConnection.iConnectListener{
		private boolean refresh;
		
		public ConnectListener(boolean refresh){
			this.refresh = refresh;
		}
		
		@Override
		public void onStart() {
			if (mPbLoading != null) {
				mPbLoading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFinish() {
			setLoading(false);
			if (mPbLoading != null) {
				mPbLoading.setVisibility(View.GONE);
			}
			mLvList.stopOperate(); // 刷新列表用
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(net.Result result) {
			try {
				if (refresh) {
					// Rebuilding before the add means a refresh starts over in a new adapter,
					// while load-more batches go to the current one.
					initAdapter();
				}
				
				List<T> data = (List<T>) result.entityData;
				// A null list skips both steps; an empty list still reaches togglePullLoad(0) but
				// adds nothing.
				if (data != null) {
					mLvList.togglePullLoad(data.size());// 根据数据条数切换上拉加载
					
					if (data.size() != 0) {
						adapter.add(data);
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception ex) {
				throwEx(ex);
			}
		}

		@Override
		public void onFail(net.Result result) {
			
		}
	}
}
