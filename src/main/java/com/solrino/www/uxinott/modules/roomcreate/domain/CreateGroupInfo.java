/*
 * Holds the request data for creating a group: a comma-joined string of user ids, a name, a cover
 * URL and a cover type that defaults to 2. The presenter fills it through setters, checks
 * isNameEmpty to refuse a blank name, and then passes the object to the room repository to create
 * the group.
 */
package com.solrino.www.uxinott.modules.roomcreate.domain;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

public class CreateGroupInfo extends BaseDomain {

    private String userIds;
    private String name;
    private String coverUrl;
    /**
     * The default of 2 is the value CreateGroupPresenter.setCoverUrl picks for URLs ending in
     * ".gif". The three-argument constructor keeps this default, and the four-argument one
     * replaces it.
     */
    private int coverType = 2;

    public CreateGroupInfo() {
        super();
    }

    public CreateGroupInfo(String userIds, String name, String coverUrl) {
        super();
        this.userIds = userIds;
        this.name = name;
        this.coverUrl = coverUrl;
    }


    public CreateGroupInfo(String userIds, String name, String coverUrl, int coverType) {
        super();
        this.userIds = userIds;
        this.name = name;
        this.coverUrl = coverUrl;
        this.coverType = coverType;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    @NonNull
    @Override
    public String toString() {
        return "CreateGroupInfo{" +
                "userIds='" + userIds + '\'' +
                ", name='" + name + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", coverType=" + coverType +
                '}';
    }

    /**
     * True for a null or zero-length name. A name made only of spaces counts as non-empty and
     * passes the check in doCreateGroup.
     */
    public boolean isNameEmpty() {
        return name == null || name.isEmpty();
    }
}
