/*
 * Fills FriendListHolder's scroll view and its two sticky-header lists from the inflated view when
 * ButterKnife.bind is called in FriendListHolder.initView, and nulls those fields on unbind. Each
 * lookup is required, so a layout missing any of the three ids throws at bind time.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page1_friends;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FriendListHolder_ViewBinding implements Unbinder {
  private FriendListHolder target;

  @UiThread
  public FriendListHolder_ViewBinding(FriendListHolder target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.friend_list_scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mPreFriendRv = Utils.findRequiredViewAsType(source, R.id.rv_pre_friend_list, "field 'mPreFriendRv'", StickyListHeadersListView.class);
    target.mFriendRv = Utils.findRequiredViewAsType(source, R.id.rv_friend_list, "field 'mFriendRv'", StickyListHeadersListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListHolder target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of clearing again;
    // only the holder's references are dropped, not the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mPreFriendRv = null;
    target.mFriendRv = null;
  }
}
