/*
 * Assigns the address-book holder's three view fields from the inflated layout and releases them
 * again. unbind clears both the fields and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AddressBookFriendListHolder_ViewBinding implements Unbinder {
  private AddressBookFriendListHolder target;

  @UiThread
  public AddressBookFriendListHolder_ViewBinding(AddressBookFriendListHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, naming the
    // field in its message.
    target.mContactsList = Utils.findRequiredViewAsType(source, R.id.contacts_friend_list, "field 'mContactsList'", StickyListHeadersListView.class);
    target.mLLEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'mLLEmpty'", LinearLayout.class);
    target.settingBtn = Utils.findRequiredViewAsType(source, R.id.setting_btn, "field 'settingBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressBookFriendListHolder target = this.target;
    // The target is taken and nulled first, which makes any later unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactsList = null;
    target.mLLEmpty = null;
    target.settingBtn = null;
  }
}
