package com.solrino.www.uxinott.modules.homepage.fragment;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.fragment.BaseFragment;
import com.solrino.www.uxinott.modules.friends.domain.ApplyReadStatusResult;
import com.solrino.www.uxinott.modules.friends.domain.FriendPageResult;
import com.solrino.www.uxinott.modules.friends.domain.SearchListResultNew;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserResult;
import com.solrino.www.uxinott.modules.friends.presenter.FriendApplyPresenter;
import com.solrino.www.uxinott.modules.friends.presenter.FriendPresenter;
import com.solrino.www.uxinott.modules.homepage.activity.event.ContactRedPointEvent;
import com.solrino.www.uxinott.modules.homepage.holder.page1_friends.CFTittleHolder;
import com.solrino.www.uxinott.modules.homepage.holder.page1_friends.FriendListHolder;
import com.solrino.www.uxinott.modules.homepage.holder.page1_friends.FriendSearchHolder;
import com.solrino.www.uxinott.modules.homepage.holder.page1_friends.FriendSearchListHolder;
import com.solrino.www.uxinott.modules.homepage.holder.page1_friends_new.SearchUserResultHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home page tab 0, the friends. From top to bottom: the title bar (scan, add friend), the search
 * box, the entry to the friend requests with its red dot, and the lists of people I may know and
 * my friends. While the search box holds text, the local search list (friends, users to add,
 * address book contacts) takes the place of the lists; Enter looks the text up on the server as a
 * phone number and shows the users found instead.
 */
public class FriendsFragment extends BaseFragment {

    @BindView(R.id.fl_title_container)
    FrameLayout mTitleContainer;
    @BindView(R.id.fl_search_container)
    FrameLayout mSearchContainer;
    @BindView(R.id.fl_search_list_container)
    FrameLayout mSearchList;
    @BindView(R.id.fl_search_user_container)
    FrameLayout mSearchUser;
    @BindView(R.id.fl_top_container)
    FrameLayout mTopContainer;
    @BindView(R.id.fl_content_container)
    FrameLayout mContentContainer;

    /**
     * Serves every holder except the phone search result rows.
     */
    private FriendPresenter mPresenter;
    /**
     * Serves the rows of the phone search result, which can agree to a request or send one.
     */
    private FriendApplyPresenter mApplyPresenter;

    private CFTittleHolder mTittleHolder;
    private FriendSearchHolder mSearchHolder;
    private FriendSearchListHolder mSearchListHolder;
    private SearchUserResultHolder mSearchUserHolder;
    private FriendListHolder mFriendListHolder;
    private View mApplyRedDot;
    private Unbinder mUnbinder;

    /**
     * The presenters and their listeners exist before createLoadView() builds the holders.
     */
    @Override
    protected void initArguments() {
        mPresenter = new FriendPresenter(getActivity());
        mApplyPresenter = new FriendApplyPresenter(getActivity());

        mPresenter.setFriendPageResultGetListener(new FriendPresenter.OnFriendListGetListener() {
            @Override
            public void onFriendListGet(FriendPageResult result) {
                // The list can arrive before createLoadView() has built the holder. In that case
                // it is dropped.
                if (mFriendListHolder != null) mFriendListHolder.setData(result);
            }
        });
        mPresenter.setSearchListGetListener(new FriendPresenter.OnSearchFriendListGetListener() {
            @Override
            public void setSearchFriendList(SearchListResultNew result) {
                if (mSearchListHolder != null) mSearchListHolder.setData(result);
            }
        });
        mPresenter.setSearchInputChangedListener(new FriendPresenter.OnSearchInputChangedListener() {
            @Override
            public void onSearchInputChangeListener(String inputStr) {
                // Any text swaps the friend lists and any server result for the local search list.
                showSearchList();
                mSearchListHolder.setInputString(inputStr);
            }
        });
        mPresenter.setSearchIsEmptyListener(new FriendPresenter.OnSearchIsEmptyListener() {
            @Override
            public void onSearchIsEmpty(boolean isEmpty) {
                // A non-empty box changes nothing here.
                if (isEmpty) showFriendLists();
            }
        });
        mPresenter.setOnSearchResultFromServerListener(new FriendPresenter.OnSearchResultFromServerListener() {
            @Override
            public void onSearchResultListener(SearchUserResult result) {
                // The server result takes the place of the local search list.
                showSearchUser();
                mSearchUserHolder.setData(result);
            }
        });
        mPresenter.setFriendApplyReadStatusListener(new FriendPresenter.OnFriendApplyReadStatusGetListener() {
            @Override
            public void onApplyStatusReadGetListener(ApplyReadStatusResult result) {
                // The dot is null until createLoadView() has built the entry.
                if (mApplyRedDot != null) {
                    mApplyRedDot.setVisibility(result.isHasNewInvite() ? View.VISIBLE : View.GONE);
                }
                // Unread requests also show the home page's dot for news about friends, while the
                // user is on another tab.
                if (result.isHasNewInvite() && !isVisible) {
                    EventBus.getDefault().post(new ContactRedPointEvent(true));
                }
            }
        });
        // Registered here and unregistered in onDestroy, so events keep arriving while the view is
        // gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createLoadView() {
        BaseActivity activity = (BaseActivity) getActivity();
        View root = View.inflate(activity, R.layout.fragment_friends, null);
        // The containers must be bound before any holder is added to them. The unbinder is
        // released in onDestroyView.
        mUnbinder = ButterKnife.bind(this, root);

        // These holders share mPresenter, so its listeners above reach them.
        mTittleHolder = new CFTittleHolder(activity, mPresenter);
        mTitleContainer.addView(mTittleHolder.getRootView());

        mSearchHolder = new FriendSearchHolder(activity, mPresenter);
        mSearchContainer.addView(mSearchHolder.getRootView());

        mSearchListHolder = new FriendSearchListHolder(activity, mPresenter);
        mSearchList.addView(mSearchListHolder.getRootView());

        mSearchUserHolder = new SearchUserResultHolder(activity, mApplyPresenter);
        mSearchUser.addView(mSearchUserHolder.getRootView());

        // The entry sits in the top container, which hides together with the lists during a
        // search.
        initApplyEntry(activity);

        mFriendListHolder = new FriendListHolder(activity, mPresenter);
        mContentContainer.addView(mFriendListHolder.getRootView());
        return root;
    }

