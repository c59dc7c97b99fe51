/*
 * Shows the user's group chat rooms on the home page. A RoomListPresenter feeds a RoomListHolder
 * and triggers the force-update dialog. createLoadView builds the list, the add-friend button with
 * a one-time pulse animation, the cover-change intro and the update check, then asks for the room
 * list. The fragment stays registered on EventBus from onCreate to onDestroy, so an
 * OpenGroupChatEvent or a "jump_to_talk" intent extra opens a room's talk page. One-time intro
 * flags and counters are kept in CommonSPManager.
 */
package com.solrino.www.uxinott.modules.homepage.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.fragment.BaseFragment;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.homepage.holder.page2_roomlist.RoomListHolder;
import com.solrino.www.uxinott.modules.homepage.presenter.RoomListPresenter;
import com.solrino.www.uxinott.modules.roomcreate.event.OpenGroupChatEvent;
import com.solrino.www.uxinott.modules.update.UpdateHolder;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.RJUnSubHelper;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的群聊
 */
public class MyRoomFragment extends BaseFragment implements View.OnClickListener {
  /**
   * RelativeLayout that hosts the room list holder's root view.
   */
  private RelativeLayout mMyRoomListCont;
  private RoomListHolder mRoomListHolder;
  private RoomListPresenter mPresenter;
  //添加好友按钮
  private View mBtnAddFriends;
  //更新
  private UpdateHolder mUpdateHolder;
  //切换背景功能介绍
  private View mLlChangeCover;

  @Override protected void initArguments() {
    mPresenter = new RoomListPresenter(getActivity());

    mPresenter.setOnRefreshListener(new RoomListPresenter.OnRefreshListener() {
      // Both callbacks go to mRoomListHolder: the first replaces its data, the second only redraws
      // it.
      @Override public void onRefreshWithData(List<RoomInfo> result) {
        mRoomListHolder.setData(result);
      }

      @Override public void onRefresh() {
        mRoomListHolder.refreshView();
      }
    });

    //被迫升级
    mPresenter.setOnForceUpdateClickListener(new RoomListPresenter.OnForceUpdateClickListener() {
      @Override public void onForceUpdateClickListener() {
        Log.d("强制升级", "3");
        // mUpdateHolder is created by initUpdateHolder in createLoadView, so a force-update
        // callback must not arrive before then.
        mUpdateHolder.showForceUpdateDialog();
      }
    });
  }

  @Override protected View createLoadView() {
    View root = View.inflate(getActivity(), R.layout.activity_homepage_layout, null);
    initRoomList(root);
    initTotalBtn(root);
    // Must come after initTotalBtn, because it animates mBtnAddFriends.
    scalePlusButton();
    initChangeCoverIntroHolder(root);
    initUpdateHolder();
    // Runs last so the list holder exists before the presenter delivers rooms.
    doReloadData();
    return root;
  }

  //=========================================初始化===============================================

  private void initRoomList(@NonNull View root) {
    mMyRoomListCont = (RelativeLayout) root.findViewById(R.id.rl_content_container);
    mRoomListHolder = new RoomListHolder((BaseActivity) getActivity(), mPresenter);
    // This tag is used again in onDestroy to unsubscribe the holder's subscriptions through
    // RJUnSubHelper.
    mRoomListHolder.setSubTag("my_room_fragment");
    mRoomListHolder.firstInitData();
    mMyRoomListCont.addView(mRoomListHolder.getRootView());
  }

  private void initTotalBtn(@NonNull View root){
    mBtnAddFriends = root.findViewById(R.id.btn_add_friend);
    mBtnAddFriends.setOnClickListener(this);
  }

  private void initChangeCoverIntroHolder(@NonNull View root){
    mLlChangeCover = root.findViewById(R.id.ll_intro_cover_root);
    mLlChangeCover.setOnClickListener(this);
  }

