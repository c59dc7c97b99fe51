package com.solrino.www.uxinott.modules.contactors.domain.select;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * A friend who can be picked for a group chat; select is the pick on this device.
 */
public class SelecteerInfo extends BaseDomain {

    /**
     * Only key, alreadyIn and select have setters; the other fields come only from parsing.
     */
    private int userId;
    private String userName;
    private String avatar;
    private String phone;
    private String groupName;
    private String key;
    /**
     * Stored as an int. Only 1 means already in the group, and the boolean accessors convert it.
     */
    private int alreadyIn;
    private boolean select;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getKey() {
        return key;
    }

    /**
     * The group key (first letter) the friend is listed under.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * True for a member of the group already.
     */
    public boolean isAlreadyIn() {
        // Only exactly 1 counts; 0, 2 or any other value reads as not in.
        return alreadyIn == 1;
    }

    /**
     * Marks a friend who is in the conversation already, so the pick is locked.
     */
    public void setAlreadyIn(boolean alreadyIn) {
        this.alreadyIn = alreadyIn ? 1 : 0;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
