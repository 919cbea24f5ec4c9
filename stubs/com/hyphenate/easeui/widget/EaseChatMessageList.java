// Stand-in for the EaseUI kit's message list: the messages of the logged-in account's
// conversation with one account, own messages on the right. Taps on a row's name or bubble go to
// the MessageListItemClickListener.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends ListView {

    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        void onResendClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    private String toChatUsername;
    private List<EMMessage> messages = new ArrayList<>();
    private MessageListItemClickListener itemClickListener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createRow(getItem(position));
        }
    };

    public EaseChatMessageList(Context context) {
        super(context);
        setAdapter(adapter);
    }

    public void init(String toChatUsername) {
        this.toChatUsername = toChatUsername;
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        itemClickListener = listener;
    }

    public void refresh() {
        EMConversation conversation = toChatUsername == null ? null
                : EMClient.getInstance().chatManager().getConversation(toChatUsername);
        messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
        adapter.notifyDataSetChanged();
    }

    public void refreshSelectLast() {
        refresh();
        setSelection(messages.size() - 1);
    }

    private View createRow(final EMMessage message) {
        boolean own = !message.getFrom().equals(toChatUsername);
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(own ? Gravity.END : Gravity.START);
        TextView avatar = new TextView(getContext());
        avatar.setText(message.getFrom());
        avatar.setPadding(16, 16, 16, 16);
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(message.getFrom());
                }
            }
        });
        avatar.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarLongClick(message.getFrom());
                }
                return true;
            }
        });
        TextView bubble = new TextView(getContext());
        bubble.setText(EaseCommonUtils.getMessageDigest(message));
        bubble.setPadding(16, 16, 16, 16);
        bubble.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleClick(message);
                }
            }
        });
        bubble.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(message);
                }
                return true;
            }
        });
        if (own) {
            row.addView(bubble);
            row.addView(avatar);
        } else {
            row.addView(avatar);
            row.addView(bubble);
        }
        return row;
    }
}
