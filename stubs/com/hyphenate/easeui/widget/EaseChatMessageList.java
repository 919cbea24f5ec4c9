// Stand-in for the EaseUI kit's message list: the messages of the logged-in account's
// conversation with one account, own messages on the right, each sender shown by the avatar that
// EaseUI's user profile provider gives for it, as the kit's single-chat rows do. Taps on a row's
// avatar or bubble go to the MessageListItemClickListener.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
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
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.seltalia.R;

import java.util.ArrayList;
import java.util.List;

import view.CImageView;

public class EaseChatMessageList extends ListView {

    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        /**
         * EaseUI's rows call this from their resend button; nothing in this stub calls it.
         */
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
            // EaseUI's adapter reuses convertView; this stub ignores it and builds a new row on
            // every call.
            return createRow(getItem(position));
        }
    };

    public EaseChatMessageList(Context context) {
        super(context);
        setAdapter(adapter);
    }

    /**
     * EaseUI's init also takes a chat type and a custom row provider; this stub takes only the
     * username and always shows a single chat.
     */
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
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(message.getFrom());
        CImageView avatar = new CImageView(getContext());
        avatar.setImageResource(R.mipmap.ic_app_hx_photo);
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            avatar.loadFromUrl(user.getAvatar());
        }
        avatar.setLayoutParams(new LinearLayout.LayoutParams(96, 96));
        avatar.setPadding(8, 8, 8, 8);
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
                    // The returned boolean is ignored; in EaseUI a false return lets the row run
                    // its default bubble handling.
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
