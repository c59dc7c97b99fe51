/*
 * Binds and clears the title TextView of a FriendApplyAdapter.ApplyHeaderViewHolder, the header
 * row used by FriendApplyAdapter.
 */
package com.solrino.www.uxinott.modules.friends.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class FriendApplyAdapter$ApplyHeaderViewHolder_ViewBinding implements Unbinder {
    private FriendApplyAdapter.ApplyHeaderViewHolder target;

    @UiThread
    public FriendApplyAdapter$ApplyHeaderViewHolder_ViewBinding(FriendApplyAdapter.ApplyHeaderViewHolder target, View source) {
        this.target = target;

        // The row must contain tv_list_title as a TextView; otherwise binding fails with an error
        // naming mListTitle.
        target.mListTitle = Utils.findRequiredViewAsType(source, R.id.tv_list_title, "field 'mListTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendApplyAdapter.ApplyHeaderViewHolder target = this.target;
        // A null target means unbind already ran. The field is cleared first, so a repeat call
        // throws here instead of touching the holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListTitle = null;
    }
}
