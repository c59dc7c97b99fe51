package com.solrino.www.uxinott.modules.friends.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.modules.friends.domain.FriendApplyResult;
import com.solrino.www.uxinott.modules.friends.holder.FriendApplyListHolder;
import com.solrino.www.uxinott.modules.friends.holder.FriendTitleHolder;
import com.solrino.www.uxinott.modules.friends.presenter.FriendApplyPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * 好友申请: the users who asked to be my friend, whom I agree to, and the users I may add back.
 * A row with a chat room opens the conversation; with no requests, a button leads to the
 * add-friend screen.
 */
public class FriendApplyActivity extends BaseFragmentActivity {

    /**
     * Filled by ButterKnife.bind in initView; null before that.
     */
    @BindView(R.id.fl_friend_apply_title)
    FrameLayout mTitleContainer;
    @BindView(R.id.fl_friend_apply_list_container)
    FrameLayout mApplyListContainer;

    private FriendApplyPresenter mPresenter;
    private FriendApplyListHolder mApplyListHolder;

    @Override
    public void init() {
        super.init();
        // Created in init, before initView hands it to the list holder.
        mPresenter = new FriendApplyPresenter(this);
        mPresenter.setFriendApplyListGetListener(new FriendApplyPresenter.OnFriendApplyListGetListener() {
            @Override
            public void onFriendApplyListGetListener(FriendApplyResult result) {
                // The presenter passes failed answers too; only a successful one fills the list.
                if (result != null && result.checkCodeSuccess()) {
                    mApplyListHolder.setData(result);
                }
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_friend_apply);
        // Must follow setContentView, since it looks the bound views up in that layout.
        ButterKnife.bind(this);

        FriendTitleHolder titleHolder = new FriendTitleHolder(this, UIUtils.getString(R.string.friend_apply_title));
        mTitleContainer.addView(titleHolder.getRootView());

        mApplyListHolder = new FriendApplyListHolder(this, mPresenter);
        mApplyListContainer.addView(mApplyListHolder.getRootView());
        // Starts the first load. The answer comes back through the listener set in init.
        mApplyListHolder.firstInitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter from this finished screen.
        mPresenter.unbind();
    }

    public static void startActivity(@NonNull Context context) {
        Intent intent = new Intent(context, FriendApplyActivity.class);
        context.startActivity(intent);
    }
}
