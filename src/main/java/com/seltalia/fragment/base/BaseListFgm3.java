/*
 * Generic base list fragment on a plain CListView, with no paging or network listener, built on
 * PhotoOptionDialogFgm. onCreate builds the adapter, and rows are filled from their CBaseEntity
 * view mapping only after setEntity and only when the adapter holds items. Footer CViews are
 * tracked by position in footerViewList and can be filled in order from entity data with
 * viewMappingFooterView.
 */
package com.seltalia.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltalia.R;
import com.seltalia.fragment.common.PhotoOptionDialogFgm;

import java.util.ArrayList;
import java.util.List;

import obj.CBaseAdapter;
import obj.CBaseEntity;
import obj.CellView;

import view.CListView;
import view.CView;

public abstract class BaseListFgm3<T> extends PhotoOptionDialogFgm {
	protected CListView mLvList;
	protected CBaseAdapter<T> adapter;
	protected List<CView> footerViewList;	//  listView 的添加的 footer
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
		mLvList = (CListView) findViewById(R.id.lv_app);
		// No divider is drawn next to header or footer views.
		mLvList.setHeaderDividersEnabled(false);
		mLvList.setFooterDividersEnabled(false);
		mLvList.setAdapter(setAdapter());
	}
	
	protected BaseAdapter setAdapter(){
		adapter = new CBaseAdapter<T>(getAppContext(), setListConvertView()) {
            @Override
            public void initConvertView(View convertView, ViewGroup parent, CellView cell) {
            	BaseListFgm3.this.onInitConvertView(convertView, parent, cell);
            }

            @Override
            public void setData(int position, View convertView, ViewGroup parent, CellView cell) {
            	// Mapping is skipped when setEntity was never called or the list is null or empty,
            	// but onSetData still runs for each bound row.
            	if (entity != null && adapter.getList() != null && adapter.getList().size() > 0) {
            		CBaseEntity myorderEntity = (CBaseEntity) getItem(position);
	                myorderEntity.getViewMapping().fillObjectToView(cell.getViewMappingArr(entity));
				}                
                BaseListFgm3.this.onSetData(position, convertView, parent, cell);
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
	
	/**************************************************************
	 * 说明：添加 footerView 信息
	 *************************************************************/
	protected void addFooterView(CView view){
		// The list is created on first use; the view is only recorded here and is not attached to
		// mLvList.
		if (footerViewList == null) {
			footerViewList = new ArrayList<CView>();
		}
		footerViewList.add(view);
	}
	
	/**************************************************************
	 * 说明：替换 footerView 位置（自定义该位置的 view，直接替换即可）
	 *************************************************************/
	protected boolean replaceFooterView(int pos, CView newView){
		// A null list or a pos at or past the end returns false with no change; a negative pos
		// passes this check and List.set throws IndexOutOfBoundsException.
		if (footerViewList == null || pos >= footerViewList.size()) {
			return false;
		}
		
		footerViewList.set(pos, newView);
		return true;
	}
	
	/**************************************************************
	 * 说明：移除该位置的 footerView，并返回被移除的 view
	 *************************************************************/
	protected CView removeFooterView(int pos){
		// Same bounds rule as replaceFooterView, with null meaning nothing was removed; removing
		// shifts later footers down, e.g. removing 0 from [a, b] leaves b at 0.
		if (footerViewList == null || pos >= footerViewList.size()) {
			return null;
		}
		
		return footerViewList.remove(pos);
	}
	
	/**************************************************************
	 * 说明：footerView 按顺序填充实体数据
	 *************************************************************/
	protected void viewMappingFooterView(int startPos, CBaseEntity... dataMapping){
		// The loop below maps dataMapping[0] onto the footer at startPos, and so on.
		if (mLvList.getFooterViewsCount() <= 0 || startPos >= mLvList.getFooterViewsCount()) {
			// Example: with 3 footers, startPos 3 returns here with nothing filled, as does any
			// call when the list has no footers.
			return;
		}
		
		// footerViewList must hold at least getFooterViewsCount() entries and dataMapping at least
		// getFooterViewsCount() - startPos, or indexing throws.
		for (int i=startPos; i<mLvList.getFooterViewsCount(); i++) {
			// Footer positions are counted by mLvList, but the views come from footerViewList by
			// the same index.
			dataMapping[i - startPos].getViewMapping().fillObjectToView(footerViewList.get(i));
		}
	}
	
	/**
	 * Layout resource id for each row, passed to the CBaseAdapter constructor.
	 */
	protected abstract int setListConvertView();
}
