/*
 * Shows the results of a user search in a sticky-header list, or an empty text when there are
 * none. The list's rows come from a FriendApplyAdapter built around the presenter passed in.
 * refreshView reads the search result data and decides which of the two views is visible.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.friends.adapter.FriendApplyAdapter;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserResult;
import com.solrino.www.uxinott.modules.friends.presenter.FriendApplyPresenter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 搜索用户结果页面
 */

public class SearchUserResultHolder extends BaseHolder<SearchUserResult> {

    @BindView(R.id.rv_friend_list)
    StickyListHeadersListView mFriendList;
    @BindView(R.id.tv_friend_empty)
    TextView mEmptyTv;
    /**
     * The adapter is the same type used for friend applications, so search results use that row
     * layout and behaviour.
     */
    private final FriendApplyAdapter mAdapter;

    public SearchUserResultHolder(BaseActivity context, FriendApplyPresenter mPresenter) {
        super(context);
        mAdapter = new FriendApplyAdapter(context, mPresenter);
        // initView sets mAdapter on the list, so the adapter is created before this call.
        initWhenConstruct();

    }

    @Nullable
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_search_user, null);
        ButterKnife.bind(this, view);
        // A null divider removes the lines between result rows.
        mFriendList.setDivider(null);
        mFriendList.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Null data changes nothing on screen.
        if (data != null) {
            // Logs the result count, with 0 for a null list.
            Log.d("**********", (data.getSearchUserList() == null ? 0 : data.getSearchUserList().size()) + "");
            // Non-empty results replace the adapter's data and show the list. A null or empty
            // result hides the list and shows the empty text.
            if (data.getSearchUserList() != null && data.getSearchUserList().size() > 0) {
                mFriendList.setVisibility(View.VISIBLE);
                mEmptyTv.setVisibility(View.GONE);
                mAdapter.updateFriendList(data.getSearchUserList());
            } else {
                mFriendList.setVisibility(View.GONE);
                mEmptyTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void clearAllResource() {

    }
}
