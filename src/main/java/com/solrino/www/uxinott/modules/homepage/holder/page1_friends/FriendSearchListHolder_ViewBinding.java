/*
 * Sets FriendSearchListHolder.mSearchFriendList from the search_friend_list view and clears it on
 * unbind. The lookup is required, so a missing view fails at bind time instead of later.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page1_friends;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FriendSearchListHolder_ViewBinding implements Unbinder {
  private FriendSearchListHolder target;

  @UiThread
  public FriendSearchListHolder_ViewBinding(FriendSearchListHolder target, View source) {
    this.target = target;

    target.mSearchFriendList = Utils.findRequiredViewAsType(source, R.id.search_friend_list, "field 'mSearchFriendList'", StickyListHeadersListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendSearchListHolder target = this.target;
    // Unbinding twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchFriendList = null;
  }
}
