/*
 * Shows incoming friend applications in a sticky-header list, or an empty panel with an add-friend
 * button that starts AddFriendsActivity. firstInitData only asks the presenter for the list. The
 * view changes when data is set and refreshView runs. refreshView stores the application list in
 * mApplyList, and the row click listener reads it to open the chosen applicant's conversation.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.friends.activity.AddFriendsActivity;
import com.solrino.www.uxinott.modules.friends.adapter.FriendApplyAdapter;
import com.solrino.www.uxinott.modules.friends.domain.FriendApplyResult;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserInfor;
import com.solrino.www.uxinott.modules.friends.presenter.FriendApplyPresenter;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 朋友申请列表
 */

public class FriendApplyListHolder extends BaseHolder<FriendApplyResult> {

    @BindView(R.id.rv_friend_apply)
    StickyListHeadersListView mFriendApplyRv;
    @BindView(R.id.ll_list_empty)
    LinearLayout mListEmpty;
    @BindView(R.id.tv_add_friend_btn)
    TextView mAddFriend;
    private final FriendApplyPresenter mPresenter;
    private final FriendApplyAdapter mAdapter;
    /**
     * Replaced on every refresh that has data; it may be null or empty, and the click listener
     * checks both before indexing.
     */
    private List<SearchUserInfor> mApplyList;

    public FriendApplyListHolder(BaseActivity context, FriendApplyPresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;
        // The adapter shares the presenter, so actions taken inside rows go to the same presenter
        // as this holder.
        mAdapter = new FriendApplyAdapter(context, mPresenter);
        initWhenConstruct();
    }

    @Override
    public void init() {

    }

    @Nullable
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_friend_apply, null);
        ButterKnife.bind(this, view);
        mFriendApplyRv.setDivider(null);
        mFriendApplyRv.setAdapter(mAdapter);

        mFriendApplyRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Null list, negative positions and positions past the end are all ignored; with 3
                // applications, a click at position 3 does nothing.
                if (mApplyList != null && i >= 0 && i < mApplyList.size()
                        && mApplyList.get(i).getChatRoomId() != null){
                    mPresenter.openConversation(mApplyList.get(i).getChatRoomId());
                }

            }
        });

        return view;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        if (data != null) {
            // Assigned before the emptiness test, so after an empty refresh the click listener
            // also sees the empty list rather than an older one.
            mApplyList = data.getInviteFriendList();
            if (mApplyList != null && mApplyList.size() > 0) {
                mFriendApplyRv.setVisibility(View.VISIBLE);
                mListEmpty.setVisibility(View.GONE);
                mAdapter.updateFriendList(mApplyList);
            } else {
                mFriendApplyRv.setVisibility(View.GONE);
                mListEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Bound by ButterKnife to the add-friend text view.
     */
    @OnClick(R.id.tv_add_friend_btn)
    public void addFriend() {
        AddFriendsActivity.startActivity(context);
    }


    @Override
    protected void clearAllResource() {

    }


    /**
     * Starts the fetch only; the list appears when refreshView later runs with the returned data.
     */
    public void firstInitData() {
        mPresenter.getFriendApplyList();
    }
}
