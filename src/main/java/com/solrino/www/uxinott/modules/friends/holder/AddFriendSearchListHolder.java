/*
 * Shows friend search results in a sticky-header list fed by AddFriendPresenter. The constructor
 * registers callbacks on the presenter: typed input goes to the adapter as a filter, and each new
 * result list replaces mSearchResultList, which item clicks index into. refreshView hands the
 * holder's data to the adapter. A click opens a conversation only when the chosen result has a
 * chat room id.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.friends.adapter.SearchListAdapter;
import com.solrino.www.uxinott.modules.friends.domain.SearchListResultNew;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserInfor;
import com.solrino.www.uxinott.modules.friends.presenter.AddFriendPresenter;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AddFriendSearchListHolder extends BaseHolder<SearchListResultNew> {

	@BindView(R.id.search_data_source_list)
	StickyListHeadersListView mSearchList;
	private AddFriendPresenter mPresenter;
	private SearchListAdapter adapter;
	/**
	 * Starts empty and is swapped whole, not copied, whenever the presenter reports new results.
	 * Item clicks read the tapped position from it.
	 */
	private List<SearchUserInfor> mSearchResultList = new ArrayList<>();

	public 	AddFriendSearchListHolder(BaseActivity context, AddFriendPresenter presenter) {
		super(context);
		mPresenter = presenter;
		presenter.setAddSearchInputChangedListener(new AddFriendPresenter.OnAddSearchInputChangedListener() {
			@Override
			public void onSearchInputChangeListener(String input) {
				Log.d("=============3",input.toString());
			}
		});
		mPresenter.setAddSearchInputChangedListener(new AddFriendPresenter.OnAddSearchInputChangedListener() {
			@Override
			public void onSearchInputChangeListener(String presenterSearchInput) {
				Log.d("=============4",presenterSearchInput.toString());
			}
		});

		mPresenter.setSearchResultListChangerListener(new AddFriendPresenter.OnSearchResultListChangeListener() {
			@Override
			public void onSearchResultChangerListener(List<SearchUserInfor> myFriendList) {
				mSearchResultList = myFriendList;
			}
		});
		mPresenter.setSearchInputListener(new AddFriendPresenter.OnSearchInputListener() {
			@Override
			public void onSearchInputListener(String input) {
				// Reads adapter when the callback fires, and adapter is only assigned further down
				// the constructor. An input event delivered before that point would find it null.
				adapter.setFilterData(input);
			}
		});

		// Built before initWhenConstruct is called, and initView hands adapter to the list, so it
		// must be set by then.
		adapter = new SearchListAdapter(context,presenter);

		initWhenConstruct();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	protected void clearAllResource() {

	}

	@Nullable
	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.holder_add_friend_search_list,null);
		ButterKnife.bind(this,view);

		mSearchList.setAdapter(adapter);
		// A null divider removes the separator lines between rows.
		mSearchList.setDivider(null);

		mSearchList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("--------------",""+mSearchResultList.get(position).getUserName());
				// Results without a chat room id are ignored. The position must lie within
				// mSearchResultList, or get throws.
				if (mSearchResultList.get(position).getChatRoomId()!=null){
					mPresenter.openConversation(mSearchResultList.get(position).getChatRoomId());
				}

			}
		});

		if (mSearchResultList.size() == 0){
			Log.d("搜索列表为空","");
		}

		return view;
	}

	@Override
	public void refreshView() {
		super.refreshView();
		if (data != null){
			// Skipped while data is null, so the adapter keeps whatever list it already had.
			adapter.updateFriendList(data.getAllFriendList(),true);
		}
	}
}
