package com.solrino.www.uxinott.modules.friends.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.util.List;

/**
 * The friends page: my friends and the people I may know.
 */
public class FriendPageResult extends BaseDomain {

    /**
     * No default is set, so either list stays null unless it is filled.
     */
    private List<Friend> friendList;
    private List<PreFriend> preFriendList;

    public List<Friend> getFriendList() {
        return friendList;
    }

    public List<PreFriend> getPreFriendList() {
        return preFriendList;
    }
}
