package com.solrino.www.uxinott.modules.userpage.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.message.MessageManager;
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
 * Actions of another user's page: send a friend request to the user, and open the chat room
 * shared with the user.
 */
public class OtherPagePresenter extends BasePresenter {
    @Nullable
    private final UserInfo mUserInfo;
    private final FriendCommonRepository mFriendRepository;
    private final CommonRoomRepository mRoomRepository;
    @Nullable
    private OnAddFriendListener mOnAddFriendListener;

    public OtherPagePresenter(Context context, @Nullable UserInfo userInfo) {
        super(context);
        mUserInfo = userInfo;
        mFriendRepository = new FriendCommonRepository();
        mRoomRepository = new CommonRoomRepository();
    }

    @Nullable
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setOnAddFriendListener(@Nullable OnAddFriendListener listener) {
        mOnAddFriendListener = listener;
    }

    /**
     * Sends the friend request; on success the server's message is shown and the listener told,
     * else the error goes to dealErrorMsg.
     */
    public void doAddFriend(final int userId) {
        // The dialog opens before the request and is closed first in the result callback, whatever
        // the result is.
        MessageManager.showProgressDialog(getActivity());
        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                // This blocking call runs on an io thread because of subscribeOn(Schedulers.io()).
                // A null reply is passed on as a null result, which ends in dealErrorMsg.
                BaseDomain reply = mFriendRepository.postAddFiendApply(userId);
                CommonStringResult result = null;
                if (reply != null) {
                    result = new CommonStringResult();
                    result.setCode(reply.getCode());
                    result.setMsg(reply.getMsg());
                }
                subscriber.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult result) {
                        MessageManager.closeProgressDialog();
                        // The context may be gone by the time the reply arrives. Then nothing is
                        // shown and the listener is not told, but the dialog is already closed.
                        if (getContext() == null) {
                            return;
                        }
                        if (result != null && result.isSuccess()) {
                            // When the server sends no message, a fixed text is shown instead.
                            Toast.makeText(getContext(), result.getMsg() == null ? "好友请求已发送" : result.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                            // The listener is optional, may be null, and is set through
                            // setOnAddFriendListener.
                            if (mOnAddFriendListener != null) {
                                mOnAddFriendListener.onAddFriendSuccess(result);
                            }
                        } else {
                            dealErrorMsg(result);
                        }
                    }
                });
    }

    /**
     * Opens the conversation of the room once its details have loaded.
     */
    public void doStartChat(long roomId) {
        mRoomRepository.getRoomInfo(roomId, new CommonRoomRepository.RoomInfoResultListener() {
            @Override
            public void OnSuccess(Call<RoomInfo> call, Response<RoomInfo> response) {
                // body() is null for an unsuccessful HTTP response. dealErrorMsg then receives
                // null.
                RoomInfo roomInfo = response.body();
                if (getContext() == null) {
                    return;
                }
                if (roomInfo != null && roomInfo.checkCodeSuccess()) {
                    OnConverActivity.startActivity(getContext(), roomInfo);
                } else {
                    dealErrorMsg(roomInfo);
                }
            }

            @Override
            public void OnFailure(Call<RoomInfo> call, Throwable t) {
                // The throwable is dropped. A network failure is reported like an empty reply.
                dealErrorMsg(null);
            }
        });
    }

    /**
     * This is called only after a successful request, and only while the presenter still has a
     * context.
     */
    public interface OnAddFriendListener {
        void onAddFriendSuccess(CommonStringResult result);
    }
}
