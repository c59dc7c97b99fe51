/*
 * Connects a FriendSearchAdapter.ApplyHeaderViewHolder to its header view. The constructor finds
 * the title TextView by id and stores it in the holder, and unbind clears that field along with
 * the stored target. unbind may run only once after construction.
 */
package com.solrino.www.uxinott.modules.homepage.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class FriendSearchAdapter$ApplyHeaderViewHolder_ViewBinding implements Unbinder {

    private FriendSearchAdapter.ApplyHeaderViewHolder target;

    @UiThread
    public FriendSearchAdapter$ApplyHeaderViewHolder_ViewBinding(FriendSearchAdapter.ApplyHeaderViewHolder target, View source) {
        this.target = target;

        target.mListTitle = Utils.findRequiredViewAsType(source, R.id.tv_list_title, "field 'mListTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendSearchAdapter.ApplyHeaderViewHolder target = this.target;
        // A null target means unbind already ran, so the repeated call is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListTitle = null;
    }
}
