/*
 * Friend search by phone number. The box takes digits only, and loadNet sends its trimmed text
 * with the list's page index and size to Api_User_Search; rows use the friend cell layout. Tapping
 * a row asks Api_User_IsFriend whether that user is already a friend, then opens
 * MaillistStrangerDetailFgm with type 1 on success or type 2 on failure.
 */
package com.seltalia.fragment.search;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseSearchFgm;
import com.seltalia.fragment.message.MaillistStrangerDetailFgm;
import com.seltalia.net.Api_User_IsFriend;
import com.seltalia.net.Api_User_Search;

import interfaces.INetConnection;

import java.util.UUID;

import net.Result;

import obj.CellView;

/**
 * @Description 通讯模块-加好友-根据手机号搜索
 */
public class SearchFgm extends BaseSearchFgm<UserEntity> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_search_base_fgm);
        super.onCreate(savedInstanceState);
        try {
            initView();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        mEtContent.setHint(getString(R.string.str_app_input_correct_phone_number));
        // The number input type brings up a numeric keyboard, which matches the phone-number hint.
        mEtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected int setListConvertView() {
        setEntity(UserEntity.class);
        return R.layout.cell_app_search_maillist_friend_item;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        try {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read from the adapter again at click time using the row's
                    // position; its account id and the whole entity go to setIsFriend.
                    setIsFriend(((UserEntity) adapter.getItem(position)).getAccountid(), ((UserEntity) adapter.getItem(position)));
                }
            });
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * 先调用网络判断是否为好友
     *
     * @param roleid
     */
    private void setIsFriend(UUID roleid, final UserEntity entity) {
        // While hasOperateConflict returns true, the tap is ignored and no request is sent.
        if (!hasOperateConflict()) {
            // The tapped user's id is sent with the current user's role id; the loading indicator
            // covers the request from onStart to onFinish.
            new Api_User_IsFriend(roleid, UserEntity.getEntity().getRoleid(), new INetConnection.iConnectListener() {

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
                    //是好友
                    intoDetailFgm(entity, 1);
                }

                @Override
                public void onFail(Result result) {
                    //不是好友
                    intoDetailFgm(entity, 2);
                }
            });
        }
    }

    /**
     * 进入详情页
     *
     * @param entity
     * @param type
     */
    private void intoDetailFgm(UserEntity entity, int type) {
        MaillistStrangerDetailFgm maillistStrangerDetailFgm = new MaillistStrangerDetailFgm();
        // Type 1 marks a friend and type 2 a stranger, as chosen by the IsFriend result.
        maillistStrangerDetailFgm.setType(type);
        maillistStrangerDetailFgm.setUserEntity(entity);
        startFragmentActivity(maillistStrangerDetailFgm);
    }

    /**
     * 网络请求
     */
    @Override
    protected void loadNet(boolean bol) {
        // The trimmed text is sent even when it is empty, and bol is passed on to ConnectListener.
        String key = mEtContent.getText().toString().trim();
        new Api_User_Search(mLvList.pageIndex, mLvList.pageSize, key, new ConnectListener(bol));
    }
}
