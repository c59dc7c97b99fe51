/*
 * Describes one friend application as a plain holder: user id, avatar picture, name, hint text,
 * type, chat room id and yolaId, each with a getter and setter. chatRoomId is an Integer, so it
 * can be null, while userId is a primitive that reads 0 when never set. It matches SearchUserInfor
 * except for the group fields.
 */
package com.solrino.www.uxinott.modules.friends.domain;

public class FriendApply {
    private int userId;
    private String originThumbPic;
    private String userName;
    private String tipStr;
    private String type;
    private Integer chatRoomId;
    private String yolaId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getOriginThumbPic() {
        return originThumbPic;
    }

    public void setOriginThumbPic(String originThumbPic) {
        this.originThumbPic = originThumbPic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTipStr() {
        return tipStr;
    }

    public void setTipStr(String tipStr) {
        this.tipStr = tipStr;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(Integer chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getYolaId() {
        return yolaId;
    }

    public void setYolaId(String yolaId) {
        this.yolaId = yolaId;
    }
}