  private void scalePlusButton(){
    // Plays only until the flag is stored. The flag is written right after the animation starts,
    // so an interrupted pulse is not replayed later.
    if (!CommonSPManager.getBoolean("INTRO_BUTTON_SCALE_DISPLAYED", false)){
      // Grows from 1.0 to 1.4 around the view's centre. With REVERSE mode and 5 repeats it runs 6
      // passes of 1000 ms each (grow, shrink, and so on), about 6 s in total, ending back at 1.0.
      ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
      scaleAnimation.setDuration(1000);
      scaleAnimation.setRepeatMode(Animation.REVERSE);
      scaleAnimation.setRepeatCount(5);
      mBtnAddFriends.startAnimation(scaleAnimation);
      CommonSPManager.putBoolean("INTRO_BUTTON_SCALE_DISPLAYED",true);
    }
  }

  private void introChangeCover(){
    int startCount = CommonSPManager.getInt("INTRO_SECOND_SHOWS_HOME_PAGE",0);
    startCount++;
    CommonSPManager.putInt("INTRO_SECOND_SHOWS_HOME_PAGE",startCount);
    LogUtil.d("startCount=" + startCount);
    if (2 == startCount){//显示换背景介绍
      showChangeCoverIntro();
    }
  }

  private void showChangeCoverIntro(){
    if (!CommonSPManager.getBoolean("INTRO_CHANGE_COVER_DISPLAYED",false)){
      mLlChangeCover.setVisibility(View.VISIBLE);
    }
  }

  private void hideChangeCoverIntro(){
    // Persisting the flag first keeps showChangeCoverIntro from making the intro visible again.
    CommonSPManager.putBoolean("INTRO_CHANGE_COVER_DISPLAYED",true);
    mLlChangeCover.setVisibility(View.GONE);
  }

  private void initUpdateHolder(){
    mUpdateHolder = new UpdateHolder(((BaseActivity)getActivity()));
    //升级
    if (!((BaseActivity) getActivity()).checkPremission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      UIUtils.showToastSafe(R.string.update_permission_tip);
      ((BaseActivity) getActivity()).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    } else {
      mUpdateHolder.checkUpdate();
    }
  }

  //=========================================Key===============================================

  @Override public int getKey() {
    // Fixed key 101, between the contacts (100) and square (102) fragments.
    return 101;
  }

  @Override public String getFlag() {
    return getClass().getCanonicalName();
  }

  @Nullable @Override public String getHumanReadableFlag() {
    return null;
  }

  @Override public void onClick(@NonNull View v) {
    // One listener handles both clickable views by id. Any other id is ignored.
    switch (v.getId()){
      case R.id.btn_add_friend:
        mPresenter.gotoContact();
        break;

      case R.id.ll_intro_cover_root:
        hideChangeCoverIntro();
        break;
    }
  }

  //=========================================life===============================================

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Pairs with the unregister call in onDestroy. Without it, onMessageEvent would never be
    // called.
    EventBus.getDefault().register(this);
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onResume() {
    super.onResume();
    //根据intent跳转进房间
    Intent intent = getActivity().getIntent();
    // The extra is reset to false before navigating, so a later onResume with the same activity
    // intent does not open the room again.
    if (intent.getBooleanExtra("jump_to_talk", false)) {
      intent.putExtra("jump_to_talk", false);
      mPresenter.gotoTalkPage((RoomInfo) intent.getSerializableExtra("room_info"));
    }
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onStop() {
    super.onStop();
    // Stops the pulse while the fragment is not visible.
    mBtnAddFriends.clearAnimation();
  }

  @Override public void onDestroy() {
    // Unregistering first means no OpenGroupChatEvent reaches mPresenter after it has been unbound
    // below.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
    if (mRoomListHolder != null) {
      RJUnSubHelper.getInstance().unSubcribe(mRoomListHolder.getSubTag());
    }
    mPresenter.unbind();
    // Resets the application-wide force-update flag when this fragment is destroyed.
    YolaApplication.Var.isForceUpdate = false;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  //=========================================event===============================================

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(@NonNull OpenGroupChatEvent event) {
    LogUtil.d("OpenGroupChatEvent=" + event);
    mPresenter.gotoTalkPage(event.getRoomInfo());
  }

  //=========================================active===============================================

  /**
   * 刷新Room列表
   */
  public void doReloadData() {
    // If called before initArguments, this builds the presenter on demand. The refresh callbacks
    // still need mRoomListHolder, which createLoadView creates.
    if (mPresenter == null) {
      initArguments();
    }
    mPresenter.refreshRoomList();
  }
}
