/*
 * Holds the response's invite list, already in the SearchUserInfor row type that the search
 * adapter displays; the list is null until set.
 */
package com.solrino.www.uxinott.modules.friends.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.util.List;

public class FriendApplyResult extends BaseDomain {

    private List<SearchUserInfor> inviteFriendList;

    public List<SearchUserInfor> getInviteFriendList() {
        return inviteFriendList;
    }

    public void setInviteFriendList(List<SearchUserInfor> inviteFriendList) {
        this.inviteFriendList = inviteFriendList;
    }
}
