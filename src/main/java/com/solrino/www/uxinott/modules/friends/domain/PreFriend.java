/*
 * Holds one user who could be added as a friend: id, avatar picture, hint text, name, type, chat
 * room id and yolaId, with plain getters and setters. chatRoomId is a nullable Integer, and userId
 * is a primitive int that defaults to 0.
 */
package com.solrino.www.uxinott.modules.friends.domain;

public class PreFriend {
    private int userId;
    private String originThumbPic;
    private String tipStr;
    private String userName;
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

    public String getTipStr() {
        return tipStr;
    }

    public void setTipStr(String tipStr) {
        this.tipStr = tipStr;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    @Override
    public String toString() {
        // Lists every field, with string fields wrapped in single quotes and Integer or null
        // values printed bare or as null. For example, a user with id 5, no name and no chat room
        // prints userId=5, userName='null' and chatRoomId=null.
        return "PreFriend{" +
                "userId=" + userId +
                ", originThumbPic='" + originThumbPic + '\'' +
                ", tipStr='" + tipStr + '\'' +
                ", userName='" + userName + '\'' +
                ", type='" + type + '\'' +
                ", chatRoomId=" + chatRoomId +
                ", yolaId='" + yolaId + '\'' +
                '}';
    }
}
