/*
 * Binds views from a source view into the fields of a VideoContentHolder and clears them on
 * unbind. The constructor looks up six views by id. The two fetched with findRequiredViewAsType
 * must exist in the layout. The other four are optional and leave their field null when absent.
 * unbind drops the target reference before nulling the fields, so a second call finds it null and
 * throws.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.conversation.content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.utils.MarqueeTextView;

public class VideoContentHolder_ViewBinding implements Unbinder {
  private VideoContentHolder target;

  @UiThread
  public VideoContentHolder_ViewBinding(VideoContentHolder target, View source) {
    this.target = target;

    // Optional lookup: if this id is not in the source view, the field is set to null instead of
    // failing, so holder code must null-check it.
    target.mFriendHeartAnimationIv = Utils.findOptionalViewAsType(source, R.id.friend_heart_animation_iv, "field 'mFriendHeartAnimationIv'", ImageView.class);
    // Required lookup: a missing view makes ButterKnife throw, naming the field in the message.
    target.mTvGuideDocument = Utils.findRequiredViewAsType(source, R.id.tv_guide_document, "field 'mTvGuideDocument'", MarqueeTextView.class);
    target.mHeartRl = Utils.findOptionalViewAsType(source, R.id.rl_heart, "field 'mHeartRl'", RelativeLayout.class);
    target.mHeartIv = Utils.findOptionalViewAsType(source, R.id.iv_heart, "field 'mHeartIv'", ImageView.class);
    target.mHeartTv = Utils.findOptionalViewAsType(source, R.id.tv_heart, "field 'mHeartTv'", TextView.class);
    target.mLlUser = Utils.findRequiredViewAsType(source, R.id.ll_user_avatar_nickname, "field 'mLlUser'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoContentHolder target = this.target;
    // The null target marks an earlier unbind, so calling unbind twice throws rather than silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFriendHeartAnimationIv = null;
    target.mTvGuideDocument = null;
    target.mHeartRl = null;
    target.mHeartIv = null;
    target.mHeartTv = null;
    target.mLlUser = null;
  }
}
