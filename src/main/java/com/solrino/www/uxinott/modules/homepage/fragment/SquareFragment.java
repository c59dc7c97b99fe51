/*
 * Shows the square list by placing a SquareListHolder inside a FrameLayout of the inflated layout.
 * SqrsListPresenter either hands the holder a fresh List<SquareInfo> or asks it to redraw. On
 * destroy, the holder's subscriptions are cancelled by its tag and the presenter is unbound.
 */
package com.solrino.www.uxinott.modules.homepage.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.fragment.BaseFragment;
import com.solrino.www.uxinott.modules.homepage.domain.square.SquareInfo;
import com.solrino.www.uxinott.modules.homepage.holder.page3_squarlist.SquareListHolder;
import com.solrino.www.uxinott.modules.homepage.presenter.SqrsListPresenter;
import com.solrino.www.uxinott.utils.RJUnSubHelper;

import java.util.List;

public class SquareFragment extends BaseFragment {
  private FrameLayout mFlSqrListContent;
  private SquareListHolder mSquareListHolder;
  /**
   * Created in initArguments and passed to the holder, so it must exist before createLoadView
   * runs.
   */
  private SqrsListPresenter mPresenter;

  @Override protected void initArguments() {
    mPresenter = new SqrsListPresenter(getActivity());

    mPresenter.setOnUpdateListener(new SqrsListPresenter.OnUpdateListener() {
      @Override public void onUpdateFinish(List<SquareInfo> result) {
        // Replaces the holder's data with the list the presenter delivers. onRefresh below only
        // redraws the current data.
        mSquareListHolder.setData(result);
      }
    });

    mPresenter.setOnRefreshListener(new SqrsListPresenter.OnRefreshListener() {
      @Override public void onRefresh() {
        mSquareListHolder.refreshView();
      }
    });
  }

  @Override protected View createLoadView() {
    View root = View.inflate(getActivity(), R.layout.fragment_square_layout, null);
    initRoomList(root);
    return root;
  }

  //=========================================初始化===============================================

  private void initRoomList(@NonNull View root) {
    mFlSqrListContent = (FrameLayout) root.findViewById(R.id.fl_content_container);
    mSquareListHolder = new SquareListHolder((BaseActivity) getActivity(), mPresenter);
    // Same tag that onDestroy passes to RJUnSubHelper to cancel this holder's subscriptions.
    mSquareListHolder.setSubTag("square_fragment");
    mSquareListHolder.firstInitData();
    mFlSqrListContent.addView(mSquareListHolder.getRootView());
  }

  //=========================================Key===============================================

  @Override public int getKey() {
    // Fixed key 102, distinct from 100 and 101 used by the other two fragments.
    return 102;
  }

  @Override public String getFlag() {
    return getClass().getCanonicalName();
  }

  @Nullable @Override public String getHumanReadableFlag() {
    return null;
  }

  //=========================================life===============================================

  @Override public void onDestroy() {
    super.onDestroy();
    if (mSquareListHolder != null) {
      // Skipped if the view was never created, because the holder and its tag do not exist yet.
      RJUnSubHelper.getInstance().unSubcribe(mSquareListHolder.getSubTag());
    }
    mPresenter.unbind();
  }

  public void doReloadData() {
    // Unlike MyRoomFragment.doReloadData, this has no null check, so it needs initArguments to
    // have run first.
    mPresenter.refreshSquareList();
  }
}
