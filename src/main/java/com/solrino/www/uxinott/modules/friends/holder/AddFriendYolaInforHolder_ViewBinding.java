/*
 * Binds AddFriendYolaInforHolder's id text view and routes taps on the QR icon to showQrw, and
 * fails at once if either view is missing. unbind nulls the field, detaches the click listener and
 * throws on a second call.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class AddFriendYolaInforHolder_ViewBinding implements Unbinder {
	private AddFriendYolaInforHolder target;

	private View view2131689678;

	@UiThread
	public AddFriendYolaInforHolder_ViewBinding(final AddFriendYolaInforHolder target, View source) {
		this.target = target;

		View view;
		target.mTvYolaId = Utils.findRequiredViewAsType(source, R.id.tv_yola_id, "field 'mTvYolaId'", TextView.class);
		view = Utils.findRequiredView(source, R.id.iv_qrcode, "method 'showQrw'");
		// Kept so unbind can remove the click listener from this view.
		view2131689678 = view;
		// Debouncing filters rapid repeat taps, so showQrw does not run twice for a quick double
		// tap.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.showQrw();
			}
		});
	}

	@Override
	@CallSuper public void unbind() {
		AddFriendYolaInforHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTvYolaId = null;

		view2131689678.setOnClickListener(null);
		view2131689678 = null;
	}
}
