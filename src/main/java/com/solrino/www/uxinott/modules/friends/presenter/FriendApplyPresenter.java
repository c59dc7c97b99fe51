package com.solrino.www.uxinott.modules.friends.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.modules.friends.activity.AddressBookActivity;
import com.solrino.www.uxinott.modules.friends.domain.FriendApplyResult;
import com.solrino.www.uxinott.modules.friends.repository.FriendCommonRepository;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 好友申请的Presenter
 */

public class FriendApplyPresenter extends BasePresenter {
    /**
     * The friend repository is final; the room repository is set once in the constructor and never
     * changed.
     */
    private final FriendCommonRepository mFriendRepository;
    private CommonRoomRepository mMyRoomsRepository;

    public FriendApplyPresenter(Context context) {
        super(context);
        mFriendRepository = new FriendCommonRepository();
        mMyRoomsRepository = new CommonRoomRepository();
    }


    // 获取申请列表
    public void getFriendApplyList() {
        Observable.create(new Observable.OnSubscribe<FriendApplyResult>() {
            @Override
            public void call(Subscriber<? super FriendApplyResult> subscriber) {
                // Runs on an IO thread and delivers one result on the main thread.
                subscriber.onNext(mFriendRepository.getFromNetFriendApplyList());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<FriendApplyResult>() {
                    // Unlike the other handlers, this one passes the result to the listener
                    // without a checkCodeSuccess check, so failed responses arrive as well.
                    @Override
                    public void call(FriendApplyResult result) {
                        //更新本地数据
                        if (mOnFriendApplyListGetListener != null) {
                            mOnFriendApplyListGetListener.onFriendApplyListGetListener(result);
                        }
                    }
                });
    }

    //同意好友申请到服务器
    public void agreeFriendApplyToServer(final int inviteUserId) {
        Observable.create(new Observable.OnSubscribe<BaseDomain>() {
            @Override
            public void call(Subscriber<? super BaseDomain> subscriber) {
                subscriber.onNext(mFriendRepository.postAgreeFriendApply(inviteUserId));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<BaseDomain>() {
                    @Override
                    public void call(BaseDomain result) {
                        // On failure the server message is shown as a short toast, using the
                        // presenter context.
                        if (result.checkCodeSuccess()) {
                            Log.d("同意好友申请-->", "成功");
                        } else {
                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    //上传一个好友申请到服务器
    public void addFriendApplyToServer(final int userToId) {
        Observable.create(new Observable.OnSubscribe<BaseDomain>() {
            @Override
            public void call(Subscriber<? super BaseDomain> subscriber) {
                // Same request as AddFriendPresenter; only success is logged.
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

    //点击和添加好友已存在的会话
    public void openConversation(long uId) {
        // The read mark and the room info fetch are separate calls; the conversation page opens
        // only on a non-null room body.
        if (mMyRoomsRepository != null) {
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


    /**
     * The activity is passed in by the caller rather than taken from the presenter.
     */
    public void openAddressBook(BaseActivity context) {
        AddressBookActivity.startActivity(context);
    }


// 观察者监听回调 -------------------------------------------------------------------------------------------------------------------------

    private OnFriendApplyListGetListener mOnFriendApplyListGetListener;


    public interface OnFriendApplyListGetListener {
        //申请列表获取成功后的回调
        void onFriendApplyListGetListener(FriendApplyResult result);
    }


    //设置朋友申请列表获取完之后需要执行的回调
    public void setFriendApplyListGetListener(OnFriendApplyListGetListener mListener) {
        // Only one listener is held; a later call replaces the earlier one.
        this.mOnFriendApplyListGetListener = mListener;
    }

}
