/*
 * Shows the user's friend list and a header row with links to new friend requests, peers and
 * groups, plus a letter side bar that jumps through the list. onCreate builds the list, header and
 * side bar through initView. loadNet refills the adapter from the cached Config.fiendList, sorts
 * it with PinyinComparator, then calls setAddFirstLetter. That method marks the first row of each
 * letter group and records its index in positionIndex, which the side bar listener reads to
 * scroll. onResume and the new-friend notification refresh the request-count badge, and a
 * friend-change notification reloads the list.
 */
package com.seltalia.fragment.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import annotations.ViewAnnotation;

import com.hugh.baselibrary.base.BaseApplication;
import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.config.Config;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_User_NewFriend;
import com.seltalia.test.CharacterParser;
import com.seltalia.test.PinyinComparator;
import com.seltalia.test.SideBar;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.Result;

import obj.CBaseAdapter;
import obj.CellView;

import uicontrols.xlist.XListView;

import view.CImageView;
import view.CLinearLayout;
import view.CTextView;

public class MessageMaillistFgm extends BaseFragment {


    @ViewAnnotation.FindAnnotation(id = R.id.sidebar)
    private SideBar sideBar;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_sidebar_dialog)
    private CTextView mSidrbarDialog;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    public static final String NOTIFY_NEW_FRIEND = "notify_new_friend";
    public static final String NOTIFY_DELETE = "notify_delete";
    public static final String NOTIFY_FRIEND_CHANGE = "notify_friend_change";
    private CTextView mNewFriendSign;
    protected XListView mLvList;
    public CBaseAdapter<RelationShipEntity> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_message_maillist);
        super.onCreate(savedInstanceState);
        try {
            initView();
            // The tag comes back through onNotifyUpdate, where this class takes no action of its
            // own for "notify_create".
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void initView() {
        initAdapter();
        // Inflated without a parent and added as a list header. List positions are therefore one
        // ahead of adapter indexes, which the side bar listener allows for.
        View views = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.lyo_app_message_maillist_head, null, false);
        CLinearLayout mNewFriend = (CLinearLayout) views.findViewById(R.id.lyo_app_new_friend);
        mNewFriendSign = (CTextView) views.findViewById(R.id.tv_app_new_friend_sign);
        CLinearLayout mCooperation = (CLinearLayout) views.findViewById(R.id.lyo_app_cooperation);
        CLinearLayout mMyGroup = (CLinearLayout) views.findViewById(R.id.lyo_app_my_group);
        mNewFriend.setOnClickListener(clickListener);
        mCooperation.setOnClickListener(clickListener);
        mMyGroup.setOnClickListener(clickListener);
        mLvList.addHeaderView(views);
        // Only a boss account sees the peer entry, and a son account has the group entry hidden.
        // Other accounts keep the layout's own visibility for it.
        if (UserEntity.getEntity().isBoss()) {
            mCooperation.setVisibility(View.VISIBLE);
        } else {
            mCooperation.setVisibility(View.GONE);
        }
        if (UserEntity.getEntity().isSon()) {
            mMyGroup.setVisibility(View.GONE);
        }

        /**侧边栏A-Z排序*/
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        //设置右侧触摸监听
        sideBar.setTextView(mSidrbarDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // positionIndex gives the adapter index of the first friend under letter s, and
                // the +1 skips the header row. For example, if 'B' starts at index 3, the list
                // scrolls to position 4.
                mLvList.smoothScrollToPositionFromTop(positionIndex.get(s) + 1, 0);
            }
        });
    }

    @Override
    public void loadNet() {
        try {
            // No network call happens here: the rows come from the cached Config.fiendList.
            List<RelationShipEntity> config = Config.fiendList;
            adapter.clear();
            // The side bar stays hidden for an empty list; setAddFirstLetter makes it visible
            // again only when there are rows to index.
            sideBar.setVisibility(View.INVISIBLE);
            if (config.size() == 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.add(config);
                //根据a-z进行排序源数据
                Collections.sort(adapter.getList(), pinyinComparator);
                setAddFirstLetter(adapter.getList());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    protected void initAdapter() {
        mLvList = (XListView) findViewById(R.id.lv_app);
        mLvList.pageIndex = 1;
        mLvList.setPullRefreshEnable(false);
        mLvList.setPullLoadEnable(false);
        mLvList.setAdapter(setAdapter());
    }

    protected int setListConvertView() {
        return R.layout.cell_app_maillist_friend_item;
    }

    /**
     * 设置新朋友请求
     */
    private void setNewFriendSign() {
        // Asks for pending friend requests and shows their count as a badge, hiding it for zero. A
        // null result leaves the badge as it was.
        new Api_User_NewFriend(UserEntity.getEntity().getRoleid(), new BaseConnectListener() {

            @Override
            public void onSuccess(Result result) {
                try {
                    List<RelationShipEntity> entity = (List<RelationShipEntity>) result.entityData;
                    if (entity != null) {
                        if (entity.size() > 0) {
                            mNewFriendSign.setText("" + entity.size());
                            mNewFriendSign.setVisibility(View.VISIBLE);
                        } else {
                            mNewFriendSign.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    throwEx(e);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setNewFriendSign();
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps an index letter, or "#", to the adapter index of the first row in its group.
     * setAddFirstLetter rebuilds it on every load.
     */
    Map<String, Integer> positionIndex = new HashMap<String, Integer>();

    /**
     * 设置首字母分组
     */
    private void setAddFirstLetter(List<RelationShipEntity> mList) {
        // Walks the sorted list, taking each row's first pinyin letter in upper case. Because &&
        // binds tighter than ||, a new group starts either at the first row or at an A–Z letter
        // that differs from the current one. A non-letter after the first row never starts a
        // group. Example: first letters "1","A","A","B" give "#" at 0, "A" at 1 and "B" at 3. Only
        // each group's first row gets setCatalog.
        String mFrirsChar = "";
        List<String> mAddFirstChar = new ArrayList<>();
        positionIndex.clear();
        for (int i = 0; i < mList.size(); i++) {
            RelationShipEntity listBean = mList.get(i);
            String catalog = characterParser.getSelling(listBean.getFriend_name()).substring(0, 1).toUpperCase();
            if (TextUtils.isEmpty(mFrirsChar) || catalog.matches("[A-Z]") && !mFrirsChar.equals(catalog)) {
                mFrirsChar = catalog;
                if (catalog.matches("[A-Z]")) {
                    listBean.setCatalog(mFrirsChar);
                    mAddFirstChar.add(mFrirsChar);
                    positionIndex.put(mFrirsChar, i);
                } else {
                    listBean.setCatalog("#");
                    mAddFirstChar.add("#");
                    positionIndex.put("#", i);
                }
            }
        }
        //设置侧边栏索引字母数据，按字母划可快速找到联系人
        sideBar.setIndexChar(mAddFirstChar);
        sideBar.setVisibility(View.VISIBLE);
    }

    /**
     * A ParamException is dropped silently, while other exceptions go to throwEx.
     */
    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.lyo_app_new_friend://新朋友
                    // The badge is hidden as soon as the request page opens. The next onResume
                    // asks the server again.
                    mNewFriendSign.setVisibility(View.GONE);
                    startFragmentActivity(new MessageNewFriendfgm());
                    break;
                case R.id.lyo_app_cooperation://同行
                    MessageCooperationFgm cooperationFgm = new MessageCooperationFgm();
                    // Passes this class to the peer page as the entry it was opened from.
                    cooperationFgm.setEntry(MessageMaillistFgm.class);
                    startFragmentActivity(cooperationFgm);
                    break;
                case R.id.lyo_app_my_group:
                    startFragmentActivity(new MessageMyGroupFgm());
                    break;
            }
        } catch (ParamException ex) {
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                // NOTIFY_NEW_FRIEND only refreshes the badge, while NOTIFY_FRIEND_CHANGE rebuilds
                // the whole list and index from Config.fiendList.
                case NOTIFY_NEW_FRIEND://新的朋友
                    setNewFriendSign();
                    break;
                case NOTIFY_FRIEND_CHANGE:
                    loadNet();
                    break;
                case "notify_create":
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * Builds the adapter that the list uses and keeps it in the adapter field, which loadNet
     * fills.
     */
    protected BaseAdapter setAdapter() {
        adapter = new CBaseAdapter<RelationShipEntity>(getAppContext(), setListConvertView()) {
            @Override
            public void initConvertView(View convertView, ViewGroup parent, CellView cell) {
            }

            @Override
            public void setData(int position, View convertView, ViewGroup parent, final CellView cell) {
                final RelationShipEntity entity = adapter.getItem(position);
                final CImageView imageView = (CImageView) cell.getView(R.id.ic_app_photo);
                // The placeholder is set before loading the URL, so a recycled row does not show
                // the previous friend's avatar while the new one loads.
                imageView.setImageResource(R.mipmap.ic_app_photo_none);
                imageView.loadFromUrl(entity.getFriendAvatarUrl(), true);
                // Copies the entity's mapped fields into the cell's matching views.
                entity.getViewMapping().fillObjectToView(cell.getViewMappingArr(RelationShipEntity.class));
                cell.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaillistStrangerDetailFgm strangerDetailFgm = new MaillistStrangerDetailFgm();
                        // Opens the detail page with type 1 for the tapped friend.
                        strangerDetailFgm.setType(1);
                        strangerDetailFgm.setRelationShipEntity(entity);
                        startFragmentActivity(strangerDetailFgm);
                    }
                });
            }
        };
        return adapter;

    }
}
