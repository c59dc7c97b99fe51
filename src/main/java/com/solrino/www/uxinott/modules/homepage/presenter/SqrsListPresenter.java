package com.solrino.www.uxinott.modules.homepage.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.modules.homepage.domain.square.SquareInfo;
import com.solrino.www.uxinott.modules.homepage.domain.square.SquareListResult;
import com.solrino.www.uxinott.modules.talkpage.activity.OnSquareActivity;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of the square tab: loads the squares page by page (GET /squre/index/v1?page=) and
 * opens the square a card stands for. Page 1 starts with the user's own square, then the friends'
 * squares, then the topic squares; later pages carry only the last two. The list itself lives in
 * SquareListHolder, which asks for pages through doLoadSquareList.
 */
public class SqrsListPresenter extends BasePresenter {

    /**
     * The page key of the first page, as the list holder sends it on a reload.
     */
    private static final String FIRST_PAGE = "1";

    /**
     * Created once per presenter from the shared Retrofit instance; every page request goes
     * through it.
     */
    @NonNull
    private final CommonClient mCommonClient;

    /**
     * The last page loaded and how many pages the server has.
     */
    private int mCurPage = 0;
    /**
     * Starts one ahead of mCurPage, so getNextPage() gives "1" before anything has loaded.
     */
    private int mAllPage = 1;

    @Nullable
    private OnUpdateListener mOnUpdateListener;
    @Nullable
    private OnRefreshListener mOnRefreshListener;

    public SqrsListPresenter(Context context) {
        super(context);
        mCommonClient = ReqNet.sIns.getRetrofit().create(CommonClient.class);
    }

    //=========================================list=================================================

    /**
     * Reloads the first page in the background and hands the whole list to the update listener;
     * when nothing comes back, the list is asked to run its own reload, which shows its empty
     * page.
     */
    public void refreshSquareList() {
        // The subscriber is only ever given onNext, never onCompleted or onError.
        Observable.create(new Observable.OnSubscribe<List<SquareInfo>>() {
            @Override
            public void call(@NonNull Subscriber<? super List<SquareInfo>> subscriber) {
                // Runs on Schedulers.io() because doLoadSquareList blocks on the network.
                subscriber.onNext(doLoadSquareList(FIRST_PAGE));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<List<SquareInfo>>() {
                    @Override
                    public void call(@Nullable List<SquareInfo> result) {
                        // A successful first page is never empty, because it always holds at least
                        // the self card, so the refresh listener only runs when the load failed.
                        if (!Format.isEmpty(result)) {
                            if (mOnUpdateListener != null) {
                                mOnUpdateListener.onUpdateFinish(result);
                            }
                        } else if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    }
                });
    }

    /**
     * Loads one page of squares on the calling (worker) thread; page "1" starts the list again.
     * Null when the page is past the last one or nothing came back; a failed answer (e.g. 3002,
     * signed out) is shown to the user.
     */
    @WorkerThread
    @Nullable
    public List<SquareInfo> doLoadSquareList(@Nullable String page) {
        if (page == null) {
            return null;
        }
        // page must be a decimal number; anything else makes parseInt throw NumberFormatException.
        int pageNum = Integer.parseInt(page);
        final SquareListResult result;
        try {
            // execute() is Retrofit's synchronous call, so this blocks the thread. body() is null
            // when the HTTP status is not a success.
            result = mCommonClient.getSqureIndex(pageNum).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (result == null) {
            return null;
        }
        if (!result.checkCodeSuccess()) {
            // dealErrorMsg shows UI, so it is posted to the main thread instead of running on this
            // worker.
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    dealErrorMsg(result);
                }
            });
            // Paging state is left unchanged on failure, so getNextPage() offers the same page
            // again.
            return null;
        }
        // The page counters move only after a successful answer.
        mCurPage = pageNum;
        mAllPage = result.getAllPage();
        List<SquareInfo> squares = new ArrayList<>();
        // Page 1 always opens with the user's own square. When the server sent none, a placeholder
        // self card stands in its place.
        if (pageNum == 1) {
            if (!Format.isEmpty(result.getSelfBeans())) {
                squares.addAll(result.getSelfBeans());
            } else {
                squares.add(SquareInfo.createSelfCard());
            }
        }
        if (result.getUserBeans() != null) {
            squares.addAll(result.getUserBeans());
        }
        if (result.getSquareBeans() != null) {
            squares.addAll(result.getSquareBeans());
        }
        return squares;
    }

    /**
     * The key of the next page to load, or null when the last page is already shown.
     */
    @Nullable
    public String getNextPage() {
        // Example: after page 2 of 3 this returns "3"; after page 3 of 3 it returns null.
        return mCurPage < mAllPage ? String.valueOf(mCurPage + 1) : null;
    }

    //=========================================open=================================================

    /**
     * Opens the square's video page; the card's type (own, topic, another user's) decides what
     * the page offers.
     */
    public void openSquare(@NonNull SquareInfo info) {
        // Nothing opens when the presenter has no activity.
        if (getActivity() != null) {
            OnSquareActivity.startActivity(getActivity(), info, info.getType());
        }
    }

    //=========================================listener=============================================

    /**
     * Hears a new list the presenter loaded by itself.
     */
    public interface OnUpdateListener {
        void onUpdateFinish(List<SquareInfo> result);
    }

    /**
     * Asked to reload the list through the list's own refresh.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnUpdateListener(@Nullable OnUpdateListener listener) {
        mOnUpdateListener = listener;
    }

    public void setOnRefreshListener(@Nullable OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    protected void clearAllResource() {
        // Once cleared, a refresh still in flight finishes without telling anyone.
        mOnUpdateListener = null;
        mOnRefreshListener = null;
    }
}
