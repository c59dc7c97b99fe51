/*
 * Binds the scroll view and the two sticky-header list views of a FriendListHolder from its
 * layout, and nulls them again on unbind.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page1_friends_new;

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
    // Both list fields share one view type and differ only by id, so swapping the two ids would
    // bind each field to the other list without any error.
    target.mPreFriendRv = Utils.findRequiredViewAsType(source, R.id.rv_pre_friend_list, "field 'mPreFriendRv'", StickyListHeadersListView.class);
    target.mFriendRv = Utils.findRequiredViewAsType(source, R.id.rv_friend_list, "field 'mFriendRv'", StickyListHeadersListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListHolder target = this.target;
    // Because the target is cleared before its fields, unbind works once; a later call sees null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mPreFriendRv = null;
    target.mFriendRv = null;
  }
}
