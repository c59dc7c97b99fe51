package com.solrino.www.uxinott.modules.friends.presenter;

import android.content.Context;
import android.util.Log;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserInfor;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserResult;
import com.solrino.www.uxinott.modules.friends.repository.FriendCommonRepository;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加好友的Presenter
 */

public class AddFriendPresenter extends BasePresenter {
    private CommonRoomRepository mMyRoomsRepository;
    private FriendCommonRepository mFriendRepository;

    /**
     * Both repositories are created here, so each presenter instance owns its own pair and never
     * shares them with other presenters.
     */
    public AddFriendPresenter(Context context) {
        super(context);
        mMyRoomsRepository = new CommonRoomRepository();
        mFriendRepository = new FriendCommonRepository();
    }


    //用当前搜索内容去服务器搜索用户
    public void getSearchResultFromServer(final String str) {
        // The source emits exactly one result and never calls onCompleted or onError, so the
        // subscription stays open after the single delivery.
        Observable.create(new Observable.OnSubscribe<SearchUserResult>() {
            @Override
            public void call(Subscriber<? super SearchUserResult> subscriber) {
                // The repository call blocks, which is why it runs under
                // subscribeOn(Schedulers.io()); the result is handed back on the main thread.
                subscriber.onNext(mFriendRepository.getSearchResultFromServer(str));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<SearchUserResult>() {
                    @Override
                    public void call(SearchUserResult result) {
                        // Only successful responses reach the listener; a failed search is
                        // silently dropped here and the page keeps its previous results.
                        if (result.checkCodeSuccess()) {
                            //更新本地数据
                            if (mOnSearchResultFromServerListener != null) {
                                // The listener is read on the main thread at delivery time, so one
                                // set after the request started still receives the result.
                                mOnSearchResultFromServerListener.onSearchResultListener(result);
                            }
                        }
                    }
                });

    }

    //上传一个手机号去服务器，发送邀请
    public void sendContactInviteToServer(final String phone) {
        Observable.create(new Observable.OnSubscribe<BaseDomain>() {
            @Override
            public void call(Subscriber<? super BaseDomain> subscriber) {
                // Runs on an IO thread; the phone string is passed through unchanged, with no
                // format check at this layer.
                subscriber.onNext(mFriendRepository.postContactFriendInvite(phone));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<BaseDomain>() {
                    @Override
                    public void call(BaseDomain result) {
                        // A failed invite gets no feedback beyond what NetResultAction itself may
                        // do; success is only logged.
                        if (result.checkCodeSuccess()) {
                            Log.d("sendContactInvite", "好友邀请已发送");
                        }
                    }
                });
    }

    //点击和添加好友已存在的会话
    public void openConversation(long uId) {
        // Marks the room read and fetches its info as two independent requests, so opening the
        // conversation does not wait for the read flag.
        if (mMyRoomsRepository != null) {
            // The second argument 0 is passed as given; both callbacks are empty, so a failed read
            // mark is ignored.
            mMyRoomsRepository.setRoomRead(uId, 0, new CommonRoomRepository.RoomReadResultListener() {
                @Override
                public void OnSuccess(Call<CommonStringResult> call, final Response<CommonStringResult> response) {

                }

                @Override
                public void OnFailure(Call<CommonStringResult> call, Throwable t) {
                }
            });
            mMyRoomsRepository.getRoomInfo(uId, new CommonRoomRepository.RoomInfoResultListener() {
                @Override
                public void OnSuccess(Call<RoomInfo> call, final Response<RoomInfo> response) {
                    // The conversation page opens only when a non-null room body arrives; a failed
                    // or empty response leaves the user where they are.
                    if (response != null) {
                        final RoomInfo result = response.body();
                        if (result != null) {
                            OnConverActivity.startActivityForResult(getActivity(), result);
                        }
                    }
                }

                @Override
                public void OnFailure(Call<RoomInfo> call, Throwable t) {
                }
            });
        }
    }


    //上传一个好友申请到服务器
    public void addFriendApplyToServer(final int userToId) {
        Observable.create(new Observable.OnSubscribe<BaseDomain>() {
            @Override
            public void call(Subscriber<? super BaseDomain> subscriber) {
                // The user id goes to the server as an int, while openConversation takes a long
                // id.
                subscriber.onNext(mFriendRepository.postAddFiendApply(userToId));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<BaseDomain>() {
                    @Override
                    public void call(BaseDomain result) {
                        if (result.checkCodeSuccess()) {
                            Log.d("addFriendApplyToServer", "添加好友申请已发送");
                        }
                    }
                });
    }


// 搜索相关的变量、观察者监听回调 -------------------------------------------------------------------------------------------------------------------------

    private OnSearchResultListChangeListener mOnSearchResultListChangeListener;
    /**
     * Listener fields start null and every dispatch method checks for null first, so a page may
     * register only the callbacks it needs.
     */
    private OnSearchInputListener mOnSearchInputListener;
    private OnSearchIsEmptyListener mOnSearchIsEmptyListener;
    private OnSearchResultFromServerListener mOnSearchResultFromServerListener;



    // 设置搜索是否为空的时候执行的动作
    public void setSearchEmpty(boolean isEmpty) {
        // Forwards the flag straight to the listener; nothing is stored, so a listener registered
        // later does not see earlier values.
        if (mOnSearchIsEmptyListener != null) {
            mOnSearchIsEmptyListener.onSearchIsEmpty(isEmpty);
        }
    }

    // 设置搜索框输入时的内容，可以响应其他页面跳转过来
    public void setSearchInput(String input) {
        // Lets another page push text into the search box through this presenter; with no listener
        // set, the input is dropped.
        if (mOnSearchInputListener != null) {
            mOnSearchInputListener.onSearchInputListener(input);
        }
    }


    public interface OnSearchResultListChangeListener {
        //搜索列表有变化的时候
        void onSearchResultChangerListener(List<SearchUserInfor> mList);
    }

    //搜索结果列表有变化的时候调用
    public void setSearchResultList(List<SearchUserInfor> mList) {
        // The list reference is passed as is, so the listener and the caller share the same list
        // object.
        if (mOnSearchResultListChangeListener != null) {
            mOnSearchResultListChangeListener.onSearchResultChangerListener(mList);
        }
    }


    public interface OnSearchInputListener {
        //搜索输入框的内容有变化的时候
        void onSearchInputListener(String input);
    }

    public interface OnSearchIsEmptyListener {
        //搜索标记有变化的时候
        void onSearchIsEmpty(boolean isEmpty);
    }

    public interface OnSearchResultFromServerListener {
        //搜索的服务器数据有变化时候
        void onSearchResultListener(SearchUserResult mList);
    }


    /**
     * OnAddSearchInputChangedListener  响应页面中数据被其他活动页面传过来的新数据进行刷新
     */
    public interface OnAddSearchInputChangedListener {
        void onSearchInputChangeListener(String input);
    }

    /**
     * This field is public and is not used by any method of this class; only its setter writes it.
     */
    public OnAddSearchInputChangedListener mSearchInputChangedListener;

    //设置搜索结果列表变化时需要执行的回调
    public void setSearchResultListChangerListener(OnSearchResultListChangeListener mListener) {
        this.mOnSearchResultListChangeListener = mListener;
    }

    //设置搜索框的输入回调
    public void setSearchInputListener(OnSearchInputListener mListener) {
        this.mOnSearchInputListener = mListener;
    }


    //设置搜索框输入内容变化时的回调
    public void setAddSearchInputChangedListener(OnAddSearchInputChangedListener listener) {
        // Setting a new listener replaces the old one; passing null turns notifications off.
        mSearchInputChangedListener = listener;
    }

    //设置搜索框 输入的搜索内容是否为空  回调
    public void setSearchIsEmptyListener(OnSearchIsEmptyListener mListener) {
        this.mOnSearchIsEmptyListener = mListener;
    }

    /**
     * Receives only successful server search results, delivered on the main thread.
     */
    public void setOnSearchResultFromServerListener(OnSearchResultFromServerListener mListener) {
        this.mOnSearchResultFromServerListener = mListener;
    }

}
