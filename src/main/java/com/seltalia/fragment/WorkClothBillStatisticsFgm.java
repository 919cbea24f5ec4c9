/*
 * Shows a paged list of bill entries fetched with a fixed query, and lets the user post a recharge
 * against any entry through one shared TransferDialog. onCreate sets the layout, init wires the
 * dialog's confirm button to the common click listener, and a "notify_create" self-notification
 * triggers the first loadNet. A row's transfer view stores its position in currentPostion and
 * opens the dialog. The confirm press reaches onViewClick, whose btn_app_sure case calls
 * transferToOther; that method reads the stored position, sends Api_Bill_Recharge and reloads
 * through another "notify_create". Tapping the row itself opens WorkClothBillDetailsFgm for that
 * entry.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.dialog.TransferDialog;
import com.seltalia.entity.BillEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Bill_List;
import com.seltalia.net.Api_Bill_Recharge;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.INetConnection;

import net.Result;

import obj.CellView;

import utils.ConvertUtil;

import view.CTextView;

/**
 * 说明：布行账单统计
 */

public class WorkClothBillStatisticsFgm extends BaseListFgm2<BillEntity> {

    private final static String TAG = WorkClothBillStatisticsFgm.class.getSimpleName();
    /**
     * 刷新订单
     */
    public final static String NOTIFY_FLUSH = "notify_flush";
    /**
     * 左上角线业务单数值
     */
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_left_number)
    public CTextView mTvLeftNumber;
    /**
     * 右上角线业务单数值
     */
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_right_number)
    public CTextView mTvRightNumber;

    /**
     * 充值dialog;
     */
    private TransferDialog mTransferDialog;

    public WorkClothBillStatisticsFgm() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_work_cloth_billing_statistics);

        super.onCreate(savedInstanceState);

        try {
            init();
            // The self-notification comes back through onNotifyUpdate, whose "notify_create" case
            // performs the initial list load.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_app_workbench_linebill));
        mTransferDialog=new TransferDialog(getActivity());
        // The confirm press goes to the shared clickListener, so it is dispatched through
        // onViewClick like any other view of this fragment.
        mTransferDialog.getBtnLifeDialog().setOnClickListener(clickListener);
    }


    @Override
    protected int setListConvertView() {
        // Registers BillEntity as the row type and returns the row layout that onSetData fills.
        setEntity(BillEntity.class);
        return R.layout.cell_app_cloth_billing_statistics_lv;
    }

    @Override
    protected void loadNet(boolean showDialog) {
        // Loading is skipped entirely while hasOperateConflict reports a conflict.
        if (!hasOperateConflict()) {
            // Page index and size come from the list's own paging state, and the current user's
            // role id scopes the query.
            new Api_Bill_List(mLvList.pageIndex, mLvList.pageSize, UserEntity.getEntity().getRoleid(), 0, "7", new ConnectListener(showDialog));
        }
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        BillEntity entity = adapter.getItem(position);
        CTextView lyoTransfer = (CTextView) cell.getView(R.id.tv_app_storage_out);
        lyoTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is retitled with the entry's name and cleared, so input from an
                // earlier transfer does not carry over.
                mTransferDialog.setTitleDialog("冲账-" + entity.getName());
                mTransferDialog.clear();
                // Remembers which adapter row the dialog is for; transferToOther reads this index
                // when the confirm button is pressed.
                currentPostion=position;
                if (mTransferDialog!=null){
                    mTransferDialog.show();
                }


            }
        });

        // A tap anywhere else on the row opens the details fragment with this row's entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkClothBillDetailsFgm workClothBillDetailsFgm=new WorkClothBillDetailsFgm();
                workClothBillDetailsFgm.setBillEntity(entity);
                startFragment(workClothBillDetailsFgm);
            }
        });

    }

    @Override
    protected void onViewClick(View v) {
        try {

            // The base class handles its shared views first; only this fragment's own ids are
            // matched below.
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.btn_app_sure:
                    if (!hasOperateConflict()) {
                        transferToOther();
                    }
                    break;
                default:
                    break;
            }

        } catch (ParamException ex) {
            makeShortSnackbar(ex.getMessage());
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * Adapter index of the row whose transfer view was tapped last; set in onSetData and read in
     * transferToOther.
     */
    public int currentPostion=0;
    private void transferToOther() {

        BillEntity billEntity=adapter.getItem(currentPostion);

        try {
            // If the input cannot be parsed as a number, a snackbar is shown and the method
            // returns before any request, leaving the dialog open.
            billEntity.amount= ConvertUtil.getFloatCheck(mTransferDialog.getEtMoneyDialog().getText().toString().trim());
        }catch (Exception e){
            makeShortSnackbar("输入必须为数值");
            return;
        }

        // Amount and remark are written onto the list item itself; the list reloads after the
        // request, whether it succeeds or fails.
        billEntity.remark=mTransferDialog.getEtContentDialog().getText().toString().trim();

        // Sends the amount, refid, storeid and remark of the selected entry; onStart and onFinish
        // toggle the loading indicator around the request.
        new Api_Bill_Recharge(billEntity.getAmount(), billEntity.getRefid(), billEntity.getStoreid(), billEntity.remark, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }

            @Override
            public void onSuccess(Result result) {

                makeShortSnackbar("冲账成功");
                sendNotifyUpdateThis("notify_create");
            }

            @Override
            public void onFail(Result result) {
                sendNotifyUpdateThis("notify_create");
            }
        });


        // The dialog is removed straight after the request is issued, without waiting for its
        // result.
        if (mTransferDialog!=null){
            mTransferDialog.remove();
        }

    }

    private void loadData() {

    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {

            super.onNotifyUpdate(notifyUpdateEntity);

            // "notify_create" reloads without clearing the adapter, while "notify_resume" and
            // NOTIFY_FLUSH clear the rows first, then reload and show a toast.
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
                case "notify_resume":
                    adapter.clear();
                    loadNet();
                    makeShortToast("添加成功");
                    break;
                case NOTIFY_FLUSH:
                    adapter.clear();
                    loadNet();
                    makeShortToast("删除成功");
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }


}
