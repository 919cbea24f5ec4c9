/*
 * Shows the current partners in a non-paging list. Tapping a row opens a chat, a long press sends
 * a delete request for that member, and the add button opens MessageSelectPersonFgm. The
 * notify_create update loads the list and looks up the group whose alias is 正在合作, storing its
 * groupid. Selected people arrive through notify_resume or NOTIFY_FLUSH and are appended to the
 * adapter. Saving sends every listed member's id to that group in one add-members request, asks
 * MessageMaillistFgm to refresh and closes the activity.
 */
package com.seltalia.fragment.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.dialog.DeleteDialog;
import com.seltalia.entity.MessageGroupEntity;
import com.seltalia.entity.RelationListEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.hx.ChatFragment;
import com.seltalia.net.Api_Group_Add_Friend;
import com.seltalia.net.Api_Group_Delete_Friend;
import com.seltalia.net.Api_Group_List;
import com.seltalia.net.Api_PartnerList;
import com.seltalia.test.CharacterParser;
import com.seltalia.test.PinyinComparator;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import manager.notify.NotifyManager;

import obj.CellView;

import view.CLinearLayout;
import view.CTextView;

/**
 * Relies on BaseListFgm2 for mLvList, adapter, entry and row binding. This class supplies the row
 * layout, the loading rule and the row listeners.
 */
