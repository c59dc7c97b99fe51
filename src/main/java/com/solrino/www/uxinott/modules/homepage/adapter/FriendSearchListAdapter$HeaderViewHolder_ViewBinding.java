/*
 * Binds the header holder's title view from an inflated header view and releases it on unbind. The
 * constructor stores the holder so unbind can clear the same field later.
 */
package com.solrino.www.uxinott.modules.homepage.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class FriendSearchListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private FriendSearchListAdapter.HeaderViewHolder target;

  @UiThread
  public FriendSearchListAdapter$HeaderViewHolder_ViewBinding(FriendSearchListAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Looks up tv_list_title below source and casts it to TextView; the quoted field name only
    // labels the error ButterKnife raises when the view is absent.
    target.mListTitle = Utils.findRequiredViewAsType(source, R.id.tv_list_title, "field 'mListTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendSearchListAdapter.HeaderViewHolder target = this.target;
    // A second unbind throws here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListTitle = null;
  }
}
