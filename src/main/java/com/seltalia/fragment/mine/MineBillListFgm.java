/*
 * Shows a paged list of bills for the current user, filtered by a boss or other role id and a time
 * range. init builds the filter from the user's role before the first load, which is posted as
 * notify_create. The right toolbar icon opens a time filter screen that receives the same filter
 * object, and its notify_filter result replaces the filter and reloads the list. Tapping a row
 * opens that bill's details.
 */
package com.seltalia.fragment.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.entity.BillEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.TimeFiltrateFgm;
import com.seltalia.fragment.WorkFactoryBillDetailsFgm;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Bill_List;

import entities.NotifyUpdateEntity;

import obj.CellView;

import utils.ResourceUtil;

import view.CTextView;

public class MineBillListFgm extends BaseListFgm2<BillEntity> {
    /**
     * Filter passed to every request; it can be set through setmFilter before onCreate, otherwise
     * init creates it.
     */
    private FilterEntity mFilter;

    public void setmFilter(FilterEntity mFilter) {
        this.mFilter = mFilter;
    }

    @Override
    @ViewAnnotation.ClickAnnotation(id = R.id.btn_app_top_left)
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_work_factory_bill_list);
        super.onCreate(savedInstanceState);
        try {
            init();
            // The first load is posted as notify_create after init has prepared mFilter.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_app_mine_bill));
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
        mTvRightTxt.setVisibility(View.GONE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc1.setOnClickListener(clickListener);
        mBtnRightIc1.setVisibility(View.VISIBLE);
        // Boss accounts filter by bossId and all others by otherId; the id not set here keeps
        // whatever value the filter already held.
        if (mFilter == null) mFilter = new FilterEntity();
        if (UserEntity.getEntity().isBoss())
            mFilter.bossId = UserEntity.getEntity().roleid;
        else
            mFilter.otherId = UserEntity.getEntity().roleid;
    }

    @Override
    protected int setListConvertView() {
        // Registers BillEntity as the list item type and returns the row layout.
        setEntity(BillEntity.class);
        return R.layout.cell_app_bill_mine;
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        try {
            switch (view.getId()) {
                case R.id.iv_app_top_right_ic1:
                    // The filter screen gets the same mFilter object and this class as its entry.
                    TimeFiltrateFgm fgm = new TimeFiltrateFgm();
                    fgm.setmFilterEntity(mFilter);
                    fgm.setType(1);
                    fgm.setEntry(MineBillListFgm.class);
                    startFragment(fgm);
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        final BillEntity entity = adapter.getItem(position);
        CTextView type = (CTextView) cell.getView(R.id.tv_app_message_type);
        // Every row gets the same boss label and background, whatever the bill.
        type.setText("老板");
        type.setBackgroundResource(R.drawable.shape_tv_app_type_boss_bg);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkFactoryBillDetailsFgm workFactoryBillDetailsFgm = new WorkFactoryBillDetailsFgm();
                workFactoryBillDetailsFgm.setBillEntity(entity);
                startFragmentActivity(workFactoryBillDetailsFgm);
            }
        });
    }

    @Override
    protected void loadNet(boolean loadmore) {
        // Maps the user's reftype to the bill type sent: 2, 3 and 4 pass through unchanged, 5
        // becomes 7, and any other value sends 0; e.g. reftype 5 requests type 7.
        String type = "0";
        if(UserEntity.getEntity().getReftype() == 2){
            type = "2";
        }else if(UserEntity.getEntity().getReftype() == 4){
            type = "4";
        }else if(UserEntity.getEntity().getReftype() == 5){
            type = "7";
        }else if(UserEntity.getEntity().getReftype() == 3){
            type = "3";
        }
        new Api_Bill_List(
                mLvList.pageIndex,
                mLvList.pageSize,
                mFilter.bossId,
                mFilter.otherId,
                0,
                type,
                mFilter.sTime,
                mFilter.eTime,
                new ConnectListener(loadmore));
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
                    FilterEntity entity = (FilterEntity) notifyUpdateEntity.obj;
                    // A filter result is applied only when its type matches the current filter's,
                    // so results for other filter types are ignored; the incoming object then
                    // replaces mFilter entirely before reloading.
                    if (entity != null && entity.type == mFilter.type) {
                        mFilter = entity;
                        loadNet();
                    }
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
