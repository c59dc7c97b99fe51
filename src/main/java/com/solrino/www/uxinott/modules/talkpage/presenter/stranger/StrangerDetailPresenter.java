/*
 * Drives a stranger's detail screen around one nullable RoomInfo. doGetMateInfo asks the server
 * for a fresh copy of that room, stores it, and then requests the user info of the room's first
 * person for OnUserInfoListener. blockUser sends a block state for the same room, stores the
 * returned status and reports it to OnOperateListener. Leaving the screen hands the current
 * RoomInfo back to the caller as the activity result. Each request kind keeps its pending Call in
 * its own field, so a new request of that kind cancels the one before it, and onStDetailDestroy
 * cancels all three.
 */
package com.solrino.www.uxinott.modules.talkpage.presenter.stranger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserBlockResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.event.SquareFinishEvent;
import com.solrino.www.uxinott.modules.userpage.activity.UserPageActivity;
import com.solrino.www.uxinott.request.CancelNetRequest;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;
import com.solrino.www.uxinott.utils.Format;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StrangerDetailPresenter extends BasePresenter {
    private CommonUserRepository mUserRepository;
    private CommonRoomRepository mRoomRepository;

    /**
     * Starts as the constructor argument. getRoomInfo(long) replaces it with the server copy, and
     * blockUser overwrites its block status, so whatever is returned on back reflects both.
     */
    @Nullable
    private RoomInfo mRoomInfo;

    /**
     * One field per request kind. A repeated request cancels the earlier call of the same kind
     * before it starts, and onStDetailDestroy passes all three fields to
     * CancelNetRequest.cancelNet.
     */
    private Call<RoomInfo> mInfo;
    private Call<UserInfo> mUserInfo;
    private Call<UserBlockResult> mUserBlock;

    /**
     * Returns the current room info, including any refresh or block change, under the "room_info"
     * extra with RESULT_OK, then finishes the host activity. If no room info is held, the extra is
     * null.
     */
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("room_info", mRoomInfo);
        this.getActivity().setResult(Activity.RESULT_OK, intent);
        this.getActivity().finish();
    }

    private CommonClient mCommonClient;

    public StrangerDetailPresenter(Context context, RoomInfo roomInfo) {
        super(context);
        this.mRoomInfo = roomInfo;
        this.mUserRepository = new CommonUserRepository();
        this.mRoomRepository = new CommonRoomRepository();
        // The client is created from the shared Retrofit instance held by ReqNet, and every
        // request in this presenter goes through it.
        mCommonClient = ReqNet.sIns.getRetrofit().create(CommonClient.class);
    }

    public void jumpToUserpage(UserInfo mUserInfo) {
        UserPageActivity.startActivity(this.getActivity(), mUserInfo);
    }

    /**
     * The activity result is set and the activity finished first, then a SquareFinishEvent(true)
     * is posted on the default EventBus for any subscriber that closes the square screen.
     */
    public void backToRoomList() {
        onBackPressed();
        EventBus.getDefault().post(new SquareFinishEvent(true));
    }

    /**
     * Does nothing when no room info is held, so a presenter built with null never makes a network
     * call.
     */
    public void doGetMateInfo() {
        if (this.mRoomInfo != null) {
            getRoomInfo(mRoomInfo.getRoomId());
        }
    }

    public void getRoomInfo(long roomId) {
        // Cancels the earlier room request if it is still active, so only the newest response can
        // replace mRoomInfo and start a user request.
        if (this.mInfo != null && !this.mInfo.isCanceled()) {
            this.mInfo.cancel();
        }

        mInfo = mCommonClient.getRoom(roomId);
        mInfo.enqueue(new Callback<RoomInfo>() {
            @Override
            public void onResponse(Call<RoomInfo> call, Response<RoomInfo> response) {
                // Failed HTTP responses, a null body, an empty person list or a failing code check
                // all leave mRoomInfo unchanged, and no error is reported. onFailure is also
                // silent.
                if (response == null || !response.isSuccessful()) {
                    return;
                }

                RoomInfo info = response.body();
                if (info == null || Format.isEmpty(info.getPersons()) || !info.checkCodeSuccess()) {
                    return;
                }

                // The stored room is replaced before the user request is made, and only the first
                // entry of getPersons supplies the user id.
                mRoomInfo = info;
                getUserInfo(mRoomInfo.getPersons().get(0).getId());
            }

            @Override
            public void onFailure(Call<RoomInfo> call, Throwable t) {

            }
        });
    }

    public void getUserInfo(int userId) {
        if (this.mUserInfo != null && !this.mUserInfo.isCanceled()) {
            this.mUserInfo.cancel();
        }

        // The user is requested with the id from the room's first person and a second argument of
        // 1.
        mUserInfo = mCommonClient.getUser(userId, 1);
        mUserInfo.enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                UserInfo info = response.body();
                if (info == null || !info.checkCodeSuccess()) {
                    return;
                }

                // The listener is optional. When none has been set, the fetched user info is
                // dropped.
                if (null != mOnUserInfoListener) {
                    mOnUserInfoListener.onUserInfoGet(info);
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {

            }
        });
    }

    @Nullable
    public RoomInfo getRoomInfo() {
        return this.mRoomInfo;
    }

    /**
     * isBlock true sends state 9 and false sends state 1. The request targets the room id of the
     * stored room info, not a user id.
     */
    public void blockUser(boolean isBlock) {
        int state;
        if (isBlock) state = 9;
        else state = 1;

        if (this.mUserBlock != null && !this.mUserBlock.isCanceled()) {
            this.mUserBlock.cancel();
        }

        mUserBlock = mCommonClient.postBlock(mRoomInfo.getRoomId(), state);
        mUserBlock.enqueue(new Callback<UserBlockResult>() {
            @Override
            public void onResponse(Call<UserBlockResult> call, Response<UserBlockResult> response) {
                if (response == null || !response.isSuccessful()) {
                    return;
                }

                UserBlockResult blockResult = response.body();
                // On success the server's status, not the requested state, is written into
                // mRoomInfo and passed to the operate listener. On any other body, including null,
                // the body goes to dealErrorMsg.
                if (blockResult != null && blockResult.isSuccess()) {
                    mRoomInfo.setBlock(blockResult.getStatus());
                    mOnOperateListener.onBlockUser(blockResult.getStatus());
                } else
                    dealErrorMsg(blockResult);
            }

            @Override
            public void onFailure(Call<UserBlockResult> call, Throwable t) {

            }
        });
    }

    private OnUserInfoListener mOnUserInfoListener;

    public void setOnUserInfoListener(OnUserInfoListener listener) {
        this.mOnUserInfoListener = listener;
    }

    public interface OnUserInfoListener {
        void onUserInfoGet(UserInfo userInfo);
    }

    @Nullable
    private OnOperateListener mOnOperateListener;

    /**
     * A null argument is ignored, so once a listener is set it cannot be cleared through this
     * setter.
     */
    public void setOnOperateListener(@Nullable OnOperateListener onOperateListener) {
        if (null != onOperateListener) {
            this.mOnOperateListener = onOperateListener;
        }
    }

    public interface OnOperateListener {
        void onBlockUser(int state);

        void onCloseChat();
    }

    /**
     * Should be called from the host's teardown, so that pending callbacks do not touch the
     * listeners or the finished activity.
     */
    public void onStDetailDestroy() {
        CancelNetRequest.cancelNet(mInfo, mUserInfo, mUserBlock);
    }

}
