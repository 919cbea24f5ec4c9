/*
 * Shows the bill lines of one customer entry, limited to a date range held in a FilterEntity. The
 * entry must be set through setBillEntity before onCreate, because init fills the header views
 * from it and loadNet reads its refid. The filter icon opens CustomerFiltrateFgm with the current
 * filter object. A "notify_filter" notification that carries a non-null FilterEntity replaces the
 * filter and reloads the list. "notify_create", sent from onCreate, does the first load.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.entity.BillEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Bill_Details_Customer;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import obj.CellView;

import utils.ResourceUtil;

import view.CTextView;

public class WorkCustomerBillDetailFgm extends BaseListFgm2<BillEntity> {


    BillEntity billEntity;

    /**
     * 设置账单信息
     */
    public void setBillEntity(BillEntity billEntity) {
        // Must be called before the fragment is created; init and loadNet both dereference this
        // entry.
        this.billEntity = billEntity;
    }

    int time = 0;

    public void setTime(int time) {
        this.time = time;
    }

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_left)
    private CTextView mTvLeft;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_right)
    private CTextView mTvRight;

    private FilterEntity filterEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_bill_list);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));

        setTitle("客户账单明细");

        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc1.setOnClickListener(clickListener);

        // A fresh filter, so the first request sends the default sTime and eTime of FilterEntity.
        filterEntity = new FilterEntity();
        // Copies the entry's fields into the header views through the entry's view mapping.
        billEntity.getViewMapping().fillObjectToView(contentView);
    }


    @Override
    protected int setListConvertView() {
        setEntity(BillEntity.class);
        return R.layout.cell_app_customer_bill_item;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
    }

    @Override
    protected void onViewClick(View v) {
        try {

            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic1:
                    // The filter screen gets type 0, the current filter object and this class as
                    // its entry.
                    CustomerFiltrateFgm customerFiltrateFgm = new CustomerFiltrateFgm();
                    customerFiltrateFgm.setType(0);
                    customerFiltrateFgm.setmFilterEntity(filterEntity);

                    customerFiltrateFgm.setEntry(WorkCustomerBillDetailFgm.class);


                    startFragmentActivity(customerFiltrateFgm);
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

    @Override
    protected void loadNet(boolean showDialog) {


        // Each load sends the entry's refid and the start and end times of the current filter.
        new Api_Bill_Details_Customer(mLvList.pageIndex, mLvList.pageSize, UserEntity.getEntity().getRoleid(),
                billEntity.refid, filterEntity.sTime, filterEntity.eTime, new ConnectListener(showDialog));
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {

            super.onNotifyUpdate(notifyUpdateEntity);

            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
                case "notify_filter":
                    // Any non-null FilterEntity is accepted here; unlike WorkCustomerBillListFgm,
                    // its type is not checked before the filter is replaced.
                    FilterEntity entity = (FilterEntity) notifyUpdateEntity.obj;
                    if (entity != null) {
                        filterEntity = entity;
                        loadNet();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
