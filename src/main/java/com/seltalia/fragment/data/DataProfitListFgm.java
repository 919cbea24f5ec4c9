/*
 * Shows three ranked profit cards, each with quantity, sales, cost and profit fields, above a
 * list, in either a "more" or a "least" style. setTabType must be called before onCreate because
 * init reads tabType only once. A value of 0 selects the "more" set, and any other value, not just
 * 1, selects the "least" set. init then fills the list with ten identical placeholder entries and
 * binds them through a DataProfitAdapter.
 */
package com.seltalia.fragment.data;

import android.os.Bundle;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.adapter.DataProfitAdapter;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.DataEntity;
import com.seltalia.view.ChildListView;

import java.util.ArrayList;
import java.util.List;

import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

public class DataProfitListFgm extends BaseFragment {

    private List<DataEntity> mDataList;

    @ViewAnnotation.FindAnnotation(id = R.id.lv_app)
    private ChildListView mDataListView;
    private DataProfitAdapter adapter;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_first_profit_sum)
    private CTextView mTvFirstSum;//数量
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_first_profit_sale)
    private CTextView mTvFirstSale;//销售额
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_first_profit_cost)
    private CTextView mTvFirstCost;//成本
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_first_profit)
    private CTextView mTvFirstProfit;//利润

    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_first_profit)
    private CRelativeLayout mFirstProfitBg;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_data_profit_first_more_bg)
    private CLinearLayout mTvFirstBg;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_data_profit_first_style)
    private CTextView mTvFirstStyle;

    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_second_profit)
    private CRelativeLayout mSecondProfitBg;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_second_profit_sum)
    private CTextView mTvSecondSum;//数量
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_second_profit_sale)
    private CTextView mTvSecondSale;//销售额
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_second_profit_cost)
    private CTextView mTvSecondCost;//成本
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_second_profit)
    private CTextView mTvSecondProfit;//利润
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_data_profit_second_more_bg)
    private CLinearLayout mTvSecondBg;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_data_profit_second_style)
    private CTextView mTvSecondStyle;


    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_third_profit)
    private CRelativeLayout mThirdProfitBg;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_third_profit_sum)
    private CTextView mTvThirdSum;//数量
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_third_profit_sale)
    private CTextView mTvThirdSale;//销售额
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_third_profit_cost)
    private CTextView mTvThirdCost;//成本
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_third_profit)
    private CTextView mTvThirdProfit;//利润
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_data_profit_third_more_bg)
    private CLinearLayout mTvThirdBg;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_data_profit_third_style)
    private CTextView mTvThirdStyle;

    /**
     * Read only in init, so changing it after creation does not restyle the cards.
     */
    private int tabType = 0;//0:表示多  1:表示少

    public void setTabType(int type) {
        this.tabType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init uses the annotated views, so it runs after the layout is set and super.onCreate has
        // returned.
        setContentView(R.layout.lyo_app_data_profit_list);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mDataList = new ArrayList<>();
        // Each rank has two backgrounds, the inner style strip and the whole card, and both are
        // switched in the same branch so a card never mixes the two variants.
        if (tabType == 0) {
            mTvFirstBg.setBackgroundResource(R.mipmap.ic_app_data_profit_first_more_bg);
            mFirstProfitBg.setBackgroundResource(R.mipmap.ic_app_data_profit_first_more);
            mTvSecondBg.setBackgroundResource(R.mipmap.ic_app_data_profit_second_more_bg);
            mSecondProfitBg.setBackgroundResource(R.mipmap.ic_app_data_profit_second_more);
            mTvThirdBg.setBackgroundResource(R.mipmap.ic_app_data_profit_third_more_bg);
            mThirdProfitBg.setBackgroundResource(R.mipmap.ic_app_data_profit_third_more);
        } else {
            mTvFirstBg.setBackgroundResource(R.mipmap.ic_app_data_profit_first_least_bg);
            mFirstProfitBg.setBackgroundResource(R.mipmap.ic_app_data_profit_first_least);
            mTvSecondBg.setBackgroundResource(R.mipmap.ic_app_data_profit_second_least_bg);
            mSecondProfitBg.setBackgroundResource(R.mipmap.ic_app_data_profit_second_least);
            mTvThirdBg.setBackgroundResource(R.mipmap.ic_app_data_profit_third_least_bg);
            mThirdProfitBg.setBackgroundResource(R.mipmap.ic_app_data_profit_third_least);
        }
        // The rows use the stock quantity caption and do not depend on tabType, so both variants
        // show the same ten entries.
        for (int i = 0; i < 10; i++) {
            DataEntity dataEntity = new DataEntity("示例用户", "10000000000", "6000", "库存数量");
            mDataList.add(dataEntity);
        }
        // The adapter is given the list only after all ten entries are added.
        adapter=new DataProfitAdapter();
        adapter.addItems(mDataList);
        mDataListView.setAdapter(adapter);
    }


}
