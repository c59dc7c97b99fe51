package com.solrino.www.uxinott.modules.homepage.holder.page1_friends;

import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.friends.domain.SearchListResultNew;
import com.solrino.www.uxinott.modules.friends.presenter.FriendPresenter;
import com.solrino.www.uxinott.modules.homepage.adapter.FriendSearchListAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The friends tab's local search list: my friends, users I may add and address book contacts,
 * grouped under sticky headers and filtered by the search text. The adapter handles the clicks:
 * a row with a chat room opens the conversation, the row buttons add or invite.
 */
public class FriendSearchListHolder extends BaseHolder<SearchListResultNew> {

    @BindView(R.id.search_friend_list)
    StickyListHeadersListView mSearchFriendList;

    private final FriendSearchListAdapter adapter;

    public FriendSearchListHolder(BaseActivity context, FriendPresenter mPresenter) {
        super(context);
        // Created before initWhenConstruct(), because initView() hands it to the list.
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
        mSearchFriendList.setOnItemClickListener(adapter);
        return view;
    }

    /**
     * Shows only the rows whose name, phone or id contain str.
     */
    public void setInputString(String str) {
        adapter.setFilterData(str);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        if (data != null) {
            adapter.updateFriendList(data.getAllFriendList(), true);
        }
    }

    @Override
    protected void clearAllResource() {
    }
}
