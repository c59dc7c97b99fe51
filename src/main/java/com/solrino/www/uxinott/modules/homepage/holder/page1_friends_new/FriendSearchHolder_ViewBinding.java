/*
 * Binds the search root, input row, hint text, edit field and clear button of a FriendSearchHolder
 * from a view tree, and clears them on unbind. Unlike the contact search binding, it finds the
 * root by a friend-specific id and binds no clear-button frame.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page1_friends_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class FriendSearchHolder_ViewBinding implements Unbinder {
  private FriendSearchHolder target;

  @UiThread
  public FriendSearchHolder_ViewBinding(FriendSearchHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view found there is not of the
    // given class, so the layout must contain all five ids.
    target.rlSearchInput = Utils.findRequiredViewAsType(source, R.id.rl_friend_search_root, "field 'rlSearchInput'", RelativeLayout.class);
    target.llSearchInput = Utils.findRequiredViewAsType(source, R.id.ll_search_input, "field 'llSearchInput'", LinearLayout.class);
    target.tvSearchInput = Utils.findRequiredViewAsType(source, R.id.tv_search_input, "field 'tvSearchInput'", TextView.class);
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.et_search_input, "field 'mSearchInput'", EditText.class);
    target.mBtnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'mBtnClear'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendSearchHolder target = this.target;
    // Clearing the target before the fields means a repeated unbind throws here rather than
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlSearchInput = null;
    target.llSearchInput = null;
    target.tvSearchInput = null;
    target.mSearchInput = null;
    target.mBtnClear = null;
  }
}
