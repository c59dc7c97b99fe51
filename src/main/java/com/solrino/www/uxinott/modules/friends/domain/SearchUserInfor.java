/*
 * Describes one user row in the search and contact lists: the fields from the response, plus
 * groupId and groupName, which the merging methods in the result classes overwrite to place the
 * user in a section. The adapter uses type to pick the row's button or status, chatRoomId to
 * decide whether a tap opens a conversation, yolaId as an optional filter field, and groupId as
 * the sticky header id.
 */
package com.solrino.www.uxinott.modules.friends.domain;

public class SearchUserInfor {
    private int userId;
    private String originThumbPic;
    private String userName;
    private String tipStr;
    private Integer chatRoomId;
    private String yolaId;
    private String type;
    /**
     * This is a primitive, so a user never assigned a group reads 0, the same id as the first
     * section.
     */
    private int groupId;
    private String groupName;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        // Used by the adapter's tap log. Strings print quoted, so a null type shows as
        // type='null'.
        return "SearchUserInfor{" +
                "userId=" + userId +
                ", originThumbPic='" + originThumbPic + '\'' +
                ", userName='" + userName + '\'' +
                ", tipStr='" + tipStr + '\'' +
                ", chatRoomId=" + chatRoomId +
                ", yolaId='" + yolaId + '\'' +
                ", type='" + type + '\'' +
                ", groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                '}';
    }
}