    /**
     * The row that opens the friend requests; its red dot shows while there are unread ones.
     * Opening them marks them read on the server.
     */
    private void initApplyEntry(BaseActivity activity) {
        View entry = View.inflate(activity, R.layout.holder_friend_apply_entry, null);
        mApplyRedDot = entry.findViewById(R.id.iv_apply_red_dot);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot is hidden at once instead of waiting for the read status from the
                // server.
                mApplyRedDot.setVisibility(View.GONE);
                mPresenter.setFriendApplyReadStatus();
                mPresenter.openFriendApply();
            }
        });
        mTopContainer.addView(entry);
    }

    //=========================================search===============================================

    private void showSearchList() {
        // The three show methods keep exactly one view visible: the lists (top and content), the
        // search list, or the search user.
        mTopContainer.setVisibility(View.GONE);
        mContentContainer.setVisibility(View.GONE);
        mSearchUser.setVisibility(View.GONE);
        mSearchList.setVisibility(View.VISIBLE);
    }

    private void showSearchUser() {
        mTopContainer.setVisibility(View.GONE);
        mContentContainer.setVisibility(View.GONE);
        mSearchList.setVisibility(View.GONE);
        mSearchUser.setVisibility(View.VISIBLE);
    }

    private void showFriendLists() {
        mSearchList.setVisibility(View.GONE);
        mSearchUser.setVisibility(View.GONE);
        mTopContainer.setVisibility(View.VISIBLE);
        mContentContainer.setVisibility(View.VISIBLE);
    }

    //=========================================data=================================================

    /**
     * Loads the friend page, the search list and the friend request status.
     */
    @Override
    protected void loadData() {
        mPresenter.getFriendList();
        mPresenter.getSearchList();
        mPresenter.getFriendApplyReadStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from another screen (a request sent or agreed) shows the lists anew; on
        // another tab only the friend request status is asked, for the home page's dot.
        if (isPrepared && isVisible) {
            loadData();
        } else if (isPrepared) {
            mPresenter.getFriendApplyReadStatus();
        }
    }

    /**
     * Reloads the tab, as the home page asks after a friend was added or deleted.
     */
    public void doReloadData() {
        // isPrepared is cleared in onDestroyView, so a reload without a view is skipped.
        if (isPrepared) {
            loadData();
        }
    }

    /**
     * Called when the user has come to this tab: the home page's dot for news about friends goes.
     * The dot on the friend requests entry stays until the requests are opened.
     */
    public void setRedDotGone() {
        EventBus.getDefault().post(new ContactRedPointEvent(false));
    }

    /**
     * A friend request arrived: the entry's red dot shows until the requests are opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactRedPointEvent(ContactRedPointEvent event) {
        // Only true events act here. The false ones from setRedDotGone are for the home page's
        // dot.
        if (event.isShowRedPoint() && mApplyRedDot != null) {
            mApplyRedDot.setVisibility(View.VISIBLE);
        }
    }

    //=========================================Key==================================================

    @Override
    public int getKey() {
        // Same key as the older contacts tab it replaces.
        return 100;
    }

    /**
     * The canonical class name, so each tab class has its own flag.
     */
    @Override
    public String getFlag() {
        return getClass().getCanonicalName();
    }

    @Nullable
    @Override
    public String getHumanReadableFlag() {
        return null;
    }

    //=========================================life=================================================

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onResume and doReloadData skip loading until the view is built again.
        isPrepared = false;
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Events stop before the presenters are released.
        EventBus.getDefault().unregister(this);
        mPresenter.onFriendPreDestroy();
        mPresenter.unbind();
        mApplyPresenter.unbind();
    }
}
