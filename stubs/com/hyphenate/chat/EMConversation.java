// Stand-in for the Easemob (Hyphenate) IM SDK: the messages one account exchanged with another.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps messages in insertion order and an unread counter that addMessage raises and
 * markAllMessagesAsRead zeroes.
 */
public class EMConversation {
    private final String conversationId;
    private final List<EMMessage> messages = new ArrayList<>();
    private int unread;

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    synchronized void addMessage(EMMessage message, boolean unread) {
        messages.add(message);
        if (unread) {
            this.unread++;
        }
    }

    /**
     * The other account's name.
     */
    public String conversationId() {
        return conversationId;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public synchronized void markAllMessagesAsRead() {
        unread = 0;
    }
}
