/*
 * Connects FriendApplyActivity to its two FrameLayout containers and later disconnects them. A
 * constructor finds each id under a root view and writes that view into the activity's field.
 * unbind nulls those fields so the activity stops holding the views, and it may run only once.
 */
package com.solrino.www.uxinott.modules.friends.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class FriendApplyActivity_ViewBinding implements Unbinder {
    private FriendApplyActivity target;

    @UiThread
    public FriendApplyActivity_ViewBinding(FriendApplyActivity target) {
        // With no root given, lookup starts at the window's decor view, which covers every view in
        // the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FriendApplyActivity_ViewBinding(FriendApplyActivity target, View source) {
        this.target = target;

        target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.fl_friend_apply_title, "field 'mTitleContainer'", FrameLayout.class);
        target.mApplyListContainer = Utils.findRequiredViewAsType(source, R.id.fl_friend_apply_list_container, "field 'mApplyListContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendApplyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleContainer = null;
        target.mApplyListContainer = null;
    }
}
