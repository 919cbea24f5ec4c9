/*
 * Generic base fragment for a search screen: a top bar with a search field and close controls
 * above an XListView of results, each row filled from its CBaseEntity view mapping. Submitting
 * non-blank text from the keyboard calls loadNet(), which rebuilds the adapter and has the
 * subclass fetch with loadNet(false). ConnectListener toggles the loading state and adds results
 * to the adapter. It shows a toast when nothing comes back or the request fails.
 */
package com.seltalia.fragment.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import interfaces.INetConnection;

import java.util.List;

import obj.CBaseAdapter;
import obj.CBaseEntity;
import obj.CellView;

import uicontrols.xlist.XListView;

import view.CEditText;

public abstract class BaseSearchFgm<T> extends BaseFragment{
	private View mVwSearch;
	protected CEditText mEtSearch;
	protected XListView mLvList;
	protected CBaseAdapter<T> adapter;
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
	
	/**
	 * Takes a raw Class, so the compiler does not check it against T; setData passes it to
	 * getViewMappingArr.
	 */
	protected void setEntity(Class entity){
		this.entity = entity;
	}
	
	private void initView(){
		// clickListener is a field initializer, so it is already set when onCreate runs initView;
		// both controls close the screen.
		findViewById(R.id.btn_app_top_left).setOnClickListener(clickListener);
		findViewById(R.id.tv_app_top_right_txt).setOnClickListener(clickListener);
		
		mVwSearch = findViewById(R.id.lyo_app_top);
		mEtSearch = (CEditText) findViewById(R.id.et_app_top_search_content);
		mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, send or an Enter key event all count as a submit; blank text after
                // trimming, such as three spaces, only shows a prompt. Returning true for any of
                // these marks the action consumed, even when nothing was searched.
                boolean OnEditorActionConsume = false; 
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    	makeShortToast(R.string.str_app_input_search);
                    } else {
                    	if (!hasOperateConflict()) {
							// The keyboard is hidden before the fetch; when hasOperateConflict()
							// returns true the submit is dropped with no message.
							closeSoftInput();
							loadNet();
						}
                    }
                    OnEditorActionConsume = true;
                }
                return OnEditorActionConsume;
			}
		});
		
		mLvList = (XListView) findViewById(R.id.lv_app);
		mLvList.setPullLoadEnable(false); // 不能加载更多
		mLvList.setPullRefreshEnable(true); // 可以刷新
	}
	
	protected void hideSearchBar(){
		if (mVwSearch != null) {
			mVwSearch.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void loadNet(){
		initAdapter();
		// After initAdapter resets paging, the first page is requested with refresh false, so
		// onSuccess adds it to the adapter just built rather than rebuilding again.
		loadNet(false);
	}
	
	protected void initAdapter(){
		mLvList.pageIndex = 1;
		// Unlike the list bases, pull-to-refresh is also turned off, so the refresh callback fires
		// only if a subclass enables it again.
		mLvList.setPullRefreshEnable(false);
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
            	BaseSearchFgm.this.onInitConvertView(convertView, parent, cell);
            }

            @Override
            public void setData(int position, View convertView, ViewGroup parent, CellView cell) {
            	// Null or non-CBaseEntity items skip the mapping but still reach onSetData.
            	if (getItem(position) != null && getItem(position) instanceof CBaseEntity) {
            		CBaseEntity myorderEntity = (CBaseEntity) getItem(position);
                    myorderEntity.getViewMapping().fillObjectToView(cell.getViewMappingArr(entity));                    
				}
                BaseSearchFgm.this.onSetData(position, convertView, parent, cell);
            }
        };
        return adapter;
	}
	
	protected abstract int setListConvertView();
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
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.btn_app_top_left:
				// Both top controls finish the screen; other ids do nothing.
				case R.id.tv_app_top_right_txt:
					finish();
					break;
				}
			} catch (Exception ex) {
				throwEx(ex);
			}
		}
	};
	
	protected abstract void loadNet(boolean refresh);
	
	
	public class ConnectListener implements INetConnection.iConnectListener{
		private boolean refresh;
		
		public ConnectListener(boolean refresh){
			this.refresh = refresh;
		}
		
		@Override
		public void onStart() {
			// Loading is switched on here and switched off again in onFinish.
			setLoading(true);
		}

		@Override
		public void onFinish() {
			setLoading(false);
			mLvList.stopOperate();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(net.Result result) {
			try {
				if (refresh) {
					initAdapter();
				}
				
				List<T> data = (List<T>) result.entityData;
				// A null or empty result shows the same toast as onFail and leaves the adapter
				// unchanged, which after a refresh is the newly built one.
				if (data != null && data.size() != 0) {
					adapter.add(data);
					adapter.notifyDataSetChanged();
				} else {
					makeShortToast(R.string.str_shuoyu_text62);
				}
			} catch (Exception ex) {
				throwEx(ex);
			}
		}

		@Override
		public void onFail(net.Result result) {
			makeShortToast(R.string.str_shuoyu_text62);
		}
	}
}
