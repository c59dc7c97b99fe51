/*
 * Fills AddFriendLocalSearchHolder's search field and clear button from the given view by id and
 * type, and fails at once if either is missing or of another type. unbind nulls both fields and
 * refuses a second call.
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

public class AddFriendLocalSearchHolder_ViewBinding implements Unbinder {
	private AddFriendLocalSearchHolder target;

	@UiThread
	public AddFriendLocalSearchHolder_ViewBinding(AddFriendLocalSearchHolder target, View source) {
		this.target = target;

		target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.et_search_input, "field 'mSearchEdit'", EditText.class);
		target.mBtnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'mBtnClear'", Button.class);
	}

	@Override
	@CallSuper public void unbind() {
		// The local copy keeps the holder reachable after this.target is cleared, so its fields
		// can still be reset below.
		AddFriendLocalSearchHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mSearchEdit = null;
		target.mBtnClear = null;
	}
}
