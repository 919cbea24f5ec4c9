/*
 * Lists the records of a single bill entry, fetched by that entry's refid. The caller has to pass
 * the entry through setBillEntity before the fragment is created, because loadNet reads it.
 * onCreate sets the title and the top-right icon, then sends "notify_create", and onNotifyUpdate
 * answers that tag by calling loadNet. Each row gets an edit view whose listener only shows a
 * snackbar, and that view is then set to GONE. A tap on the top-right icon likewise only shows a
 * snackbar.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.entity.BillEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Bill_Details;

import entities.NotifyUpdateEntity;

import obj.CellView;

import view.CButton;
import view.CRelativeLayout;

/**
 * 布行记录页面
 */
public class WorkClothTransferRecordFgm extends BaseListFgm2<BillEntity> {


    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_bottom)
    public CButton mTvBtnBottom;
    private BillEntity mBillEntity;

    /**
     * 开始配置数据
     *
     * @param billEntity
     */
    public void setBillEntity(BillEntity billEntity) {
        // Precondition for loadNet, which calls mBillEntity.getRefid() on every load.
        this.mBillEntity = billEntity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_work_customer_bill_details);

        super.onCreate(savedInstanceState);

        try {

            init();

            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }


    /**
     * 初始化页面
     */
    private void init() {
        setTitle("布行冲账记录");
        // The top-right icon gets the screen image, and its clicks go to the shared listener,
        // which hands them to onViewClick.
        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc1.setOnClickListener(clickListener);

        mTvRightTxt.setVisibility(View.GONE);
    }

    @Override
    protected int setListConvertView() {
        setEntity(BillEntity.class);

        return R.layout.cell_app_work_cloth_transfer_record_lv;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        // The base class binds the row first; this override only adjusts the edit area.
        super.onSetData(position, convertView, parent, cell);
        /**
         * 点击编辑按钮
         *
         */
        CRelativeLayout lyoEdit = (CRelativeLayout) cell.getView(R.id.lyo_app_edit);
        lyoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeShortSnackbar("点击了");
            }
        });

        lyoEdit.setVisibility(View.GONE);


    }


    @Override
    protected void loadNet(boolean showDialog) {
        // Always passes false to ConnectListener, whatever showDialog is, and scopes the request
        // by the current role id and the entry's refid.
        new Api_Bill_Details(mLvList.pageIndex, mLvList.pageSize, UserEntity.getEntity().getRoleid(), mBillEntity.getRefid(), new ConnectListener(false));
    }

    @Override
    protected void onViewClick(View v) {
        try {

            super.onViewClick(v);
            switch (v.getId()) {


                case R.id.iv_app_top_right_ic1:
                    makeShortSnackbar("点击了右边的导航蓝");

                    break;
                default:
                    break;
            }

        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {

            super.onNotifyUpdate(notifyUpdateEntity);

            // Only "notify_create" is handled here; other tags are passed to the base class and
            // otherwise ignored.
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
