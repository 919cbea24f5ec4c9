/*
 * Shows a ranked header and a list for either stock or sales figures, styled by a type string and
 * a tab index that callers set before the fragment is created. onCreate sets the layout and then
 * runs init, which picks the header background and rank-number colors from those two values. init
 * then fills the list with ten identical placeholder entries and hands them to a
 * DataNoCrownItemAdapter bound to the child list view. The same tabType value selects opposite
 * styles for the two types: for stock 0 selects the "more" resources, while for shop 1 does.
 */
package com.seltalia.fragment.data;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.adapter.DataNoCrownItemAdapter;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.DataEntity;
import com.seltalia.view.ChildListView;

import java.util.ArrayList;
import java.util.List;

import view.CRelativeLayout;
import view.CTextView;

public class DataNoCrownListFgm extends BaseFragment {
    /**
     * Only "stock" and "shop" are matched; any other value, including null when setTypeFgm is
     * never called, leaves the header unstyled and the list empty.
     */
    private String type;
    private List<DataEntity> mDataList;

    @ViewAnnotation.FindAnnotation(id = R.id.lv_app)
    private ChildListView mDataListView;
    private DataNoCrownItemAdapter adapter;

    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_data_nocrown_bg)
    private CRelativeLayout mLyoTopBg;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_first_number)
    private CTextView mTvFirstNumber;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_first_color)
    private CTextView mTvFirstColor;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_first_size)
    private CTextView mTvFirstSize;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_first_style_id)
    private CTextView mTvFirstStyleId;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_second_number)
    private CTextView mTvSecondNumber;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_second_color)
    private CTextView mTvSecondColor;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_second_size)
    private CTextView mTvSecondSize;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_second_style_id)
    private CTextView mTvSecondStyleId;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_third_number)
    private CTextView mTvThirdNumber;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_third_color)
    private CTextView mTvThirdColor;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_third_size)
    private CTextView mTvThirdSize;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_third_style_id)
    private CTextView mTvThirdStyleId;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_explain)
    private CTextView mTvExplain;
    /**
     * 当前Fgm 类型
     * stock: 库存的
     * shop : 销量的
     *
     * @param typeFgm
     */
    public void setTypeFgm(String typeFgm) {
        // Read only inside init, so this must be called before onCreate to have any effect.
        type=typeFgm;
    }
    /**
     * Compared only with 0 for stock and with 1 for shop, so any other value falls into the "less"
     * branch of either type.
     */
    private int tabType=0;//选择多或少的样式  stock: 0为多   shop: 1为多
    public void setTabType(int tabType) {
        this.tabType=tabType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init reads the annotated view fields, so it runs after the layout is set and
        // super.onCreate has returned; any exception from it is handed to throwEx.
        setContentView(R.layout.lyo_app_data_nocrown_list);
        super.onCreate(savedInstanceState);
        try {
            init();
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        // Created anew here; it is the only source of the adapter's items.
        mDataList = new ArrayList<>();
        if ("stock".equals(type)) {
            // Example: type "stock" with tabType 0 takes the stock "more" background and colors,
            // while tabType 1 or 2 takes the "less" set.
            if (tabType == 0) {
                mLyoTopBg.setBackgroundResource(R.mipmap.ic_app_data_stock_more_bg);
                setNumberBg(R.mipmap.ic_app_data_stock_more_first, R.mipmap.ic_app_data_stock_more_second, R.mipmap.ic_app_data_stock_more_third);
                setNumberColor(R.color.color_FFD900, R.color.color_C8ADFF, R.color.color_4FE1C0);
            } else {
                mLyoTopBg.setBackgroundResource(R.mipmap.ic_app_data_stock_less_bg);
                setNumberBg(R.mipmap.ic_app_data_stock_less_first, R.mipmap.ic_app_data_stock_less_second, R.mipmap.ic_app_data_stock_less_third);
                setNumberColor(R.color.color_3672F0, R.color.color_F8E989, R.color.color_077FDB);
            }
            // Ten identical placeholder rows using the stock quantity caption; nothing here is
            // loaded from the network.
            for (int i = 0; i < 10; i++) {
                DataEntity dataEntity = new DataEntity("示例用户", "10000000000", "6000", "库存数量");
                mDataList.add(dataEntity);
            }
        } else if ("shop".equals(type)) {
            // The test is reversed from the stock branch: shop with tabType 0 gets the "less"
            // resources and tabType 1 the "more" ones.
            if (tabType == 1) {
                mLyoTopBg.setBackgroundResource(R.mipmap.ic_app_data_shop_more_bg);
                setNumberBg(R.mipmap.ic_app_data_shop_more_first, R.mipmap.ic_app_data_shop_more_second, R.mipmap.ic_app_data_shop_more_third);
                setNumberColor(R.color.color_FCEC89, R.color.color_B2A5FB, R.color.color_5FE1DD);
            } else {
                mLyoTopBg.setBackgroundResource(R.mipmap.ic_app_data_shop_less_bg);
                setNumberBg(R.mipmap.ic_app_data_shop_less_first, R.mipmap.ic_app_data_shop_less_second, R.mipmap.ic_app_data_shop_less_third);
                setNumberColor(R.color.color_20ACF3, R.color.color_F8E989, R.color.color_1BCBAE);
            }
            for (int i = 0; i < 10; i++) {
                DataEntity dataEntity = new DataEntity("示例用户", "10000000000", "6000", "销量");
                mDataList.add(dataEntity);
            }
        }
        // The adapter is built after the type branches, so in the unmatched-type case it receives
        // an empty list.
        adapter=new DataNoCrownItemAdapter();
        adapter.addItems(mDataList);
        mDataListView.setAdapter(adapter);
    }

    private void setNumberBg(int firstBg, int secondBg, int thirdBg) {
    }

    /**
     * Each argument is a color resource id, resolved through getResources before being applied to
     * the first, second and third rank number views in that order.
     */
    private void setNumberColor(int firstColor, int secondColor, int thirdColor) {
        mTvFirstNumber.setTextColor(getResources().getColor(firstColor));
        mTvSecondNumber.setTextColor(getResources().getColor(secondColor));
        mTvThirdNumber.setTextColor(getResources().getColor(thirdColor));
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {

        }
    }
}
