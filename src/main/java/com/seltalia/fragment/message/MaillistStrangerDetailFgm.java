/*
 * Shows the profile of one other user, either an existing contact (type 1) or a stranger, and lets
 * the viewer edit the remark name, pick a group, delete the friend, open a chat or go on to a
 * friend application. Every displayed value is read from relationShipEntity when one was set,
 * otherwise from userEntity, so a caller must set at least one of them (plus the type) before the
 * fragment is created. Remark and group edits are shown at once, but they are sent to the server
 * through Api_Group_Friend only for contacts. For strangers they are handed to MaillistApplyFgm
 * instead. The group list is fetched each time its dialog opens, and a tap in that list records
 * both a row index and that row's group id in shared fields.
 */
package com.seltalia.fragment.message;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.dialog.BtnDialog;
import com.seltalia.dialog.DeleteDialog;
import com.seltalia.dialog.InGroupDialog;
import com.seltalia.entity.RelationListEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.hx.ChatFragment;
import com.seltalia.net.Api_Delete_Friend;
import com.seltalia.net.Api_Group_Friend;
import com.seltalia.net.Api_Group_List;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import manager.notify.NotifyManager;

import net.Result;

import obj.CBaseAdapter;
import obj.CellView;

import utils.ImageUtil;

import view.CButton;
import view.CImageView;
import view.CListView;
import view.CTextView;

