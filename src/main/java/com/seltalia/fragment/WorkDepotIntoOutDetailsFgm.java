/*
 * Shows a paged list of stock-in and stock-out records, filtered by a FilterEntity that starts
 * with the user's role id as bossId. onCreate sets the layout, init turns the top-right icon into
 * a filter button, and a self-sent notify_create triggers the first load. The filter button opens
 * WorkDepotIntoOutFiltrateFgm with the current filter. A notify_filter reply carrying a new
 * FilterEntity replaces the filter and reloads.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import com.seltalia.R;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Inventory_List;

import entities.NotifyUpdateEntity;

public class WorkDepotIntoOutDetailsFgm extends BaseListFgm2<ProductEntity> {

    private FilterEntity filterEntity;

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

    @Override
    protected int setListConvertView() {
        // Rows are bound as ProductEntity objects using the details cell layout.
        setEntity(ProductEntity.class);
        return R.layout.cell_app_work_depot_intoout_details_lv;
    }

    private void init() {
        setTitle("出入库明细");
        mBtnRightIc1.setClickable(true);
        mBtnRightIc1.setOnClickListener(clickListener);
        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
        filterEntity = new FilterEntity();
        filterEntity.bossId = UserEntity.getEntity().roleid;
    }

    @Override
    protected void loadNet(boolean refresh) {
        // A refresh rebuilds the adapter before the request. Each call asks for the list's current
        // page and page size, passing the filter's product, warehouse, time range and alias.
        if (refresh) {
            initAdapter();
        }
        new Api_Inventory_List(mLvList.pageIndex, mLvList.pageSize, filterEntity.productId, filterEntity.storageId, null, filterEntity.sTime, filterEntity.eTime, filterEntity.alias, new ConnectListener(false));
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic1:
                    WorkDepotIntoOutFiltrateFgm filtrateFgm = new WorkDepotIntoOutFiltrateFgm();
                    filtrateFgm.setmFilterEntity(filterEntity);
                    startFragmentActivity(filtrateFgm);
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
                    FilterEntity entity = (FilterEntity) notifyUpdateEntity.obj;
                    // A null payload leaves the current filter and list unchanged.
                    if (entity != null) {
                        filterEntity = entity;
                        loadNet();
                    }
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
