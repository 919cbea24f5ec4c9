/*
 * Paged list of the entries of one bill, with the BillEntity given through setBillEntity filling
 * the header views. Each load calls Api_Bill_Details with the list's page index and size, the
 * bill's storeid and refid, and the start and end times of mFilter. The top-right icon opens
 * OnlyTimeFiltrateFgm on mFilter. A FilterEntity delivered under notify_filter replaces mFilter
 * and reloads, and the notify_create that onCreate sends to itself triggers the first load.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.BillEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Bill_Details;

import entities.NotifyUpdateEntity;

import obj.CellView;

/**
 * 账单条目详情
 */
public class WorkFactoryBillDetailsFgm extends BaseListFgm2<BillEntity> {
    /**
     * Must be set before onCreate, because init fills views from it without a null check; a
     * missing bill ends in throwEx.
     */
    private BillEntity mBillEntity;
    private FilterEntity mFilter;

    public void setBillEntity(BillEntity mBillEntity) {
        this.mBillEntity = mBillEntity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_bill_list);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_shuoyu_text64));
        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc1.setOnClickListener(clickListener);

        mBillEntity.getViewMapping().fillObjectToView(contentView);
        // Starts from a fresh FilterEntity, so the first load uses that object's default sTime and
        // eTime.
        mFilter = new FilterEntity();
    }

    @Override
    protected int setListConvertView() {
        setEntity(BillEntity.class);
        return R.layout.cell_app_work_bill_details_lv;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {

    }

    @Override
    protected void loadNet(boolean showDialog) {
        if (showDialog) initAdapter();
        // Paging values are read from mLvList on each call, so the same request serves the first
        // page and later pages.
        new Api_Bill_Details(mLvList.pageIndex, mLvList.pageSize, mBillEntity.storeid, mBillEntity.getRefid(),
                             mFilter.sTime, mFilter.eTime,
                             new ConnectListener(false));
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic1:
                    OnlyTimeFiltrateFgm fgm = new OnlyTimeFiltrateFgm();
                    // The filter screen receives the current mFilter object itself, with type 0
                    // and this class as its entry.
                    fgm.setmFilterEntity(mFilter);
                    fgm.setType(0);
                    fgm.setEntry(WorkFactoryBillDetailsFgm.class);
                    startFragment(fgm);
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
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
                    // A null payload is ignored and keeps the current filter; otherwise the new
                    // object replaces mFilter before the reload, so the request picks up its
                    // times.
                    FilterEntity filter = (FilterEntity) notifyUpdateEntity.obj;
                    if (filter != null) {
                        mFilter = filter;
                        loadNet();
                    }
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
