/*
 * Fills AddFriendSearchHolder's search field and clear button from the given view by id and type,
 * and fails at once if either is missing or of another type. unbind nulls both fields and throws
 * if called twice.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class AddFriendSearchHolder_ViewBinding implements Unbinder {
	private AddFriendSearchHolder target;

	@UiThread
	public AddFriendSearchHolder_ViewBinding(AddFriendSearchHolder target, View source) {
		this.target = target;

		target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.et_search_input, "field 'mSearchEdit'", EditText.class);
		target.mClearBtn = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'mClearBtn'", Button.class);
	}

	@Override
	@CallSuper public void unbind() {
		// Reading target into a local before nulling it keeps the holder reachable for the field
		// resets below.
		AddFriendSearchHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mSearchEdit = null;
		target.mClearBtn = null;
	}
}
