/*
 * Shows a sticky-header list of add-friend search results, fed by callbacks registered on the
 * AddFriendPresenter in the constructor. The presenter pushes result lists, which are stored for
 * click lookup, and search input, which is passed to the adapter as a filter. refreshView hands
 * the holder data's all-friend list to the adapter. A tapped row is looked up by position in the
 * stored list, and personal data opens only when that entry has a chat room id.
 */
package com.solrino.www.uxinott.modules.friends.holder.confession;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.friends.adapter.confession.SearchListAdapter;
import com.solrino.www.uxinott.modules.friends.domain.SearchListResultNew;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserInfor;
import com.solrino.www.uxinott.modules.friends.presenter.AddFriendPresenter;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 搜索列表的holder
 *
 */

public class AddFriendSearchListHolder extends BaseHolder<SearchListResultNew> {
    @BindView(R.id.search_data_source_list)
    StickyListHeadersListView mSearchList;
    private AddFriendPresenter mPresenter;
    private List<SearchUserInfor> mSearchResultList = new ArrayList<>();
    private SearchListAdapter adapter;

    public AddFriendSearchListHolder(BaseActivity context, AddFriendPresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;

        // Both input-changed registrations use the same setter and only log the input.
        mPresenter.setAddSearchInputChangedListener(new AddFriendPresenter.OnAddSearchInputChangedListener() {
            @Override
            public void onSearchInputChangeListener(String input) {
                Log.d("=============3", input.toString());
            }
        });

        mPresenter.setAddSearchInputChangedListener(new AddFriendPresenter.OnAddSearchInputChangedListener() {
            @Override
            public void onSearchInputChangeListener(String input) {
                Log.d("=============4", input.toString());
            }
        });


        // Stores the presenter's list by reference. The item-click handler indexes it by row
        // position, so its order must match the adapter's rows.
        mPresenter.setSearchResultListChangerListener(new AddFriendPresenter.OnSearchResultListChangeListener() {
            @Override
            public void onSearchResultChangerListener(List<SearchUserInfor> myFriendList) {
                mSearchResultList = myFriendList;
            }
        });

        //设置本地搜索
        mPresenter.setSearchInputListener(new AddFriendPresenter.OnSearchInputListener() {
            @Override
            public void onSearchInputListener(String input) {
                //进行筛选过滤
                adapter.setFilterData(input);

            }
        });

        // The adapter must exist before initView runs, because initView attaches it to the list.
        adapter = new SearchListAdapter(context, mPresenter);
        initWhenConstruct();

    }

    @Override
    public void init() {
        super.init();
    }

    @Nullable
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_add_friend_search_list, null);
        ButterKnife.bind(this, view);
        mSearchList.setAdapter(adapter);
        // Removes the list's default divider lines between rows.
        mSearchList.setDivider(null);
        mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position must be within mSearchResultList; it comes from the list view, not
                // from that stored list.
                Log.d("--------------", mSearchResultList.get(position).getUserName() + "");

                // Entries with no chat room id ignore taps.
                if (mSearchResultList.get(position).getChatRoomId()!=null){
                    // Both ids are turned into strings by concatenating them with an empty string.
                    mPresenter.openPersonalData(mSearchResultList.get(position).getUserId() + "", mSearchResultList.get(position).getChatRoomId() + "");
                }


            }
        });


        // While the view is being built, no result list has been pushed yet unless the presenter
        // already sent one, so this only logs.
        if (mSearchResultList.size() == 0) {
            Log.d("搜索列表为空", "");
        }


        return view;
    }

    @Override
    protected void clearAllResource() {

    }

    @Override
    public void refreshView() {
        super.refreshView();
        // data stays null until the holder is given a result. Until then a refresh leaves the
        // adapter unchanged.
        if (data != null) {
            adapter.updateFriendList(data.getAllFriendList(), true);

        }
    }
}
