/*
 * Connects a FriendSearchAdapter.ApplyItemViewHolder to one inflated search-result row. The
 * constructor finds seven child views by id, casting each to its declared type, and stores them in
 * the holder's fields; unbind later nulls the same seven fields. Construction must come first, and
 * unbind succeeds only once per instance.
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

public class FriendSearchAdapter$ApplyItemViewHolder_ViewBinding implements Unbinder {
    private FriendSearchAdapter.ApplyItemViewHolder target;

    @UiThread
    public FriendSearchAdapter$ApplyItemViewHolder_ViewBinding(FriendSearchAdapter.ApplyItemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws with a message naming the quoted field when the row has no view with
        // that id or the view is of another type.
        target.mRlAvatar = Utils.findRequiredViewAsType(source, R.id.rl_avatar, "field 'mRlAvatar'", RelativeLayout.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_friend_item_avatar, "field 'mAvatar'", ImageView.class);
        target.mNickName = Utils.findRequiredViewAsType(source, R.id.tv_friend_item_nick_name, "field 'mNickName'", TextView.class);
        target.mFromSource = Utils.findRequiredViewAsType(source, R.id.tv_friend_item_from, "field 'mFromSource'", TextView.class);
        target.mFriendStatus = Utils.findRequiredViewAsType(source, R.id.tv_friend_status, "field 'mFriendStatus'", TextView.class);
        target.mAddedTv = Utils.findRequiredViewAsType(source, R.id.tv_added, "field 'mAddedTv'", TextView.class);
        target.mAddTv = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'mAddTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendSearchAdapter.ApplyItemViewHolder target = this.target;
        // Clearing target before the fields makes any second unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releasing the fields stops the holder from keeping the row's views reachable after
        // unbinding.
        target.mRlAvatar = null;
        target.mAvatar = null;
        target.mNickName = null;
        target.mFromSource = null;
        target.mFriendStatus = null;
        target.mAddedTv = null;
        target.mAddTv = null;
    }
}
