package com.solrino.www.uxinott.modules.friends.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.modules.friends.domain.SearchListResultNew;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserResult;
import com.solrino.www.uxinott.modules.friends.holder.AddFriendListHolder;
import com.solrino.www.uxinott.modules.friends.holder.AddFriendLocalSearchHolder;
import com.solrino.www.uxinott.modules.friends.holder.AddFriendSearchListHolder;
import com.solrino.www.uxinott.modules.friends.holder.AddFriendYolaInforHolder;
import com.solrino.www.uxinott.modules.friends.holder.FriendTitleHolder;
import com.solrino.www.uxinott.modules.friends.holder.SearchUserResultHolder;
import com.solrino.www.uxinott.modules.friends.presenter.AddFriendPresenter;
import com.solrino.www.uxinott.modules.friends.presenter.AddressBookPresenter;
import com.solrino.www.uxinott.modules.friends.presenter.FriendApplyPresenter;
import com.solrino.www.uxinott.modules.friends.presenter.FriendPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * 添加好友: the search box over my id with its QR code and the ways to add friends (address
 * book, WeChat, QQ). Typing filters the local search list (friends, users to add, address book
 * contacts); Enter looks the text up on the server as a phone number and shows the users found,
 * whom the rows let the user add.
 */
public class AddFriendsActivity extends BaseFragmentActivity {

    private AddFriendPresenter mPresenter;
    /**
     * Loads the local search list, which the add-friend presenter does not fetch itself.
     */
    private FriendPresenter mFriendPresenter;
    /**
     * Serves my id and QR code.
     */
    private AddressBookPresenter mAddressBookPresenter;
    /**
     * Serves the rows of the phone search result.
     */
    private FriendApplyPresenter mApplyPresenter;

    private View mEntries;
    private FrameLayout mSearchListCont;
    private FrameLayout mSearchUserCont;

    private AddFriendSearchListHolder mSearchListHolder;
    private SearchUserResultHolder mSearchUserHolder;
    private AddFriendListHolder mAddFriendListHolder;

    @Override
    public void init() {
        super.init();
        // Each presenter is bound to this activity and unbound in onDestroy.
        mPresenter = new AddFriendPresenter(this);
        mFriendPresenter = new FriendPresenter(this);
        mAddressBookPresenter = new AddressBookPresenter(this);
        mApplyPresenter = new FriendApplyPresenter(this);

        // These listeners use views created in initView, so they must only be called after it.
        mPresenter.setSearchIsEmptyListener(new AddFriendPresenter.OnSearchIsEmptyListener() {
            @Override
            public void onSearchIsEmpty(boolean isEmpty) {
                // An empty box brings back the entries; any text shows the filtered local list.
                mSearchUserCont.setVisibility(View.GONE);
                mEntries.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                mSearchListCont.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        // A server result hides both the entries and the local list until the box changes again.
        mPresenter.setOnSearchResultFromServerListener(new AddFriendPresenter.OnSearchResultFromServerListener() {
            @Override
            public void onSearchResultListener(SearchUserResult result) {
                mEntries.setVisibility(View.GONE);
                mSearchListCont.setVisibility(View.GONE);
                mSearchUserCont.setVisibility(View.VISIBLE);
                mSearchUserHolder.setData(result);
            }
        });
        mFriendPresenter.setSearchListGetListener(new FriendPresenter.OnSearchFriendListGetListener() {
            @Override
            public void setSearchFriendList(SearchListResultNew result) {
                // The holder is created in initView; a result arriving before that is dropped.
                if (mSearchListHolder != null) mSearchListHolder.setData(result);
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_add_friends);
        mEntries = findViewById(R.id.ll_add_friend_entries);
        mSearchListCont = findViewById(R.id.fl_add_friend_search_list);
        mSearchUserCont = findViewById(R.id.fl_add_friend_search_user);

        FriendTitleHolder titleHolder = new FriendTitleHolder(this, UIUtils.getString(R.string.add_friend_title));
        ((FrameLayout) findViewById(R.id.fl_add_friend_title)).addView(titleHolder.getRootView());

        AddFriendLocalSearchHolder searchHolder = new AddFriendLocalSearchHolder(this, mPresenter);
        ((FrameLayout) findViewById(R.id.fl_add_friend_search)).addView(searchHolder.getRootView());

        AddFriendYolaInforHolder yolaHolder = new AddFriendYolaInforHolder(this, mAddressBookPresenter);
        ((FrameLayout) findViewById(R.id.fl_add_friend_yola)).addView(yolaHolder.getRootView());

        mAddFriendListHolder = new AddFriendListHolder(this);
        ((FrameLayout) findViewById(R.id.fl_add_friend_list)).addView(mAddFriendListHolder.getRootView());

        mSearchListHolder = new AddFriendSearchListHolder(this, mPresenter);
        mSearchListCont.addView(mSearchListHolder.getRootView());

        mSearchUserHolder = new SearchUserResultHolder(this, mApplyPresenter);
        mSearchUserCont.addView(mSearchUserHolder.getRootView());

        // Requested only after the search list holder exists, so the result has somewhere to go.
        mFriendPresenter.getSearchList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from WeChat: the next WeChat tap shares again.
        mAddFriendListHolder.settempTag(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The friend presenter's pre-destroy step runs before it is unbound.
        mFriendPresenter.onFriendPreDestroy();
        mFriendPresenter.unbind();
        mPresenter.unbind();
        mAddressBookPresenter.unbind();
        mApplyPresenter.unbind();
    }

    public static void startActivity(@NonNull Context context) {
        Intent intent = new Intent(context, AddFriendsActivity.class);
        context.startActivity(intent);
    }
}
