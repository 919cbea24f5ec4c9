/*
 * Shows the products of one shipment awaiting receipt. Api_Shipment_Details is called with the
 * shipment id of the ProductListEntity passed in through setProductListEntity. Each row shows the
 * style number, piece count, unit price and shipment amount. Tapping a row opens WorkStyleDetails
 * in a new activity. The confirm button closes the screen. The error button opens
 * OrderErrorDialog, and that dialog's submit button, routed through clickListener, calls remove on
 * the dialog.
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
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Shipment_Details;

import obj.CellView;

import view.CTextView;

/**
 * 工作台-待收货详情
 */

public class WorkWaitDetailFgm extends BaseListFgm2<ProductListEntity> {
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_confirm_goods, click = true)
    CTextView mTvConfirmGoods;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_order_error, click = true)
    CTextView mTvOrderError;
    private OrderErrorDialog mOrderErrorDialog;
    private ProductListEntity productListEntity;

    public void setProductListEntity(ProductListEntity productListEntity) {
        this.productListEntity = productListEntity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_wordbench_wait_detail);
        super.onCreate(savedInstanceState);
        try {
            init();
            initDialog();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle("待收货详情");
        // A blank entity replaces null so loadNet can call getShipmentid without a null pointer;
        // the request then uses that blank entity's shipment id.
        if (productListEntity == null) {
            productListEntity = new ProductListEntity();
        }
        View headerView = LayoutInflater.from(getAppContext()).inflate(R.layout.lyo_content_photo, null);
        // The photo header is added in init, before any data loads.
        mLvList.addHeaderView(headerView);
    }

    private void initDialog() {
        mOrderErrorDialog = new OrderErrorDialog(getActivity());
        // The first error option starts selected.
        mOrderErrorDialog.getErrorDialog1().setSelected(true);
        // The dialog's submit button reaches onViewClick through the shared clickListener and is
        // handled there under btn_app_sure.
        mOrderErrorDialog.getBtnLifeDialog().setOnClickListener(clickListener);
    }

    @Override
    protected int setListConvertView() {
        setEntity(ProductListEntity.class);
        return R.layout.lyo_app_work_wait_detail_item;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        // This local shadows the field of the same name; rows use their own item, not the shipment
        // entity.
        final ProductListEntity productListEntity = adapter.getItem(position);
        CTextView style = (CTextView) convertView.findViewById(R.id.tv_app_type);
        CTextView number = (CTextView) convertView.findViewById(R.id.tv_app_number);
        CTextView price = (CTextView) convertView.findViewById(R.id.tv_app_price);
        CTextView money = (CTextView) convertView.findViewById(R.id.tv_app_sum_money);
        style.setText("款号：" + productListEntity.getAlias());
        number.setText("件数：" + productListEntity.getCount() + "件");
        price.setText("单价：" + productListEntity.getPrice() + "元");
        // The amount is shown as the raw number, without the labels added to the other fields.
        money.setText(String.valueOf(productListEntity.getShipmentAmount()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkStyleDetails workStyleDetails = new WorkStyleDetails();
                workStyleDetails.setEntry(WorkStyleDetails.class);
                workStyleDetails.setProductListEntity(productListEntity);
                // Opened as a separate activity with itself as entry, rather than pushed onto this
                // fragment's stack.
                startFragmentActivity(workStyleDetails);
            }
        });
    }

    @Override
    protected void loadNet(boolean showLoad) {
        new Api_Shipment_Details(WorkWaitDetailFgm.class, productListEntity.getShipmentid(), new ConnectListener(showLoad));
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_app_confirm_goods: //收货
                // Confirming receipt only closes this screen; no request is made here.
                finish();
                break;
            case R.id.tv_app_order_error://问题单
                mOrderErrorDialog.show();
                break;
            case R.id.btn_app_sure://提交问题
                mOrderErrorDialog.remove();
                break;
        }
    }
}
