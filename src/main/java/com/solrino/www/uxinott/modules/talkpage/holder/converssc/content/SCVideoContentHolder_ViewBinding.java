/*
 * Fills an SCVideoContentHolder's view fields from its layout and sends taps on the heart area to
 * its OnClick. unbind clears the fields and the tap listener again.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.converssc.content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.utils.MarqueeTextView;

public class SCVideoContentHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A second unbind call finds null and throws IllegalStateException.
   */
  private SCVideoContentHolder target;

  private View heartRlView;

  @UiThread
  public SCVideoContentHolder_ViewBinding(final SCVideoContentHolder target, View source) {
    this.target = target;

    // The required lookups throw when the id is missing from the layout. The optional ones below
    // leave the field null instead.
    target.mTvGuideDocument = Utils.findRequiredViewAsType(source, R.id.tv_guide_document, "field 'mTvGuideDocument'", MarqueeTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_heart, "method 'OnClick'");
    target.mHeartRl = Utils.castView(view, R.id.rl_heart, "field 'mHeartRl'", RelativeLayout.class);
    // The view is kept so unbind can remove the click listener it installs.
    heartRlView = view;
    // DebouncingOnClickListener ignores repeat taps that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick();
      }
    });
    target.mHeartIv = Utils.findOptionalViewAsType(source, R.id.iv_heart, "field 'mHeartIv'", ImageView.class);
    target.mHeartTv = Utils.findOptionalViewAsType(source, R.id.tv_heart, "field 'mHeartTv'", TextView.class);
    target.mHeartAnimationIv = Utils.findOptionalViewAsType(source, R.id.heart_animation_iv, "field 'mHeartAnimationIv'", ImageView.class);
    target.mLlUserInfor = Utils.findRequiredViewAsType(source, R.id.ll_user_infor, "field 'mLlUserInfor'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SCVideoContentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvGuideDocument = null;
    target.mHeartRl = null;
    target.mHeartIv = null;
    target.mHeartTv = null;
    target.mHeartAnimationIv = null;
    target.mLlUserInfor = null;

    // Removing the listener drops the anonymous class's reference to the holder.
    heartRlView.setOnClickListener(null);
    heartRlView = null;
  }
}
