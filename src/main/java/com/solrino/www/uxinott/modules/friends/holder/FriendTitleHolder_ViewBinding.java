/*
 * Assigns the title holder's back icon and title text. It routes back-icon clicks to activityBack.
 * unbind clears the fields and the listener, and a second unbind throws IllegalStateException.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class FriendTitleHolder_ViewBinding implements Unbinder {
  private FriendTitleHolder target;

  private View activityBackView;

  @UiThread
  public FriendTitleHolder_ViewBinding(final FriendTitleHolder target, View source) {
    this.target = target;

    View view;
    // The back icon is both a field and a click target, so it is found once, cast for the field
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_title_back, "field 'mTitleBack' and method 'activityBack'");
    target.mTitleBack = Utils.castView(view, R.id.iv_title_back, "field 'mTitleBack'", ImageView.class);
    activityBackView = view;
    // Debouncing keeps a quick double tap from calling activityBack twice before the first click
    // is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activityBack();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendTitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBack = null;
    target.mTitle = null;

    // The listener is removed so the view no longer refers to the holder after unbind.
    activityBackView.setOnClickListener(null);
    activityBackView = null;
  }
}
