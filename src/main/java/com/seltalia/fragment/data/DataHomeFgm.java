/*
 * Hosts a statistics screen with one content area (lyo_app_content), where it swaps between child
 * statistic fragments, and a summary strip of three text slots. Each tab click sets viewId, the
 * title and the icon, creates the tab's fragment on first use and shows it, and for five tabs
 * sends a count request through setBottom. A ScreenDialog lets the user pick start and end dates,
 * which are written into the static filterEntity that child fragments read when they load. The
 * dialog's confirm button reloads the fragment for viewId, so every tab id assigned to viewId must
 * have had its fragment created first.
 */
package com.seltalia.fragment.data;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.dialog.ScreenDialog;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.DataChildFilterFgm;
import com.seltalia.net.Api_Customer_New;
import com.seltalia.net.Api_Margin_Count;
import com.seltalia.net.Api_Product_Count;
import com.seltalia.net.Api_Product_Sum_Count;
import com.seltalia.net.Api_Sell_Count;

import java.util.Date;

import uicontrols.DatePicker;

import utils.ConvertUtil;
import utils.DateUtil;

import view.CImageView;
import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

public class DataHomeFgm extends BaseFragment {
    /**
     * Fields marked FindAnnotation are bound to views by id. mLyoData is the summary strip, and
     * mTvData1 to mTvData3 are its slots, which setBottom fills for each tab.
     */
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_data)
    private CLinearLayout mLyoData;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_data1)
    private CTextView mTvData1;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_data2)
    private CTextView mTvData2;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_data3)
    private CTextView mTvData3;

    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_top_sign)
    CImageView mIvSign;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_triangle)
    CImageView mIvUpDown;
    /**
     * click = true routes this view's clicks to onViewClick: the top middle bar opens the
     * mLyoDialog panel, and the panel hides itself when clicked.
     */
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_top_middle, click = true)
    CLinearLayout mLyoTopBar;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_dialog, click = true)
    CRelativeLayout mLyoDialog;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_top_right_ic1, click = true)
    CImageView mIvScreen;
    /**
     * Id of the tab last selected. toLoadNet switches on it. init sets it to the customer tab, and
     * each tab case in onViewClick sets it in the same branch that creates that tab's fragment.
     */
    int viewId;
    private ScreenDialog mScreenDialog;
    private DataBuyerFgm mDataBuyerFgm;
    private DataCustomerFilterFgm mDataCustomerFgm;
    private DataOrderFgm mDataOrderFgm;
    private DataProfitFilterFgm mDataProfitFgm;
    private DataFactoryFilterFgm mDataFactoryFgm;
    private DataMoneyFgm mDataMoneyFgm;
    private DataStockFilterFgm mDataStockFgm;
    private DataShopFilterFgm mDataShopFgm;
    private DataChildFilterFgm mDataChildFgm;
    /**
     * The fragment now shown in lyo_app_content. switchTabFragment hides it before it shows
     * another one.
     */
    private Fragment currentFragment = null;
    private CTextView mTvDateStart, mTvDateEnd;
    /**
     * Shared date filter. Child fragments read it statically, as DataMoneyFgm does with sTime and
     * eTime. init replaces it, so a new host starts with the FilterEntity defaults.
     */
    public static FilterEntity filterEntity;

    /**
     * The tab views in this annotation are not fields. Their clicks reach onViewClick by id
     * through the annotation.
     */
    @Override
    @ViewAnnotation.ClickAnnotation(
            id = {R.id.tv_app_data_customer, R.id.tv_app_data_stock, R.id.tv_app_data_shop, R.id.iv_app_data_factory,
                    R.id.iv_app_data_profit, R.id.tv_app_data_money, R.id.tv_app_data_order, R.id.tv_app_data_buyer,
                    R.id.tv_app_data_child}
    )
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_data_count);
        super.onCreate(savedInstanceState);
        try {
            // init creates filterEntity before initDialog attaches the date listeners that write
            // into it.
            init();
            initDialog();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * 选择日期
     *
     * @param type 0-开始,1-结束
     */
    private void dateSelect(final int type) {
        // For the end picker, the earliest allowed date is the start text already chosen. If that
        // text cannot be parsed (for example before any start is picked), the fallback passed is
        // Date(0), and the start picker always uses Date(0).
        Date min;
        if(type == 1){
            min = ConvertUtil.getDate( mTvDateStart.getText().toString(),new Date(0));
        }else{
            min = new Date(0);
        }
        // The latest allowed date is the current moment, so no future date can be chosen. The
        // picker opens on the current date.
        DatePicker
                .build(getActivity())
                .setInitialDate(DateUtil.getCurrentDate())
                .setSelectType(DatePicker.SelectType.Date)
                .setMinDate(min)
                .setMaxDate(new Date())
                .show(new DatePicker.SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        try {
                            // The date is kept as yyyy-MM-dd text in both the dialog field and
                            // filterEntity. The end picker parses that field text back as its
                            // minimum.
                            String dateStr = DateUtil.formatDate("yyyy-MM-dd", date);
                            if(type == 0){
                                mTvDateStart.setText(dateStr);
                                filterEntity.sTime = dateStr;
                            }else{
                                mTvDateEnd.setText(dateStr);
                                filterEntity.eTime = dateStr;
                            }
                        } catch (Exception ex) {
                            throwEx(ex);
                        }
                    }

                    @Override
                    public void onDateTimeCancel() {
                    }

                });
    }

    private void init() {
        // The first tab is customer statistics, but no setBottom call is made here, so the summary
        // strip is not requested until a tab is clicked.
        setTitle("客户统计");
        if (mDataCustomerFgm == null) {
            mDataCustomerFgm = new DataCustomerFilterFgm();
        }
        filterEntity = new FilterEntity();
        // currentFragment is still null here, so switchTabFragment only adds this fragment.
        switchTabFragment(mDataCustomerFgm);
        viewId = R.id.tv_app_data_customer;
    }

    private void initDialog() {
        // The confirm button uses the shared clickListener. Its click is handled by the
        // btn_app_sure case in onViewClick, which reloads the current tab and closes the dialog.
        mScreenDialog = new ScreenDialog(getActivity());
        mScreenDialog.setContentDialog("请选择想要统计的时间段");
        mScreenDialog.getSureDialog().setOnClickListener(clickListener);
        mTvDateStart = mScreenDialog.getStartTimeDialog();
        mTvDateEnd = mScreenDialog.getEndTimeDialog();
        // Type 0 writes the start date and type 1 writes the end date. This also decides which
        // minimum date the picker gets.
        mTvDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateSelect(0);
            }
        });
        mTvDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateSelect(1);
            }
        });
    }


    /**
     * 切换显示的Fragment
     *
     * @param fragment
     */
    public void switchTabFragment(Fragment fragment) {
        // A null fragment is ignored and currentFragment is left unchanged.
        if (null != fragment) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (currentFragment == null) {
                // The state-loss commit still applies the change after the host has saved its
                // state. Such a change may not survive a restore.
                fragmentTransaction.add(R.id.lyo_app_content, fragment).commitAllowingStateLoss();
                currentFragment = fragment;
            } else {
                if (currentFragment != fragment) {
                    // A fragment not yet added is added on top while the current one is hidden.
                    // One already added is only shown again, so it keeps its views and data. No
                    // fragment is ever removed, so each tab visited stays in the manager.
                    if (!fragment.isAdded() && !fragment.isRemoving() && !fragment.isVisible()) {
                        fragmentTransaction.hide(currentFragment).add(R.id.lyo_app_content, fragment)
                                .commitAllowingStateLoss();
                    } else {
                        fragmentTransaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
                    }
                }
                // If the same fragment is passed again, nothing is committed, and this assignment
                // changes nothing.
                currentFragment = fragment;
            }
        }
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                // Reloads the current tab with the dates already stored in filterEntity, then
                // closes the dialog.
                case R.id.btn_app_sure:
                    toLoadNet();
                    mScreenDialog.remove();
                    break;
                case R.id.tv_app_data_customer:
                    viewId = v.getId();
                    // mBtnRightIc1 controls whether the date filter can be opened. Only the stock
                    // tab hides it.
                    mBtnRightIc1.setVisibility(View.VISIBLE);
                    setTitle(getString(R.string.str_app_data_customer));
                    mIvSign.setImageResource(R.mipmap.customer_statistics3x);
                    // Each tab pick closes the mLyoDialog panel that lyo_app_top_middle opened.
                    mLyoDialog.setVisibility(View.GONE);
                    if (mDataCustomerFgm == null) {
                        mDataCustomerFgm = new DataCustomerFilterFgm();
                    }
                    switchTabFragment(mDataCustomerFgm);
                    // Numbers 1 to 5 pick the summary request in setBottom. The money, order,
                    // buyer and child tabs skip it and hide the strip themselves.
                    setBottom(1);
                    break;
                case R.id.tv_app_data_stock:
                    mBtnRightIc1.setVisibility(View.GONE);
                    viewId = v.getId();
                    setTitle(getString(R.string.str_app_data_stock));
                    mIvSign.setImageResource(R.mipmap.stock_statistics3x);
                    mLyoDialog.setVisibility(View.GONE);
                    if (mDataStockFgm == null) {
                        mDataStockFgm = new DataStockFilterFgm();
                    }
                    switchTabFragment(mDataStockFgm);
                    setBottom(2);
                    break;
                case R.id.tv_app_data_shop:
                    viewId = v.getId();
                    mBtnRightIc1.setVisibility(View.VISIBLE);
                    setTitle(getString(R.string.str_app_data_shop));
                    mIvSign.setImageResource(R.mipmap.commodity_statistics3x);
                    mLyoDialog.setVisibility(View.GONE);
                    if (mDataShopFgm == null) {
                        mDataShopFgm = new DataShopFilterFgm();
                    }
                    switchTabFragment(mDataShopFgm);
                    setBottom(3);
                    break;
                case R.id.iv_app_data_factory:
                    viewId = v.getId();
                    mBtnRightIc1.setVisibility(View.VISIBLE);
                    setTitle(getString(R.string.str_app_data_factory));
                    mIvSign.setImageResource(R.mipmap.factory_statistics3x);
                    mLyoDialog.setVisibility(View.GONE);
                    if (mDataFactoryFgm == null) {
                        mDataFactoryFgm = new DataFactoryFilterFgm();
                    }
                    switchTabFragment(mDataFactoryFgm);
                    setBottom(4);
                    break;
                case R.id.iv_app_data_profit:
                    viewId = v.getId();
                    mBtnRightIc1.setVisibility(View.VISIBLE);
                    setTitle(getString(R.string.str_app_data_profit));
                    mIvSign.setImageResource(R.mipmap.gross_statistics3x);
                    mLyoDialog.setVisibility(View.GONE);
                    if (mDataProfitFgm == null) {
                        mDataProfitFgm = new DataProfitFilterFgm();
                    }
                    switchTabFragment(mDataProfitFgm);
                    setBottom(5);
                    break;
                case R.id.tv_app_data_money:
                    viewId = v.getId();
                    setTitle(getString(R.string.str_app_data_money));
                    mBtnRightIc1.setVisibility(View.VISIBLE);
                    mIvSign.setImageResource(R.mipmap.money_statistics3x);
                    mLyoDialog.setVisibility(View.GONE);
                    // A new instance loads itself once it is created, as DataMoneyFgm does. An
                    // existing instance is only shown again by switchTabFragment, so it is
                    // reloaded here. The customer, stock, shop, factory, profit and child tabs are
                    // not reloaded when revisited.
                    if (mDataMoneyFgm == null) {
                        mDataMoneyFgm = new DataMoneyFgm();
                    } else {
                        mDataMoneyFgm.loadNet();
                    }
                    switchTabFragment(mDataMoneyFgm);
                    // Only the strip is hidden here, not its slots, because setReset is not called
                    // for this tab.
                    mLyoData.setVisibility(View.GONE);
                    break;
                case R.id.tv_app_data_order:
                    viewId = v.getId();
                    mBtnRightIc1.setVisibility(View.VISIBLE);
                    setTitle(getString(R.string.str_app_data_order));
                    mIvSign.setImageResource(R.mipmap.order_statistics3x);
                    mLyoDialog.setVisibility(View.GONE);
                    if (mDataOrderFgm == null) {
                        mDataOrderFgm = new DataOrderFgm();
                    } else {
                        mDataOrderFgm.loadNet();
                    }
                    switchTabFragment(mDataOrderFgm);
                    mLyoData.setVisibility(View.GONE);
                    break;
                case R.id.tv_app_data_buyer:
                    viewId = v.getId();
                    setTitle(getString(R.string.str_app_data_buyer));
                    mBtnRightIc1.setVisibility(View.VISIBLE);
                    mIvSign.setImageResource(R.mipmap.purchase_statistics3x);
                    mLyoDialog.setVisibility(View.GONE);
                    if (mDataBuyerFgm == null) {
                        mDataBuyerFgm = new DataBuyerFgm();
                    } else {
                        mDataBuyerFgm.loadNet();
                    }
                    switchTabFragment(mDataBuyerFgm);
                    mLyoData.setVisibility(View.GONE);
                    break;
                case R.id.tv_app_dialog:
                    mLyoDialog.setVisibility(View.GONE);
                    break;
                case R.id.tv_app_data_child:
                    viewId = v.getId();
                    setTitle(getString(R.string.str_app_data_child));
                    mBtnRightIc1.setVisibility(View.VISIBLE);
                    mIvSign.setImageResource(R.mipmap.account_sale_statistics3x);
                    mLyoDialog.setVisibility(View.GONE);
                    if (mDataChildFgm == null) {
                        mDataChildFgm = new DataChildFilterFgm();
                    }
                    switchTabFragment(mDataChildFgm);
                    mLyoData.setVisibility(View.GONE);
                    break;
                // The top-right filter icon closes the panel and opens the date dialog.
                case R.id.iv_app_top_right_ic1:
                    mLyoDialog.setVisibility(View.GONE);
                    mScreenDialog.show();
                    break;
                case R.id.lyo_app_top_middle:
                    mLyoDialog.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            // Exceptions here are only printed, while onCreate passes them to throwEx.
            e.printStackTrace();
        }
    }

    /**
     * 按当前标签重新加载数据
     */
    private void toLoadNet() {
        // Each field dereferenced here is non-null when its case is reached, because viewId only
        // takes a tab id after that tab's fragment was created. An id not listed does nothing.
        switch (viewId) {
            case R.id.tv_app_data_customer:
                mDataCustomerFgm.loadNet();
                break;
            case R.id.tv_app_data_stock:
                mDataStockFgm.loadNet();
                break;
            case R.id.tv_app_data_shop:
                mDataShopFgm.loadNet();
                break;
            case R.id.iv_app_data_factory:
                mDataFactoryFgm.loadNet();
                break;
            case R.id.iv_app_data_profit:
                mDataProfitFgm.loadNet();
                break;
            case R.id.tv_app_data_money:
                mDataMoneyFgm.loadNet();
                break;
            case R.id.tv_app_data_order:
                mDataOrderFgm.loadNet();
                break;
            case R.id.tv_app_data_buyer:
                mDataBuyerFgm.loadNet();
                break;
            case R.id.tv_app_data_child:
                mDataChildFgm.loadNet();
                break;
        }
    }

    /**
     * The strip is hidden first. If hasOperateConflict is true, it stays hidden and no request is
     * sent. A tab number outside 1 to 5 only hides the strip.
     */
    private void setBottom(int tab) {
        setReset();
        if (hasOperateConflict())
            return;
        switch (tab) {
            case 1:
                // Each request is scoped to the current user's role id from UserEntity, and the
                // callback fills only the slots that tab uses.
                new Api_Customer_New(UserEntity.getEntity().getRoleid(), new NonePConnectListener() {
                    @Override
                    public void onSuccess(net.Result result) {
                        StatisticsCapitalEntity mStatisticsCapitalEntity = (StatisticsCapitalEntity) result.entityData;
                        // A null payload is replaced by an empty entity, so the strip still shows
                        // with that entity's default values. Tabs 4 and 5 instead return early and
                        // leave the strip hidden.
                        if (mStatisticsCapitalEntity == null)
                            mStatisticsCapitalEntity = new StatisticsCapitalEntity();
                        mLyoData.setVisibility(View.VISIBLE);
                        mTvData2.setVisibility(View.VISIBLE);
                        // The customer tab uses only the middle slot, for the count of new
                        // customers added today.
                        mTvData2.setText("新增客户数：" + mStatisticsCapitalEntity.getCount() + "（今天）");
                    }
                });
                break;
            case 2:
                // Only the stock tab uses BaseConnectListener. The other four tabs use
                // NonePConnectListener.
                new Api_Product_Count(UserEntity.getEntity().getRoleid(), new BaseConnectListener() {
                    @Override
                    public void onSuccess(net.Result result) {
                        StatisticsCapitalEntity mStatisticsCapitalEntity = (StatisticsCapitalEntity) result.entityData;
                        if (mStatisticsCapitalEntity == null)
                            mStatisticsCapitalEntity = new StatisticsCapitalEntity();
                        mLyoData.setVisibility(View.VISIBLE);
                        mTvData1.setVisibility(View.VISIBLE);
                        mTvData2.setVisibility(View.VISIBLE);
                        mTvData3.setVisibility(View.VISIBLE);
                        // The stock tab is the only one that fills all three slots: style count,
                        // total stock quantity and total stock amount.
                        mTvData1.setText("总款数：" + mStatisticsCapitalEntity.getCountFormatStr());
                        mTvData2.setText("总库存数：" + mStatisticsCapitalEntity.getTotalStr());
                        mTvData3.setText("总库存金额：" + mStatisticsCapitalEntity.getAmountFormatStr());
                    }
                });
                break;
            case 3:
                new Api_Product_Sum_Count(UserEntity.getEntity().getRoleid(), new NonePConnectListener() {
                    @Override
                    public void onSuccess(net.Result result) {
                        StatisticsCapitalEntity mStatisticsCapitalEntity = (StatisticsCapitalEntity) result.entityData;
                        if (mStatisticsCapitalEntity == null)
                            mStatisticsCapitalEntity = new StatisticsCapitalEntity();
                        mLyoData.setVisibility(View.VISIBLE);
                        mTvData1.setVisibility(View.VISIBLE);
                        mTvData2.setVisibility(View.VISIBLE);
                        mTvData1.setText("总款数：" + mStatisticsCapitalEntity.getCountFormatStr());
                        mTvData2.setText("总金额：" + mStatisticsCapitalEntity.getAmountFormatStr());
                    }
                });
                break;
            case 4:
                // Tab 4 (factory) shows the same two labels as tab 3 (shop), but uses
                // Api_Sell_Count.
                new Api_Sell_Count(UserEntity.getEntity().getRoleid(), new NonePConnectListener() {
                    @Override
                    public void onSuccess(net.Result result) {
                        StatisticsCapitalEntity mStatisticsCapitalEntity = (StatisticsCapitalEntity) result.entityData;
                        if (mStatisticsCapitalEntity == null)
                            return;
                        mLyoData.setVisibility(View.VISIBLE);
                        mTvData1.setVisibility(View.VISIBLE);
                        mTvData2.setVisibility(View.VISIBLE);
                        mTvData1.setText("总款数：" + mStatisticsCapitalEntity.getCountFormatStr());
                        mTvData2.setText("总金额：" + mStatisticsCapitalEntity.getAmountFormatStr());
                    }
                });
                break;
            case 5:
                new Api_Margin_Count(UserEntity.getEntity().getRoleid(), new NonePConnectListener() {
                    @Override
                    public void onSuccess(net.Result result) {
                        StatisticsCapitalEntity mStatisticsCapitalEntity = (StatisticsCapitalEntity) result.entityData;
                        if (mStatisticsCapitalEntity == null)
                            return;
                        mLyoData.setVisibility(View.VISIBLE);
                        mTvData1.setVisibility(View.VISIBLE);
                        mTvData2.setVisibility(View.VISIBLE);
                        // The profit tab shows the total pieces sold and the total profit.
                        mTvData1.setText("总销售件数：" + mStatisticsCapitalEntity.getCountFormatStr());
                        mTvData2.setText("总利润：" + mStatisticsCapitalEntity.getAmountFormatStr());
                    }
                });
                break;
        }
    }

    /**
     * Hides the strip and every slot, so the next tab shows only the slots its callback sets
     * visible.
     */
    private void setReset() {
        mLyoData.setVisibility(View.GONE);
        mTvData1.setVisibility(View.GONE);
        mTvData2.setVisibility(View.GONE);
        mTvData3.setVisibility(View.GONE);
    }

}
