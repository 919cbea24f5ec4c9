// Stand-in for the Easemob (Hyphenate) IM SDK: one chat message between two accounts of the
// in-process chat hub (see EMClient).
package com.hyphenate.chat;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    private static final AtomicLong nextId = new AtomicLong(1);

    private final String msgId = String.valueOf(nextId.getAndIncrement());
    private final long msgTime = System.currentTimeMillis();
    private final EMMessageBody body;
    private String from;
    private String to;

    private EMMessage(String from, String to, EMMessageBody body) {
        this.from = from;
        this.to = to;
        this.body = body;
    }

    /**
     * A text message from the logged-in account to username; send it with
     * EMChatManager.sendMessage.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, new EMTextMessageBody(content));
    }

    /**
     * A picture message from the logged-in account to username.
     */
    public static EMMessage createImageSendMessage(Uri localUri, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, new EMImageMessageBody(localUri));
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Sets the sender, e.g. to hand the hub a message another account sends to the logged-in one.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
