/*
 * One form both creates and edits a customer, chosen by typeFgm: 0 adds, and any other value edits
 * the customer given through setCustomerEntity. Both setters must be called before onCreate,
 * because init reads them to set the title and prefill the fields. Tapping the confirm text runs a
 * validity check, then sends an add or update request with the name, phone, address, an empty
 * remark and a discount. On success it tells WorkCustomerListFgm to resume and closes.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.CustomerEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Customer_Add;
import com.seltalia.net.Api_Customer_Update;

import exception.ParamException;

import interfaces.INetConnection;

import manager.notify.NotifyManager;

import utils.ConvertUtil;
import utils.ResourceUtil;

import view.CEditText;
import view.CLinearLayout;
import view.CTextView;

/**
 * 添加客户
 */

public class WorkAddCustomerFgm extends BaseFragment {

    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_name)
    private CEditText mEtName;//客户名称

    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_phone)
    @ViewAnnotation.ValidAnnotation(empty = false, name = R.string.str_app_input_content)
    private CEditText mEtPhone;//客户电话

    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_site)
    private CEditText mEtAddress;//客户地址

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_explain, click = true)
    private CTextView mTvExplain;//确定修改，确定添加

    @ViewAnnotation.FindAnnotation(id = R.id.et_app_discount)
    private CEditText mEtDiscount;//优惠额度

    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_univalence)
    private CLinearLayout mLyoSe;

    private int typeFgm = 0;//0 添加客户，其它 修改客户
    private CustomerEntity customerEntity;

    public void setTypeFgm(int typeFgm) {
        this.typeFgm = typeFgm;
    }

    /**
     * Required in edit mode: init tolerates null, but setEdit reads the customer id without a
     * check.
     */
    public void setCustomerEntity(CustomerEntity customerEntity) {
        this.customerEntity = customerEntity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_cloth);
        super.onCreate(savedInstanceState);

        try {
            init();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        // In both modes the root view gets the root colour and the discount row is shown.
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));

        mLyoSe.setVisibility(View.VISIBLE);

        // Add mode sets only hints; edit mode fills the fields from the customer and sets no
        // hints.
        if (typeFgm == 0) {//添加客户
            setTitle("添加客户");
            mEtName.setHint("请填写客户名");
            mEtPhone.setHint("请填写联系电话");
            mEtAddress.setHint("请填写客户地址");
        } else {//修改客户
            setTitle("修改客户");

            if (customerEntity != null) {
                mEtName.setText(customerEntity.getName());
                mEtPhone.setText(customerEntity.getPhone());
                mEtAddress.setText(customerEntity.getAddress());
                mEtDiscount.setText(customerEntity.getDiscountStr());
            }
        }
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);

            switch (v.getId()) {
                case R.id.tv_app_explain:
                    // A failed check returns before any request is sent.
                    if (!valid(R.id.et_app_input_name)) {
                        return;
                    }

                    if (typeFgm == 0) {
                        setAdd();
                    } else {
                        setEdit();
                    }
                    break;
            }
        } catch (ParamException e) {
            makeShortSnackbar(e.getMessage());
        }
    }

    private void setEdit() {//修改客户
        String name = mEtName.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        String address = mEtAddress.getText().toString().trim();
        String remark = "";

        // The discount text becomes a float with 0.0F passed as the fallback, and the remark is
        // always empty.
        new Api_Customer_Update(address, phone, customerEntity.getCustomerid(), name, remark,
                ConvertUtil.getFloat(mEtDiscount.getText().toString(), Float.valueOf(0.0F)),
                new INetConnection.iConnectListener() {

            // No loading state is shown, and onFail does nothing, so a failed save leaves the form
            // open with no message.
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(net.Result result) {
                try {
                    // Tells the customer list to resume, then closes this form.
                    NotifyManager.sendNotify(WorkCustomerListFgm.class, "notify_resume");
                    finish();
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void onFail(net.Result result) {

            }
        });
    }

    private void setAdd() {//添加客户
        String name = mEtName.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        String address = mEtAddress.getText().toString().trim();
        String remark = "";

        // Unlike the update, the add request sends the current role id instead of a customer id.
        new Api_Customer_Add(address, phone, name, remark,
                ConvertUtil.getFloat(mEtDiscount.getText().toString(), Float.valueOf(0.0F)),
                UserEntity.getEntity().getRoleid(), new INetConnection.iConnectListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(net.Result result) {
                // Unlike setEdit, this handler has no try-catch, so an exception here is not
                // routed to throwEx.
                NotifyManager.sendNotify(WorkCustomerListFgm.class, "notify_resume");
                finish();
            }

            @Override
            public void onFail(net.Result result) {

            }
        });
    }
}
