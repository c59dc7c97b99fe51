/*
 * Assigns the friend-application holder's list, empty panel and add-friend button. It also routes
 * clicks on that button to addFriend. unbind clears the fields and removes the click listener, and
 * a second unbind throws IllegalStateException.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FriendApplyListHolder_ViewBinding implements Unbinder {
  private FriendApplyListHolder target;

  private View addFriendView;

  @UiThread
  public FriendApplyListHolder_ViewBinding(final FriendApplyListHolder target, View source) {
    this.target = target;

    target.mListEmpty = Utils.findRequiredViewAsType(source, R.id.ll_list_empty, "field 'mListEmpty'", LinearLayout.class);
    View view;
    // One lookup serves both the field and the click method, so the view is cast separately and
    // also kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_add_friend_btn, "field 'mAddFriend' and method 'addFriend'");
    target.mAddFriend = Utils.castView(view, R.id.tv_add_friend_btn, "field 'mAddFriend'", TextView.class);
    addFriendView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the main thread has
    // handled the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFriend();
      }
    });
    target.mFriendApplyRv = Utils.findRequiredViewAsType(source, R.id.rv_friend_apply, "field 'mFriendApplyRv'", StickyListHeadersListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendApplyListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListEmpty = null;
    target.mAddFriend = null;
    target.mFriendApplyRv = null;

    // Removing the listener drops its reference to the target holder.
    addFriendView.setOnClickListener(null);
    addFriendView = null;
  }
}
