/*
 * Holds the three user sections of a search response, all in the SearchUserInfor row type, and
 * merges them for a sticky-header list. getAllFriendList logs each section's size, then appends
 * friends as group 0, addable users as group 1 and address-book contacts as group 2. It writes the
 * group id and header name onto each user object itself.
 */
package com.solrino.www.uxinott.modules.friends.domain;

import android.util.Log;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

public class SearchListResultNew extends BaseDomain {

    private List<SearchUserInfor> friendList;
    private List<SearchUserInfor> couldAddFriendList;
    private List<SearchUserInfor> contactFriendList;

    /**
     * One reused output list that every getAllFriendList call clears and refills, so references
     * returned earlier see the new contents.
     */
    private List<SearchUserInfor> allFriendList = new ArrayList<>();

    public List<SearchUserInfor> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<SearchUserInfor> friendList) {
        this.friendList = friendList;
    }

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

    public List<SearchUserInfor> getAllFriendList(){
        // A section missing from the response is treated as empty.
        Log.d("friendList = ",(friendList == null ? 0 : friendList.size())+"");
        Log.d("couldAddFriendList = ",(couldAddFriendList == null ? 0 : couldAddFriendList.size())+"");
        Log.d("contactFriendList = ",(contactFriendList == null ? 0 : contactFriendList.size())+"");
        // For example, 2 friends, no addable users and 3 contacts give 5 entries with group ids 0,
        // 0, 2, 2, 2.
        allFriendList.clear();
        if (friendList != null) for (SearchUserInfor mUser : friendList){
            mUser.setGroupId(0);
            mUser.setGroupName("我的好友");
            allFriendList.add(mUser);
        }
        if (couldAddFriendList != null) for (SearchUserInfor mUser : couldAddFriendList){
            mUser.setGroupId(1);
            mUser.setGroupName("Yola联系人");
            allFriendList.add(mUser);
        }
        if (contactFriendList != null) for (SearchUserInfor mUser : contactFriendList){
            mUser.setGroupId(2);
            mUser.setGroupName("通讯录联系人");
            allFriendList.add(mUser);
        }

        return allFriendList;

    }
}