public class MessageCooperationFgm extends BaseListFgm2<RelationShipEntity> {
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.btn_app_add_group)
    private CLinearLayout mAddGroup;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_sidebar_dialog)
    private CTextView mSidrbarDialog;
    /**
     * Last partner list returned by getFriendList.
     */
    private List<RelationShipEntity> list;
    private UUID roleid;//角色唯一id
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private RelationShipEntity entity;
    /**
     * Id of the 正在合作 group, filled by setGroupList. It stays null until that lookup finds a match,
     * and both the picker and the save request use it as it is.
     */
    private UUID groupid;
    /**
     * Public tag that other screens can post to append a MessageGroupEntity selection without
     * clearing or reloading the list.
     */
    public static final String NOTIFY_FLUSH = "notify_flush";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_message_cooperation);
        super.onCreate(savedInstanceState);

        try {
            initView();
            sendNotifyUpdateThis("notify_create");

        } catch (Exception exception) {
            throwEx(exception);
        }
    }

    private void initView() {
        setTitle("正在合作");
        setRightTitle("保存");
        mTvRightTxt.setVisibility(View.VISIBLE);
        // Given the shared clickListener, so the save text is handled in onViewClick.
        mTvRightTxt.setOnClickListener(clickListener);
        mAddGroup.setVisibility(View.VISIBLE);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    @Override
    protected BaseAdapter setAdapter() {
        // Pull-to-load and pull-to-refresh are off: the whole list comes from one request and is
        // refreshed through notifications.
        mLvList.setPullLoadEnable(false);
        mLvList.setPullRefreshEnable(false);
        return super.setAdapter();
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {


                case R.id.btn_app_add_group:
                    //添加

                    MessageSelectPersonFgm messageSelectPersonFgm = new MessageSelectPersonFgm();
                    messageSelectPersonFgm.setEntry(MessageCooperationFgm.class);
                    messageSelectPersonFgm.setGroupId(groupid);
                    startFragment(messageSelectPersonFgm);

                    break;

                //保存
                case R.id.tv_app_top_right_txt:
                    setAddFriend();
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {

            throwEx(ex);
        }
    }

    @Override
    protected int setListConvertView() {
        // Registers RelationShipEntity as the row type before returning the row layout.
        setEntity(RelationShipEntity.class);
        return R.layout.cell_app_maillist_friend_item;
    }

    @Override
    protected void loadNet(boolean pullNew) {
        // Loads only when opened from MessageMaillistFgm. From any other entry, the list holds
        // only appended selections.
        if (MessageMaillistFgm.class.equals(entry)) {
            getFriendList();
        }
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

    /*
     * 添加群组成员
     */
    private void setAddFriend() {


        // An empty list sends nothing; the screen shows the message and closes.
        if (adapter.getCount() == 0) {
            makeShortToast(getString(R.string.str_shuoyu_text60));
            finishActivity();
        } else {

            // Every row is sent, so existing partners are sent again alongside newly selected
            // people.
            new Api_Group_Add_Friend(groupid, getListRelationshipids(adapter.getList()), new INetConnection.iConnectListener() {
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
                    // MessageMaillistFgm is asked to refresh before this activity closes.
                    NotifyManager.sendNotify(MessageMaillistFgm.class, "notify_resume");

                    makeShortToast(getString(R.string.str_shuoyu_text60));
                    finishActivity();

                }

                @Override
                public void onFail(net.Result result) {

                }
            });
        }

    }


    /**
     * Looks up the group id by scanning the role's groups for the first alias equal to 正在合作. With
     * no match, groupid keeps its previous value, and any error is only printed.
     */
    private void setGroupList() {
        new Api_Group_List(UserEntity.getEntity().getRoleid(), new BaseFragment.BaseConnectListener() {
            @Override
            public void onSuccess(net.Result result) {
                try {
                    List<RelationListEntity> relationListEntityList = (List<RelationListEntity>) result.entityData;
                    if (relationListEntityList != null && relationListEntityList.size() != 0) {

                        for (RelationListEntity relationListEntity : relationListEntityList) {
                            if ("正在合作".equals(relationListEntity.alias)) {
                                groupid = relationListEntity.getGroupid();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //加载网络数据
    private void getFriendList() {

        new Api_PartnerList(UserEntity.getEntity().roleid, "", new INetConnection.iConnectListener() {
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
                    // A non-empty result replaces all rows. An empty one leaves the current rows,
                    // including appended selections, as they are.
                    list = (List<RelationShipEntity>) result.entityData;
                    if (list.size() != 0) {
                        adapter.clear();
                        adapter.add(list);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {

                    throwEx(ex);
                }
            }

            @Override
            public void onFail(net.Result result) {

            }

        });
    }

    private List<RelationShipEntity> setAddFirstLetter(List<RelationShipEntity> list) {
        List<RelationShipEntity> mSortList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            RelationShipEntity sortModel = new RelationShipEntity();
            sortModel.setName(list.get(i).getFriend_name());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(list.get(i).getFriend_name());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            //正则表达式,判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setCatalog(sortString.toUpperCase());
            } else {
                sortModel.setCatalog("#");
            }

            mSortList = list;
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);


        // Captured at bind time for the tap handler. The long-press path instead re-reads the item
        // by position inside removeFriend.
        final RelationShipEntity entity = adapter.getItem(position);
        //设置点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatFragment chatFragment = new ChatFragment();
                chatFragment.setmRelationShipEntity(entity);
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

                        removeFriend(position);

                        deleteDialog.remove();

                    }

                });
                deleteDialog.show();
                return true;
            }

        });

    }

    /*
    * 删除群组成员
    */
    private void removeFriend(final int position) {

        // Captured before the request so the callback removes this exact object even if rows shift
        // in the meantime.
        final RelationShipEntity item = adapter.getItem(position);
        new Api_Group_Delete_Friend(item.relationshipid.toString(), new INetConnection.iConnectListener() {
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

                    adapter.remove(item);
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


    private int getSectionForPosition(int position) {

        return entity.getCatalog().charAt(0);

    }

    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            String sortStr = entity.getCatalog();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            String notifyTag = notifyUpdateEntity.getNotifyTag();

            switch (notifyTag) {

                // Creation starts the list load and the group-id lookup as two separate requests
                // that do not wait for each other.
                case "notify_create":
                    //加载正在合作的网络联系人列表

                    loadNet();
                    //获取groupid
                    setGroupList();

                    break;
                // Returning from the picker clears the rows and reloads, then falls into the next
                // case to append the selection.
                case "notify_resume":
                    adapter.clear();
                    loadNet();
                    // fall through: also append the selected members
                case NOTIFY_FLUSH:

                    // Only a MessageGroupEntity payload is appended. Its people are added as they
                    // are, with no check for rows already shown.
                    if (notifyUpdateEntity.obj instanceof MessageGroupEntity) {
                        MessageGroupEntity messageGroupEntity = (MessageGroupEntity) notifyUpdateEntity.obj;
                        adapter.add(messageGroupEntity.getList());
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
