/*
 * Shows the users found by a search in a sticky-header list, or an empty-state text when there are
 * none, and opens a chat with a user on tap. The constructor builds the adapter before the base
 * setup, so initView can attach it. refreshView then chooses between the list and the empty text
 * based on the bound SearchUserResult, and it keeps the click list in step with the adapter's
 * rows.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page1_friends_new;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserInfor;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserResult;
import com.solrino.www.uxinott.modules.friends.presenter.FriendApplyPresenter;
import com.solrino.www.uxinott.modules.homepage.adapter.FriendSearchAdapter;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchUserResultHolder extends BaseHolder<SearchUserResult>  {
    @BindView(R.id.rv_friend_list)
    StickyListHeadersListView mFriendList;
    @BindView(R.id.tv_friend_empty)
    TextView mEmptyTv;

    /**
     * Holds the rows that the click handler indexes by position. It starts empty and is replaced
     * by the search list on each refresh with non-null data.
     */
    private List<SearchUserInfor> mApplyFriendList = new ArrayList<>();

    private final FriendSearchAdapter mAdapter;
    private final FriendApplyPresenter mPresenter;

    public SearchUserResultHolder(BaseActivity context, FriendApplyPresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;

        mAdapter = new FriendSearchAdapter(context, mPresenter);

        initWhenConstruct();
    }

    @Nullable
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_search_user, null);
        ButterKnife.bind(this, view);

        mFriendList.setDivider(null);
        mFriendList.setAdapter(mAdapter);
        mFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only users with a chat room id open a conversation, and the id is narrowed to an
                // int for the presenter.
                if (mApplyFriendList.get(position).getChatRoomId() != null) {
                    mPresenter.openConversation(mApplyFriendList.get(position).getChatRoomId().intValue());
                }
            }
        });

        return view;
    }

    @Override
    protected void clearAllResource() {

    }


    @Override
    public void refreshView() {
        super.refreshView();

        if (data != null) {
            // Logs the result count, counting a null list as 0.
            Log.d("*****SearchUserList", (data.getSearchUserList() == null ? 0 : data.getSearchUserList().size()) + "");
            mApplyFriendList = data.getSearchUserList();

            // A non-empty result shows the list, hides the empty text and hands the rows to the
            // adapter.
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
}
