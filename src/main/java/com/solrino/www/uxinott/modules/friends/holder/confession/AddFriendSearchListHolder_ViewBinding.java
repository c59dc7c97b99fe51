/*
 * Binds the holder's mSearchList field to the view with the search list id, cast to the
 * sticky-header list type, and nulls that field on unbind. A second unbind throws
 * IllegalStateException.
 */
package com.solrino.www.uxinott.modules.friends.holder.confession;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AddFriendSearchListHolder_ViewBinding implements Unbinder {
    private AddFriendSearchListHolder target;

    @UiThread
    public AddFriendSearchListHolder_ViewBinding(AddFriendSearchListHolder target, View source) {
        this.target = target;
        // Throws if the id is missing from the layout or the found view is not a
        // StickyListHeadersListView.
        target.mSearchList = (StickyListHeadersListView) Utils.findRequiredViewAsType(source, R.id.search_data_source_list, "field 'mSearchList'", StickyListHeadersListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddFriendSearchListHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mSearchList = null;
        }
    }
}
