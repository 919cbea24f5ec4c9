/*
 * Lets the user build a new chat group or edit an existing one. The list shows group members:
 * tapping a row opens a chat, a long press sends a delete request for that member, and the add
 * button opens MessageSelectPersonFgm. typeFgm picks the mode; in edit mode the current members
 * are fetched first and kept in mFriendList. A notify_resume update carrying a MessageGroupEntity
 * rebuilds the list as current members followed by the selected people. Saving creates the group
 * or renames it, then in both modes sends every listed member's id in one add-members request,
 * tells MessageMyGroupFgm to refresh and closes.
 */
package com.seltalia.fragment.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.dialog.BtnDialog;
import com.seltalia.dialog.DeleteDialog;
import com.seltalia.entity.MessageGroupEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.hx.ChatFragment;
import com.seltalia.net.Api_Group_Add;
import com.seltalia.net.Api_Group_Add_Friend;
import com.seltalia.net.Api_Group_Delete_Friend;
import com.seltalia.net.Api_Group_Update;
import com.seltalia.net.Api_User_FriendList;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;

import manager.notify.NotifyManager;

import obj.CBaseAdapter;
import obj.CellView;

import utils.ResourceUtil;

import view.CImageView;
import view.CListView;

/*
 * 我的群组  资讯的创建 编辑
 */
public class MessageAddGroupFgm extends BaseFragment {

    /**
     * Mode flag, default 0 (create). initView fetches members and titles the screen with the group
     * alias for any non-zero value, while the save button calls setModify only when it equals
     * exactly 1.
     */
    private int typeFgm = 0;//创建组

    /**
     * Assigned through the annotation, so it must already be bound when initAdapter attaches the
     * adapter to it.
     */
    @ViewAnnotation.FindAnnotation(id = R.id.lv_app_listview)
    private CListView mLv;

    /**
     * The only copy of the member list. loadData checks that it is non-empty, and setAddFriend
     * sends every item in it, so whatever is shown is what gets saved.
     */
    private CBaseAdapter<RelationShipEntity> adapter = null;
    /**
     * Holds the group-name text box. Its text is read both when confirming a rename and when
     * saving, so a typed name is used on save even if the rename was never confirmed.
     */
    private BtnDialog btnDialog;
    /**
     * Latest selection received through notify_resume; setSelectList does nothing while it is
     * null.
     */
    private MessageGroupEntity messageGroupEntity;
    private List<RelationShipEntity> mDateList = new ArrayList<>();
    /**
     * Last id text built by setAddFriend, in the form 'a','b'.
     */
    private String relationshipids;//选中的聊天人的id拼接
    /**
     * Members loaded by getFriendList in edit mode. They are kept apart from the selection so
     * setSelectList can rebuild without losing them, and removeFriend trims this list so deleted
     * members do not come back.
     */
    private List<RelationShipEntity> mFriendList;//已在群组中的人员
    /**
     * Group being edited. initView, setModify and getFriendList dereference it, so it must be set
     * before onCreate whenever typeFgm is not 0.
     */
    private RelationShipEntity relationShipEntity;

    public void setTypeFgm(int typeFgm) {
        this.typeFgm = typeFgm;
    }

    public void setRelationShipEntity(RelationShipEntity relationShipEntity) {
        this.relationShipEntity = relationShipEntity;
    }

