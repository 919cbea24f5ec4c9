/*
 * Lists pending friend requests from Api_User_NewFriend, each with an accept button. The first
 * load starts when the "notify_create" tag sent from onCreate reaches onNotifyUpdate. Accepting
 * calls Api_User_ConfirmFriend. On success it removes the requester from the EMClient blacklist,
 * accepts the EMClient invitation, sets IsAdd and redraws the rows, so that button shows as
 * selected.
 */
package com.seltalia.fragment.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMClient;
import com.seltalia.R;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm4;
import com.seltalia.net.Api_User_ConfirmFriend;
import com.seltalia.net.Api_User_NewFriend;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import net.Result;

import obj.CellView;

import view.CTextView;

public class MessageNewFriendfgm extends BaseListFgm4<RelationShipEntity> {


    private RelationShipEntity entity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_xlist);
        super.onCreate(savedInstanceState);
        try {
            initView();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void initView() {
        setTitle("新的朋友");
    }

    @Override
    protected BaseAdapter setAdapter() {
        mLvList.setPullLoadEnable(false);
        mLvList.setPullRefreshEnable(false);
        return super.setAdapter();
    }

    @Override
    protected void loadNet(boolean refresh) {
        // When hasOperateConflict() is true, no request is sent. The same guard also gates
        // accepting a request.
        if (hasOperateConflict()) {
            return;
        }
        new Api_User_NewFriend(UserEntity.getEntity().getRoleid(), new ConnectListener(refresh));
    }

    @Override
    protected int setListConvertView() {
        setEntity(RelationShipEntity.class);
        return R.layout.cell_app_add_friend;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        final CTextView textView = (CTextView) convertView.findViewById(R.id.tv_app_add);
        final RelationShipEntity relationShipEntity = adapter.getItem(position);
        // The selected state is set from IsAdd on every bind, so a recycled row reflects its own
        // request rather than the last one shown in it.
        textView.setSelected(relationShipEntity.IsAdd);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSuccess marks the request's entity and rebinds the rows from it.
                // A selected button marks a request already accepted, so tapping it again sends
                // nothing.
                if (!textView.isSelected()) {
                    setAgreeAddFriend(relationShipEntity);
                }
            }
        });
    }

    private void setAgreeAddFriend(final RelationShipEntity relationShipEntity) {
        if (hasOperateConflict()) {
            return;
        }
        new Api_User_ConfirmFriend("", relationShipEntity.relationshipid, new INetConnection.iConnectListener() {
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
                try {
                    // Failures in the EMClient calls are only printed. IsAdd is still set and the
                    // row still redrawn, because the server has already confirmed the friendship.
                    try {
                        EMClient.getInstance().contactManager().removeUserFromBlackList(relationShipEntity.role_easemob);
                        EMClient.getInstance().contactManager().acceptInvitation(relationShipEntity.role_easemob);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    relationShipEntity.IsAdd = true;
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void onFail(Result result) {
            }
        });
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    // This is where the first load happens, since onCreate sends this tag right
                    // after setup.
                    loadNet();
                    break;

            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
