/*
 * Binds SearchUserResultHolder's result list and its tv_friend_empty text to views in the given
 * view, and clears both on unbind. Both lookups are required.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page1_friends;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchUserResultHolder_ViewBinding implements Unbinder {
  private SearchUserResultHolder target;

  @UiThread
  public SearchUserResultHolder_ViewBinding(SearchUserResultHolder target, View source) {
    this.target = target;

    // The id is the same one FriendListHolder binds, but the search only looks inside source, so
    // this holder gets the view from its own layout.
    target.mFriendList = Utils.findRequiredViewAsType(source, R.id.rv_friend_list, "field 'mFriendList'", StickyListHeadersListView.class);
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.tv_friend_empty, "field 'mEmptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUserResultHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFriendList = null;
    target.mEmptyTv = null;
  }
}
