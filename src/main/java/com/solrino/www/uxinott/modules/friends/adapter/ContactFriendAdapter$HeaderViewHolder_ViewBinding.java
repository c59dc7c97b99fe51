/*
 * Looks up the single title TextView of a ContactFriendAdapter.HeaderViewHolder in a header row
 * and clears it on unbind.
 */
package com.solrino.www.uxinott.modules.friends.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class ContactFriendAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ContactFriendAdapter.HeaderViewHolder target;

  @UiThread
  public ContactFriendAdapter$HeaderViewHolder_ViewBinding(ContactFriendAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Binding fails with an error naming mListTitle if the header layout has no tv_list_title
    // TextView.
    target.mListTitle = Utils.findRequiredViewAsType(source, R.id.tv_list_title, "field 'mListTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFriendAdapter.HeaderViewHolder target = this.target;
    // A second unbind throws here, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListTitle = null;
  }
}
