/*
 * Holds one push message decoded from the receiver's JSON payload: the sender, the text, a numeric
 * type, a room, an avatar, a silence flag and a moment id. The fields are plain mutable state,
 * filled by Gson, by the setters or by one of the two constructors. The type later picks the
 * broadcast action, and the whole object travels as an intent extra.
 */
package com.solrino.www.uxinott.frame.push.core_domain;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * Description: 与服务器推送消息的封装类
 */
public class PushInfo extends BaseDomain {
    private long userId;
    private String title;
    private String content;
    /**
     * Mapped to a broadcast action by PushReceiveService; for example, 1 gives
     * "new_chatmsg_arrive", and a value with no case, such as 11, gives no action.
     */
    private int type;
    private long roomId;
    private String avatar;
    /**
     * Only the value 1 means silent, as isSilence checks; 0 and every other value, including an
     * absent JSON field, count as not silent.
     */
    private int silence;
    private long momentId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSilence() {
        return silence;
    }

    public void setSilence(int silence) {
        this.silence = silence;
    }

    public long getMomentId() {
        return momentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public PushInfo() {
    }

    /**
     * Leaves userId and momentId at their default of 0.
     */
    public PushInfo(String title, String content, int type, long roomId, String avatar, int silence) {
        this.title = title;
        this.content = content;
        this.type = type;
        this.roomId = roomId;
        this.avatar = avatar;
        this.silence = silence;
    }

    /**
     * The fromUserId argument is stored in userId, and toString prints it under the fromUserId
     * label.
     */
    public PushInfo(String title, String content, int type, long roomId, String avatar, int silence,
                    long momentId, long fromUserId) {
        this.title = title;
        this.content = content;
        this.type = type;
        this.roomId = roomId;
        this.avatar = avatar;
        this.silence = silence;
        this.momentId = momentId;
        this.userId = fromUserId;
    }

    @NonNull
    @Override
    public String toString() {
        return "PushInfo{" + "title='" + title + '\'' + ", content='" + content + '\'' + ", type=" +
               type + ", roomId=" + roomId + ", avatar='" + avatar + '\'' + ", silence=" + silence +
               ", momentId=" + momentId + ", fromUserId=" + userId + '}';
    }

    public boolean isSilence() {
        return silence == 1;
    }
}
