/*
 * Shows one friend's details from a RelationShipEntity and lets the user delete that friend.
 * onCreate builds the views and the delete dialog, then sends notify_create to itself, and the
 * handler fills the views from the entity's view mapping. A confirmed delete calls
 * Api_Delete_Friend. On success the fragment sends notify_resume to MessageMaillistFgm, blacklists
 * the friend in Hyphenate and closes. MaillistApplyFgm removes a user from that blacklist before
 * adding them again.
 */
package com.seltalia.fragment.message;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.dialog.DeleteDialog;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Delete_Friend;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import manager.notify.NotifyManager;

import utils.ImageUtil;
import utils.ResourceUtil;

import view.CImageView;
import view.CLinearLayout;
import view.CTextView;

public class MaillistFriendDetailFgm extends BaseFragment{
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_phone)
    CLinearLayout mTvPhone;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_mine_photo)
    CImageView mPhoto;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_remark_name)
    CTextView mRemarkName;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_friend_type)
    CTextView mType;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_move_group)
    CTextView mMoveGroup;
    /**
     * Read in initView and loadData, so it should be set before onCreate; when it is null, the
     * type label is hidden and no fields are filled.
     */
    private RelationShipEntity relationShipEntity;
    private DeleteDialog mDeleteDialog;
    public void setUserEntity(RelationShipEntity entity){
        this.relationShipEntity = entity;
    }

    /**
     * Declares the delete button and the move-group text as click targets for onViewClick.
     */
    @Override
    @ViewAnnotation.ClickAnnotation(id = {R.id.btn_app_dele, R.id.tv_app_move_group})
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_maillist_friend_detail);
        super.onCreate(savedInstanceState);
        try {
            initView();
            initDialog();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void initView(){

        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(),R.color.colorRoot));
        // The phone row is hidden here whatever the entity holds.
        mTvPhone.setVisibility(View.GONE);
        mPhoto.setLoadImageCallback(new CImageView.LoadImageCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(View v, Bitmap bm) {
                mIvSign.setImageBitmap(ImageUtil.doBlur(bm, 10.0F));
            }

            @Override
            public void onFail() {

            }
        });
        if (relationShipEntity != null){
            mType.setVisibility(View.VISIBLE);
            // Types 1 to 5 map to fixed labels; any other value leaves the label visible with
            // whatever text the layout gave it.
            switch (relationShipEntity.getFriend_type()){
                case 1:
                    mType.setText("ta是老板");
                    break;
                case 2:
                    mType.setText("ta是大厂");
                    break;
                case 3:
                    mType.setText("ta是小厂");
                    break;
                case 4:
                    mType.setText("ta是裁床");
                    break;
                case 5:
                    mType.setText("ta是采购");
                    break;
            }
        }else {
            mType.setVisibility(View.GONE);
        }
    }
    private void initDialog(){
        mDeleteDialog  = new DeleteDialog(getActivity());
        // Routes clicks on the dialog's button to the fragment's clickListener.
        mDeleteDialog.getBtnLifeDialog().setOnClickListener(clickListener);

    }
    private void loadData(){
        if (relationShipEntity != null) {
            // Copies entity fields into the matching views of the content view through the
            // entity's view mapping.
            relationShipEntity.getViewMapping().fillObjectToView(getContentView());
        }
    }
    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()){
                case R.id.btn_app_top_left:
                    finish();
                    break;
                case R.id.btn_app_dele:
                    mDeleteDialog.show();
                    break;
                // The dialog is removed as soon as the delete request is created, not when it
                // succeeds; hasOperateConflict guards against a repeated tap.
                case R.id.btn_app_delete_sure:
                    if (!hasOperateConflict()) {
                        setDeleteFriend();
                        mDeleteDialog.remove();
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 删除好友
     */
    private void setDeleteFriend(){
        // Sends the friend id and the signed-in user's role id; a null relationShipEntity throws
        // here and is caught in onViewClick.
        new Api_Delete_Friend(relationShipEntity.getFriendid(), UserEntity.getEntity().getRoleid(), new INetConnection.iConnectListener() {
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
                // The server delete comes first; Hyphenate blacklisting follows, and a failure
                // there is only logged before the screen closes.
                NotifyManager.sendNotify(MessageMaillistFgm.class, "notify_resume");
                try {
                    EMClient.getInstance().contactManager().addUserToBlackList(relationShipEntity.friend_easemob,false);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onFail(net.Result result) {
            }
        });
    }
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadData();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
