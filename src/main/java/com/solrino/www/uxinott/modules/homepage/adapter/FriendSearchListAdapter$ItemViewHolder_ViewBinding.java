/*
 * Fills the six view fields of an item holder from one inflated row view, and nulls them again on
 * unbind. The constructor keeps the holder so unbind can reach the same fields later. Unbind works
 * once per binding: it clears the stored holder before touching the fields, so a repeat call fails
 * at the null check.
 */
package com.solrino.www.uxinott.modules.homepage.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class FriendSearchListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private FriendSearchListAdapter.ItemViewHolder target;

  @UiThread
  public FriendSearchListAdapter$ItemViewHolder_ViewBinding(FriendSearchListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches below source for the id and casts the result to the stated class; a
    // missing view makes ButterKnife fail at bind time with the quoted field name in its message,
    // instead of leaving the field null.
    target.mRlAvatar = Utils.findRequiredViewAsType(source, R.id.rl_avatar, "field 'mRlAvatar'", RelativeLayout.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_friend_item_avatar, "field 'mAvatar'", ImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.tv_friend_item_nick_name, "field 'mNickName'", TextView.class);
    target.mFromSource = Utils.findRequiredViewAsType(source, R.id.tv_friend_item_from, "field 'mFromSource'", TextView.class);
    target.mInViteStatus = Utils.findRequiredViewAsType(source, R.id.tv_invite_status, "field 'mInViteStatus'", TextView.class);
    target.mInvite = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'mInvite'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendSearchListAdapter.ItemViewHolder target = this.target;
    // Throws on a repeated unbind, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlAvatar = null;
    target.mAvatar = null;
    target.mNickName = null;
    target.mFromSource = null;
    target.mInViteStatus = null;
    target.mInvite = null;
  }
}
