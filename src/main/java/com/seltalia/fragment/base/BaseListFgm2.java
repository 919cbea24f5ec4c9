/*
 * Generic base fragment listing T in a pull-to-refresh XListView, where each row is filled from
 * its CBaseEntity view mapping and then passed to the onSetData hook. loadNet() rebuilds the
 * adapter and calls the subclass's loadNet(boolean). The request reports to ConnectListener, which
 * rebuilds the adapter on refresh, adds the batch and calls dataStatistics. The row class comes
 * from setEntity or, failing that, from the subclass's generic type argument.
 */
package com.seltalia.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import interfaces.INetConnection;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import obj.CBaseAdapter;
import obj.CBaseEntity;
import obj.CellView;

import uicontrols.xlist.XListView;

public abstract class BaseListFgm2<T> extends BaseFragment{
	protected XListView mLvList;
	public CBaseAdapter<T> adapter;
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
		
		// This runs after setAdapter, but setData reads entity only when a row binds, so a value
		// found here applies to later rows. For OrderFgm extends BaseListFgm2<OrderItem> this
		// yields OrderItem.class; a non-generic superclass or a type-variable argument makes a
		// cast throw ClassCastException.
		if (entity == null) {
			entity = (Class<T>)((ParameterizedType)getClass()
	                .getGenericSuperclass()).getActualTypeArguments()[0];	// 获取父类声明的泛型实参类型
	    }
	}
	
	protected BaseAdapter setAdapter(){
		adapter = new CBaseAdapter<T>(getAppContext(), setListConvertView()) {
            @Override
            public void initConvertView(View convertView, ViewGroup parent, CellView cell) {
            	BaseListFgm2.this.onInitConvertView(convertView, parent, cell);
            }

            @Override
            public void setData(int position, View convertView, ViewGroup parent, CellView cell) {
            	// Items must be CBaseEntity instances or this cast throws ClassCastException.
            	CBaseEntity myorderEntity = (CBaseEntity) getItem(position);
                myorderEntity.getViewMapping().fillObjectToView(cell.getViewMappingArr(entity));
                BaseListFgm2.this.onSetData(position, convertView, parent, cell);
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
	 * 子类重写该函数，数据添加到列表之后调用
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
				// On refresh a new adapter replaces the old one before the batch is added, so
				// earlier rows disappear; otherwise the batch goes to the current adapter.
				if (refresh) {
					initAdapter();
				}
				
				List<T> data = (List<T>) result.entityData;
				if (data != null) {
					mLvList.togglePullLoad(data.size());// 根据数据条数切换上拉加载
					
					// dataStatistics runs only after a non-empty batch was added; a null or empty
					// result calls neither it nor notifyDataSetChanged.
					if (data.size() != 0) {
						adapter.add(data);
						adapter.notifyDataSetChanged();
						dataStatistics();
					}
				}
			} catch (Exception ex) {
				// Any exception from rebuilding, casting or adding is handed to throwEx rather
				// than leaving the callback.
				throwEx(ex);
			}
		}

		@Override
		public void onFail(net.Result result) {
			
		}
	}
}
