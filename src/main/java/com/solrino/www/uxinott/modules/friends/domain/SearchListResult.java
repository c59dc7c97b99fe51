/*
 * Holds three separately typed lists from a search response: Friend entries, PreFriend entries and
 * AddressBookFriend entries. Unlike SearchListResultNew, it does no merging or grouping, and each
 * list is null until set.
 */
package com.solrino.www.uxinott.modules.friends.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.util.List;

public class SearchListResult extends BaseDomain {

    private List<Friend> friendList;
    private List<PreFriend> couldAddFriendList;
    private List<AddressBookFriend> contactFriendList;

    public List<Friend> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<Friend> friendList) {
        this.friendList = friendList;
    }

    public List<PreFriend> getCouldAddFriendList() {
        return couldAddFriendList;
    }

    public void setCouldAddFriendList(List<PreFriend> couldAddFriendList) {
        this.couldAddFriendList = couldAddFriendList;
    }

    public List<AddressBookFriend> getContactFriendList() {
        return contactFriendList;
    }

    public void setContactFriendList(List<AddressBookFriend> contactFriendList) {
        this.contactFriendList = contactFriendList;
    }

    @Override
    public String toString() {
        // Prints each list through its elements' own toString. PreFriend entries therefore show
        // their fields, while AddressBookFriend entries, which lack an override, show only
        // Object's default form.
        return "SearchListResult{" +
                "friendList=" + friendList +
                ", couldAddFriendList=" + couldAddFriendList +
                ", contactFriendList=" + contactFriendList +
                '}';
    }
}
