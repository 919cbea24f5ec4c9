/*
 * Shows a ranking screen: a top block for the first three places, a list below it, and a label
 * naming what is ranked. The view fields are each tied to a layout id by their annotation.
 * setTabType and setIsCrown must be called before onCreate, because init reads both values to pick
 * the top background, the colour of the rank numbers and the ranking label. Clicks are passed to
 * the base handler, and no view id is handled here.
 */
package com.seltalia.fragment.data;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.adapter.DataCrownItemAdapter;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.DataEntity;
import com.seltalia.view.ChildListView;

import view.CRelativeLayout;
import view.CTextView;

/**
 * 皇冠列表
 */
public class DataCrownListFgm extends BaseFragment {

    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_data_crown_bg)
    private CRelativeLayout mLyoTopBg;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_explain)
    private CTextView mTvExplain;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_first_name)
    private CTextView mTvFirstName;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_first_number)
    private CTextView mTvFirstNumber;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_first_phone)
    private CTextView mTvFirstPhone;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_first_more)
    private CTextView mTvFirstMore;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_second_name)
    private CTextView mTvSecondName;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_second_number)
    private CTextView mTvSecondNumber;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_second_phone)
    private CTextView mTvSecondPhone;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_third_name)
    private CTextView mTvThirdName;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_third_number)
    private CTextView mTvThirdNumber;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_third_phone)
    private CTextView mTvThirdPhone;

    @ViewAnnotation.FindAnnotation(id = R.id.lv_app)
    private ChildListView mDataListView;

    private DataCrownItemAdapter adapter;
    //类型（0拿货最多1欠款最多2退货最多3返单最多）
    private int tabType;
    /**
     * Held as a Boolean and read with an unboxed if in init, so it must be set before onCreate.
     */
    private Boolean isCrown;

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setIsCrown(Boolean isCrown) {
        this.isCrown = isCrown;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_data_crown_list);
        super.onCreate(savedInstanceState);
        try {
            init();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {

        // With the crown style all three rank numbers are white on the crown background. Otherwise
        // they are drawn in red shades on the plain background.
        if (isCrown) {
            mLyoTopBg.setBackgroundResource(R.mipmap.ic_app_data_crown_bg);
            mTvFirstNumber.setTextColor(getResources().getColor(R.color.color_FFFFFF));
            mTvSecondNumber.setTextColor(getResources().getColor(R.color.color_FFFFFF));
            mTvThirdNumber.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        } else {
            mLyoTopBg.setBackgroundResource(R.mipmap.ic_app_data_nocrown_bg);
            mTvFirstNumber.setTextColor(getResources().getColor(R.color.color_FD5757));
            mTvSecondNumber.setTextColor(getResources().getColor(R.color.color_FE5757));
            mTvThirdNumber.setTextColor(getResources().getColor(R.color.color_FE5757));
        }
        // Only values 0 to 3 set a label. Any other tabType leaves the first-place "more" text as
        // the layout has it.
        if (tabType == 0) {
            setTestData("拿货最多", "拿货数量");
        } else if (tabType == 1) {
            setTestData("欠款最多", "欠款金额");
        } else if (tabType == 2) {
            setTestData("退货最多", "退货数量");
        } else if (tabType == 3) {
            setTestData("返单最多", "返单次数");
        }
    }

    private void setTestData(String more, String itemType) {
        // The label goes to the first-place "more" text, for example "拿货最多" when tabType is 0.
        mTvFirstMore.setText(more);
        //test data
        for (int i = 0; i < 10; i++) {
            new DataEntity("测试用户", "13800000000", "5500", itemType);
        }
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }
}
