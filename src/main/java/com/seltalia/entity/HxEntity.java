/*
 * Summarizes one chat conversation for a list row: unread count, last message preview, formatted
 * time and the related contact. The avatar and name getters read from relationShipEntity, so it
 * must be set before they are called.
 */
package com.seltalia.entity;

import com.seltalia.base.BaseEntity;

import utils.DateUtil;

public class HxEntity extends BaseEntity {
    public int unread;
    public String content;
    public long time;
    public RelationShipEntity relationShipEntity;

    public int getUnread() {
        return unread;
    }


    public boolean hasNewMessage() {
        return unread > 0 ? true : false;
    }

    public String getContent() {
        String re = content;
        if (content != null) {
            int type = -1;
            // The text before the first colon picks the type. A prefix other than voice, txt or
            // image leaves type at -1, and the content is returned unchanged.
            switch (content.split(":")[0]) {
                case "voice":
                    type = 1;
                    break;
                case "txt":
                    type = 2;
                    break;
                case "image":
                    type = 0;
                    break;
            }
            switch (type) {
                case 1:
                    // For example, "voice:abc" shows the voice placeholder no matter what follows.
                    re = "[语音]";
                    break;
                case 0:
                    re = "[图片]";
                    break;
                case 2:
                    // Removes every "txt:" and every double quote, so txt:"hi" becomes hi.
                    re = content.replace("txt:", "").replace("\"", "");
                    break;
            }
        } else {
            re = "";
        }

        return re;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getTime() {
        return DateUtil.formatDate(DateUtil.DEFUALT_DATE_FORMAT, time);
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFriendAvatarUrl() {
        return relationShipEntity.getFriendAvatarUrl();
    }

    public String getFriend_name() {
        return relationShipEntity.getRemarkName();
    }
}
