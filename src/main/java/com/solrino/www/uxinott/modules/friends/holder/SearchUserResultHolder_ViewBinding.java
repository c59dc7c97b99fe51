/*
 * Assigns the search result holder's list and empty text from the inflated layout. unbind clears
 * both fields and the target, and a second unbind throws IllegalStateException.
 */
package com.solrino.www.uxinott.modules.friends.holder;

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

    // Throws if either id is missing or the view has an unexpected type.
    target.mFriendList = Utils.findRequiredViewAsType(source, R.id.rv_friend_list, "field 'mFriendList'", StickyListHeadersListView.class);
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.tv_friend_empty, "field 'mEmptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUserResultHolder target = this.target;
    // The target is nulled first, so repeated unbinding fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFriendList = null;
    target.mEmptyTv = null;
  }
}
