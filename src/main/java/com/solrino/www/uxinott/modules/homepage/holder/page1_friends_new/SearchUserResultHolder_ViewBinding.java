/*
 * Binds the result list and the empty-state text view of a SearchUserResultHolder from a view
 * tree, and nulls both on unbind.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page1_friends_new;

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

    // Both lookups throw if the id is missing from source or the view there has another type.
    target.mFriendList = Utils.findRequiredViewAsType(source, R.id.rv_friend_list, "field 'mFriendList'", StickyListHeadersListView.class);
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.tv_friend_empty, "field 'mEmptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUserResultHolder target = this.target;
    // Because the target is cleared before its fields, calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFriendList = null;
    target.mEmptyTv = null;
  }
}
