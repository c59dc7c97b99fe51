/*
 * Assigns the friend row's avatar, name and tip views from the row layout, and nulls them again on
 * unbind. A second unbind throws IllegalStateException.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class FriendItemHolder_ViewBinding implements Unbinder {
  private FriendItemHolder target;

  @UiThread
  public FriendItemHolder_ViewBinding(FriendItemHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the expected type.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_friend_item_avatar, "field 'mAvatar'", ImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.tv_friend_item_nick_name, "field 'mNickName'", TextView.class);
    target.mFromSource = Utils.findRequiredViewAsType(source, R.id.tv_friend_item_from, "field 'mFromSource'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mNickName = null;
    target.mFromSource = null;
  }
}
