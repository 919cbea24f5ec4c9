// Stand-in for the EaseUI kit's chat input: the primary row and, below it, the extend menu that
// "+" shows and hides. Sending empty text does nothing; sent text is cleared from the box.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

public class EaseChatInputMenu extends LinearLayout {

    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }

    public final EaseChatPrimaryMenu chatPrimaryMenu;
    protected final EaseChatExtendMenu chatExtendMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        chatPrimaryMenu = new EaseChatPrimaryMenu(context);
        addView(chatPrimaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        chatExtendMenu = new EaseChatExtendMenu(context);
        chatExtendMenu.setVisibility(GONE);
        addView(chatExtendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        chatPrimaryMenu.setChatPrimaryMenuListener(new EaseChatPrimaryMenu.EaseChatPrimaryMenuListener() {
            @Override
            public void onSendBtnClicked(String content) {
                if (!TextUtils.isEmpty(content) && listener != null) {
                    listener.onSendMessage(content);
                    chatPrimaryMenu.getEditText().setText("");
                }
            }

            @Override
            public void onToggleExtendClicked() {
                chatExtendMenu.setVisibility(chatExtendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        chatExtendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    /**
     * Hides the extend menu if it is shown; returns true when there was nothing to hide.
     */
    public boolean onBackPressed() {
        if (chatExtendMenu.getVisibility() == VISIBLE) {
            chatExtendMenu.setVisibility(GONE);
            return false;
        }
        return true;
    }
}