    @Override
    @ViewAnnotation.ClickAnnotation(id = {R.id.tv_app_modify_name, R.id.btn_app_sure, R.id.btn_app_add_group, R.id.tv_app_top_right_txt})
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initView runs only after it, because
        // initView already uses mTvRightTxt and mLv.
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
        mTvRightTxt.setVisibility(View.VISIBLE);
        initAdapter();
        // Create mode only sets a fixed title; edit mode starts the asynchronous member fetch and
        // uses the group alias as the title.
        if (typeFgm == 0) {
            setTitle("我的群组");

        } else {
            getFriendList();//获取已添加的成员
            setTitle(relationShipEntity.getAlias());
        }
    }

    private void initDialog() {
        //app-start  一个带edittext的dialog
        btnDialog = new BtnDialog(this);
        btnDialog.setTitleDialog("修改群组名");
        btnDialog.getEtDialog().setInputType(InputType.TYPE_CLASS_TEXT);
        btnDialog.getEtDialog().setVisibility(View.VISIBLE);
        // Wired to the shared clickListener, so the rename confirmation is handled in onViewClick
        // like the screen's own buttons.
        btnDialog.getBtnLifeDialog().setOnClickListener(clickListener);
        //app-end
    }

    /**
     * Rebuilds the list from scratch on each new selection: existing members first, then selected
     * people. For example, members [A, B] and selection [C] give A, B, C. Clearing first stops an
     * earlier selection from being appended a second time.
     */
    private void setSelectList() {


        if (messageGroupEntity != null) {
            adapter.clear();
            if (mFriendList != null) {
                adapter.add(mFriendList);
            }

            adapter.add(messageGroupEntity.getList());
            adapter.notifyDataSetChanged();
        }

    }

    /*
     *
     * set adapter
     */
    private void initAdapter() {
        adapter = new CBaseAdapter<RelationShipEntity>(getAppContext(), R.layout.cell_app_maillist_friend_item) {
            @Override
            public void initConvertView(View convertView, ViewGroup parent, CellView cell) {

            }

            @Override
            public void setData(final int position, View convertView, ViewGroup parent, CellView cell) {
                ((CImageView) cell.getView(R.id.ic_app_photo)).setImageResource(R.mipmap.ic_app_photo_none);

                //填充对象
                getItem(position).getViewMapping().fillObjectToView(cell.getViewMappingArr(RelationShipEntity.class));

                //设置点击事件
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatFragment chatFragment = new ChatFragment();
                        // getItem is read at click time, using the position captured when this row
                        // was bound.
                        chatFragment.setmRelationShipEntity(getItem(position));
                        startFragmentActivity(chatFragment);
                    }
                });
                //移除
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        DeleteDialog deleteDialog = new DeleteDialog(getActivity());
                        deleteDialog.mBtnSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The row disappears only after the server confirms, inside
                                // removeFriend; the dialog itself closes immediately.
                                removeFriend(position);

                                deleteDialog.remove();

                            }
                        });
                        deleteDialog.show();
                        return true;
                    }
                });
            }
        };
        mLv.setAdapter(adapter);
    }

    /*
         * listRelationship 转为 string 类型
          */
    @Nullable
    private String getListRelationshipids(List<RelationShipEntity> list) {

        String str;
        if (list != null && list.size() == 0) {

            str = null;

        } else {

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {

                builder.append("'");
                builder.append(list.get(i).getRelationshipid());
                builder.append("'");
                builder.append(",");
            }
            str = builder.deleteCharAt(builder.length() - 1).toString();

        }
        return str;
    }

    @Override
    protected void onViewClick(View v) {
        try {
            // Read before dispatching so every case sees the same trimmed dialog text.
            String name = btnDialog.getEtDialog().getText().toString().trim();//群组名
            super.onViewClick(v);


            switch (v.getId()) {

                case R.id.tv_app_modify_name:
                    //弹出修改群组名的dialog
                    btnDialog.show();
                    break;


                case R.id.btn_app_sure:
                    //dialog 确定事件
                    if (TextUtils.isEmpty(name)) {
                        makeShortToast("内容不能为空");
                    } else {
                        setTitle(name);
                        btnDialog.remove();
                    }

                    break;


                case R.id.btn_app_add_group:
                    //添加
                    MessageSelectPersonFgm messageSelectPersonFgm = new MessageSelectPersonFgm();
                    messageSelectPersonFgm.setEntry(MessageAddGroupFgm.class);
                    // In edit mode the picker receives the group id; in create mode no group
                    // exists yet, so none is passed.
                    if (relationShipEntity != null) {
                        messageSelectPersonFgm.setGroupId(relationShipEntity.getGroupid());
                    }
                    startFragment(messageSelectPersonFgm);
                    break;

                //右上角 保存事件
                case R.id.tv_app_top_right_txt:
                    if (typeFgm == 1) {
                        //编辑
                        setModify(name);
                    } else {
                        //添加
                        loadData();

                    }
                    break;
                default:
                    break;
            }
        } catch (ParamException ex) {


            // ParamException messages are shown to the user in a snackbar instead of being passed
            // to throwEx like other errors.
            makeShortSnackbar(ex.getMessage());
        } catch (Exception ex) {

            throwEx(ex);
        }
    }

    /**
     * Renames the group, falling back to the current alias when the text box is empty. Only after
     * the rename succeeds does it send the member list through setAddFriend, using the edited
     * group's id.
     */
    private void setModify(String name) {
        String mEtContent;
        if (TextUtils.isEmpty(name)) {

            mEtContent = relationShipEntity.getAlias();
        } else {
            mEtContent = name;
        }
        new Api_Group_Update(relationShipEntity.getGroupid(), mEtContent, "", new INetConnection.iConnectListener() {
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
                //添加群成员
                setAddFriend(relationShipEntity);

            }

            @Override
            public void onFail(net.Result result) {

            }
        });
    }

    /*
        创建群im
         */
    private void loadData() {
        // Create flow. Checks run in order: name present, at least one listed member, then
        // hasOperateConflict(). The request is sent only when all three pass.
        String name = btnDialog.getEtDialog().getText().toString().trim();//群名
        if (TextUtils.isEmpty(name)) {
            makeShortSnackbar("请输入群组名");

        } else if (adapter.getList().size() == 0) {
            makeShortSnackbar("请添加成员");

        } else if (!hasOperateConflict()) {

            new Api_Group_Add(name, "", UserEntity.getEntity().getRoleid(),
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
                            try {
                                // The created group comes back as a RelationShipEntity; its group
                                // id is what setAddFriend adds the members to.
                                RelationShipEntity entityData = (RelationShipEntity) result.entityData;
                                //添加群成员
                                setAddFriend(entityData);


                            } catch (Exception ex) {
                                throwEx(ex);
                            }
                        }

                        @Override
                        public void onFail(net.Result result) {

                        }
                    });


        }
    }

    /*
     * 添加群组成员
     */
    private void setAddFriend(RelationShipEntity entityData) {


        // With no members nothing is sent; the screen shows the message and closes.
        if (adapter.getCount() == 0) {
            makeShortToast(getString(R.string.str_shuoyu_text60));
            finish();
        } else {

            // Every listed row is sent, including members that were already in the group in edit
            // mode.
            relationshipids = getListRelationshipids(adapter.getList());
            new Api_Group_Add_Friend(entityData.getGroupid(), relationshipids, new INetConnection.iConnectListener() {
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

                    // Create mode shows a snackbar and edit mode a toast; both then ask
                    // MessageMyGroupFgm to refresh and close this screen.
                    if (typeFgm == 0) {
                        makeShortSnackbar("创建分组成功");
                    } else {
                        makeShortToast(getString(R.string.str_shuoyu_text60));
                    }
                    NotifyManager.sendNotify(MessageMyGroupFgm.class, "notify_resume");
                    finish();

                }

                @Override
                public void onFail(net.Result result) {

                }
            });
        }

    }

    /*
     * 删除群组成员
     */
    private void removeFriend(final int position) {

        // The item is captured before the request, so the success callback removes that object and
        // not whatever sits at the position by then.
        final RelationShipEntity entity = adapter.getItem(position);
        new Api_Group_Delete_Friend(entity.relationshipid.toString(), new INetConnection.iConnectListener() {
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
                try {

                    // Removing it from mFriendList as well keeps the next setSelectList rebuild
                    // from restoring the deleted member.
                    adapter.remove(entity);
                    if (mFriendList != null) {
                        mFriendList.remove(entity);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void onFail(net.Result result) {

            }
        });

    }

    //加载网络数据
    private void getFriendList() {
        new Api_User_FriendList(UserEntity.getEntity().getAccountid(), relationShipEntity.getGroupid(), "", "", new INetConnection.iConnectListener() {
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

                // The result is kept in mFriendList even when empty. Rows are appended, not
                // replaced, and only when there are members.
                mFriendList = (List<RelationShipEntity>) result.entityData;
                if (mFriendList.size() > 0) {
                    adapter.add(mFriendList);
                    adapter.notifyDataSetChanged();
                }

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
            String notifyTag = notifyUpdateEntity.getNotifyTag();

            switch (notifyTag) {
                case "notify_resume":

                    // Only a notify_resume that carries a MessageGroupEntity replaces the
                    // selection; other payloads are ignored.
                    if (notifyUpdateEntity.obj instanceof MessageGroupEntity) {
                        messageGroupEntity = (MessageGroupEntity) notifyUpdateEntity.obj;
                        setSelectList();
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
