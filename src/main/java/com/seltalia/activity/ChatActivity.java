/*
 * Hosts either a one-to-one chat or the conversation list, chosen by the "type" int extra, and
 * titles the screen from a RelationShipEntity built from the "friend" string extra. onCreate
 * builds the entity first and calls setView only when it is non-null, so without an entity no
 * fragment is added. toChatUsername is set only on the chat path and is read by onNewIntent to
 * decide whether an incoming intent targets the conversation already open. On destroy a
 * "notify_friend" notice goes to MessageListViewFgm.
 */
package com.seltalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.seltalia.R;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.fragment.message.MessageListViewFgm;
import com.seltalia.hx.ChatFragment;

import manager.notify.NotifyManager;

import utils.EntityUtil;

import view.CTextView;

public class ChatActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and reset to null in onDestroy.
     */
    public static ChatActivity activityInstance;
    EaseUI easeUI = EaseUI.getInstance();
    public String entityStr;
    /**
     * Easemob id of the chat partner, assigned only in the chat branch of setView; it stays null
     * while the conversation list is shown.
     */
    String toChatUsername;
    public RelationShipEntity entity;
    private ImageView activity_return;
    private ChatFragment chatFragment;

    private EaseConversationListFragment easeConversationListfragment;
    /**
     * The initial 1 is overwritten in onCreate, where a missing extra yields 0.
     */
    private int type = 1;
    private CTextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_hx_chat);
        super.onCreate(savedInstanceState);
        activityInstance = this;
        activity_return = (ImageView) findViewById(R.id.btn_app_top_left);
        activity_return.setOnClickListener(this);
        mTvTitle = (CTextView) findViewById(R.id.tv_app_top_name);
        Intent intent = getIntent();
        // A missing "type" extra defaults to 0, so a plain launch goes to the chat branch of
        // setView rather than the list.
        type = intent.getIntExtra("type", 0);
        entityStr = intent.getStringExtra("friend");
        // When this yields null, the title stays unset and setView is skipped, leaving the
        // container empty.
        entity = EntityUtil.createEntity(entityStr, RelationShipEntity.class);
        if (entity != null) {
            mTvTitle.setText(entity.getRemarkName());
            setView(type);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_app_top_left:
                    // Hides the soft keyboard before the activity closes.
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case 0 adds a ChatFragment for the entity's Easemob id, case 1 adds the conversation list,
     * and any other value adds nothing. Both branches add to R.id.container.
     */
    private void setView(int chatType) {
        switch (chatType) {
            case 0:
                try {
                    chatFragment = new ChatFragment();
                    Bundle args = new Bundle();
                    args.putInt("chatType", 1);
                    args.putString("userId", entity.getFriend_easemob());
                    // Kept so onNewIntent can compare the incoming "userId" against the open chat.
                    toChatUsername = entity.getFriend_easemob();
                    chatFragment.setmRelationShipEntity(entity);
                    chatFragment.setArguments(args);

                    getFragmentManager().beginTransaction()
                            .add(R.id.container, chatFragment)
                            .commit();
                    // This break ends the case on success; the break after the catch is reached
                    // only when an exception was thrown.
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    setTitleText("消息");
                    easeConversationListfragment = new EaseConversationListFragment();
                    easeConversationListfragment
                            .setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
                                @Override
                                public void onListItemClicked(
                                        EMConversation conversation) {
                                    // Opens another ChatActivity with type 0, which its onCreate
                                    // routes to the chat branch of setView.
                                    Intent intent = new Intent(ChatActivity.this, ChatActivity.class);
                                    intent.putExtra("type", 0);
                                    intent.putExtra("nickname", "消息");
                                    startActivity(intent);
                                }
                            });
                    getFragmentManager().beginTransaction()
                            .add(R.id.container, easeConversationListfragment)
                            .commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    private void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
        // Runs after teardown, so MessageListViewFgm is told through NotifyManager once this
        // screen is gone.
        NotifyManager.sendNotify(MessageListViewFgm.class, "notify_friend");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 保证只有一个聊天页面
        String username = intent.getStringExtra("userId");
        // Same partner: default handling keeps this instance. A different id, or a null
        // toChatUsername as on the list screen, closes this screen and starts the intent as a new
        // one.
        if (toChatUsername != null && toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    /**
     * Null until the chat branch of setView has run.
     */
    public String getToChatUsername() {
        return toChatUsername;
    }

}
