/*
 * Searches relationship entries by the text in the search box and shows each match as a row with a
 * name, an avatar and a type label. onCreate sets the layout, then initView wires the right button
 * to close the screen, hides the left button and adds a header row that opens record search with
 * the current text. loadNet sends the trimmed text to Api_User_FriendList and appends any results
 * to the adapter. Tapping a row opens a stranger detail screen for that row's entity.
 */
package com.seltalia.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.fragment.base.BaseSearchFgm;
import com.seltalia.fragment.message.MaillistStrangerDetailFgm;
import com.seltalia.fragment.message.SearchRecordFgm;
import com.seltalia.net.Api_User_FriendList;

import interfaces.INetConnection;

import net.Result;

import java.util.List;

import obj.CellView;

import view.CImageView;
import view.CTextView;

public class SearchUserFgm extends BaseSearchFgm<RelationShipEntity> {

    private View headerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, in the same order the other search screens here
        // use.
        setContentView(R.layout.lyo_app_search_base_fgm);
        super.onCreate(savedInstanceState);
        try {
            // An exception while wiring the buttons or the header goes to throwEx rather than out
            // of onCreate.
            initView();
        }catch (Exception ex){
            throwEx(ex);
        }
    }

    private void initView(){

        setBtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnLeft.setVisibility(View.GONE);
        // Inflated with a null parent, so the root layout parameters from the XML are not applied
        // at this point.
        headerView = LayoutInflater.from(getAppContext()).inflate(
                R.layout.cell_app_message_search_item_head, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftInput();
                // The text is read when the header is tapped, so it matches what is typed at that
                // moment; trimming can leave an empty key.
                String key = mEtContent.getText().toString().trim();
                SearchRecordFgm fragment = new SearchRecordFgm();
                fragment.setKey(key);
                startFragment(fragment);
            }
        });
        mLvList.addHeaderView(headerView);
    }

    @Override
    protected int setListConvertView() {
        // Registers RelationShipEntity as the row type before returning the row layout id.
        setEntity(RelationShipEntity.class);
        return R.layout.cell_app_search_user_list_item;
    }

    /**
     * Overwritten on every row bind, so after binding it holds whichever row was bound last, not
     * the tapped one.
     */
    private RelationShipEntity relationShipEntity;

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        relationShipEntity = adapter.getItem(position);
        // keep the entity of this row for its click listener
        final RelationShipEntity itemEntity = relationShipEntity;
        CImageView photo = (CImageView) convertView.findViewById(R.id.iv_app_message_photo);
        CTextView type = (CTextView) convertView.findViewById(R.id.tv_app_message_type);
        CTextView name = (CTextView) convertView.findViewById(R.id.tv_app_message_nickname);
        name.setText(relationShipEntity.getFriend_name());
        photo.loadFromUrl(relationShipEntity.getFriendAvatarUrl());
        // Only codes 1 to 5 set the label and background. Any other code clears both.
        switch (relationShipEntity.getFriend_type()) {

            case 1:
                type.setText("老板");
                type.setBackgroundResource(R.drawable.shape_tv_app_type_boss_bg);
                break;
            case 2:
                type.setText("大厂");
                type.setBackgroundResource(R.drawable.shape_tv_app_type_big_bg);
                break;
            case 3:
                type.setText("小厂");
                type.setBackgroundResource(R.drawable.shape_tv_app_type_small_bg);
                break;
            case 4:
                type.setText("裁床");
                type.setBackgroundResource(R.drawable.shape_tv_app_type_bed_bg);
                break;
            case 5:
                type.setText("采购");
                type.setBackgroundResource(R.drawable.shape_tv_app_type_buy_bg);
                break;
            default:
                type.setText("");
                type.setBackgroundResource(0);
                break;
        }
        // A recycled convertView gets a fresh listener on every bind, which replaces the one from
        // the row it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaillistStrangerDetailFgm fragment = new MaillistStrangerDetailFgm();
                fragment.setType(1);
                fragment.setRelationShipEntity(itemEntity);
                startFragmentActivity(fragment);
            }
        });
    }


    @Override
    protected void loadNet(final boolean refresh) {
        String key = mEtContent.getText().toString().trim();
        new Api_User_FriendList("", key, new INetConnection.iConnectListener() {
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
                try {
                    // If entityData is not a List the cast throws, and the exception goes to
                    // throwEx.
                    List<RelationShipEntity> list = (List<RelationShipEntity>) result.entityData;
                    // A null or empty result only shows a toast, and rows already in the adapter
                    // stay as they were.
                    if (list != null && list.size() != 0) {
                        // New rows are appended, then notifyDataSetChanged makes the list redraw
                        // with them.
                        adapter.add(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        makeShortToast("无搜索结果");
                    }
                } catch (Exception e) {
                    throwEx(e);
                }
            }

            @Override
            public void onFail(Result result) {

            }
        });
    }
}
