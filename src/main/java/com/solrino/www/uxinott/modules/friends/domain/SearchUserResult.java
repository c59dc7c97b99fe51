/*
 * Carries the user list from a user search and hands it out with every entry set to group id 0 and
 * one fixed group name, so all results share a single group.
 */
package com.solrino.www.uxinott.modules.friends.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

public class SearchUserResult extends BaseDomain {

	private List<SearchUserInfor> searchUserList;
	private List<SearchUserInfor> mSearchUserList = new ArrayList<>();


	/**
	 * Returns the same list object on each call, cleared and then refilled, so a list kept from an
	 * earlier call changes too. A null source gives it back empty, and the entries are the source
	 * objects, changed in place.
	 */
	public List<SearchUserInfor> getSearchUserList() {
		mSearchUserList.clear();
		if (searchUserList == null) {
			return mSearchUserList;
		}

		for (SearchUserInfor infor:
				searchUserList) {
			infor.setGroupId(0);
			infor.setGroupName("好友申请");
			mSearchUserList.add(infor);
		}
		return mSearchUserList;
	}

	public void setSearchUserList(List<SearchUserInfor> searchUserList) {
		this.searchUserList = searchUserList;
	}

	@Override
	public String toString() {
		return "SearchUserResult{" +
				"searchUserList=" + searchUserList +
				'}';
	}
}
