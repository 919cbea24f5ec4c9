/*
 * Lists the user's contacts as buyers in the base paged list and opens a chat with the contact
 * tapped. onCreate posts notify_create to itself, and the handler for it starts the first load.
 * loadNet requests the friend list, and the ConnectListener it passes receives the results. Each
 * row's click handler creates a ChatFragment for that row's entity.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.hx.ChatFragment;
import com.seltalia.net.Api_User_FriendList;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import obj.CellView;

/**
 * 买家列表
 */
public class WorkBuyerListFgm extends BaseListFgm2<RelationShipEntity>{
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
        setTitle(getString(R.string.str_app_workbench_buyer));

    }

    @Override
    protected int setListConvertView() {
        // Registers the row entity type with the base list before returning the cell layout.
        setEntity(RelationShipEntity.class);
        return R.layout.cell_app_work_buyer_lv;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        // A new listener is set each time a row is bound, so a recycled view opens the entity at
        // its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatFragment chatFragment = new ChatFragment();
                chatFragment.setmRelationShipEntity( adapter.getItem(position));
                startFragmentActivity(chatFragment);
            }
        });
    }

    @Override
    protected void loadNet(boolean isUpdate) {
        // Returns early while a load is in progress, so repeated triggers do not stack requests.
        if (loadingNet) {
            return;
        }
        // An update rebuilds the adapter, so the list starts over instead of appending.
        if(isUpdate){
            initAdapter();
        }
        Api_User_FriendList api_shop_purchase_list = new Api_User_FriendList(
                "5",
                "",new ConnectListener(false));

    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {

            }
        } catch (ParamException ex) {
            // A ParamException shows its message in a snackbar; any other exception goes to
            // throwEx.
            makeShortSnackbar(ex.getMessage());
        } catch (Exception e) {
            throwEx(e);
        }
    }
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                // The first load runs here, after init has set the title.
                case "notify_create":
                    loadNet();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
