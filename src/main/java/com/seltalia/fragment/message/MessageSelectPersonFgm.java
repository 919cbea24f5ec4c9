/*
 * Lets the user tick several friends from their friend list and hand the ticked set back to the
 * screen that opened this one. onCreate posts "notify_create" to this fragment, and onNotifyUpdate
 * answers it by calling loadNet, which fills the list. onSetData wires each row so that a tap
 * flips the row entity's click flag and adds it to or drops it from mDateList, and setAddSure
 * keeps the confirm button in step with that list. The confirm click wraps mDateList in
 * messageGroupEntity and sends it through NotifyManager to MessageCooperationFgm or
 * MessageAddGroupFgm, chosen by entry.
 */
package com.seltalia.fragment.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.entity.MessageGroupEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Group_List_Name;
import com.seltalia.net.Api_User_FriendList;
import com.seltalia.test.CharacterParser;
import com.seltalia.test.PinyinComparator;
import com.seltalia.test.SideBar;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import manager.notify.NotifyManager;

import obj.CellView;

import view.CImageView;
import view.CTextView;

/**
 * 选择联系人界面
 */

public class MessageSelectPersonFgm extends BaseListFgm2<RelationShipEntity> {

    @ViewAnnotation.FindAnnotation(id = R.id.tv_sidebar_dialog)
    private CTextView mSidrbarDialog;
    @ViewAnnotation.FindAnnotation(id = R.id.sidebar)
    private SideBar sideBar;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Holds the most recent friend-list response, as cast from the network result in loadNet.
     */
    private List<RelationShipEntity> friendList;
    private MessageGroupEntity messageGroupEntity = new MessageGroupEntity();

    private RelationShipEntity mRelationShipEntity;
    /**
     * The currently ticked friends, in the order they were ticked. It holds the same objects as
     * the adapter, so their click flags and this list stay in step.
     */
    private List<RelationShipEntity> mDateList = new ArrayList<>();
    /**
     * When set, friends whose group id equals this value are left out of the list.
     */
    UUID groupId;

    public void setGroupId(UUID groupId) {
        this.groupId = groupId;
    }

