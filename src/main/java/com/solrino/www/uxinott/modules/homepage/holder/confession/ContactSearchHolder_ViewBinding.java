/*
 * Binds six views of a contact search layout to the matching fields of a ContactSearchHolder, and
 * clears them again later. The constructor looks up each view by id inside source and stores it on
 * the holder. unbind drops the holder reference first and then nulls every field, so a second
 * unbind call throws instead of touching the holder again.
 */
package com.solrino.www.uxinott.modules.homepage.holder.confession;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class ContactSearchHolder_ViewBinding implements Unbinder {
  private ContactSearchHolder target;

  @UiThread
  public ContactSearchHolder_ViewBinding(ContactSearchHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view there has another type. The root uses a contact-specific id, while the other five ids
    // are the same ones the friend search binding uses.
    target.rlSearchInput = Utils.findRequiredViewAsType(source, R.id.rl_contacts_search_root, "field 'rlSearchInput'", RelativeLayout.class);
    target.llSearchInput = Utils.findRequiredViewAsType(source, R.id.ll_search_input, "field 'llSearchInput'", LinearLayout.class);
    target.tvSearchInput = Utils.findRequiredViewAsType(source, R.id.tv_search_input, "field 'tvSearchInput'", TextView.class);
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.et_search_input, "field 'mSearchInput'", EditText.class);
    target.mFlClear = Utils.findRequiredViewAsType(source, R.id.fl_clear, "field 'mFlClear'", FrameLayout.class);
    target.mBtnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'mBtnClear'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSearchHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlSearchInput = null;
    target.llSearchInput = null;
    target.tvSearchInput = null;
    target.mSearchInput = null;
    target.mFlClear = null;
    target.mBtnClear = null;
  }
}
