/*
 * Fills AddFriendSearchListHolder's sticky-header list field from the given view by id, and fails
 * at once if the view is missing or of another type. unbind clears the field and throws if called
 * a second time.
 */
package com.solrino.www.uxinott.modules.friends.holder;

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

		target.mSearchList = Utils.findRequiredViewAsType(source, R.id.search_data_source_list, "field 'mSearchList'", StickyListHeadersListView.class);
	}

	@Override
	@CallSuper public void unbind() {
		// The local copy keeps the holder reachable after the binding drops its own reference.
		AddFriendSearchListHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mSearchList = null;
	}
}
