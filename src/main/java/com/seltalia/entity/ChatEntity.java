package com.seltalia.entity;

/**
 * One local Easemob conversation, as ChatUtils.getChatList reads it.
 */
public class ChatEntity {
    /** Easemob account of the other side (the conversation id). */
    public String username;
    /** Body of the last message, e.g. txt:"hi". */
    public String content;
    public int unread;
    /** Time of the last message, in milliseconds. */
    public long time;
}
