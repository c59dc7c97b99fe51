/*
 * Binds the single sticky-header search result list of a FriendSearchListHolder and clears it on
 * unbind. A second unbind throws, because the target reference is cleared first.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page1_friends_new;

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

    // Throws if the layout lacks search_friend_list or the view there is not a
    // StickyListHeadersListView.
    target.mSearchFriendList = Utils.findRequiredViewAsType(source, R.id.search_friend_list, "field 'mSearchFriendList'", StickyListHeadersListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendSearchListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchFriendList = null;
  }
}
