/*
 * Carries two lists of users from a response and merges them into one sectioned list for display.
 * getAllContactFriendList writes group id 0 and a header name onto each user that can be added,
 * then group id 1 and another name onto each contact. It returns them in that order in one reused
 * list.
 */
package com.solrino.www.uxinott.modules.friends.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

public class AddressBookResult extends BaseDomain {

    private List<SearchUserInfor> couldAddFriendList;
    private List<SearchUserInfor> contactFriendList;
    /**
     * Rebuilt on each call to getAllContactFriendList, which the list holder makes three times.
     */
    private List<SearchUserInfor> allContactList = new ArrayList<>();

    public List<SearchUserInfor> getCouldAddFriendList() {
        return couldAddFriendList;
    }

    public void setCouldAddFriendList(List<SearchUserInfor> couldAddFriendList) {
        this.couldAddFriendList = couldAddFriendList;
    }

    public List<SearchUserInfor> getContactFriendList() {
        return contactFriendList;
    }

    public void setContactFriendList(List<SearchUserInfor> contactFriendList) {
        this.contactFriendList = contactFriendList;
    }

    public List<SearchUserInfor> getAllContactFriendList() {
        // Clearing first keeps repeated calls from stacking duplicates. Any list returned earlier
        // is this same object, so its contents change as well.
        allContactList.clear();

        for (SearchUserInfor mUser : couldAddFriendList){
            mUser.setGroupId(0);
            mUser.setGroupName("Yola上的联系人");
            allContactList.add(mUser);
        }
        for (SearchUserInfor mUser : contactFriendList){
            mUser.setGroupId(1);
            mUser.setGroupName("等待加入的联系人");
            allContactList.add(mUser);
        }

        return allContactList;
    }
}
