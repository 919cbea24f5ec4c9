// Stand-in for the Easemob (Hyphenate) IM SDK: conversations of the in-process chat hub.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    // owner account -> (other account -> conversation), for every account of the hub
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    // messages that reached an account while it was logged out
    private final Map<String, List<EMMessage>> pending = new HashMap<>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Conversations are kept in memory, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    /**
     * The logged-in account's conversations by the other account's name (empty when logged out).
     */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(own());
    }

    /**
     * The logged-in account's conversation with username, or null.
     */
    public synchronized EMConversation getConversation(String username) {
        return own().get(username);
    }

    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        return own().remove(username) != null;
    }

    /**
     * Keeps the message in the sender's and the receiver's conversations (unread for the
     * receiver) and hands it to the listeners if the receiver is logged in. A receiver who
     * blacklisted the sender gets nothing.
     */
    public void sendMessage(EMMessage message) {
        String from = message.getFrom();
        String to = message.getTo();
        if (from == null) {
            // made while logged out: it goes nowhere
            return;
        }
        synchronized (this) {
            conversation(from, to).addMessage(message, false);
            if (from.equals(to) || EMClient.getInstance().contactManager().blocks(to, from)) {
                return;
            }
            conversation(to, from).addMessage(message, true);
            if (!to.equals(EMClient.getInstance().getCurrentUser())) {
                List<EMMessage> waiting = pending.get(to);
                if (waiting == null) {
                    waiting = new ArrayList<>();
                    pending.put(to, waiting);
                }
                waiting.add(message);
                return;
            }
        }
        List<EMMessage> received = new ArrayList<>();
        received.add(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(received);
        }
    }

    void deliverPending(String username) {
        List<EMMessage> waiting;
        synchronized (this) {
            waiting = pending.remove(username);
        }
        if (waiting != null) {
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(waiting);
            }
        }
    }

    private Map<String, EMConversation> own() {
        String user = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> map = user == null ? null : conversations.get(user);
        return map == null ? new LinkedHashMap<String, EMConversation>() : map;
    }

    private EMConversation conversation(String owner, String other) {
        Map<String, EMConversation> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(owner, map);
        }
        EMConversation conversation = map.get(other);
        if (conversation == null) {
            conversation = new EMConversation(other);
            map.put(other, conversation);
        }
        return conversation;
    }
}
