/*
 * Shows the friends page as two sticky-header lists inside one ScrollView: suggested contacts from
 * PossibleKnowFriendAdapter and the user's friends from FriendAdapter. The constructor builds both
 * adapters from the given activity and presenter, then calls initWhenConstruct. initView inflates
 * the layout, binds the views through ButterKnife, and attaches each adapter and a tap listener to
 * its list. refreshView copies both lists out of the FriendPageResult into fields and adapters
 * together, so a tapped position indexes the same list the adapter shows. A tap opens that row's
 * chat room through FriendPresenter.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page1_friends;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.friends.domain.Friend;
import com.solrino.www.uxinott.modules.friends.domain.FriendPageResult;
import com.solrino.www.uxinott.modules.friends.domain.PreFriend;
import com.solrino.www.uxinott.modules.friends.presenter.FriendPresenter;
import com.solrino.www.uxinott.modules.homepage.adapter.FriendAdapter;
import com.solrino.www.uxinott.modules.homepage.adapter.PossibleKnowFriendAdapter;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FriendListHolder extends BaseHolder<FriendPageResult> {
    @BindView(R.id.rv_pre_friend_list) StickyListHeadersListView mPreFriendRv;
    @BindView(R.id.rv_friend_list) StickyListHeadersListView mFriendRv;
    @BindView(R.id.friend_list_scroll_view) ScrollView mScrollView;

    private final PossibleKnowFriendAdapter mPossibleAdapter;
    public final FriendAdapter adapter;
    private final FriendPresenter mPresenter;
    /**
     * Kept beside the adapter's copy so a click position maps to the row shown; refreshView
     * assigns both at once.
     */
    private List<PreFriend> mPreFriendList;
    private List<Friend> myFriendList;

    public FriendListHolder(BaseActivity context, FriendPresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;
        mPossibleAdapter = new PossibleKnowFriendAdapter(context, mPresenter);
        adapter = new FriendAdapter(context);
        initWhenConstruct();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // With null data, both lists and both adapters keep what they had.
        if (data != null) {
            mPreFriendList = data.getPreFriendList();
            // Every suggestion list, empty or null too, goes to the adapter, so its rows are
            // always those of mPreFriendList.
            mPossibleAdapter.updateFriendList(mPreFriendList, true);
            myFriendList = data.getFriendList();
            adapter.updateFriendList(data.getFriendList(), true);
        }
    }

    @Nullable
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.friend_list_holder, null);
        // Fills the three @BindView fields through FriendListHolder_ViewBinding; they are null
        // until this runs.
        ButterKnife.bind(this, view);
        mPreFriendRv.setDivider(null);
        // Both lists are made non-focusable so they do not take focus inside the ScrollView.
        mPreFriendRv.setFocusable(false);
        mPreFriendRv.setAdapter(mPossibleAdapter);
        mPreFriendRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row whose chat room id is null does nothing when tapped.
                if (mPreFriendList.get(position).getChatRoomId() != null)
                    mPresenter.openConversation(mPreFriendList.get(position).getChatRoomId());
            }
        });
        mFriendRv.setDivider(null);
        mFriendRv.setAdapter(adapter);
        mFriendRv.setFocusable(false);
        mFriendRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule for the friend list: there is no conversation to open without a chat
                // room id.
                if (myFriendList.get(position).getChatRoomId() != null)
                    mPresenter.openConversation(myFriendList.get(position).getChatRoomId());
            }
        });
        // Starts the scroll view at its top after both lists are set up.
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
        return view;
    }

    @Override
    protected void clearAllResource() {

    }
}
