/*
 * Wires AddFriendListHolder to its inflated layout. It looks up the three clickable rows by id,
 * routes each click to the matching holder method, and keeps the views so unbind can detach the
 * listeners.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class AddFriendListHolder_ViewBinding implements Unbinder {
	private AddFriendListHolder target;

	private View view2131689870;
	private View view2131689871;
	private View view2131689872;

	@UiThread
	public AddFriendListHolder_ViewBinding(final AddFriendListHolder target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.rl_address_book, "method 'openAddresBook'");
		view2131689870 = view;
		// DebouncingOnClickListener filters rapid repeat taps, so a quick double tap reaches the
		// holder method once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.openAddresBook();
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_wechat, "method 'shareToWechat'");
		view2131689871 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.shareToWechat();
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_qq, "method 'shareToQQ'");
		view2131689872 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.shareToQQ();
			}
		});
	}

	@Override
	@CallSuper public void unbind() {
		// A second unbind fails here instead of touching views that were already released.
		// Clearing target and then every listener stops the rows from calling into a holder that
		// is going away.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		view2131689870.setOnClickListener(null);
		view2131689870 = null;
		view2131689871.setOnClickListener(null);
		view2131689871 = null;
		view2131689872.setOnClickListener(null);
		view2131689872 = null;
	}
}
