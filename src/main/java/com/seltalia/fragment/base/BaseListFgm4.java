/*
 * Generic base fragment showing pages of T in a pull-to-refresh XListView through a CBaseAdapter
 * whose rows are filled from each CBaseEntity's view mapping. loadNet() rebuilds the adapter and
 * calls the subclass's loadNet(true). Replies reach ConnectListener, which clears the loading
 * state, rebuilds the adapter on refresh and adds non-empty batches. No item count is passed to
 * togglePullLoad here, so pull-to-load stays as initAdapter set it unless a subclass changes it.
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

public abstract class BaseListFgm4<T> extends BaseFragment{
	protected XListView mLvList;
	public CBaseAdapter<T> adapter;
	/**
	 * Row class for getViewMappingArr; only setEntity fills it, so it stays null until a subclass
	 * calls that.
	 */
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
	}
	
	/**
	 * Returns to page 1, turns pull-to-load off and replaces the listener and adapter; refresh
	 * gestures call loadNet(true) and load-more gestures call loadNet(false), each only when
	 * hasOperateConflict() returns false.
	 */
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
		adapter = new CBaseAdapter<T>(getAppContext(), setListConvertView()) {
            @Override
            public void initConvertView(View convertView, ViewGroup parent, CellView cell) {
            	BaseListFgm4.this.onInitConvertView(convertView, parent, cell);
            }

            @Override
            public void setData(int position, View convertView, ViewGroup parent, CellView cell) {
            	// Items must be CBaseEntity instances or this cast throws ClassCastException;
            	// mapping runs before onSetData.
            	CBaseEntity myorderEntity = (CBaseEntity) getItem(position);
                myorderEntity.getViewMapping().fillObjectToView(cell.getViewMappingArr(entity));
                BaseListFgm4.this.onSetData(position, convertView, parent, cell);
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
		loadNet(true);
	}
	
	/**************************************************
	 * 子类可重写该函数
	 **************************************************/
	public void dataStatistics(){
	    
	}
	
	protected abstract void loadNet(boolean refresh);
	/**************************************************
	 * 设置 listView 的 convertView 布局
	 **************************************************/
	protected abstract int setListConvertView();
	
	public class ConnectListener implements INetConnection.iConnectListener{
		private boolean refresh;
		
		public ConnectListener(boolean refresh){
			this.refresh = refresh;
		}
		
		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
			setLoading(false);
			mLvList.stopOperate(); // 刷新列表用
		}

		@SuppressWarnings("unchecked")
        @Override
		public void onSuccess(net.Result result) {
			try {
				// A refresh swaps in a new adapter before adding, dropping earlier rows; load-more
				// data joins the current adapter.
				if (refresh) {
					initAdapter();
				}
				
				List<T> data = (List<T>) result.entityData;
				if (data != null) {
					// A null or empty batch leaves the adapter untouched and sends no
					// notification.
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
