/*
 * Lists capital statistics records requested through Api_Statistics_Margin with type 2, for the
 * date range kept in DataHomeFgm.filterEntity. The top three records of page one go into an
 * inflated header, and the rest fill the paged list. A refresh builds a new header and resets the
 * adapter before the request is sent. The success callback fills the header slots, trims those
 * records and appends the remainder. Rows are bound in onSetData with numbers starting at four.
 */
package com.seltalia.fragment.data;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Statistics_Margin;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.List;

import obj.CellView;

import view.CLinearLayout;
import view.CTextView;

public class DataProfitListFgm2 extends BaseListFgm2<StatisticsCapitalEntity> {
	/**
	 * Slot views of the current header, replaced whenever init inflates a new one.
	 */
	private CLinearLayout mTvFirstBg, mTvSecondBg, mTvThirdBg;
	private CTextView mTvFirstStyle, mTvSecondStyle, mTvThirdStyle;
	private CTextView mTvFirstSum, mTvSecondSum, mTvThirdSum;
	private CTextView mTvFirstSale, mTvSecondSale, mTvThirdSale;
	private CTextView mTvFirstCost, mTvSecondCost, mTvThirdCost;
	private CTextView mTvFirstProfit, mTvSecondProfit, mTvThirdProfit;
	private CTextView  mTvFirstProfitUnit, mTvSecondProfitUnit, mTvThirdProfitUnit;
	private CLinearLayout mFirstProfitBg, mSecondProfitBg, mThirdProfitBg;

