package com.seltalia.util;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.seltalia.entity.ChatEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Easemob chat helpers.
 */
public class ChatUtils {

    /** Users the chat screens show, by Easemob username (read by the EaseUI profile provider). */
    public static Map<String, EaseUser> UserMap = new HashMap<>();

    /**
     * The local conversations that have a last message, newest first: username = conversation
     * id, content = the last message body (e.g. txt:"hi"), its time, and the unread count.
     */
    public static List<ChatEntity> getChatList() {
        List<ChatEntity> list = new ArrayList<>();
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getLastMessage();
            if (message == null) {
                continue;
            }
            ChatEntity chatEntity = new ChatEntity();
            chatEntity.username = conversation.conversationId();
            chatEntity.unread = conversation.getUnreadMsgCount();
            chatEntity.content = message.getBody().toString();
            chatEntity.time = message.getMsgTime();
            list.add(chatEntity);
        }
        Collections.sort(list, new Comparator<ChatEntity>() {
            @Override
            public int compare(ChatEntity o1, ChatEntity o2) {
                return Long.compare(o2.time, o1.time);
            }
        });
        return list;
    }
}
