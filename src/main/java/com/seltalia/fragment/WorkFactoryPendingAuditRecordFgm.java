/*
 * Audit-record list with BillEntity rows, and search and filter icons in the top bar. onCreate
 * follows the same pattern as the other lists in this package: it sets the layout, runs init, then
 * sends "notify_create" to itself, and onNotifyUpdate answers with loadNet(). In this class
 * loadNet only resets the adapter on a refresh and sends no request. Row binding is left entirely
 * to the base class.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.dialog.TransferDialog;
import com.seltalia.entity.BillEntity;
import com.seltalia.fragment.base.BaseListFgm2;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import obj.CellView;

/**
 * Description:审核记录列表
 */
public class WorkFactoryPendingAuditRecordFgm extends BaseListFgm2<BillEntity> {
    private TransferDialog mTransferDialog;
    int time = 0;

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_xlist);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        // Hides the right-hand text and shows two icons instead, both wired to the shared
        // clickListener, whose ids onViewClick below checks.
        mTvRightTxt.setVisibility(View.GONE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_bar_search);
        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setOnClickListener(clickListener);
        mBtnRightIc2.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc2.setOnClickListener(clickListener);
        mBtnRightIc2.setVisibility(View.VISIBLE);

    }


    @Override
    protected int setListConvertView() {
        // BillEntity is the row type, and the return value is the record cell layout.
        setEntity(BillEntity.class);
        return R.layout.cell_app_work_audit_record_list_lv;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
    }

    @Override
    protected void loadNet(boolean refresh) {
        // Behind the same loadingNet guard as the other lists, a refresh here only resets the
        // adapter, and no page request follows.
        if (!loadingNet) {
            if (refresh) {
                initAdapter();
            }
        }
    }

    @Override
    protected void onViewClick(View v) {
        // ParamException messages are shown as a snackbar, while other exceptions go to throwEx.
        try {
            super.onViewClick(v);

            // The search and filter icons set up in init are the two ids handled here, and each
            // only shows a snackbar.
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic2:
                    makeShortSnackbar("点击了头布局的修改按钮");
                    break;
                case R.id.iv_app_top_right_ic1:
                    makeShortSnackbar("点击了头布局的搜索按钮");
                    break;
                default:
                    break;
            }
        } catch (ParamException ex) {
            makeShortSnackbar(ex.getMessage());
        } catch (Exception e) {
            throwEx(e);
        }
    }


    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            // "notify_create" is the tag sent from onCreate, so this branch is what runs the first
            // loadNet() call.
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

}