public class MaillistStrangerDetailFgm extends BaseFragment {
    private UserEntity userEntity;// 那个陌生人 ,relationShipEntity为空的时候
    private RelationShipEntity relationShipEntity;
    private int type;                               // 1 为联系人，其他为陌生人
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_dele, click = true)
    CButton mBtnDele;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_session, click = true)
    CButton mBtnSession;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_add_message, click = true)
    CButton mBtnAddMessage;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_mine_photo)
    CImageView mPhoto;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_mine_photo_bg)
    CImageView mPhotoBg;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_friend_type)
    CTextView mType;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_friend_name)
    CTextView mName;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_mine_autograph)
    CTextView mAutograph;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_move_group)
    CTextView mMoveGroup;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_remark_name)
    CTextView mRemarkName;
    /**
     * Last remark entered in the edit dialog, trimmed and never empty once stored.
     */
    private String remark;
    private BtnDialog btnDialog;
    private InGroupDialog inGroupDialog;
    /**
     * List view owned by inGroupDialog. setGroupList attaches a fresh adapter to it each time the
     * group list loads.
     */
    private CListView mlv;
    /**
     * Groups returned by the latest Api_Group_List call, in the order the adapter shows them.
     */
    private List<RelationListEntity> mGroupIdList;
    private List<RelationShipEntity> mGroupList = new ArrayList<RelationShipEntity>();
    private CBaseAdapter<RelationListEntity> adapter;
    /**
     * Index of the highlighted row in the group dialog, with -1 meaning nothing chosen. It is not
     * reset when the list is reloaded, so an earlier choice stays highlighted by position.
     */
    public int clickPosition = -1;
    /**
     * Group id of the highlighted row. It is written only while that row is being bound in
     * setData, and it is read when a stranger goes on to the apply screen.
     */
    private UUID groupid;
    private DeleteDialog mDeleteDialog;

    public void setType(int type) {
        this.type = type;
    }

    public void setUserEntity(UserEntity strangerDetailEntity) {
        this.userEntity = strangerDetailEntity;
    }

    public void setRelationShipEntity(RelationShipEntity relationShipEntity) {
        this.relationShipEntity = relationShipEntity;
    }

    /**
     * The click annotation registers the header and layout ids. initView reads the annotated view
     * fields, so it runs only after the base onCreate, and any exception there is handed to
     * throwEx.
     */
    @Override
    @ViewAnnotation.ClickAnnotation(id = {R.id.btn_app_top_left, R.id.btn_app_add_message, R.id.btn_app_session,
            R.id.lyo_app_modify_remark, R.id.lyo_app_move_group})
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_maillist_stragner_detail);
        super.onCreate(savedInstanceState);
        try {
            initView();
            initDialog();
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * Fills the header from whichever entity is present and shows the contact buttons (delete,
     * chat) or the stranger button (add) depending on type.
     */
    private void initView() {
        String headUrl;
        Integer reftype = null;
        if (relationShipEntity == null) {
            headUrl = userEntity.getAvatarUrl();
        } else {
            headUrl = relationShipEntity.getFriendAvatarUrl();
        }
        if (relationShipEntity == null) {
            reftype = userEntity.getReftype();
        } else {
            reftype = relationShipEntity.getFriend_type();
        }
        mPhoto.setLoadImageCallback(new CImageView.LoadImageCallback() {

            @Override
            public void onSuccess(View view, Bitmap bitmap) {
                mPhotoBg.setImageBitmap(ImageUtil.doBlur(bitmap, 10.0f));
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onBefore() {
            }
        });
        mPhoto.loadFromUrl(headUrl);
        // The switch unboxes reftype, so a null friend type throws here and ends in onCreate's
        // catch. For example, a reftype of 3 selects the third label, and any value outside 1 to 5
        // hides the type text.
        switch (reftype) {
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
            default:
                mType.setVisibility(View.GONE);
                break;
        }
        mName.setText(relationShipEntity == null ? userEntity.getTruename() : relationShipEntity.getFriend_name());
        mAutograph.setText(relationShipEntity == null ? userEntity.getSignature()
                : relationShipEntity.getSignature());
        // Remark and group labels are prefilled only for contacts that have a relationship record.
        // A stranger starts with them empty.
        if (type == 1) {
            mBtnDele.setVisibility(View.VISIBLE);
            mBtnSession.setVisibility(View.VISIBLE);
            mBtnAddMessage.setVisibility(View.GONE);
            if (relationShipEntity != null) {
                mRemarkName.setText(relationShipEntity.getRemark());
                mMoveGroup.setText(relationShipEntity.getAlias());
            }
        } else {
            mBtnDele.setVisibility(View.GONE);
            mBtnSession.setVisibility(View.GONE);
            mBtnAddMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All three dialogs send their confirm button to the same clickListener, so their confirm
     * clicks arrive in onViewClick by id.
     */
    private void initDialog() {
        btnDialog = new BtnDialog(this);
        btnDialog.setTitleDialog("修改备注");
        btnDialog.getEtDialog().setVisibility(View.VISIBLE);
        btnDialog.getEtDialog().setHint("输入备注名");
        btnDialog.getBtnLifeDialog().setOnClickListener(clickListener);
        inGroupDialog = new InGroupDialog(getActivity());
        mlv = inGroupDialog.getLyoGroup();
        inGroupDialog.getBtnLifeDialog().setOnClickListener(clickListener);
        mDeleteDialog = new DeleteDialog(getActivity());
        mDeleteDialog.getBtnLifeDialog().setOnClickListener(clickListener);
    }

    /**
     * Exceptions from any click are only printed, so a failure leaves the open dialog and screen
     * as they were.
     */
    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.btn_app_top_left:
                    finish();
                    break;
                case R.id.btn_app_sure:
                    // Whitespace-only input counts as empty: the toast is shown and the dialog
                    // stays open.
                    remark = btnDialog.getEtDialog().getText().toString().trim();
                    if (TextUtils.isEmpty(remark)) {
                        makeShortToast("请输入备注名");
                        return;
                    }
                    mRemarkName.setText(remark);
                    // Only a contact's remark goes to the server. A stranger's remark stays on the
                    // label until it is read for the apply screen.
                    if (type == 1)
                        setGroupFriend(null, remark);
                    btnDialog.remove();
                    break;
                case R.id.btn_app_dele://删除好友
                    mDeleteDialog.show();
                    break;
                case R.id.lyo_app_modify_remark:
                    btnDialog.show();
                    break;
                case R.id.lyo_app_move_group:// 移动至分组
                    setGroupList();
                    inGroupDialog.show();
                    break;
                case R.id.btn_app_add_message:
                    MaillistApplyFgm maillistApplyFgm = new MaillistApplyFgm();
                    // Passes on the group picked in the group dialog, if any, together with the
                    // remark label text, so a stranger's choices travel with the application.
                    if(groupid!=null)
                    maillistApplyFgm.setGroupid(groupid);
                    maillistApplyFgm.setRemark(mRemarkName.getText().toString().trim());
                    maillistApplyFgm.setUserEntity(userEntity);
                    startFragment(maillistApplyFgm);
                    break;
                case R.id.btn_app_session:// 跳到聊天对话
                    ChatFragment chatFragment = new ChatFragment();
                    // A stranger has no relationship record, so a temporary one is built from
                    // userEntity to give the chat its peer.
                    chatFragment.setmRelationShipEntity(relationShipEntity == null ? getUserToRelation() : relationShipEntity);
                    startFragmentActivity(chatFragment);
                    break;
                case R.id.btn_app_delete_sure:
                    // Skipped when hasOperateConflict reports true, in which case the delete
                    // dialog stays open.
                    if (hasOperateConflict()) return;
                    mDeleteDialog.remove();
                    setDeleteFriend();
                    break;
                case R.id.btn_app_ingroup_sure:
                    // Confirming with no row highlighted just closes the dialog and changes
                    // nothing.
                    if (clickPosition < 0) {
                        inGroupDialog.remove();
                        return;
                    }
                    RelationListEntity relationListEntity = adapter.getItem(clickPosition);
                    mMoveGroup.setText(adapter.getItem(clickPosition).getAlias());
                    if (type == 1)
                        setGroupFriend(relationListEntity, null);
                    inGroupDialog.remove();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stranger's chat account, name, type, avatar, account id and role into a new
     * relationship record. refid is set to the logged-in user's account from
     * UserEntity.getEntity().
     */
    private RelationShipEntity getUserToRelation() {
        RelationShipEntity entity = new RelationShipEntity();

        entity.friend_easemob = userEntity.easemob_account;
        entity.friend_name = userEntity.truename;
        entity.friend_type = userEntity.reftype;
        entity.friend_avatar = userEntity.avatar;
        entity.friendid = userEntity.accountid;
        entity.refid = UserEntity.getEntity().accountid;
        entity.friend_roleid = userEntity.roleid;
        return entity;
    }

    /**
     * The server delete runs first, and the chat service contact is removed only after it
     * succeeds, so a failed request leaves both sides unchanged.
     */
    private void setDeleteFriend() {
        new Api_Delete_Friend(relationShipEntity == null ? userEntity.getAccountid() : relationShipEntity.getFriendid(), UserEntity.getEntity().getRoleid(), new BaseConnectListener() {
            @Override
            public void onSuccess(Result result) {
                try {
                    try {
                        // The peer is removed from chat contacts and then put on the blacklist. A
                        // HyphenateException from either call is printed and swallowed, so the
                        // notify and finish below still run.
                        EMClient.getInstance().contactManager().deleteContact(relationShipEntity == null ? userEntity.easemob_account : relationShipEntity.friend_easemob);
                        EMClient.getInstance().contactManager().addUserToBlackList(relationShipEntity == null ? userEntity.easemob_account : relationShipEntity.friend_easemob, false);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    // Sends relationShipEntity as it stands, which is null when a stranger was
                    // shown.
                    NotifyManager.sendNotify(MessageListViewFgm.class, "notify_delete", relationShipEntity);
                    finish();// 删除好友后退出这个界面 通知更新界面
                } catch (Exception e) {
                    throwEx(e);
                }
            }
        });
    }

    /**
     * Returns early when hasOperateConflict reports true. Otherwise the loading state wraps the
     * request through onStart and onFinish, and a failed request shows nothing.
     */
    private void setGroupList() {
        if (hasOperateConflict()) return;
        new Api_Group_List(UserEntity.getEntity().getRoleid(), new INetConnection.iConnectListener() {

            @Override
            public void onSuccess(Result result) {
                try {
                    // Each load builds a new adapter before adding the list, so rows from an
                    // earlier opening are not kept.
                    mGroupIdList = (List<RelationListEntity>) result.entityData;
                    setInGroupAdapter();
                    adapter.add(mGroupIdList);
                    mlv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    throwEx(e);
                }
            }

            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }

            @Override
            public void onFail(Result result) {
            }
        });
    }

    /**
     * Builds the adapter for the group dialog. Each row's fields are filled through the entity's
     * view mapping, and the row at clickPosition is highlighted.
     */
    private void setInGroupAdapter() {
        adapter = new CBaseAdapter<RelationListEntity>(getAppContext(), R.layout.cell_app_ingroup_item) {

            @Override
            public void setData(final int position, View convertView, ViewGroup parent, CellView cell) {
                getItem(position).getViewMapping().fillObjectToView(cell.getViewMappingArr(RelationListEntity.class));
                final CTextView mAlias = (CTextView) convertView.findViewById(R.id.tv_app_alias);
                mAlias.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Redrawing makes the newly tapped row highlight itself and store its
                        // groupid. The previously highlighted row goes back to the plain colour.
                        clickPosition = position;
                        notifyDataSetChanged();
                    }
                });
                if (clickPosition == position) {
                    mAlias.setBackgroundColor(MaillistStrangerDetailFgm.this.getResources().getColor(R.color.color_FFF096));
                    groupid = adapter.getItem(position).getGroupid();
                } else
                    mAlias.setBackgroundColor(MaillistStrangerDetailFgm.this.getResources().getColor(R.color.color_FFFFFF));

            }

            @Override
            public void initConvertView(View convertView, ViewGroup parent, CellView cell) {

            }
        };
    }

    private void setGroupFriend(final RelationListEntity groupid, final String remark) {
        // The groupid parameter hides the field of the same name. Callers pass either a group or a
        // remark with the other set to null, and only the group's id is sent.
        new Api_Group_Friend(groupid == null ? null : groupid.groupid, remark, relationShipEntity.getRelationshipid(), new BaseConnectListener() {

            @Override
            public void onSuccess(Result result) {
                try {
                    NotifyManager.sendNotify(MessageMaillistFgm.class, "notify_resume");
                    // After a successful update the local record is changed to match, so a later
                    // chat or delete uses the new remark, group id and alias. MessageMaillistFgm
                    // is also told to refresh.
                    if (!TextUtils.isEmpty(remark)) {
                        relationShipEntity.remark = remark;
                    }
                    if (groupid != null) {
                        relationShipEntity.groupid = groupid.groupid;
                        relationShipEntity.alias = groupid.alias;
                        // 移动分组
                    }
                } catch (Exception e) {
                    throwEx(e);
                }
            }
        });
    }

}
