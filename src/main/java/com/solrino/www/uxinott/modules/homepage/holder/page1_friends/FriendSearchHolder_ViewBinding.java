/*
 * Connects FriendSearchHolder's search input and clear button to the et_search_input and btn_clear
 * views of the given view, and drops both references on unbind.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page1_friends;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class FriendSearchHolder_ViewBinding implements Unbinder {
  private FriendSearchHolder target;

  @UiThread
  public FriendSearchHolder_ViewBinding(FriendSearchHolder target, View source) {
    this.target = target;

    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.et_search_input, "field 'mSearchInput'", TextView.class);
    // This is a required lookup: if btn_clear is missing or is not a Button, binding throws
    // IllegalStateException naming field 'mBtnClear'.
    target.mBtnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'mBtnClear'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendSearchHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchInput = null;
    target.mBtnClear = null;
  }
}
