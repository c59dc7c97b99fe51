package com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * A user's public profile, as the server sends it for oneself or for another user.
 */
public class UserInfo extends BaseDomain {

    /**
     * When parsed by BaseRepository.fromJson, these fields come from the "data" object, while code
     * and msg come from the envelope.
     */
    private int id;
    private String userName;
    private String avatar;
    private String avatarLong;
    /**
     * 0 unknown, 1 male, 2 female.
     */
    private int sex;
    private String city;
    /**
     * Where this user comes from, as the server words it (e.g. their city).
     */
    private String source;
    private String yolaId;
    private int isFriend;
    private int isMine;
    /**
     * 0 means an SMS invitation was sent to this user.
     */
    private int status;
    /**
     * Heart state, 1 to 4.
     */
    private int isBeckoning;
    /**
     * How many hearts this user has received.
     */
    private int heartbeat;
    /**
     * The room this user was opened from; set on the client.
     */
    private long roomId;

    /**
     * Gson uses this no-arg constructor, so fields missing from the JSON keep 0 or null.
     */
    public UserInfo() {
    }

    /**
     * All other fields stay 0 or null. A profile built here thus has id 0 and status 0, the value
     * that means an SMS invitation was sent.
     */
    public UserInfo(String userName, int sex, String avatar, String yolaId) {
        this.userName = userName;
        this.sex = sex;
        this.avatar = avatar;
        this.yolaId = yolaId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarLong() {
        return avatarLong;
    }

    public void setAvatarLong(String avatarLong) {
        this.avatarLong = avatarLong;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * City, source, yolaId, status, isBeckoning and heartbeat have no setters here; only parsing
     * fills them.
     */
    public String getCity() {
        return city;
    }

    public String getSource() {
        return source;
    }

    public String getYolaId() {
        return yolaId;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getIsMine() {
        return isMine;
    }

    public void setIsMine(int isMine) {
        this.isMine = isMine;
    }

    public int getStatus() {
        return status;
    }

    public int getIsBeckoning() {
        return isBeckoning;
    }

    public int getHeartbeat() {
        return heartbeat;
    }

    public long getRoomId() {
        return roomId;
    }

    /**
     * 0 until set.
     */
    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        return "UserInfo{id=" + id + ", userName='" + userName + "', sex=" + sex + ", yolaId='" + yolaId + "'}";
    }
}