    /**
     * The two title-bar text ids listed here are the ones onViewClick handles: cancel and confirm.
     */
    @ViewAnnotation.ClickAnnotation(id = {R.id.tv_app_top_left_txt, R.id.tv_app_top_right_txt})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_message_select_person);
        super.onCreate(savedInstanceState);
        try {
            initView();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void initView() {
        // The cancel text replaces the back button. The confirm text starts grey and disabled
        // because nothing is ticked yet, and setAddSure turns it on later.
        setLeftText("取消");
        mBtnLeft.setVisibility(View.GONE);
        mTvLeftTxt.setVisibility(View.VISIBLE);
        setTitle("选择联系人");
        mTvRightTxt.setVisibility(View.VISIBLE);
        mTvRightTxt.setTextColorResource(R.color.color_B4B4B4);
        setRightTitle("确定");
        mTvRightTxt.setEnabled(false);
        //实例化汉字转拼音
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(mSidrbarDialog);
    }
    private void getGroupList() {
        new Api_Group_List_Name(UserEntity.getEntity().getRoleid(),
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

                    }

                    @Override
                    public void onFail(net.Result result) {

                    }
                });
    }

    /**
     * Pull-to-load and pull-to-refresh are both switched off, so this list is loaded only when
     * loadNet is called.
     */
    @Override
    protected BaseAdapter setAdapter() {
        mLvList.setPullLoadEnable(false);
        mLvList.setPullRefreshEnable(false);
        return super.setAdapter();
    }

    @Override
    protected int setListConvertView() {
        setEntity(RelationShipEntity.class);
        return R.layout.cell_app_maillist_friend_item;
    }

    @Override
    protected void loadNet(final boolean isRefresh) {
        // Returns without a request when the base class reports an operation conflict, such as a
        // load that is already running.
        if (hasOperateConflict()) {
            return;
        }
        new Api_User_FriendList("", "", new INetConnection.iConnectListener() {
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
                try {
                    friendList = (List<RelationShipEntity>) result.entityData;
                    if (friendList.size() != 0) {
                        // All friends are added first, and members of groupId are taken out
                        // afterwards. For example, with friends A, B and C where only B has this
                        // groupId, the list ends up as A and C.
                        adapter.add(friendList);
                        // A friend with a null group id is never removed, because the null check
                        // runs before equals.
                        if (groupId != null) {
                            for (int i = 0; i < friendList.size(); i++) {
                                if (friendList.get(i).getGroupid() != null && friendList.get(i).getGroupid().equals(groupId)) {
                                    adapter.remove(friendList.get(i));
                                }
                            }
                        }
                        // An empty response skips this block, so the adapter is neither changed
                        // nor refreshed.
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

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        // The check mark is read from the entity's own click flag on every bind, so a recycled row
        // view shows the state of the friend it now holds.
        final CImageView checked = (CImageView) convertView.findViewById(R.id.iv_app_check);
        checked.setVisibility(View.VISIBLE);
        checked.setSelected(adapter.getItem(position).getClick());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the final value captured when the row was bound, so each
                // listener toggles the friend of its own row.
                mRelationShipEntity = (RelationShipEntity) adapter.getItem(position);
                mRelationShipEntity.setClick(!mRelationShipEntity.getClick());
                checked.setSelected(mRelationShipEntity.getClick());
                // A friend is added only when its flag turns on and removed only when it turns
                // off, so it is never in the list twice. Tapping A, then B, then A again leaves
                // only B in the list.
                if (mRelationShipEntity.getClick() == true) {
                    mDateList.add(mRelationShipEntity);
                } else {
                    mDateList.remove(mRelationShipEntity);
                }
                // Refreshes the confirm button after each tap so the count it shows matches the
                // list.
                setAddSure(mDateList);
            }
        });
    }

    private void setAddSure(List<RelationShipEntity> mDateList) {
        // The button is enabled only for a non-empty list. With two friends ticked it reads 确定（2）
        // in black, and with none it goes back to plain 确定 in grey.
        mTvRightTxt.setEnabled(mDateList.size() > 0);
        if (mDateList.size() > 0) {
            setRightTitle("确定（" + mDateList.size() + "）");
            mTvRightTxt.setTextColorResource(R.color.color_000000);
        } else {
            mTvRightTxt.setTextColorResource(R.color.color_B4B4B4);
            setRightTitle("确定");
        }
    }

    //返回当前选中项catalog首字符的char值
    private int getSectionForPosition(int section) {
        return mRelationShipEntity.getCatalog().charAt(0);
    }

    //根据catalog首字母匹配对应的item的位置
    public int getPositionForSection(int section) {
        for (int i = 0; i < friendList.size(); i++) {
            String sortStr = mRelationShipEntity.getCatalog();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    private List<RelationShipEntity> setAddFirstLetter(List<RelationShipEntity> list) {
        List<RelationShipEntity> mSortList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            RelationShipEntity sortModel = new RelationShipEntity();
            sortModel.setName(list.get(i).getFriend_name());
            String sortString = characterParser.getSelling(list.get(i).getFriend_name()).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setCatalog(sortString.toUpperCase());
            } else {
                sortModel.setCatalog("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            //返回
            case R.id.tv_app_top_left_txt:
                finish();
                break;
            //确定
            case R.id.tv_app_top_right_txt:
                // The selected list is passed on as is. When the opener was MessageCooperationFgm
                // it receives "notify_flush", and any other opener leads to "notify_resume" being
                // sent to MessageAddGroupFgm. The screen then closes in both cases.
                messageGroupEntity.setList(mDateList);
                if (MessageCooperationFgm.class.equals(entry)) {
                    NotifyManager.sendNotify(MessageCooperationFgm.class, "notify_flush", messageGroupEntity);
                } else {
                    NotifyManager.sendNotify(MessageAddGroupFgm.class, "notify_resume", messageGroupEntity);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                // Answers the message that onCreate posts to this fragment, so the friend list is
                // first fetched here and not inside onCreate.
                case "notify_create":
                    loadNet();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
