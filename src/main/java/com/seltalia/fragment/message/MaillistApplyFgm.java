/*
 * Sends a friend request to the user set through setUserEntity, with a message typed into the edit
 * field. Pressing the top-right send text first calls the Hyphenate contact manager to unblock and
 * add the contact. loadNet then posts the same request to the app server through Api_User_Group,
 * with the group and remark values set beforehand. A successful server reply shows a toast and
 * closes the activity.
 */
package com.seltalia.fragment.message;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_User_Group;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.UUID;

import utils.ConvertUtil;
import utils.ResourceUtil;

import view.CEditText;

// 验证申请页面
public class MaillistApplyFgm extends BaseFragment{
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_addfriend)
    CEditText mEtAdd;
    /**
     * Target of the request, which must be set before send is pressed; if it is null, the
     * dereference in onViewClick is caught there and nothing is sent.
     */
    private UserEntity applyEntity;
    private String remark;
    private UUID mGroupid;
    public void setUserEntity(UserEntity entity){
        this.applyEntity = entity;
    }
    public void setGroupid(UUID groupid){
        this.mGroupid = groupid;
    }
    public void setRemark(String remark){
        this.remark = remark;
    }

    /**
     * The click annotation marks the top-right text as a click target, and onViewClick handles it.
     */
    @Override
    @ViewAnnotation.ClickAnnotation(id = R.id.tv_app_top_right_txt)
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_maillist_apply);
        super.onCreate(savedInstanceState);
        try {
            initView();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void initView(){
        setTitle("验证申请");
        setRightTitle("发送");
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(),R.color.colorRoot));
        mTvRightTxt.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()){
                case R.id.tv_app_top_right_txt:
                    // When hasOperateConflict reports a conflict, the tap does nothing.
                    if (!hasOperateConflict()) {
                        try {
                            //如果在黑名单里，先移除在添加好友
                            EMClient.getInstance().contactManager().removeUserFromBlackList(applyEntity.easemob_account);
                            EMClient.getInstance().contactManager().addContact(applyEntity.easemob_account, mEtAdd.getText().toString());
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }

                        // Runs even if the Hyphenate calls threw, because that exception is caught
                        // and only logged above.
                        loadNet();
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void loadNet() {
        // No new request starts while loadingNet is true; onStart and onFinish below call
        // setLoading around the request.
        if (!loadingNet) {
            // An unset remark becomes an empty string and an unset group id stays null, through
            // the ConvertUtil defaults.
            String remarkStr = ConvertUtil.getStr(remark, "");
            UUID groupid = ConvertUtil.getUUID(mGroupid,null);
            // Arguments are the target account id, group id, remark, request message and the
            // signed-in user's account id.
            new Api_User_Group(applyEntity.getAccountid(), groupid, remarkStr, mEtAdd.getText().toString(), UserEntity.getEntity().getAccountid(), new INetConnection.iConnectListener() {
                @Override
                public void onStart() {
                    setLoading(true);
                }

                @Override
                public void onFinish() {
                    setLoading(false);
                }

                @Override
                public void onSuccess(net.Result result) {
                    makeShortToast(getString(R.string.str_app_send_success));
                    finishActivity();
                }

                @Override
                public void onFail(net.Result result) {
                }
            });
        }
    }
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
