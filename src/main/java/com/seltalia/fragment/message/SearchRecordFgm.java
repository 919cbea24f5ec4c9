/*
 * Searches the user's friends by keyword and lists the matches. Each row opens a chat with that
 * friend, and a tap on the avatar opens their detail page. setKey seeds the search box before
 * onCreate. onCreate posts "notify_create" to this fragment, and onNotifyUpdate answers it by
 * calling loadNet, which requests Api_User_FriendList with the current box text. The base class's
 * ConnectListener handles the response, and each row is then bound in onSetData. The right button
 * closes the screen, and a header row with its "see all" link hidden sits above the results.
 */
package com.seltalia.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltalia.R;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.fragment.base.BaseSearchFgm;
import com.seltalia.hx.ChatFragment;
import com.seltalia.net.Api_User_FriendList;

import entities.NotifyUpdateEntity;

import obj.CBaseAdapter;
import obj.CellView;

import utils.ResourceUtil;

import view.CImageView;
import view.CTextView;

/**
 * 搜索界面
 */

public class SearchRecordFgm extends BaseSearchFgm {

    /**
     * Stands in as the list adapter when setAdapter runs, before the base class's own setup.
     */
    private CBaseAdapter<RelationShipEntity> mFriendAdapter;
    private String key;
    private View headerView;
    private RelationShipEntity relationShipEntity;

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_search_base_fgm);
        super.onCreate(savedInstanceState);
        try {
            initView();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void initView() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));

        setBtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the key passed through setKey, so the first load searches for it.
        mEtContent.setText(key);
        // The header is inflated once and added before any rows, and its "see all" link stays
        // hidden on this screen.
        headerView = LayoutInflater.from(getAppContext()).inflate(R.layout.cell_app_message_search_item_head, null);
        CTextView mHeaderTvSeeAll = (CTextView) headerView.findViewById(R.id.tv_app_see_all);
        mHeaderTvSeeAll.setVisibility(View.GONE);
        mLvList.addHeaderView(headerView);
    }

    @Override
    protected BaseAdapter setAdapter() {
        adapter = mFriendAdapter;
        return super.setAdapter();
    }

    @Override
    protected int setListConvertView() {
        setEntity(RelationShipEntity.class);
        return R.layout.cell_app_search_user_list_item;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        try {
            // The relationShipEntity field is reassigned on every bind. A click handler that read
            // the field would get the row bound last, so the local copy is what the listeners use.
            relationShipEntity = (RelationShipEntity) adapter.getItem(position);
            // 每一行的点击都使用该行自己的数据
            final RelationShipEntity itemEntity = relationShipEntity;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatFragment chatFragment = new ChatFragment();
                    chatFragment.setmRelationShipEntity(itemEntity);
                    startFragmentActivity(chatFragment);
                }
            });
            // The header is hidden only when the adapter has no items at the moment this row is
            // bound.
            if (adapter.getCount() == 0) {
                headerView.setVisibility(View.GONE);
            }
            CImageView mIvPhoto = (CImageView) convertView.findViewById(R.id.iv_app_message_photo);
            CTextView mTvType = (CTextView) convertView.findViewById(R.id.tv_app_message_type);
            CTextView mTvNickName = (CTextView) convertView.findViewById(R.id.tv_app_message_nickname);
            // The avatar has its own click handler, so a tap on it opens the detail page and not
            // the chat.
            mIvPhoto.loadFromUrl(relationShipEntity.getFriendAvatarUrl());
            mIvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaillistStrangerDetailFgm mlsdf = new MaillistStrangerDetailFgm();
                    // The detail screen is opened with type 1 and this row's entity.
                    mlsdf.setType(1);
                    mlsdf.setRelationShipEntity(itemEntity);
                    startFragmentActivity(mlsdf);
                }
            });
            mTvNickName.setText(relationShipEntity.getFriend_name());
            // Friend types 1 to 5 each set a label and background. Any other value clears both.
            switch (relationShipEntity.getFriend_type()) {
                case 1:
                    mTvType.setText("老板");
                    mTvType.setBackgroundResource(R.drawable.shape_tv_app_type_boss_bg);
                    break;
                case 2:
                    mTvType.setText("大厂");
                    mTvType.setBackgroundResource(R.drawable.shape_tv_app_type_big_bg);
                    break;
                case 3:
                    mTvType.setText("小厂");
                    mTvType.setBackgroundResource(R.drawable.shape_tv_app_type_small_bg);
                    break;
                case 4:
                    mTvType.setText("裁床");
                    mTvType.setBackgroundResource(R.drawable.shape_tv_app_type_bed_bg);
                    break;
                case 5:
                    mTvType.setText("采购");
                    mTvType.setBackgroundResource(R.drawable.shape_tv_app_type_buy_bg);
                    break;
                default:
                    mTvType.setText("");
                    // A background resource of 0 removes the background, so a recycled row does
                    // not keep the badge colour of an earlier friend type.
                    mTvType.setBackgroundResource(0);
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    protected void loadNet(boolean isRefresh) {
        // The search box starts with key and is read on every load, so a new search uses its text.
        key = mEtContent.getText().toString().trim();
        // The first argument is left empty and only the keyword filters the request. isRefresh is
        // passed on so the base listener can tell a refresh from a further page.
        new Api_User_FriendList("", key, new ConnectListener(isRefresh));
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                // The first search runs here, in answer to the message onCreate posts, and not
                // inside onCreate itself.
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
