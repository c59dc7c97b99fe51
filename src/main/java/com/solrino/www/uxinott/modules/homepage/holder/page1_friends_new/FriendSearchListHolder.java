/*
 * Shows the user's friends in a sticky-header list that can be filtered by typed text, and opens a
 * friend's personal data page on tap. The constructor subscribes to the presenter's search result
 * changes, builds the adapter and then runs the base holder setup. initView wires the list to the
 * adapter and its click handlers, and setInputString narrows the adapter by text. refreshView
 * loads the full friend list from the bound data.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page1_friends_new;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.friends.domain.SearchListResultNew;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserInfor;
import com.solrino.www.uxinott.modules.friends.presenter.AddFriendPresenter;
import com.solrino.www.uxinott.modules.friends.presenter.FriendPresenter;
import com.solrino.www.uxinott.modules.homepage.adapter.FriendAdapter;
import com.solrino.www.uxinott.modules.homepage.adapter.FriendSearchListAdapter;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FriendSearchListHolder extends BaseHolder<SearchListResultNew> {
    @BindView(R.id.search_friend_list)
    StickyListHeadersListView mSearchFriendList;

    private final FriendPresenter mPresenter;
    private FriendSearchListAdapter adapter;

    /**
     * Holds the latest search result list reported by the presenter. Row clicks index into it by
     * position, so it has to stay in step with what the adapter shows.
     */
    List<SearchUserInfor> mySearchFriendList;

    public FriendSearchListHolder(BaseActivity context, FriendPresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;

        mPresenter.setSearchResultListChangerListener(new AddFriendPresenter.OnSearchResultListChangeListener() {
            @Override
            public void onSearchResultChangerListener(List<SearchUserInfor> myFriendList) {
                mySearchFriendList = myFriendList;
            }
        });

        // The adapter is created before initWhenConstruct, so it already exists when initView
        // hands it to the list view.
        adapter = new FriendSearchListAdapter(context, mPresenter);

        initWhenConstruct();
    }

    @Nullable
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_friend_search_list, null);
        ButterKnife.bind(this, view);

        mSearchFriendList.setDivider(null);
        mSearchFriendList.setAdapter(adapter);
        mSearchFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a chat room id are ignored. Both ids are turned into strings before
                // they are passed to the presenter.
                if (mySearchFriendList.get(position).getChatRoomId() != null) {
                    mPresenter.openPersonalData(mySearchFriendList.get(position).getUserId() + "", mySearchFriendList.get(position).getChatRoomId() + "");
                }
            }
        });

        adapter.setHeadClick(new FriendAdapter.HeadClick() {
            @Override
            public void click(String userId, String chatRoomId, int nickTag) {
                mPresenter.openPersonalData(userId, chatRoomId);
            }
        });

        return view;
    }

    public void setInputString(String str) {
        adapter.setFilterData(str);
    }

    @Override
    protected void clearAllResource() {

    }

    @Override
    public void refreshView() {
        super.refreshView();

        if (data != null) {
            // The true flag goes with every full-list load; when data is null, the adapter keeps
            // whatever it showed before.
            adapter.updateFriendList(data.getAllFriendList(), true);
        }
    }
}