	private List<StatisticsCapitalEntity> entityList;
	/**
	 * Header attached to mLvList, kept so it can be removed before the next refresh adds a new
	 * one.
	 */
	View headerView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs; afterwards a "notify_create" update is
		// sent to this fragment.
		setContentView(R.layout.lyo_app_data_crown_list);
		super.onCreate(savedInstanceState);
		try {
			sendNotifyUpdateThis("notify_create");

		} catch (Exception ex) {
			throwEx(ex);
		}
	}

	private void init() {
		// Inflates the header without a parent, caches its slot views and attaches it to the list.
		headerView = LayoutInflater.from(getAppContext()).inflate(R.layout.cell_app_data_profit_head, null);
		mTvFirstBg = (CLinearLayout) headerView.findViewById(R.id.lyo_app_data_profit_first_more_bg);
		mTvFirstStyle = (CTextView) headerView.findViewById(R.id.tv_app_data_profit_first_style);
		mFirstProfitBg = (CLinearLayout) headerView.findViewById(R.id.lyo_app_first_profit);
		mTvFirstProfit = (CTextView) headerView.findViewById(R.id.tv_app_first_profit);
		mTvFirstProfitUnit = (CTextView) headerView.findViewById(R.id.tv_app_first_profit_unit);
		mTvFirstCost = (CTextView) headerView.findViewById(R.id.tv_app_first_profit_cost);
		mTvFirstSale = (CTextView) headerView.findViewById(R.id.tv_app_first_profit_sale);
		mTvFirstSum = (CTextView) headerView.findViewById(R.id.tv_app_first_profit_sum);

		mTvSecondBg = (CLinearLayout) headerView.findViewById(R.id.lyo_app_data_profit_second_more_bg);
		mTvSecondStyle = (CTextView) headerView.findViewById(R.id.tv_app_data_profit_second_style);
		mSecondProfitBg = (CLinearLayout) headerView.findViewById(R.id.lyo_app_second_profit);
		mTvSecondProfit = (CTextView) headerView.findViewById(R.id.tv_app_second_profit);
		mTvSecondProfitUnit = (CTextView) headerView.findViewById(R.id.tv_app_second_profit_unit);
		mTvSecondCost = (CTextView) headerView.findViewById(R.id.tv_app_second_profit_cost);
		mTvSecondSale = (CTextView) headerView.findViewById(R.id.tv_app_second_profit_sale);
		mTvSecondSum = (CTextView) headerView.findViewById(R.id.tv_app_second_profit_sum);

		mTvThirdBg = (CLinearLayout) headerView.findViewById(R.id.lyo_app_data_profit_third_more_bg);
		mTvThirdStyle = (CTextView) headerView.findViewById(R.id.tv_app_data_profit_third_style);
		mThirdProfitBg = (CLinearLayout) headerView.findViewById(R.id.lyo_app_third_profit);
		mTvThirdProfit = (CTextView) headerView.findViewById(R.id.tv_app_third_profit);
		mTvThirdProfitUnit = (CTextView) headerView.findViewById(R.id.tv_app_third_profit_unit);
		mTvThirdCost = (CTextView) headerView.findViewById(R.id.tv_app_third_profit_cost);
		mTvThirdSale = (CTextView) headerView.findViewById(R.id.tv_app_third_profit_sale);
		mTvThirdSum = (CTextView) headerView.findViewById(R.id.tv_app_third_profit_sum);

		mLvList.addHeaderView(headerView);
	}

	@Override
	protected int setListConvertView() {
		setEntity(StatisticsCapitalEntity.class);
		return R.layout.cell_app_data_profit_item;
	}

	@Override
	public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
		// The superclass binding runs first, then the texts below are set.
		super.onSetData(position, convertView, parent, cell);
		try {
			CTextView mTvDataId = (CTextView) convertView.findViewById(R.id.tv_app_data_id);
			CTextView mIvStyle = (CTextView) convertView.findViewById(R.id.iv_app_data_style);
			CTextView mCost = (CTextView) convertView.findViewById(R.id.iv_app_data_cost);
			CTextView mSale = (CTextView) convertView.findViewById(R.id.iv_app_data_sale);
			CTextView mSum = (CTextView) convertView.findViewById(R.id.tv_app_sum);
			CTextView mProfit = (CTextView) convertView.findViewById(R.id.tv_app_profit);

			// Position 0 is shown as 4 because the top three records sit in the header, not in the
			// adapter.
			mTvDataId.setText((position + 1 + 3) + "");
			mIvStyle.setText("款号：" + adapter.getItem(position).getAlias());
			mCost.setText(adapter.getItem(position).getCostStr());
			mSale.setText(adapter.getItem(position).getAvg_priceStr());
			mSum.setText(adapter.getItem(position).getCountStr());
			mProfit.setText(adapter.getItem(position).getAmountStr());

		} catch (Exception ex) {
			throwEx(ex);
		}
	}

	@Override
	protected void loadNet(final boolean refresh) {
		// Refresh swaps in a new blank header and resets the adapter before the request goes out.
		if (refresh) {
			mLvList.removeHeaderView(headerView);
			init();
			initAdapter();
		}
		// Sends the current role id, type 2, the shared filter's start and end times, and the
		// list's page index and page size.
		new Api_Statistics_Margin(UserEntity.getEntity().getRoleid(), 2, DataHomeFgm.filterEntity.sTime, DataHomeFgm.filterEntity.eTime, mLvList.pageIndex, mLvList.pageSize, new INetConnection.iConnectListener() {
			@Override
			public void onStart() {
				setLoading(true);
			}

			@Override
			public void onFinish() {
				setLoading(false);
				// Ends the list's pull operation along with the loading state.
				mLvList.stopOperate();
			}

			@Override
			public void onSuccess(net.Result result) {
				try {
					if (refresh) {
						// The adapter is reset again on refresh just before new rows are added.
						initAdapter();
					}

					List<StatisticsCapitalEntity> mData = (List<StatisticsCapitalEntity>) result.entityData;
					if (mLvList.pageIndex == 1) {//第一页
						// Fills at most three slots, case i from record i; with one record only
						// the first slot changes.
						for (int i = 0; i < (mData.size() > 3 ? 3 : mData.size()); i++) {
							switch (i) {
								case 0:
									mTvFirstBg.setBackgroundResource(R.mipmap.ic_app_data_profit_first_more_bg);
									mTvFirstStyle.setText(mData.get(0).getAlias());
									mTvFirstProfit.setText(mData.get(0).getAmountStr());
									mTvFirstProfitUnit.setText(R.string.str_app_element_money);
									mTvFirstCost.setText(mData.get(0).getCostStr());
									mTvFirstSale.setText(mData.get(0).getAvg_priceStr());
									mTvFirstSum.setText(mData.get(0).getCountStr());
									break;
								case 1:
									mTvSecondBg.setBackgroundResource(R.mipmap.ic_app_data_profit_second_more_bg);
									mTvSecondStyle.setText(mData.get(1).getAlias());
									mTvSecondProfitUnit.setText(R.string.str_app_element_money);
									mTvSecondProfit.setText(mData.get(1).getAmountStr());
									mTvSecondCost.setText(mData.get(1).getCostStr());
									mTvSecondSale.setText(mData.get(1).getAvg_priceStr());
									mTvSecondSum.setText(mData.get(1).getCountStr());
									break;
								case 2:
									mTvThirdBg.setBackgroundResource(R.mipmap.ic_app_data_profit_third_more_bg);
									mTvThirdStyle.setText(mData.get(2).getAlias());
									mTvThirdProfitUnit.setText(R.string.str_app_element_money);
									mTvThirdProfit.setText(mData.get(2).getAmountStr());
									mTvThirdCost.setText(mData.get(2).getCostStr());
									mTvThirdSale.setText(mData.get(2).getAvg_priceStr());
									mTvThirdSum.setText(mData.get(2).getCountStr());
									break;

							}
						}
						// Gets the record count before the header records are trimmed.
						mLvList.togglePullLoad(mData.size());
						// More than 3 records: the first three are removed, so 5 leave 2;
						// otherwise every record is in the header and the list gets none.
						if (mData.size() > 3) {
							mData.remove(0);
							mData.remove(0);
							mData.remove(0);
						}else {
							mData.clear();
						}

					} else {
						mLvList.togglePullLoad(mData.size());
					}
					// Adds the remaining rows to the adapter and refreshes the view.
					adapter.add(mData);
					adapter.notifyDataSetChanged();
				} catch (Exception ex) {
					throwEx(ex);
				}
			}

			@Override
			public void onFail(net.Result result) {

			}
		});
	}

	@Override
	public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
		try {
			super.onNotifyUpdate(notifyUpdateEntity);
			switch (notifyUpdateEntity.getNotifyTag()) {

			}
		} catch (Exception ex) {
			throwEx(ex);
		}
	}


}
