/*
 * Form for adding or editing a cloth shop, with name, phone and address fields. The type set
 * before onCreate selects the mode: 0 adds and any other value edits. In edit mode the fields are
 * filled from the given ClothEntity. The explain button validates the form, then sends the add or
 * edit request. On success, both requests notify ClothManagerFgm with "notify_resume" and close
 * this screen.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.ClothEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.hx.ChatFragment;
import com.seltalia.net.Api_Cloth_Add;
import com.seltalia.net.Api_Cloth_Edit;

import exception.ParamException;

import interfaces.INetConnection;

import java.util.UUID;

import manager.notify.NotifyManager;

import utils.ConvertUtil;

import view.CEditText;
import view.CTextView;

public class ClothFgm extends BaseFragment {

    private final static String TAG = ClothFgm.class.getSimpleName();
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_name)
    @ViewAnnotation.ValidAnnotation(empty = false, name = R.string.str_app_name)
    private CEditText mEtName;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_phone)
    private CEditText mEtPhone;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_site)
    private CEditText mEtSite;
    /**
     * click = true routes taps on this view to onViewClick, where it submits the form.
     */
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_explain, click = true)
    private CTextView mTvExplain;

    private int type = 0;//0为添加
    private ClothEntity clothEntity;
    private RelationShipEntity mRelationShipEnity;//从聊天页进入时使用好友的角色id

    public void setType(int type) {
        this.type = type;
    }

    public void setClothEntity(ClothEntity clothEntity) {
        this.clothEntity = clothEntity;
    }

    public void setRelationShipEnity(RelationShipEntity relationShipEnity) {
        mRelationShipEnity = relationShipEnity;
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
        if (type == 0) {
            setTitle(getString(R.string.str_app_cloth_add));
        } else {
            setTitle(getString(R.string.str_app_cloth_modify));
            // With no ClothEntity in edit mode, the title changes but the fields stay empty.
            if (clothEntity != null) {
                mEtName.setText(clothEntity.getAlias());
                mEtPhone.setText(clothEntity.getPhone());
                mEtSite.setText(clothEntity.getAddress());
            }
        }

    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.tv_app_explain:
                    // The request is sent only after valid() passes, with the mode chosen by type.
                    if (valid()) {
                        if (type == 0) {
                            updateAddCloth();
                        } else {
                            updateEditCloth();
                        }
                    }
                    break;

            }
        } catch (ParamException pe) {
            makeShortSnackbar(pe.getMessage());
        }
    }

    //编辑布行
    private void updateEditCloth() {
        final String ALIAS = mEtName.getText().toString().trim();
        final String PHONE = mEtPhone.getText().toString().trim();
        final String ADDRESS = ConvertUtil.getStr(mEtSite.getText().toString().trim(), "");
        final String REMARK = "";
        // The edit is keyed by the existing cloth id, and the other values are read from the
        // fields.
        new Api_Cloth_Edit(clothEntity.getClothid(), ADDRESS, PHONE, ALIAS, REMARK, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(net.Result result) {
                try {
                    makeShortToast("编辑布行成功");
                    NotifyManager.sendNotify(ClothManagerFgm.class, "notify_resume");
                    finish();
                } catch (Exception ex) {
                    throwEx(ex);
                }

            }

            @Override
            public void onFail(net.Result result) {
                makeShortSnackbar("编辑布行不成功");
            }
        });
    }


    private void updateAddCloth() {
        final String ALIAS = mEtName.getText().toString().trim();
        final String PHONE = mEtPhone.getText().toString().trim();
        final String ADDRESS = ConvertUtil.getStr(mEtSite.getText().toString().trim(), "");
        final String REMARK = "";
        UUID roleid;
        // When the screen was opened from chat, the shop is added under the friend's role id from
        // the relationship. Otherwise it uses the current user's role id.
        if(ChatFragment.class.equals(entry)){
            roleid =mRelationShipEnity.getFriend_roleid();
        }else {
            roleid = UserEntity.getEntity().getRoleid();
        }
        new Api_Cloth_Add(ADDRESS, PHONE, ALIAS, REMARK, roleid, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(net.Result result) {
                try {
                    makeShortToast("添加成功");
                    // Notifying ClothManagerFgm before finish() lets that list reload when it
                    // becomes active again.
                    NotifyManager.sendNotify(ClothManagerFgm.class, "notify_resume");
                    finish();
                } catch (Exception ex) {
                    throwEx(ex);
                }

            }

            @Override
            public void onFail(net.Result result) {
                makeShortSnackbar("添加布行不成功");
            }
        });
    }

}
