/*
 * Builds a list screen that loads pages of items from a subclass, shows them in a RecyclerView
 * with a footer and an optional header, refreshes on pull-down and loads more when scrolled to the
 * bottom. initView assembles the views in a fixed order, each step using views made by the one
 * before. Refresh and load-more both run doLoadMoreTask on an IO thread through fullDataWithNet,
 * which merges each batch into data on the main thread and then refreshes the adapter. mListStates
 * and mPannelType are shared by the two paths: the first blocks overlapping loads, the second
 * picks which panel and spinner are live.
 */
package com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.utils.RJUnSubHelper;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 列表框：对RecyclerView进行了强化，即实现了上拉加载更多，也实现了下拉刷新。
 * 下拉刷新库使用的是
 * android.support.v4.widget.SwipeRefreshLayout，
 * 数据为空时显示空界面。
 */
public abstract class PullToRefreshRecyclerListHolder<T>
        extends BaseHolder<List<T>> implements
        SwipeRefreshLayout.OnRefreshListener {
    //RecyclerView的状态
    protected static final int LISTVIEW_INIT = 0;
    /**
     * Pull-down states go through changePullDownStates and load-more states through
     * changeDragUpStates; both write mListStates, and a load-more is ignored while mListStates
     * already holds the requested state.
     */
    protected static final int LISTVIEW_REFRESH_START = 1;
    protected static final int LISTVIEW_RELOAD_FINISH = 2;
    protected static final int LISTVIEW_LOADMORE_OPEN = 3;
    protected static final int LISTVIEW_LOADMORE_DONE = 4;
    protected static final int LISTVIEW_DATA_IS_EMPTY = 5;
    protected static final int LISTVIEW_NORMAL = 6;
    //根容器的状态
    protected static final int PANNEL_DATAS_LIST = 0;
    protected static final int PANNEL_EMPTY_VIEW = 1;
    /**
     * Read once by initDragsUpLoadMore and by the footer when it is created, so it must be set
     * before initView and the first adapter fill to have any effect.
     */
    protected boolean useDragUpLoadMore = true;
    /**
     * Read only while initView builds the empty panel, so setIsEmptyShowHead must be called before
     * initView.
     */
    protected boolean isEmptyShowHead = false;
    //数据加载量
    protected int mLoadDataTatal;
    //最后一条数据的ID
    @Nullable
    protected String mLastDataId = "1";
    /**
     * Updated only by the scroll listener, which exists only when useDragUpLoadMore is true, and
     * only for a LinearLayoutManager or its subclasses; otherwise these stay 0.
     */
    protected int mFirstVisibleItem = 0;
    protected int mLastVisibleItem = 0;
    /**
     * Load-more fires only once more than this many adapter items have been scrolled past; 0 turns
     * load-more off entirely.
     */
    protected int mOneScreentDataSize = 1;
    //列表框整体的布局
    @Nullable
    protected View mContainer;
    @Nullable
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @Nullable
    protected MyWorksAdapter mMyWorksAdapter;
    //根容器
    @Nullable
    protected RelativeLayout mListContainer;
    @Nullable
    protected RecyclerView.LayoutManager mLayoutManager;
    @Nullable
    protected RecyclerView mWorkList;
    @Nullable
    protected SwipeRefreshLayout mEmptySwipesRefresh;
    @Nullable
    protected OnListRefreshListener mOnListRefreshListener;
    @Nullable
    protected RelativeLayout mDataEmptyView;
    @Nullable
    protected View mMyEmptyView;
    @Nullable
    protected ImageView mIvEmptyIcon;
    @Nullable
    protected TextView mTvEmptyText;
    @Nullable
    protected RelativeLayout mRlEmptyHead;
    /**
     * Starts as NORMAL, so the first LOADMORE_OPEN differs from it and is accepted.
     */
    protected int mListStates = LISTVIEW_NORMAL;
    /**
     * Switched only by showEmptyView; setRefreshPresent uses it to choose which of the two
     * spinners to drive.
     */
    protected int mPannelType = PANNEL_DATAS_LIST;
    @Nullable
    protected OnItemClickLitener mOnItemClickLitener;
    @Nullable
    protected OnListScrollListener mOnListScrollListener;

    public PullToRefreshRecyclerListHolder(BaseActivity context) {
        super(context);
    }


    @Override
    public void init() {
        initNecessaryParams();
    }

    @Override
    @Nullable
    public View initView() {
        // Each init step below relies on fields set by the earlier ones: the pull-down layout is
        // added to mListContainer, the RecyclerView is added to that layout, and the scroll
        // listener is added to the RecyclerView.
        if (context == null) return null;
        initContainer();
        initEmptyView();
        initPullDownRefresh();
        initForRecyclerList();
        initDragsUpLoadMore();
        initEvent();
        return mContainer;
    }

    private void initContainer() {
        // Inflated without a parent, so the caller attaches the returned mContainer itself.
        mContainer = View.inflate(context, R.layout.base_holder_recyclist_container, null);
        mListContainer = (RelativeLayout) mContainer.findViewById(R.id.rl_list_container);
        mDataEmptyView = (RelativeLayout) mContainer.findViewById(R.id.rl_dataempty_view);
    }

    protected void initForRecyclerList() {
        // The manager must exist first, because its type and orientation decide which RecyclerView
        // class gets created.
        initLayoutManagerDefault();
        initRecyclerViewByLayout();            //根据LayoutManager初始化不同列表
        mWorkList.setLayoutManager(mLayoutManager);
        // Creates and attaches the adapter now, so the footer row is present even before any data
        // has arrived.
        safeFullAdapter();
        mWorkList.setItemAnimator(new DefaultItemAnimator());
        //禁用下拉刷新
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.addView(mWorkList);
    }

    public void initLayoutManagerDefault() {
        RecyclerView.LayoutManager selfDefsManager = initLayoutManagerBySelf();
        if (selfDefsManager == null) {
            mLayoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL,
                    false);
        } else {
            mLayoutManager = selfDefsManager;
        }
    }

    private void initRecyclerViewByLayout() {
        // Only a vertical LinearLayoutManager (GridLayoutManager included, as a subclass) gets
        // VerticalOnlyRecyclerView; horizontal or other managers get a plain RecyclerView.
        if (mLayoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) mLayoutManager).getOrientation()
                == LinearLayoutManager.VERTICAL) {
            mWorkList =
                    new VerticalOnlyRecyclerView(context);

        } else {
            mWorkList = new RecyclerView(context);
        }
    }

    @Override
    public void refreshView() {
        // Does nothing until the adapter exists; fullAdapter creates it during initView, so
        // calling this before initView has no effect.
        if (mWorkList != null && mMyWorksAdapter != null) {
            changePullDownStates(LISTVIEW_INIT);
        }
    }

    private void initPullDownRefresh() {
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        //初始不显示刷新
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setColorSchemeColors(
                UIUtils.getColor(R.color.recycler_refresh_circle_color));
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) (UIUtils.getDip10() * 2.4));
        mSwipeRefreshLayout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListContainer.addView(mSwipeRefreshLayout);
    }

    @Override
    public void onRefresh() {
        // Both spinners use this holder as their listener, so a pull on the empty panel also lands
        // here.
        changePullDownStates(LISTVIEW_REFRESH_START);
    }

    /**
     * 说明在这里改变列表框状态
     *
     * @param recyclerViewState int
     */
    public void changePullDownStates(int recyclerViewState) {
        // The state is stored even for values that have no case below, for example LOADMORE_OPEN,
        // and such values only change how later load-more requests are filtered.
        mListStates = recyclerViewState;
        switch (recyclerViewState) {
            // INIT and REFRESH_START behave the same: the spinner of the visible panel starts and
            // a full reload runs.
            case LISTVIEW_INIT: {
                setRefreshPresent(true);
                doPullDownRefresh();
            }
            break;
            case LISTVIEW_REFRESH_START: {
                setRefreshPresent(true);
                doPullDownRefresh();
            }
            break;
            case LISTVIEW_RELOAD_FINISH: {
                setRefreshPresent(false);
                // Switches back to the list panel first, so later spinner calls target the list's
                // own layout.
                showEmptyView(false);
                resetListStatus();
                safeFullAdapter();
            }
            break;
            case LISTVIEW_DATA_IS_EMPTY: {
                // The empty panel is shown, but data is left as it was; an empty batch never
                // clears the old list in fullDataWithNet.
                setRefreshPresent(false);
                showEmptyView(true);
                resetListStatus();
            }
            break;
        }
    }

    /**
     * Only the spinner of the panel currently shown is changed; the hidden one keeps whatever
     * state it had.
     */
    private void setRefreshPresent(boolean isRefreshing) {
        switch (mPannelType) {
            case PANNEL_DATAS_LIST: {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(isRefreshing);
                }
            }
            break;
            case PANNEL_EMPTY_VIEW: {
                if (mEmptySwipesRefresh != null) {
                    mEmptySwipesRefresh.setRefreshing(isRefreshing);
                }
            }
            break;
        }
    }

    //执行下拉刷新活动
    private void doPullDownRefresh() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(@NonNull Subscriber<? super Boolean> subscriber) {
                // The running total is reset on the IO thread before reloadData, so the subclass
                // receives 0 as loadDataTatal on every reload.
                mLoadDataTatal = 0;
                subscriber.onNext(
                        reloadData());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        RJUnSubHelper.getInstance().sub(getSubTag(),
                                new NetResultAction<Boolean>() {
                                    @Override
                                    public void call(Boolean isGotData) {
                                        if (mOnListRefreshListener != null) {
                                            // The listener is told before the state changes, so it
                                            // still sees the old panel and spinner state.
                                            mOnListRefreshListener.onRefreshed(data, true);
                                        }
                                        // true means the batch was non-empty; its merge into data
                                        // is posted to the main thread separately by
                                        // fullDataWithNet.
                                        changePullDownStates(isGotData ? LISTVIEW_RELOAD_FINISH :
                                                LISTVIEW_DATA_IS_EMPTY);
                                    }
                                }));
    }

    protected boolean reloadData() {
        return fullDataWithNet(true);
    }

    private void initDragsUpLoadMore() {
        if (useDragUpLoadMore) {
            mWorkList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (mLayoutManager != null) {
                        // The casts are needed because only LinearLayoutManager exposes the
                        // visible-position queries; other managers leave both fields unchanged and
                        // only the hook below runs.
                        if (mLayoutManager instanceof LinearLayoutManager) {
                            mLastVisibleItem =
                                    ((LinearLayoutManager) mLayoutManager)
                                            .findLastVisibleItemPosition();
                            mFirstVisibleItem =
                                    ((LinearLayoutManager) mLayoutManager)
                                            .findFirstVisibleItemPosition();
                        }
                        // The hook gets the manager and the latest first and last visible
                        // positions after each scroll.
                        findBonderItemPosition(mLayoutManager, mFirstVisibleItem, mLastVisibleItem);
                    }
                    if (mOnListScrollListener != null) {
                        mOnListScrollListener.onScrolled(recyclerView, dx, dy);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    onRecyclerViewStateChanged(newState);
                    if (mOnListScrollListener != null) {
                        mOnListScrollListener.onScrollStateChanged(recyclerView, newState);
                    }
                }
            });
        }
    }

    private void onRecyclerViewStateChanged(int newState) {
        // An empty or null list never triggers load-more, so an empty first page cannot chain into
        // more loads.
        if (data != null && data.size() > 0) {
            //在停止的时候，看是否滑动到底部，到底部则加载更多
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mMyWorksAdapter != null) {
                    if (data != null) {
                        if (mOneScreentDataSize == 0) {
                            return;
                        }
                        //还未显示超过一屏数据时不加载更多
                        if (mLastVisibleItem + 1 == mMyWorksAdapter.getItemCount()
                                && mLastVisibleItem + 1 > mOneScreentDataSize) {
                            changeDragUpStates(LISTVIEW_LOADMORE_OPEN);
                        }
                    }
                }
            }
        }
    }

    /**
     * 改变上拉状态
     *
     * @param recyclerViewState int
     */
    public void changeDragUpStates(int recyclerViewState) {
        // Ignored while a pull-down refresh spinner is showing, and when the same state is
        // requested twice; because OPEN is held until DONE, a second idle scroll at the bottom
        // cannot start a second load.
        if (recyclerViewState != mListStates && !mSwipeRefreshLayout.isRefreshing()) {
            mListStates = recyclerViewState;
            if (mSwipeRefreshLayout != null) {
                switch (recyclerViewState) {
                    case LISTVIEW_LOADMORE_OPEN: {
                        // The footer's loading view shows before the request starts and is hidden
                        // again in the DONE case.
                        mMyWorksAdapter.showFooterView(true);
                        doDragUpLoadMore(false);
                    }
                    break;
                    case LISTVIEW_LOADMORE_DONE: {
                        if (mMyWorksAdapter != null) {
                            mMyWorksAdapter.showFooterView(false);
                        }
                        // Returning to NORMAL is what lets the next LOADMORE_OPEN pass the check
                        // above.
                        resetListStatus();
                    }
                    break;
                }

            }
        }
    }

    private void doDragUpLoadMore(final boolean isinitData) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(@NonNull Subscriber<? super Boolean> subscriber) {
                // An IndexOutOfBoundsException from the subclass loader is reported as no data, so
                // the footer is still hidden by the DONE step below.
                try {
                    subscriber.onNext(loadMoreData());
                } catch (IndexOutOfBoundsException e) {
                    subscriber.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        RJUnSubHelper.getInstance().sub(getSubTag(),
                                new NetResultAction<Boolean>() {
                                    @Override
                                    public void call(Boolean haveData) {
                                        Log.e("hua", "call: " + haveData);
                                        // The initial load (from firstInitData) only refreshes the
                                        // adapter: it skips the listener, the footer and the state
                                        // change.
                                        if (isinitData) {
                                            if (haveData) {
                                                safeFullAdapter();
                                            }
                                        } else {
                                            if (mOnListRefreshListener != null) {
                                                mOnListRefreshListener
                                                        .onRefreshed(data, false);
                                            }
                                            // DONE runs even when the batch was empty, so the
                                            // footer always hides and the next load-more can
                                            // start.
                                            changeDragUpStates(LISTVIEW_LOADMORE_DONE);
                                            if (haveData) {
                                                safeFullAdapter();
                                            }
                                        }
                                    }
                                }));
    }

    protected boolean loadMoreData() {
        return fullDataWithNet(false);
    }

    /**
     * How many reloads have begun; a batch shows only if no reload began after it was asked for.
     */
    private volatile int mReloads;

    public boolean fullDataWithNet(final boolean isReload) {
        // Each reload takes a new sequence number and each load-more copies the current one; the
        // main-thread step below compares the copy with mReloads to detect a reload that started
        // later. Example: mReloads is 3, a load-more captures 3, then a reload raises it to 4, so
        // the load-more's batch is dropped.
        final int reloads = isReload ? ++mReloads : mReloads;
        if (isReload) {
            // A reload restarts from the fixed id "1"; a load-more asks the subclass for the id to
            // continue from.
            mLastDataId = "1";
        } else {
            mLastDataId = getLastId();
        }
        // Runs on the calling thread, which for both refresh and load-more is the IO scheduler, so
        // the subclass may block here.
        final List<T> temp = doLoadMoreTask(mLastDataId,
                mLoadDataTatal);
        boolean hasData = false;
        // A null or empty batch counts as no data and leaves data and mLoadDataTatal unchanged.
        // The shown list changes on the main thread together with its adapter, so that a layout
        // never meets a list that the adapter was not told of.
        if (temp != null && temp.size() != 0) {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // A batch asked for before a later reload began is already out of date.
                    if (reloads != mReloads) {
                        return;
                    }
                    if (isReload) {
                        // A reload replaces the contents of the existing list object instead of
                        // assigning a new list, so any code holding data sees the change.
                        if (data != null) {
                            data.clear();
                        } else {
                            data = new ArrayList<>();
                        }
                    }
                    // On a load-more with data still null, the batch is dropped here, yet the
                    // method has already returned true.
                    if (data != null) {
                        data.addAll(temp);
                        // The total grows only by batches that were actually added, and it is
                        // passed back as loadDataTatal on the next load-more.
                        mLoadDataTatal += temp.size();
                    }
                    fullAdapter();
                }
            });
            // true reports only that the batch was non-empty; it is returned before the posted
            // merge has run and also when that merge is later dropped as out of date.
            hasData = true;
        }
        return hasData;
    }

    @Nullable
    protected abstract List doLoadMoreTask(
            String lastDataId,
            int loadDataTatal);

    @Nullable
    protected abstract String getLastId();

    protected void safeFullAdapter() {
        // Lets callers on any thread refresh the adapter, because fullAdapter touches the
        // RecyclerView.
        if (UIUtils.isRunInMainThread()) {
            fullAdapter();
        } else {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    fullAdapter();
                }
            });
        }
    }

    private void fullAdapter() {
        if (mWorkList != null) {
            // The first call creates the adapter, and with it the header holder from
            // createHeaderHolder; later calls only notify a full change.
            if (mMyWorksAdapter == null) {
                mMyWorksAdapter = new MyWorksAdapter();
                mWorkList.setAdapter(mMyWorksAdapter);
            } else {
                //数据变化，刷新adapter
                mMyWorksAdapter.notifyDataSetChanged();
            }
        }
    }

    private void resetListStatus() {
        mListStates = LISTVIEW_NORMAL;
    }

    /**
     * 初始化空内容 布局
     */
    private void initEmptyView() {
        // Without the empty container from the layout, none of the empty-panel views are created,
        // and the setters for its icon and text then do nothing.
        if (mDataEmptyView != null) {
            mMyEmptyView = View.inflate(context, R.layout.base_holder_recyclist_empty, null);
            initEmptysNotication();
            initEmptysHeaderView();
            initEmptySwipeRefresh();
            mDataEmptyView.addView(mEmptySwipesRefresh);

        }
    }

    private void initEmptysNotication() {
        mIvEmptyIcon = (ImageView) mMyEmptyView.findViewById(R.id.iv_empty_icon);
        mTvEmptyText = (TextView) mMyEmptyView.findViewById(R.id.tv_empty_text);
    }

    private void initEmptysHeaderView() {
        mRlEmptyHead = (RelativeLayout) mMyEmptyView.findViewById(R.id.rl_empty_head);
        RecyclerBaseHeaderHolder emptyHeaderHolder = createEmptyHeaderHolder();
        // createEmptyHeaderHolder is called even when isEmptyShowHead is false, but its view is
        // added only when the flag is set and the holder is non-null.
        if (isEmptyShowHead && emptyHeaderHolder != null) {
            mRlEmptyHead.addView(emptyHeaderHolder.getRootView());
        }
    }

    private void initEmptySwipeRefresh() {
        mEmptySwipesRefresh = new SwipeRefreshLayout(context);
        //初始不显示刷新
        mEmptySwipesRefresh.setRefreshing(false);
        mEmptySwipesRefresh.setColorSchemeColors(
                UIUtils.getResources().getColor(
                        R.color.recycler_refresh_circle_color));
        // Same spinner colour and offset as the list's layout, but it fills its parent, so a pull
        // anywhere on the empty panel starts a refresh.
        mEmptySwipesRefresh.setProgressViewOffset(false, 0, (int) (UIUtils.getDip10() * 2.4));
        mEmptySwipesRefresh.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptySwipesRefresh.setOnRefreshListener(this);
        mEmptySwipesRefresh.addView(mMyEmptyView);
    }

    /**
     * 显示空界面，提示你
     */
    protected void showEmptyView(boolean isEmpty) {
        if (mListContainer != null && mDataEmptyView != null) {
            if (isEmpty) {
                mPannelType = PANNEL_EMPTY_VIEW;
                // The list panel is hidden with GONE while the empty panel is hidden with
                // INVISIBLE, so the empty panel keeps its size in the layout when hidden.
                mListContainer.setVisibility(View.GONE);
                mDataEmptyView.setVisibility(View.VISIBLE);
            } else {
                mPannelType = PANNEL_DATAS_LIST;
                mListContainer.setVisibility(View.VISIBLE);
                mDataEmptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void clearAllResource() {
        //1、清空本视图
        mContainer = null;
        mSwipeRefreshLayout = null;
        mMyWorksAdapter = null;
        mListContainer = null;
        mLayoutManager = null;
        // Child views are removed before the reference is dropped; because mWorkList is
        // dereferenced here, this must not be called after initView returned null.
        mWorkList.removeAllViews();
        mWorkList = null;
        mEmptySwipesRefresh = null;
        mDataEmptyView = null;
        mMyEmptyView = null;
        mIvEmptyIcon = null;
        mTvEmptyText = null;
        mRlEmptyHead = null;
        //2、清空其他资源
        clearAllAtChild();
    }

    protected abstract void clearAllAtChild();

    @NonNull
    protected abstract RecyclerView.ViewHolder
    createItemHolder();

    @Nullable
    protected RecyclerView.ViewHolder
    createMultiItemHolder(int posi) {
        return null;
    }

    /**
     * The value is used directly as the view type, so -1 and -2 would clash with the header and
     * footer types.
     */
    public int getMultiItemType(T dataByPosition) {
        return 0;
    }

    protected abstract
    void initItemHolder(RecyclerView.ViewHolder holder,
                        T itemData, int posi);

    /**
     * 最基本的参数设置
     */
    protected void initNecessaryParams() {
    }

    @Nullable
    protected RecyclerView.LayoutManager initLayoutManagerBySelf() {
        return null;
    }

    protected void initEvent() {
    }

    /**
     * 测距
     *
     * @return int
     */
    protected int getDistance() {
        // Estimates the content height still below the visible area, assuming every item is as
        // tall as the first visible one; needs a LinearLayoutManager with at least one child on
        // screen, else -1 for other managers. Example: 20 items 100 px tall, first visible at
        // position 3 with bottom 40, list 800 px: (20 - 3 - 1) * 100 - 800 + 40 = 840.
        int distance;
        if (mLayoutManager != null && mLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLayoutManager
                    = (LinearLayoutManager) this.mLayoutManager;
            View firstVisibleItem = mLayoutManager.getChildAt(0);
            int itemHeight = firstVisibleItem.getHeight();
            int firstItemPosits = mLayoutManager.findFirstVisibleItemPosition();
            int firstItemBottom = mLayoutManager.getDecoratedBottom(firstVisibleItem);
            int itemsCount = mLayoutManager.getItemCount();
            int listHeight = mLayoutManager.getHeight();
            //计算出列表内容的剩余高度距离可显示区域距离
            distance = (itemsCount - firstItemPosits - 1) * itemHeight - listHeight + firstItemBottom;
        } else {
            distance = -1;
        }
        return distance;
    }

    protected void findBonderItemPosition(RecyclerView.LayoutManager manager,
                                          int fstPosi, int lstPosi) {
    }

    /**
     * 创建列表头Holder，默认返回null（不使用头）
     *
     * @return RecyclerBaseHeaderHolder
     */
    @NonNull
    protected RecyclerBaseHeaderHolder createHeaderHolder() {
        // The header is used only when this returns non-null, and the adapter asks for it once,
        // when it is created.
        return null;
    }

    @NonNull
    protected RecyclerBaseHeaderHolder createEmptyHeaderHolder() {
        // The empty panel shows the same kind of header as the list unless a subclass overrides
        // this.
        return createHeaderHolder();
    }

    protected int getScrolledDistance() {
        // Estimates how far the list has scrolled from its top with the same uniform-height
        // assumption. Example: first visible position 3, items 100 px tall, bottom of that item at
        // 40: (3 + 1) * 100 - 40 = 360. Returns -1 for non-linear managers.
        int distance;
        if (mLayoutManager != null && mLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLayoutManager
                    = (LinearLayoutManager) this.mLayoutManager;
            View firstVisibleItem = mLayoutManager.getChildAt(0);
            //当前第一项数据的position
            int firstItemPosits = mLayoutManager.findFirstVisibleItemPosition();
            int firstItemBottom = mLayoutManager.getDecoratedBottom(firstVisibleItem);
            int itemHeight = firstVisibleItem.getHeight();
            distance = (firstItemPosits + 1) * itemHeight - firstItemBottom;
        } else {
            distance = -1;
        }
        return distance;
    }

    /**
     * 设置Foot显示的高度，
     * 默认为-1
     */
    protected int setFootHeightDP() {
        // Returns -1 here.
        return -1;
    }

    public void setOnItemClickLitener(@Nullable OnItemClickLitener mOnItemClickLitener) {
        // A null argument is ignored, so a listener once set cannot be cleared through these
        // setters.
        if (mOnItemClickLitener != null) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }
    }

    public void setOnListRefreshListener(
            @Nullable OnListRefreshListener mOnListRefreshListener) {
        if (mOnListRefreshListener != null) {
            this.mOnListRefreshListener = mOnListRefreshListener;
        }
    }

    public void setOnListScrollListener(
            @Nullable OnListScrollListener mOnListScrollListener) {
        if (mOnListScrollListener != null) {
            this.mOnListScrollListener = mOnListScrollListener;
        }
    }

    @NonNull
    public ListCallBack getCallback() {
        return new ListCallBack() {
            @Override
            public boolean isAtListHead() {
                // Relies on mFirstVisibleItem, which is updated only by the load-more scroll
                // listener, so with useDragUpLoadMore off this always reports true.
                return mFirstVisibleItem == 0;
            }
        };
    }
    /***************************************  自定义回调  ********************************************/
    /**
     * itemHolder的点击事件处理方法
     */
    public interface OnItemClickLitener {
        /**
         * item点击回调
         *
         * @param topView View
         * @param vh      ViewHolder
         * @param posi    int
         */
        void onItemClick(View topView, RecyclerView.ViewHolder vh, int posi);

        /**
         * item长按回调
         *
         * @param topView View
         * @param vh      ViewHolder
         * @param posi    int
         */
        void onItemLongClick(View topView, RecyclerView.ViewHolder vh, int posi);
    }

    public interface OnListRefreshListener {
        /**
         * 下拉刷新或加载更多完成后的回调
         *
         * @param mData       List<T>
         * @param isPullState boolean 下拉刷新为true，加载更多为false
         */
        void onRefreshed(List mData, boolean isPullState);
    }

    public interface OnListScrollListener {
        /**
         * 滚动状态改变后回调
         * 滚动状态
         * RecyclerView.SCROLL_STATE_IDLE 滚动停止
         * RecyclerView.SCROLL_STATE_DRAGGING 滚动拖动
         * RecyclerView.SCROLL_STATE_SETTLING 滚动惯性
         */
        void onScrollStateChanged(RecyclerView rv, int newState);

        /**
         * 滚动过程中回调
         * dx x轴滚动距离
         * dy y轴滚动距离
         */
        void onScrolled(RecyclerView rv, int dx, int dy);
    }

    //列表框内的数据访问类
    public abstract class ListCallBack {
        /**
         * Gives outside code a read-only probe of the list's scroll position through getCallback.
         */
        public abstract boolean isAtListHead();
    }

    /**
     * 空实现，按需重写其中的方法
     */
    public class OnSimpleItemClickLitener implements OnItemClickLitener {

        @Override
        public void onItemLongClick(View topView, RecyclerView.ViewHolder vh, int posi) {
        }

        @Override
        public void onItemClick(View topView, RecyclerView.ViewHolder vh, int posi) {
        }

    }

    @Override
    public void setData(List<T> data) {
        // The list object is kept as given, not copied, and later reloads and load-mores clear and
        // add to it in place.
        this.data = data;
        safeFullAdapter();
    }

    public void firstInitData() {
        //WorkList 在create的时候可能还没初始化
        if (mSwipeRefreshLayout != null) {
            // Loads the first page through the load-more path with isinitData true, continuing
            // from getLastId and the current total, without the footer, listener or state changes;
            // nothing happens before initView has built the views.
            if (mWorkList != null)
                doDragUpLoadMore(true);
        }
    }

    /**
     * 按位置获取数据，越界时返回null
     *
     * @return T
     */
    @Nullable
    public T getDataByPosition(int dataPosi) {
        // Returns null for any position at or beyond the end, which getItemViewType relies on for
        // non-data rows.
        return (data != null && data.size() > dataPosi) ? data.get(dataPosi) : null;
    }

    public void deleteDataByInfo(@Nullable T info) {
        if (data != null && info != null) {
            // Removes the first element equal to info, by equals, and then refreshes the whole
            // adapter.
            data.remove(info);
            safeFullAdapter();
        }
    }

    public void setEmptyIcon(int resId) {
        if (mIvEmptyIcon != null) {
            mIvEmptyIcon.setImageResource(resId);
        }
    }

    public void setEmptyText(String text) {
        if (mTvEmptyText != null) {
            mTvEmptyText.setText(text);
        }
    }

    public void setIsEmptyShowHead(boolean isEmptyShowHead) {
        this.isEmptyShowHead = isEmptyShowHead;
    }

    public boolean getIsEmptyShowHead() {
        return isEmptyShowHead;
    }

    /********************************************  自定义Adapter  ********************************************/

    /**
     * 单向列表，自定义Adapter
     */
    protected class MyWorksAdapter extends RecyclerView.Adapter {
        // 数据项类型
        private static final int TYPE_ITEM = 0;

        // 类型尾
        private static final int TYPE_FOOTER = -2;

        // 类型首
        private static final int TYPE_HEADER = -1;

        @NonNull
        private RecyclerBaseFooterHolder mFooterViewHolder = new RecyclerBaseFooterHolder(context);
        @NonNull
        private RecyclerBaseHeaderHolder mHeaderViewHolder = createHeaderHolder();

        @Override
        @Nullable
        public RecyclerView.ViewHolder
        onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder itemHolder = null;
            itemHolder = createMultiItemHolder(viewType);
            if (itemHolder == null) {
                switch (viewType) {
                    case TYPE_FOOTER:
                        // The footer is told whether load-more is enabled each time its view is
                        // requested.
                        mFooterViewHolder.inUse(useDragUpLoadMore);
                        itemHolder = mFooterViewHolder;
                        break;
                    case TYPE_HEADER:
                        itemHolder = mHeaderViewHolder;
                        break;
                    case TYPE_ITEM:
                        itemHolder = createItemHolder();
                        break;
                }
            }
            return itemHolder;
        }

        @Override
        public void onBindViewHolder(final @Nullable RecyclerView.ViewHolder holder, int position) {
            // With a header, adapter position 0 is the header, so data index is position - 1.
            int dataPosition;
            if (mHeaderViewHolder == null) {
                dataPosition = position;
            } else {
                dataPosition = position - 1;
            }
            final int dataPosi = dataPosition;
            //错误保护
            if (data == null || holder == null)
                return;
            //头处理
            if (mHeaderViewHolder != null && position == 0)
                return;
            //头尾Holder不绑定数据
            if (holder instanceof RecyclerBaseHeaderHolder
                    || holder instanceof RecyclerBaseFooterHolder)
                return;
            // The click handlers below capture this index when the row is bound, so a list change
            // reaches them only after the next bind.
            final T dataInfo = data.get(dataPosi);
            if (dataInfo == null) return;
            initItemHolder(holder, dataInfo, dataPosi);
            //点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(holder.itemView,
                                holder, dataPosi);
                    }
                }
            });
            //长按
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press is consumed only when an item listener is set, so otherwise
                    // it falls through to other handling.
                    boolean isHappen = false;
                    if (mOnItemClickLitener != null) {
                        isHappen = true;
                        mOnItemClickLitener.onItemLongClick(holder.itemView, holder, dataPosi);
                    }
                    return isHappen;
                }
            });
        }

        @Override
        public int getItemCount() {
            //有head就加一，再加上data数量，至少有尾
            int htCount;
            if (data != null) {
                // One slot for the footer, plus one for the header when there is one. Example: 5
                // items with a header give 7 rows: header at 0, data at 1 to 5, footer at 6.
                htCount = mHeaderViewHolder == null ? 1 : 2;
                return htCount + data.size();
            }
            return htCount = mHeaderViewHolder == null ? 1 : 2;
        }


        @Override
        public int getItemViewType(int position) {
            // 最后一个item设置为FooterView
            if (position + 1 == getItemCount()) {
                return TYPE_FOOTER;
            } else if (mHeaderViewHolder != null && position == 0) {
                return TYPE_HEADER;
            } else {
                int dataPosition;
                if (mHeaderViewHolder == null) {
                    dataPosition = position;
                } else {
                    dataPosition = position - 1;
                }
                // getDataByPosition may hand null to getMultiItemType when data is null or shorter
                // than expected.
                return getMultiItemType(getDataByPosition(dataPosition));
            }
        }

        //显示底部的“正在加载”
        public void showFooterView(boolean showFlag) {
            // Called by changeDragUpStates to show the footer during a load-more and hide it when
            // the load is done.
            if (mFooterViewHolder != null) {
                mFooterViewHolder.show(showFlag);
            }
        }

        //显示头部
        public void showHeaderView(boolean showFlag) {
            // Not called anywhere in this class.
            if (mHeaderViewHolder != null) {
                mHeaderViewHolder.show(showFlag);
            }
        }

    }

}
