/*
 * Shows one tab of shipments, either awaiting receipt (type 10) or received (type 20). The filter
 * screen sets the type when it builds the tab. loadNet pages shipments filtered by the current
 * user's role id and the type. Tapping a row opens the details fragment in a new activity and
 * passes on the type and shipment. The tab reloads when it gets "notify_create", which the details
 * fragment sends after a confirm or refusal.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.ShipmentEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm1;
import com.seltalia.net.Api_Shipment_List;

import entities.NotifyUpdateEntity;

import obj.CellView;

import view.CButton;

public class WorkWaitingShopListFgm extends BaseListFgm1<ShipmentEntity> {

    /**
     * Sent as a string to the list request and copied into each details fragment it opens.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_xlist);
        super.onCreate(savedInstanceState);
        try {
            init();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        hideTop();
    }

    @Override
    protected int setListConvertView() {
        setEntity(ShipmentEntity.class);
        return R.layout.cell_app_work_waiting_shop_list;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        CButton btnCheck = (CButton) cell.getView(R.id.btn_app_check);
        // type 20: already received, the whole row opens the details
        if (type == 20) {
            btnCheck.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WorkWaitingShopDetailsFgm fgm = new WorkWaitingShopDetailsFgm();
                    fgm.setType(type);
                    fgm.setShipmentEntity(adapter.getItem(position));
                    startFragmentActivity(fgm);
                }
            });

        } else {
            // For other types only the check button opens the details, and the row itself has no
            // click handler.
            btnCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WorkWaitingShopDetailsFgm fgm = new WorkWaitingShopDetailsFgm();
                    fgm.setType(type);
                    fgm.setShipmentEntity(adapter.getItem(position));
                    startFragmentActivity(fgm);
                }
            });

        }
    }

    @Override
    protected void loadNet(boolean refresh) {

        // Skips the call while a request is running, so overlapping page loads are not started. A
        // refresh rebuilds the adapter before the first page is requested.
        if (!loadingNet) {
            if (refresh) {
                initAdapter();
            }

            // Page index and size come from the list view. type + "" turns the int into the string
            // the request takes, for example 10 becomes "10".
            new Api_Shipment_List(mLvList.pageIndex, "", mLvList.pageSize, null, 0, UserEntity.getEntity().getRoleid(), type + "", null, null, null, 0, new ConnectListener(refresh));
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
