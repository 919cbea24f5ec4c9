package com.seltalia.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMClient;
import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.config.Config;
import com.seltalia.dialog.DeleteDialog;
import com.seltalia.entity.ChatEntity;
import com.seltalia.entity.HxEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.AgencyFgm;
import com.seltalia.fragment.TipsFgm;
import com.seltalia.fragment.base.ChatListFgm;
import com.seltalia.hx.ChatFragment;
import com.seltalia.net.Api_Commission;
import com.seltalia.net.Api_NewTips_List;
import com.seltalia.util.ChatUtils;

import entities.NotifyUpdateEntity;

import java.util.ArrayList;
import java.util.List;

import obj.CellView;

import org.json.JSONObject;

import view.CImageView;
import view.CLinearLayout;
import view.CTextView;

/**
 * Conversation list, built by matching local chats against the cached friend list. Some user roles
 * also get a header row with shortcuts to agency and reminder pages.
 */
public class MessageListViewFgm extends ChatListFgm {

    /**
     * Tags this fragment reacts to in onNotifyUpdate.
     */
    public static final String NOTIFY_FRINEND = "notify_friend";
    public static final String NOTIFY_DELETE = "notify_delete";
    public static final String NOTIFY_MESSAGE = "notify_message";

    CTextView mTvTIps, mTvMessage;
    DeleteDialog deleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_message_listview);
        super.onCreate(savedInstanceState);
        try {
            sendNotifyUpdateThis("notify_create");
            initView();

        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void initView() {
        UserEntity entity = UserEntity.getEntity();
        if (entity != null){
            // Boss header shows business, agency and reminder entries.
            if (entity.isBoss()) {
                View view = LayoutInflater.from(getAppContext()).inflate(R.layout.cell_app_message_list_head, null);
                CLinearLayout mBtnBusiness = (CLinearLayout) view.findViewById(R.id.lyo_app_business);
                CLinearLayout mBtnAgency = (CLinearLayout) view.findViewById(R.id.lyo_app_agency);
                CLinearLayout mBtnTIps = (CLinearLayout) view.findViewById(R.id.lyo_app_message);
                mBtnBusiness.setOnClickListener(clickListener);
                mBtnAgency.setOnClickListener(clickListener);
                mBtnTIps.setOnClickListener(clickListener);

                // The badge views are set only for these roles. onResume calls loadNewMessage for
                // the same roles, so the badges exist when it writes to them.
                mTvTIps = (CTextView) mBtnTIps.findViewById(R.id.tv_app_new_message);
                mTvMessage = (CTextView) mBtnAgency.findViewById(R.id.tv_app_new_agency);
                mLvList.addHeaderView(view);
            }
            // Factory, small-factory and cutting-bed users get the same header without the
            // business entry.
            if (entity.isFactoryOrSmall() || entity.isCutBed()) {
                View view = LayoutInflater.from(getAppContext()).inflate(R.layout.cell_app_message_list_head, null);
                CLinearLayout mBtnBusiness = (CLinearLayout) view.findViewById(R.id.lyo_app_business);
                mBtnBusiness.setVisibility(View.GONE);
                CLinearLayout mBtnAgency = (CLinearLayout) view.findViewById(R.id.lyo_app_agency);
                mBtnAgency.setVisibility(View.VISIBLE);
                CLinearLayout mBtnTIps = (CLinearLayout) view.findViewById(R.id.lyo_app_message);
                mBtnAgency.setOnClickListener(clickListener);
                mBtnTIps.setOnClickListener(clickListener);

                mTvTIps = (CTextView) mBtnTIps.findViewById(R.id.tv_app_new_message);
                mTvMessage = (CTextView) mBtnAgency.findViewById(R.id.tv_app_new_agency);
                mLvList.addHeaderView(view);
            }
        }
        deleteDialog = new DeleteDialog(getActivity());
    }

    @Override
    protected BaseAdapter setAdapter() {
        // Pull-to-refresh and load-more are off because rows come from the local chat list and
        // friend cache, not paged requests.
        mLvList.setPullLoadEnable(false);
        mLvList.setPullRefreshEnable(false);
        return super.setAdapter();
    }

    @Override
    protected int setListConvertView() {
        // Rows are bound to HxEntity before the row layout id is returned.
        setEntity(HxEntity.class);

        return R.layout.cell_app_message_list_item;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {

        final HxEntity hxEntity = adapter.getItem(position);
        CTextView type = (CTextView) convertView.findViewById(R.id.tv_app_message_type);
        CTextView seek = (CTextView) convertView.findViewById(R.id.tv_app_message_seek);
        final CImageView imageView = (CImageView) convertView.findViewById(R.id.iv_app_message_photo);
        // Rows are recycled, so the photo is reset to the placeholder before any new data is
        // bound.
        imageView.setImageResource(R.mipmap.ic_app_photo_none);
        imageView.loadFromUrl(hxEntity.getFriendAvatarUrl(), true);

        hxEntity.getViewMapping().fillObjectToView(cell.getViewMappingArr(HxEntity.class));

        //好友类型
        switch (hxEntity.relationShipEntity.getFriend_type()) {
            // friend_type 1 to 5 pick the label and background. Any other value clears both.
            case 1:
                type.setText("老板");
                type.setBackgroundResource(R.drawable.shape_tv_app_type_boss_bg);
                seek.setText("寻找客户");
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
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unread is cleared locally and the list redrawn before the chat opens.
                hxEntity.unread = 0;
                adapter.notifyDataSetChanged();
                ChatFragment chatFragment = new ChatFragment();
                chatFragment.setmRelationShipEntity(hxEntity.relationShipEntity);
                startFragmentActivity(chatFragment);
            }
        });

        //删除
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The row position is stored in the dialog so the confirm handler deletes that
                // row.
                deleteDialog.show(position);

                return true;
            }
        });
        deleteDialog.mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.hide();
                // delete the conversation of the long-pressed row, not the last bound one
                HxEntity selected = adapter.getItem(deleteDialog.position);
                EMClient.getInstance().chatManager().deleteConversation(selected.relationShipEntity.friend_easemob, true);
                adapter.getList().remove(deleteDialog.position);
                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    protected void loadNet(boolean isList) {
        setList();
    }

    private void setList() {
        if (adapter == null) {
            initAdapter();
        }

        // With no cached friends the current rows are left untouched, because no chat can be
        // matched yet.
        if (Config.fiendList == null || Config.fiendList.size() == 0) {
            return;
        }

        List<HxEntity> list = new ArrayList<>();
        List<ChatEntity> chats = ChatUtils.getChatList();
        // Each conversation is kept only if its username equals a friend's friend_easemob. The
        // order follows ChatUtils.getChatList.
        if (chats.size() > 0) {
            for (ChatEntity chatEntity : chats) {
                for (RelationShipEntity relationShipEntity : Config.fiendList) {
                    if (chatEntity.username.equals(relationShipEntity.friend_easemob)) {
                        HxEntity hxEntity = new HxEntity();
                        hxEntity.content = chatEntity.content;
                        hxEntity.unread = chatEntity.unread;
                        hxEntity.time = chatEntity.time;
                        hxEntity.unread = chatEntity.unread;
                        hxEntity.relationShipEntity = relationShipEntity;
                        list.add(hxEntity);
                    }
                }
            }
        } else {
            // No local chats at all empties the list.
            if (adapter != null){
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        }


        //更新数据
        if (adapter != null && adapter.getList() != null) {
            // Existing rows are updated in place and keep their position. Rows with no fresh match
            // are kept unchanged.
            for (int i = 0; i < adapter.getList().size(); i++) {
                final HxEntity hxEntity = adapter.getItem(i);
                for (HxEntity item : list) {
                    if (hxEntity.relationShipEntity.friend_easemob.equals(item.relationShipEntity.friend_easemob)) {
                        adapter.replace(i, item);
                        adapter.notifyDataSetChanged();
                        // Removing the match keeps it from being appended again. The break leaves
                        // the inner loop before the modified list is iterated further.
                        list.remove(item);
                        break;
                    }
                }
            }
        }

        //新数据展示
        if (list.size() > 0) {
            // Whatever was not merged goes to the end. For example, rows [A, B] merged with fresh
            // [B', C] give [A, B', C].
            adapter.add(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Same roles that received a header in initView.
            if (UserEntity.getEntity().isBoss() || UserEntity.getEntity().isFactoryOrSmall() || UserEntity.getEntity().isCutBed()){
                loadNewMessage();
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.lyo_app_business://生意圈
                makeShortToast("生意圈");
                break;
            case R.id.lyo_app_agency://代办
                startFragmentActivity(new AgencyFgm());
                break;
            case R.id.lyo_app_message://提醒
                startFragmentActivity(new TipsFgm());
                break;
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    // First fill of the list, posted by onCreate.
                    loadNet();
                    break;
                case NOTIFY_FRINEND:
                    setList();
                    break;
                case NOTIFY_DELETE:
                    // Removes the first row whose relationshipid matches the deleted relationship,
                    // then stops.
                    for (HxEntity entity : adapter.getList()) {
                        if (entity.relationShipEntity.relationshipid.equals(((RelationShipEntity) notifyUpdateEntity.obj).relationshipid)) {
                            adapter.remove(entity);
                            break;
                        }
                    }
                    break;
                case NOTIFY_MESSAGE:
                    loadNewMessage();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    //提醒、代办新消息
    private void loadNewMessage() {
        new Api_NewTips_List(new BaseFragment.NonePConnectListener(){
            @Override
            public void onSuccess(net.Result result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.dataStr);
                    // optInt returns 0 when "count" is missing, which hides the badge. A count of
                    // 3 shows "3".
                    int count = jsonObject.optInt("count");
                    if (count > 0) {
                        mTvTIps.setVisibility(View.VISIBLE);
                        mTvTIps.setText(count + "");
                    } else {
                        mTvTIps.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    throwEx(e);
                }
            }
        });

        // Independent of the reminder request. This one drives the agency badge.
        new Api_Commission(new BaseFragment.NonePConnectListener(){
            @Override
            public void onSuccess(net.Result result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.dataStr);
                    int count = jsonObject.optInt("count");
                    if (count > 0) {
                        mTvMessage.setVisibility(View.VISIBLE);
                        mTvMessage.setText(count + "");
                    } else {
                        mTvMessage.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    throwEx(e);
                }
            }
        });
    }
}
