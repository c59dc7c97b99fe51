/*
 * Connects a FriendAdapter.ListViewHolder to the views of one inflated row. The constructor looks
 * up four child views by id and stores them in the holder's fields, and unbind later sets those
 * fields back to null. Construction must come first, and unbind works only once per instance.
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

public class FriendAdapter$ListViewHolder_ViewBinding implements Unbinder {

    private FriendAdapter.ListViewHolder target;

    @UiThread
    public FriendAdapter$ListViewHolder_ViewBinding(FriendAdapter.ListViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field if the row has no view with that
        // id or the view is of another type.
        target.mRlAvatar = Utils.findRequiredViewAsType(source, R.id.rl_avatar, "field 'mRlAvatar'", RelativeLayout.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_friend_item_avatar, "field 'mAvatar'", ImageView.class);
        target.mNickName = Utils.findRequiredViewAsType(source, R.id.tv_friend_item_nick_name, "field 'mNickName'", TextView.class);
        target.mFromSource = Utils.findRequiredViewAsType(source, R.id.tv_friend_item_from, "field 'mFromSource'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendAdapter.ListViewHolder target = this.target;
        // A cleared target marks an earlier unbind, so a second call fails here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRlAvatar = null;
        target.mAvatar = null;
        target.mNickName = null;
        target.mFromSource = null;
    }
}
