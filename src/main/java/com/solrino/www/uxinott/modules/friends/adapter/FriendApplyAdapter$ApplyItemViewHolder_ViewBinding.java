/*
 * Wires the seven views of a FriendApplyAdapter.ApplyItemViewHolder from one row and releases them
 * on unbind. It reads the same avatar, name and source ids as the contact row. It also reads three
 * action views, tv_friend_status, tv_added and tv_add, which FriendApplyAdapter shows or hides by
 * row type.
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

public class FriendApplyAdapter$ApplyItemViewHolder_ViewBinding implements Unbinder {
    private FriendApplyAdapter.ApplyItemViewHolder target;

    @UiThread
    public FriendApplyAdapter$ApplyItemViewHolder_ViewBinding(FriendApplyAdapter.ApplyItemViewHolder target, View source) {
        // The holder is remembered only so that unbind can null its fields again.
        this.target = target;

        target.mRlAvatar = Utils.findRequiredViewAsType(source, R.id.rl_avatar, "field 'mRlAvatar'", RelativeLayout.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_friend_item_avatar, "field 'mAvatar'", ImageView.class);
        target.mNickName = Utils.findRequiredViewAsType(source, R.id.tv_friend_item_nick_name, "field 'mNickName'", TextView.class);
        target.mFromSource = Utils.findRequiredViewAsType(source, R.id.tv_friend_item_from, "field 'mFromSource'", TextView.class);
        target.mFriendStatus = Utils.findRequiredViewAsType(source, R.id.tv_friend_status, "field 'mFriendStatus'", TextView.class);
        target.mAddedTv = Utils.findRequiredViewAsType(source, R.id.tv_added, "field 'mAddedTv'", TextView.class);
        // If any id is missing from the row, or belongs to a different widget class, binding stops
        // with an error naming that field.
        target.mAddTv = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'mAddTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendApplyAdapter.ApplyItemViewHolder target = this.target;
        // Clearing the target before the fields makes a second unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRlAvatar = null;
        target.mAvatar = null;
        target.mNickName = null;
        target.mFromSource = null;
        target.mFriendStatus = null;
        target.mAddedTv = null;
        target.mAddTv = null;
    }
}
