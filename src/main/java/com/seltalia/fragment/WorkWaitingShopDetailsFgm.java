/*
 * Shows one shipment's products and lets the user confirm receipt or refuse the shipment with
 * error reasons. The list screen sets the type and shipment before this fragment starts. onCreate
 * builds the title, bottom bar, footer and error dialog, then posts the "notify_create" tag, which
 * onNotifyUpdate answers by calling loadNet. A successful fetch refills the shipment, binds it
 * into the content view and footer, and gives its product list to the adapter. Confirming or
 * refusing sends "notify_create" to the list fragment so it reloads, then closes the activity.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.dialog.OrderErrorDialog;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.ShipmentEntity;
import com.seltalia.fragment.base.BaseListFgm3;
import com.seltalia.net.Api_Shipment_Complete;
import com.seltalia.net.Api_Shipment_Details;
import com.seltalia.net.Api_Shipment_Refuse;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.INetConnection;

import manager.notify.NotifyManager;

import obj.CellView;

import view.CButton;
import view.CLinearLayout;

public class WorkWaitingShopDetailsFgm extends BaseListFgm3<ProductListEntity> {

    /**
     * Set by the list screen before creation. 10 gives the awaiting title and shows the action
     * bar; any other value gives the received title and hides it.
     */
    private int type;

    /**
     * Toggle state of the four refusal reasons. Each tap on a reason flips one flag and copies it
     * to that view's selected state, and updateOrderError turns the set flags into the refusal
     * text.
     */
    private boolean isErrorNumberSelected = false;
    private boolean isErrorStyleSelected = false;
    private boolean isErrorPriceSelected = false;
    private boolean isErrorOtherSelected = false;

    private OrderErrorDialog mOrderErrorDialog;
    /**
     * Shipment passed in from the list row. loadNet sends no request while this is null, and a
     * successful fetch fills this same object in place.
     */
    private ShipmentEntity mShipmentEntity;


    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_bottom, click = true)
    private CLinearLayout mLyoBottom;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_bill_error, click = true)
    private CButton mBtnBillError;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_sure_shipment, click = true)
    private CButton mBtnSureShipment;

    /**
     * Footer row under the product list. loadData binds the shipment fields into it separately
     * from the content view.
     */
    private View mFooterView;

    public void setType(int type) {
        this.type = type;
    }

    public void setShipmentEntity(ShipmentEntity shipmentEntity) {
        mShipmentEntity = shipmentEntity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_work_waiting_shop_details);
        super.onCreate(savedInstanceState);
        try {
            init();
            // Triggers the first details load through the notification path, not through a direct
            // loadNet call.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        // type 10: awaiting receipt, otherwise already received
        if (type == 10) {
            setTitle("待收货详情");
            mLyoBottom.setVisibility(View.VISIBLE);
        } else {
            setTitle("已收货详情");
            mLyoBottom.setVisibility(View.GONE);
        }

        // Inflated with the list as parent so it gets layout params, but not attached (false),
        // because addFooterView does the attaching.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_app_shipment_details_footview, mLvList, false);
        mLvList.addFooterView(mFooterView);

        // The dialog's confirm button and all four reason views share clickListener. Their ids are
        // handled in onViewClick's switch, next to the page buttons.
        mOrderErrorDialog = new OrderErrorDialog(getActivity());
        mOrderErrorDialog.getBtnLifeDialog().setOnClickListener(clickListener);
        mOrderErrorDialog.getErrorDialog1().setOnClickListener(clickListener);
        mOrderErrorDialog.getErrorDialog2().setOnClickListener(clickListener);
        mOrderErrorDialog.getErrorDialog3().setOnClickListener(clickListener);
        mOrderErrorDialog.getErrorDialog4().setOnClickListener(clickListener);

    }

    @Override
    public void loadNet() {

        if (mShipmentEntity != null) {
            new Api_Shipment_Details(ShipmentDetailsFgm.class, mShipmentEntity.getShipmentid(), new INetConnection.iConnectListener() {

                @Override
                public void onStart() {
                    setLoading(true);
                }

                @Override
                public void onFinish() {
                    setLoading(false);
                }

                @Override
                public void onSuccess(net.Result result) {
                    try {
                        if (mShipmentEntity == null) {
                            mShipmentEntity = (ShipmentEntity) result.entityData;
                        } else {
                            mShipmentEntity.fill(result.dataStr);
                        }
                        // Shipment fields are bound into the views before the product list
                        // replaces the adapter's rows and the list is redrawn.
                        loadData();
                        adapter.setList(mShipmentEntity.getProductList());
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        throwEx(e);
                    }
                }

                @Override
                public void onFail(net.Result result) {
                    makeShortSnackbar("加载失败");
                }
            });
        }

    }

    private void loadData() {
        if (mShipmentEntity != null) {
            mShipmentEntity.getViewMapping().fillObjectToView(getContentView());
            mShipmentEntity.getViewMapping().fillObjectToView(mFooterView);
        }
    }

    @Override
    protected int setListConvertView() {
        setEntity(ProductListEntity.class);
        return R.layout.cell_app_work_waiting_shop_details_lv;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WorkStyleDetails workStyleDetails = new WorkStyleDetails();
                workStyleDetails.setProductListEntity(adapter.getItem(position));
                startFragment(workStyleDetails);
            }
        });

    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            // Every case acts only when hasOperateConflict returns false. A ParamException is
            // shown as a snackbar with its message, and any other exception goes to throwEx.
            switch (v.getId()) {
                case R.id.btn_app_sure: {//确定
                    if (!hasOperateConflict()) {
                        updateOrderError();
                    }
                }
                break;
                case R.id.tv_app_error_number: {//订单错误1
                    if (!hasOperateConflict()) {
                        isErrorNumberSelected = !isErrorNumberSelected;
                        mOrderErrorDialog.getErrorDialog1().setSelected(isErrorNumberSelected);
                    }
                }
                break;
                case R.id.tv_app_error_style: {//订单错误2
                    if (!hasOperateConflict()) {
                        isErrorStyleSelected = !isErrorStyleSelected;
                        mOrderErrorDialog.getErrorDialog2().setSelected(isErrorStyleSelected);
                    }
                }
                break;
                case R.id.tv_app_error_price: {//订单错误3
                    if (!hasOperateConflict()) {
                        isErrorPriceSelected = !isErrorPriceSelected;
                        mOrderErrorDialog.getErrorDialog3().setSelected(isErrorPriceSelected);
                    }
                }
                break;
                case R.id.tv_app_error_other: {//订单错误4
                    if (!hasOperateConflict()) {
                        isErrorOtherSelected = !isErrorOtherSelected;
                        mOrderErrorDialog.getErrorDialog4().setSelected(isErrorOtherSelected);
                    }
                }
                break;
                case R.id.btn_app_bill_error: {//订单错误
                    if (!hasOperateConflict()) {
                        mOrderErrorDialog.show();
                    }
                }
                break;
                case R.id.btn_app_sure_shipment: {//确定收货
                    if (!hasOperateConflict()) {
                        shipmentComplete();
                    }
                }
                break;
            }
        } catch (ParamException ex) {
            makeShortSnackbar(ex.getMessage());
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * Joins the selected reasons in a fixed order. The first three end in a comma and the last
     * does not. Example: number and price selected gives the first text followed by the third,
     * with a trailing comma. With nothing selected, a single placeholder text is sent.
     */
    private void updateOrderError() {
        StringBuilder sb = new StringBuilder();
        if (isErrorNumberSelected) {
            sb.append("数量不对,");
        }
        if (isErrorStyleSelected) {
            sb.append("款号不对,");
        }
        if (isErrorPriceSelected) {
            sb.append("订单有误,");
        }
        if (isErrorOtherSelected) {
            sb.append("其他原因");
        }
        if (sb.length() == 0) {
            sb.append("无");
        }

        // The refusal is sent with the shipment id. onFinish removes the dialog. Success makes the
        // list reload, shows a toast and closes the activity, while onFail shows nothing.
        new Api_Shipment_Refuse(sb.toString(), mShipmentEntity.getShipmentid(), new INetConnection.iConnectListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                mOrderErrorDialog.remove();
            }

            @Override
            public void onSuccess(net.Result result) {
                NotifyManager.sendNotify(WorkWaitingShopListFgm.class, "notify_create");
                makeShortToast(R.string.str_shuoyu_text20);
                finishActivity();
            }

            @Override
            public void onFail(net.Result result) {
            }
        });

    }


    /**
     * 收货完成
     */
    private void shipmentComplete() {
        // Without a shipment, confirming receipt does nothing.
        if (mShipmentEntity != null) {
            new Api_Shipment_Complete(mShipmentEntity.getShipmentid(), new INetConnection.iConnectListener() {

                @Override
                public void onStart() {
                    setLoading(true);
                }

                @Override
                public void onFinish() {
                    setLoading(false);
                }

                @Override
                public void onSuccess(net.Result result) {
                    makeShortToast("确定收货成功,可在待收货的已收货列表进行查询");
                    // The list tab reloads, so the confirmed shipment moves between tabs on the
                    // next query.
                    NotifyManager.sendNotify(WorkWaitingShopListFgm.class, "notify_create");
                    finishActivity();
                }

                @Override
                public void onFail(net.Result result) {
                    makeShortSnackbar("确认收货失败");
                }
            });
        }
    }

    /// ===========================================通知方式刷新===================================================

    /**
     * 在sendNotity页面,添加的对应的tag
     */
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);

            // Only "notify_create" is acted on here; other tags get only the base class handling.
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
