package com.seltalia.entity;

/**
 * A message row: sender name, sender type, content and time.
 */
public class MessageEntity {
    public String name;
    public String type;
    public String content;
    public String time;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
