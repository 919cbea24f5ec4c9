/*
 * Shows a paged ranking of capital statistics records fetched through Api_Statistics_Margin with
 * type 1, for the date range held in the shared DataHomeFgm.filterEntity. On page one the first
 * three records fill a separately inflated header with a background, alias, amount, cost, average
 * price and count. Only the records after those three go into the list adapter. loadNet sends the
 * request and, on refresh, rebuilds the header and resets the adapter; its onSuccess callback
 * fills the header and appends rows. onSetData then binds each remaining row and numbers it from
 * four. Paging reads mLvList.pageIndex and pageSize.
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

public class DataProfitListFgm1 extends BaseListFgm2<StatisticsCapitalEntity> {
    /**
     * Views of the three header slots (first, second, third), looked up by init in the current
     * header and rewritten whenever a first page arrives.
     */
    private CLinearLayout mTvFirstBg, mTvSecondBg, mTvThirdBg;
    private CTextView mTvFirstStyle, mTvSecondStyle, mTvThirdStyle;
    private CTextView mTvFirstSum, mTvSecondSum, mTvThirdSum;
    private CTextView mTvFirstSale, mTvSecondSale, mTvThirdSale;
    private CTextView mTvFirstCost, mTvSecondCost, mTvThirdCost;
    private CTextView mTvFirstProfit, mTvSecondProfit, mTvThirdProfit;
    private CTextView mTvFirstProfitUnit, mTvSecondProfitUnit, mTvThirdProfitUnit;
    private CLinearLayout mFirstProfitBg, mSecondProfitBg, mThirdProfitBg;

    private List<StatisticsCapitalEntity> entityList;
    /**
     * The header currently attached to mLvList; init replaces it with a fresh inflation, and
     * loadNet detaches the old one through this field before that happens.
     */
    View headerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the layout before calling super.onCreate, then sends a "notify_create" update to
        // this fragment; any exception goes to throwEx.
        setContentView(R.layout.lyo_app_data_crown_list);
        super.onCreate(savedInstanceState);
        try {
            sendNotifyUpdateThis("notify_create");

        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        // Inflates a new header with no parent and caches every slot view from it, so all fields
        // below refer to this header until the next call.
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

        // Each call adds another header, so the previous one has to be removed first, as loadNet
        // does on refresh.
        mLvList.addHeaderView(headerView);
    }

    @Override
    protected int setListConvertView() {
        // Registers the record class for the base list and returns the row layout used for every
        // adapter item.
        setEntity(StatisticsCapitalEntity.class);
        return R.layout.cell_app_data_profit_item;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        try {
            CTextView mTvDataId = (CTextView) convertView.findViewById(R.id.tv_app_data_id);
            CTextView mIvStyle = (CTextView) convertView.findViewById(R.id.iv_app_data_style);
            CTextView mCost = (CTextView) convertView.findViewById(R.id.iv_app_data_cost);
            CTextView mSale = (CTextView) convertView.findViewById(R.id.iv_app_data_sale);
            CTextView mSum = (CTextView) convertView.findViewById(R.id.tv_app_sum);
            CTextView mProfit = (CTextView) convertView.findViewById(R.id.tv_app_profit);

            // The adapter holds only the records after the top three, so position 0 is the fourth
            // record overall: 0 + 1 + 3 = 4.
            mTvDataId.setText((position + 1 + 3) + "");
            // Every text is read from the adapter item at this position; the alias is shown after
            // a fixed label prefix.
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
        // No request is sent while loadingNet is set.
        if (!loadingNet) {
            if (refresh) {
                // On refresh the old header is detached and a new blank one is inflated and
                // attached, so top-three values from the last load are not shown; the adapter is
                // then reset.
                mLvList.removeHeaderView(headerView);
                init();
                initAdapter();
            }
            // Parameters: the current user's role id, type 1, start and end time from the shared
            // filter in DataHomeFgm, and the list's current page index and page size.
            new Api_Statistics_Margin(UserEntity.getEntity().getRoleid(), 1, DataHomeFgm.filterEntity.sTime, DataHomeFgm.filterEntity.eTime, mLvList.pageIndex, mLvList.pageSize, new INetConnection.iConnectListener() {
                @Override
                public void onStart() {
                    setLoading(true);
                }

                @Override
                public void onFinish() {
                    setLoading(false);
                    // Besides clearing the loading state, tells the list to stop its current pull
                    // operation.
                    mLvList.stopOperate();
                }

                @Override
                public void onSuccess(net.Result result) {
                    try {
                        if (refresh) {
                            // On refresh the adapter is reset once more here, right before this
                            // page's rows are added.
                            initAdapter();
                        }

                        List<StatisticsCapitalEntity> mData = (List<StatisticsCapitalEntity>) result.entityData;
                        if (mLvList.pageIndex == 1) {//第一页
                            // The loop bound is the smaller of the size and 3, and case i reads
                            // record i. With 2 records only cases 0 and 1 run, and the third slot
                            // keeps whatever it showed before; on a refresh that is the blank
                            // layout.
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
                            // Receives the page's full record count, taken before the header
                            // records are removed.
                            mLvList.togglePullLoad(mData.size());
                            // Drops the three header records so the adapter gets only the rest: 10
                            // records leave 7, while 3 or fewer leave none because they all went
                            // to the header.
                            if (mData.size() > 3) {
                                mData.remove(0);
                                mData.remove(0);
                                mData.remove(0);
                            }else {
                                mData.clear();
                            }

                        } else {
                            // Pages after the first go to the list untrimmed.
                            mLvList.togglePullLoad(mData.size());
                        }
                        // Appends this page's rows after those already loaded and redraws the
                        // list.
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
