/*
 * Binds MyCenterHolder.mHeartCount to the heart_count_tv TextView inside the given view, and nulls
 * it again on unbind. The lookup is optional, so the field stays null instead of failing when that
 * view is absent.
 */
package com.solrino.www.uxinott.modules.homepage.holder.mycenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class MyCenterHolder_ViewBinding implements Unbinder {
  private MyCenterHolder target;

  @UiThread
  public MyCenterHolder_ViewBinding(MyCenterHolder target, View source) {
    this.target = target;

    target.mHeartCount = Utils.findOptionalViewAsType(source, R.id.heart_count_tv, "field 'mHeartCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCenterHolder target = this.target;
    // Nulling target before the field makes a repeat unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeartCount = null;
  }
}
