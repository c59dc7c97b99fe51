/*
 * Binds the header row's title view into a HeaderViewHolder and releases it again. The constructor
 * fills the holder's field from the inflated view, and unbind must run at most once: it drops the
 * holder reference before nulling the field.
 */
package com.solrino.www.uxinott.modules.friends.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class SearchListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SearchListAdapter.HeaderViewHolder target;

  @UiThread
  public SearchListAdapter$HeaderViewHolder_ViewBinding(SearchListAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.mListTitle = Utils.findRequiredViewAsType(source, R.id.tv_list_title, "field 'mListTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchListAdapter.HeaderViewHolder target = this.target;
    // Because target is cleared just below, a second unbind call ends here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListTitle = null;
  }
}
