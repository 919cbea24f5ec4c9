/*
 * Shows a group's edit screen, with the group's alias as the title, a rename dialog, a button that
 * opens MessageSelectPersonFgm to add members, and a save button. setRelationShipEntity must be
 * called before onCreate, because initView reads the alias for the title. A rename typed in the
 * dialog only changes the title until save, which sends the group id, the old alias and the
 * trimmed dialog text through Api_Group_Update. A successful save posts "notify_resume" to
 * MessageMyGroupFgm and closes the activity.
 */
package com.seltalia.fragment.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.adapter.BaseListAdapter;
import com.seltalia.base.BaseFragment;
import com.seltalia.dialog.BtnDialog;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Group_Add;
import com.seltalia.net.Api_Group_Add_Friend;
import com.seltalia.net.Api_Group_Update;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;

import manager.notify.NotifyManager;

import utils.ResourceUtil;

import view.CListView;

/**
 * 修改群组界面
 */

public class MessageUpdateGroupFgm extends BaseFragment {

    @ViewAnnotation.FindAnnotation(id = R.id.lv_app_listview)
    private CListView mLv;
    /**
     * Row adapter for the member list. Each row is filled by the entity's own view mapping.
     */
    private MessageAddGroupAdapter adapter;

    private BtnDialog btnDialog;
    /**
     * The group being edited. Its group id and alias feed both the title and the update request.
     */
    private RelationShipEntity relationShipEntity;
    /**
     * Comma-separated ids of the members, each wrapped in single quotes, as built by
     * getListRelationshipids.
     */
    private String relationshipids;

    public void setRelationShipEntity(RelationShipEntity relationShipEntity) {
        this.relationShipEntity = relationShipEntity;
    }

    private List<RelationShipEntity> mDateList = new ArrayList<>();

    /**
     * The ids listed here are the ones routed to onViewClick: add member, save and rename.
     */
    @ViewAnnotation.ClickAnnotation(id = {R.id.btn_app_add_group, R.id.tv_app_top_right_txt, R.id.tv_app_modify_name})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_message_add_group);
        super.onCreate(savedInstanceState);
        try {
            initView();
            initDialog();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void initView() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
        mTvRightTxt.setText("保存");
        setTitle(relationShipEntity.getAlias());
    }

    private void initDialog() {
        btnDialog = new BtnDialog(this);
        btnDialog.setTitleDialog("修改群组名");
        // The dialog's edit box takes plain single-line text and shows a hint until the user types
        // a name.
        btnDialog.getEtDialog().setInputType(InputType.TYPE_CLASS_TEXT);
        btnDialog.getEtDialog().setVisibility(View.VISIBLE);
        btnDialog.getEtDialog().setHint("我的群组");
        // The dialog's confirm button shares clickListener with the rest of the screen, so its
        // click is also handled in onViewClick.
        btnDialog.getBtnLifeDialog().setOnClickListener(clickListener);
    }

    private void initList() {
        adapter = new MessageAddGroupAdapter();
        if (mDateList != null) {
            adapter.addItems(mDateList);

            relationshipids = getListRelationshipids(mDateList);

            mLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    private String getListRelationshipids(List<RelationShipEntity> list) {
        // An empty list gives null, so no empty id string is sent.
        if (list != null && list.size() == 0) {
            return null;
        } else {
            StringBuilder sb;
            sb = new StringBuilder();
            // Each id is quoted and the ids are joined by commas with no comma at the end. For
            // example, ids 7 and 9 give '7','9'.
            for (int i = 0; i < list.size(); i++) {
                sb.append("'" + list.get(i).getRelationshipid());
                sb.append("'");
                if (i < list.size() - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }
    }

    class MessageAddGroupAdapter extends BaseListAdapter<RelationShipEntity> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A null convertView means no recycled row is available, so a new friend row is
                // inflated. Otherwise the old view is refilled.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_app_maillist_friend_item, null);
            }
            ((RelationShipEntity) getItem(position)).getViewMapping().fillObjectToView(convertView);
            return convertView;
        }
    }

    @Override
    protected void onViewClick(View v) {
        try {
            // The dialog text is read before the switch on every click, so both confirm and save
            // see the same trimmed value.
            final String mEtContent = btnDialog.getEtDialog().getText().toString().trim();
            super.onViewClick(v);
            switch (v.getId()) {
                //修改群组名称
                case R.id.tv_app_modify_name:
                    btnDialog.show();
                    break;
                //确认修改
                case R.id.btn_app_sure:
                    // A blank name shows a toast and keeps the dialog open. A non-blank name only
                    // changes the title and closes the dialog, and nothing is sent until save.
                    if (TextUtils.isEmpty(mEtContent)) {
                        makeShortToast("内容不能为空");
                    } else {
                        setTitle(mEtContent);
                        btnDialog.remove();
                    }
                    break;
                //添加群组成员
                case R.id.btn_app_add_group:
                    startFragmentActivity(new MessageSelectPersonFgm());
                    break;
                //保存相关设置
                case R.id.tv_app_top_right_txt:
                    setEdit(mEtContent);
                    break;
                default:
                    break;
            }
        } catch (ParamException e) {
        }
    }

    private void setEdit(String mEtContent) {
        // The old alias is sent beside the new name, and the new name is the dialog text read in
        // onViewClick.
        new Api_Group_Update(relationShipEntity.getGroupid(), relationShipEntity.getAlias(), mEtContent,
                new INetConnection.iConnectListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(net.Result result) {
                        // MessageMyGroupFgm is told to refresh before this activity closes, so the
                        // group list shows the change.
                        NotifyManager.sendNotify(MessageMyGroupFgm.class, "notify_resume");
                        finishActivity();
                    }

                    @Override
                    public void onFail(net.Result result) {

                    }
                });
    }

    private void loadData() {
        String groupname = btnDialog.getEtDialog().getText().toString().trim();
        if (TextUtils.isEmpty(groupname)) {
            makeShortSnackbar("请输入群组名");
        } else if (mDateList == null) {
            makeShortSnackbar("请添加成员");
        } else {
            if (hasOperateConflict()) {
                return;
            }
            new Api_Group_Add(groupname, "", UserEntity.getEntity().getRoleid(),
                    new INetConnection.iConnectListener() {
                        @Override
                        public void onStart() {
                            setLoading(true);
                        }

                        @Override
                        public void onFinish() {
                            setLoading(false);
                        }

                        @Override
                        public void onSuccess(final net.Result result) {
                            RelationShipEntity entityData = (RelationShipEntity) result.entityData;
                            setAddFriend(entityData);
                        }

                        @Override
                        public void onFail(net.Result result) {

                        }
                    });
        }
    }

    private void setAddFriend(RelationShipEntity entityData) {
        new Api_Group_Add_Friend(entityData.getGroupid(), relationshipids,
                new INetConnection.iConnectListener() {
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
                        NotifyManager.sendNotify(MessageMyGroupFgm.class, "notify_resume");
                        finishActivity();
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
                case "notify_resume":
                    // Only a RelationShipEntity payload replaces the group being edited. Other
                    // payloads under this tag are ignored.
                    if (notifyUpdateEntity.obj instanceof RelationShipEntity) {
                        makeShortSnackbar("界面刷新");
                        relationShipEntity = (RelationShipEntity) notifyUpdateEntity.obj;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
