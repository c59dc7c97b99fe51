/*
 * Wires the six views of a search result row into an ItemViewHolder and releases them again. The
 * constructor looks up each view by id in the inflated row, so the row layout must contain all six
 * ids or construction fails. unbind nulls every field and may be called only once.
 */
package com.solrino.www.uxinott.modules.friends.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class SearchListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SearchListAdapter.ItemViewHolder target;

  @UiThread
  public SearchListAdapter$ItemViewHolder_ViewBinding(SearchListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup also checks the view's type, and the quoted field name appears in the error when
    // an id is absent.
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
    SearchListAdapter.ItemViewHolder target = this.target;
    // Since target is set to null right after this check, a repeated unbind throws instead of
    // passing silently.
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
