/*
 * Builds the contacts page from four view holders: title bar, search box, "my info" bar and
 * contact list. Each holder gets the same ContactPresenter and is added to its own FrameLayout in
 * the inflated layout. The holders receive mPresenter when they are created, so initArguments must
 * have set it before createLoadView runs. The presenter then pushes new contact data into the list
 * holder and tells the search holder when to clear its text or hide the keyboard. After an update
 * with no unclicked ads, it posts ContactRedPointEvent(false) on the default EventBus.
 */
package com.solrino.www.uxinott.modules.homepage.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.fragment.BaseFragment;
import com.solrino.www.uxinott.base.mvpbase.view.holder.stickylist.LocalStickyListInfo;
import com.solrino.www.uxinott.modules.contactors.holder.contact.ContactContentHolder;
import com.solrino.www.uxinott.modules.contactors.holder.contact.ContactMyInfoHolder;
import com.solrino.www.uxinott.modules.contactors.holder.contact.ContactSearchHolder;
import com.solrino.www.uxinott.modules.contactors.presenter.ContactPresenter;
import com.solrino.www.uxinott.modules.homepage.activity.event.ContactRedPointEvent;
import com.solrino.www.uxinott.modules.homepage.holder.page1_friends.CFTittleHolder;

import org.greenrobot.eventbus.EventBus;

public class FriendFragment extends BaseFragment {
  /**
   * Shared by all four holders and unbound in onDestroy, so no holder should use it after the
   * fragment is destroyed.
   */
  private ContactPresenter mPresenter;
  private FrameLayout mRlTittlesCont;
  private FrameLayout mRlSearchsCont;
  private FrameLayout mFlMyStateCont;
  private FrameLayout mRlContentCont;
  private CFTittleHolder mTittlesHolder;//顶部tittle
  private ContactSearchHolder mSearchsHolder;//搜索框
  private ContactMyInfoHolder mYolaIdsHolder;//我的信息
  private ContactContentHolder mContactHolder;//联系人

  /**
   * Called only when a result for request code 2004 comes back. It stays null until
   * setOnResultListener gets a non-null value.
   */
  @Nullable
  private OnResultListener mOnResultListener;

  @Override protected void initArguments() {
    mPresenter = new ContactPresenter(getActivity());

    //初始化更新
    mPresenter.setOnUpdateListener(new ContactPresenter.OnUpdateListener() {
      // Relies on createLoadView having already created mContactHolder before the presenter
      // reports its first update.
      @Override public void onUpdateFinish(LocalStickyListInfo result) {
        mContactHolder.setData(result);
        // A null list and an empty list both mean nothing is pending, so the red point is cleared.
        // When ads remain, no event is posted and subscribers keep their current red-point state.
        if (mPresenter.getUnclickedAds() == null || mPresenter.getUnclickedAds().isEmpty()){
          EventBus.getDefault().post(new ContactRedPointEvent(false));
        }
      }
    });

    //初始化searchar的控制
    mPresenter.setOnActionListener(new ContactPresenter.OnSearchListener() {
      // Lets the presenter reset the search box, for example after it has handled a search,
      // without holding a reference to the holder itself.
      @Override public void onClearSearch() {
        mSearchsHolder.clearText();
      }

      @Override public void onHideEditIME() {
        mSearchsHolder.hideInputIME();
      }
    });
  }

  @Override protected View createLoadView() {
    // Inflated with no parent. The containers are filled in order: title, search, my info,
    // contacts, and each init step needs mPresenter.
    View root = View.inflate(getActivity(), R.layout.activity_contact_list_layout, null);
    initTittleBar(root);
    initSearchBar(root);
    initMyInfoBar(root);
    initMyContact(root);
    return root;
  }

  //=========================================Key===============================================

  @Override public int getKey() {
    // Fixed key 100, distinct from 101 and 102 used by the room and square fragments.
    return 100;
  }

  @Override public String getFlag() {
    // The fully qualified class name serves as the flag, so it is the same for every instance of
    // this class.
    return getClass().getCanonicalName();
  }

  @Nullable @Override public String getHumanReadableFlag() {
    return null;
  }

  //=========================================初始化===============================================

  private void initTittleBar(@NonNull View root) {
    mRlTittlesCont = (FrameLayout) root.findViewById(R.id.rl_tittles_container);
    mTittlesHolder = new CFTittleHolder((BaseActivity) getActivity(), mPresenter);
    mRlTittlesCont.addView(mTittlesHolder.getRootView());
  }

  private void initSearchBar(@NonNull View root) {
    mRlSearchsCont = (FrameLayout) root.findViewById(R.id.rl_searcher_container);
    mSearchsHolder = new ContactSearchHolder((BaseActivity) getActivity(), mPresenter);
    mRlSearchsCont.addView(mSearchsHolder.getRootView());
  }

  private void initMyInfoBar(@NonNull View root) {
    mFlMyStateCont = (FrameLayout) root.findViewById(R.id.rl_my_state_container);
    mYolaIdsHolder = new ContactMyInfoHolder((BaseActivity) getActivity(), mPresenter);
    mFlMyStateCont.addView(mYolaIdsHolder.getRootView());
  }

  private void initMyContact(@NonNull View root) {
    mRlContentCont = (FrameLayout) root.findViewById(R.id.rl_content_container);
    mContactHolder = new ContactContentHolder((BaseActivity) getActivity(), mPresenter);
    // Loads the initial data before the holder's root view is attached to its container.
    mContactHolder.firstInitData();
    mRlContentCont.addView(mContactHolder.getRootView());
  }

  //=========================================life===============================================

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Releases the presenter that initArguments created. This assumes initArguments ran; otherwise
    // mPresenter is null here.
    mPresenter.unbind();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 2004 is handled, and resultCode and data are not checked. A cancelled
    // result still clears the search text and notifies the listener.
    switch (requestCode) {
      case 2004:
        mSearchsHolder.clearText();
        if (mOnResultListener != null) {
          mOnResultListener.onBackResult();
        }
        break;
    }
  }

  //=========================================active==============================================

  public void doSendSMSSlient() {
    mPresenter.sendSilentSms();
  }

  public void doOpenSMSScreen() {
    mPresenter.openDefaultSms();
  }

  public void doReloadData() {
    if (mPresenter != null) {
    }
  }

  public void setOnResultListener(@Nullable OnResultListener mOnResultListener) {
    // A null argument is ignored and the previous listener is kept, so a listener cannot be
    // removed by passing null.
    if (mOnResultListener != null) {
      this.mOnResultListener = mOnResultListener;
    }
  }

  public interface OnResultListener {
    void onBackResult();
  }
}
