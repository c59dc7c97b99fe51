package com.solrino.www.uxinott.modules.friends.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * A friend in the friends list; chatRoomId is the one-to-one room with them.
 */
public class Friend extends BaseDomain {

    private int userId;
    private String originThumbPic;
    private String tipStr;
    private String userName;
    private String type;
    /**
     * Boxed, so a friend without a room stays null. Unboxing that null into an int throws.
     */
    private Integer chatRoomId;
    private String yolaId;

    public int getUserId() {
        return userId;
    }

    public String getOriginThumbPic() {
        return originThumbPic;
    }

    public String getTipStr() {
        return tipStr;
    }

    public String getUserName() {
        return userName;
    }

    public String getType() {
        return type;
    }

    public Integer getChatRoomId() {
        return chatRoomId;
    }

    public String getYolaId() {
        return yolaId;
    }
}
