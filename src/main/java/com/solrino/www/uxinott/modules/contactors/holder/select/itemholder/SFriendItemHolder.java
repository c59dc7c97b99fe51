/*
 * List row for picking friends for a multi-select invite. The constructor inflates the row layout,
 * stores the presenter and calls initWhenConstruct. initView binds the views and routes clicks on
 * both the row and the checkbox to onClick. refreshView draws the bound SelecteerInfo: text and
 * avatar first, then the checked state, then the enabled state. A click reports the entry to
 * SFriendPresenter.doAddFriendToList; the holder itself never changes the entry's select flag.
 */
package com.solrino.www.uxinott.modules.contactors.holder.select.itemholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.modules.contactors.domain.select.SelecteerInfo;
import com.solrino.www.uxinott.modules.contactors.holder.ContactBaseItemHolder;
import com.solrino.www.uxinott.modules.contactors.presenter.SFriendPresenter;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * 这个类用于 群聊中的邀请好友进入群聊界面的操作窗口（多选操作）
 */
public class SFriendItemHolder extends ContactBaseItemHolder<SelecteerInfo> implements View.OnClickListener {
  private ImageView mIvUserAvater;
  private TextView mTvFriendName;
  private TextView mTvFsPhoneNum;

  private CheckBox mInviteMyFBtn;
  private LinearLayout mLlChecksItem;

  private final SFriendPresenter mPresenter;

  //构造参数
  public SFriendItemHolder(Context context, SFriendPresenter mPresenter) {
    // The layout is inflated with no parent, so it is not attached to any container here.
    super(context, LayoutInflater.from(context).inflate(R.layout.holder_contact_check_item, null));
    // The presenter is assigned before initWhenConstruct runs, so anything triggered from there
    // can already reach it.
    this.mPresenter = mPresenter;
    initWhenConstruct();
  }

  @Override
  public void initView() {
    mLlChecksItem = itemView.findViewById(R.id.ll_check_item);
    mIvUserAvater = itemView.findViewById(R.id.iv_avatar);
    mTvFriendName = itemView.findViewById(R.id.tv_friend_name);
    mTvFsPhoneNum = itemView.findViewById(R.id.tv_phone_num);
    mInviteMyFBtn = itemView.findViewById(R.id.invite_check);

    mLlChecksItem.setOnClickListener(SFriendItemHolder.this);
    mInviteMyFBtn.setOnClickListener(SFriendItemHolder.this);
  }

  @Override
  public void refreshView() {
    // Does nothing while no data is bound. The order matters: checkEnable runs after checkBtnMode,
    // so its forced check overrides the select state.
    if (data != null) {
      loadFsInfo();
      checkBtnMode();
      checkEnable();
    }
  }

  private void loadFsInfo() {
    String avatar = data.getAvatar();
    // With no avatar URL nothing is loaded, and the image view keeps whatever it showed before.
    if (!Format.isEmpty(avatar)) {
      ImageLoader.loadImage(context, avatar, mIvUserAvater);
    }
    // 加载用户名
    String name = data.getUserName();
    if (!Format.isEmpty(name)) {
      mTvFriendName.setText(name);
    } else {
      mTvFriendName.setText(UIUtils.getString(R.string.contact_phone_default));
    }
    // 加载电话号（或者来源
    String phone = data.getPhone();
    // The second line falls back in order: phone, then a "comes from" text with the group name,
    // then the default string. For example, an empty phone with group name "Team" shows the
    // from-text built with "Team".
    if (!Format.isEmpty(phone)) mTvFsPhoneNum.setText(phone);
    else {
      String groupName = data.getGroupName();
      if (!Format.isEmpty(groupName)) {
        mTvFsPhoneNum.setText(UIUtils.getString(R.string.contact_user_come_from, groupName));
      } else mTvFsPhoneNum.setText(UIUtils.getString(R.string.contact_phone_default));
    }
  }

  // 根据数据更新checkbox的选择状态
  private void checkBtnMode() {
    // 判断是否被选了
    if (data.isSelect()) mInviteMyFBtn.setChecked(true);
    else mInviteMyFBtn.setChecked(false);
  }

  // 判断是否可以点击
  private void checkEnable() {
    // 判断是否已存在与当前会话中
    if (data.isAlreadyIn()) {
      // A member already in the conversation shows as checked even if isSelect is false, and both
      // views are made unclickable and disabled so onClick is never reached for it.
      mInviteMyFBtn.setChecked(true);
      mInviteMyFBtn.setClickable(false);
      mLlChecksItem.setClickable(false);
      mInviteMyFBtn.setEnabled(false);
      mLlChecksItem.setEnabled(false);
    } else {
      // Re-enables both views, because a recycled row may have been disabled for an earlier entry.
      mInviteMyFBtn.setClickable(true);
      mLlChecksItem.setClickable(true);
      mInviteMyFBtn.setEnabled(true);
      mLlChecksItem.setEnabled(true);
    }
  }

  // 点击事件回调
  @Override
  public void onClick(@NonNull View v) {
    switch (v.getId()) {
      case R.id.invite_check:
      case R.id.ll_check_item:
        //成片的操作进行回调
        mInviteMyFBtn.setChecked(!data.isSelect());
        mPresenter.doAddFriendToList(data);
        break;
    }
  }
}
