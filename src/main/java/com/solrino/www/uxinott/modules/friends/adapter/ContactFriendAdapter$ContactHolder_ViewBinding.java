/*
 * Fills the six view fields of a ContactFriendAdapter.ContactHolder from one inflated row and
 * empties them again on unbind. Each lookup finds the id under the given row and casts the view to
 * the declared widget type. The quoted field name labels the error ButterKnife raises when the id
 * is absent or belongs to another widget type.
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

public class ContactFriendAdapter$ContactHolder_ViewBinding implements Unbinder {
    private ContactFriendAdapter.ContactHolder target;

    @UiThread
    public ContactFriendAdapter$ContactHolder_ViewBinding(ContactFriendAdapter.ContactHolder target, View source) {
        // The holder is kept only so that unbind can null the same fields later.
        this.target = target;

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
        ContactFriendAdapter.ContactHolder target = this.target;
        // A null target means unbind already ran. The field is cleared before the views, so a
        // second call fails here instead of nulling the holder twice.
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
