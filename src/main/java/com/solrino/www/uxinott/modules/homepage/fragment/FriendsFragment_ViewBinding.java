/*
 * Binds six required FrameLayout containers from a source view into FriendsFragment fields, and
 * clears them again on unbind. The constructor performs every lookup at once on the UI thread.
 * unbind can run only once per binding object.
 */
package com.solrino.www.uxinott.modules.homepage.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class FriendsFragment_ViewBinding implements Unbinder {
  private FriendsFragment target;

  @UiThread
  public FriendsFragment_ViewBinding(FriendsFragment target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType fails at bind time if the id is missing or the view is
    // not a FrameLayout. The quoted field text is used in that error message.
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.fl_title_container, "field 'mTitleContainer'", FrameLayout.class);
    target.mSearchContainer = Utils.findRequiredViewAsType(source, R.id.fl_search_container, "field 'mSearchContainer'", FrameLayout.class);
    target.mSearchList = Utils.findRequiredViewAsType(source, R.id.fl_search_list_container, "field 'mSearchList'", FrameLayout.class);
    target.mSearchUser = Utils.findRequiredViewAsType(source, R.id.fl_search_user_container, "field 'mSearchUser'", FrameLayout.class);
    target.mTopContainer = Utils.findRequiredViewAsType(source, R.id.fl_top_container, "field 'mTopContainer'", FrameLayout.class);
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.fl_content_container, "field 'mContentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsFragment target = this.target;
    // A second unbind call hits a null target and throws, so each binding must be released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so this binder no longer holds
    // the fragment.
    this.target = null;

    target.mTitleContainer = null;
    target.mSearchContainer = null;
    target.mSearchList = null;
    target.mSearchUser = null;
    target.mTopContainer = null;
    target.mContentContainer = null;
  }
}
