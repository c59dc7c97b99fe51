/*
 * Backs the settings page of a one-to-one chat, or of a profile when the presenter is built with
 * only the other user's id. In the room form it loads the room, then the first member's profile
 * (getRoomInfo, then getUserInfo). It can also block the user, delete the friend, open the member
 * picker and hand the room back to the calling activity. Server work runs as RxJava jobs on the io
 * scheduler, with results on the main thread. Results are reported through OnUserInfoListener,
 * OnOperateListener, DelCallback or the base dealErrorMsg, and a successful delete also posts
 * PageRefreshEvent on the EventBus. deleteFriend(DelCallback) is the one server call that reads
 * mOtherUserId; the other room-based calls take their ids from mRoomInfo.
 */
package com.solrino.www.uxinott.modules.talkpage.presenter.conver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserBlockResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.modules.contactors.activity.SelectFriendsActivity;
import com.solrino.www.uxinott.modules.homepage.activity.event.PageRefreshEvent;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.event.SquareFinishEvent;
import com.solrino.www.uxinott.modules.userpage.activity.UserPageActivity;
import com.solrino.www.uxinott.utils.Format;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置页的presenter
 */

public class SDetailPresenter extends BasePresenter{

    private CommonUserRepository mUserRepository;
    private CommonRoomRepository mRoomRepository;
    private OnUserInfoListener mOnUserInfoListener;
    /**
     * Null in the profile form; replaced by each successful room load and returned to the caller
     * by onBackPressed.
     */
    @Nullable private RoomInfo mRoomInfo;
    /**
     * blockUser and deleteFriend() call this directly on success, so it has to be registered
     * before either is used.
     */
    @Nullable private OnOperateListener mOnOperateListener;
    /**
     * The other user's id when the presenter is built for a profile page rather than a room.
     */
    @Nullable private String mOtherUserId;

    public SDetailPresenter(Context context, RoomInfo roomInfo) {
        super(context);
        mRoomInfo = roomInfo;
        mUserRepository = new CommonUserRepository();
        mRoomRepository = new CommonRoomRepository();
    }

    /**
     * For a profile page: the friend is known by user id only.
     */
    public SDetailPresenter(Context context, String otherUserId) {
        // The cast selects the RoomInfo constructor, since a bare null would match both overloads;
        // mRoomInfo therefore starts as null here.
        this(context, (RoomInfo) null);
        mOtherUserId = otherUserId;
    }

    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // In the profile form this extra is null.
        returnIntent.putExtra("room_info",mRoomInfo);
        // The result is set before finish so the calling activity receives the room, including any
        // block state changed on this page.
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    public void jumpToUserpage(UserInfo userInfo) {
        UserPageActivity.startActivity(getActivity(), userInfo);
    }

    public void openMemberSelect() {
        // Request code 1 here; the group detail presenter uses 2 for the same picker.
        SelectFriendsActivity.startActivityForResult(getActivity(),mRoomInfo, 1);
    }

    public void backToRoomList() {
        onBackPressed();
        // The finish event is posted after this page has already started finishing.
        EventBus.getDefault().post(new SquareFinishEvent(true));
    }

    public void doGetMateInfo() {
        // Does nothing in the profile form.
        if (mRoomInfo != null) {
            getRoomInfo(mRoomInfo.getRoomId());
        }
    }

    public void getRoomInfo(long roomId) {
        if (mRoomRepository != null) {
            mRoomRepository.getRoomInfo(roomId,new CommonRoomRepository
                    .RoomInfoResultListener() {

                @Override
                public void OnSuccess(Call<RoomInfo> call, Response<RoomInfo> response) {
                    RoomInfo roomInfo = response.body();
                    // Needs a success code and a non-empty member list; the first member's id
                    // drives the profile fetch, and a rejected answer is dropped without any
                    // message.
                    if (roomInfo != null && !Format.isEmpty(roomInfo.getPersons())
                            && roomInfo.checkCodeSuccess()) {
                        mRoomInfo = roomInfo;
                        getUserInfo(roomInfo.getPersons().get(0).getId());
                    }
                }

                @Override
                public void OnFailure(Call<RoomInfo> call, Throwable t) {

                }
            });
        }
    }

    public void getUserInfo(final int userId){
        Observable
                .create(new Observable.OnSubscribe<UserInfo>() {
                    @Override
                    public void call(@NonNull Subscriber<? super UserInfo> subscriber) {
                        subscriber.onNext(mUserRepository.getUserInfo(userId,1));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<UserInfo>() {
                    @Override
                    public void call(@Nullable UserInfo userInfo) {
                        // A failed profile fetch reaches neither the listener nor dealErrorMsg.
                        if(userInfo != null && userInfo.checkCodeSuccess()){
                            if (mOnUserInfoListener != null) {
                                mOnUserInfoListener.onUserInfoGet(userInfo);
                            }
                        }
                    }
                });
    }

    @Nullable public RoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    public void blockUser(final boolean block) {
        // block true sends type 9 and false sends 1 to the repository.
        final int blockType = block ? 9 : 1;
        Observable
                .create(new Observable.OnSubscribe<UserBlockResult>() {
                    @Override
                    public void call(@NonNull Subscriber<? super UserBlockResult> subscriber) {
                        subscriber.onNext(mUserRepository.blockUser(mRoomInfo.getRoomId(),blockType));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<UserBlockResult>() {
                    @Override
                    public void call(@Nullable UserBlockResult userBlockResult) {
                        if (userBlockResult != null && userBlockResult.isSuccess()) {
                            // The block state stored in the room and passed to the listener comes
                            // from the server's answer, not from the requested value.
                            mRoomInfo.setBlock(userBlockResult.getStatus());
                            mOnOperateListener.onBlockUser(userBlockResult.getStatus());
                        } else {
                            dealErrorMsg(userBlockResult);
                        }
                    }
                });
    }

    public void deleteFriend() {
        Observable
                .create(new Observable.OnSubscribe<CommonStringResult>() {
                    @Override
                    public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                        // Targets the room's other user, so this form requires mRoomInfo.
                        subscriber.onNext(mRoomRepository.deleteFriend(mRoomInfo.getOtherUserId()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult commonStringResult) {
                        if (commonStringResult != null && commonStringResult.isSuccess()) {
                            // The chat is closed before the refresh event goes out.
                            mOnOperateListener.onCloseChat();
                            EventBus.getDefault().post(new PageRefreshEvent(0));
                        }else{
                            dealErrorMsg(commonStringResult);
                        }
                    }
                });
    }

    /**
     * Deletes the friend (the room's other user, or the profile's user) and reports the outcome
     * to the callback; on success the home page's lists refresh.
     */
    public void deleteFriend(@NonNull final DelCallback callback) {
        // The target is fixed now, on the calling thread. With a room it is the room's other user;
        // otherwise it is 0 for an empty mOtherUserId, or else the trimmed number, so " 15 " gives
        // 15.
        final long deleteUserId = mRoomInfo != null ? mRoomInfo.getOtherUserId()
                : Format.isEmpty(mOtherUserId) ? 0 : Long.parseLong(mOtherUserId.trim());
        Observable
                .create(new Observable.OnSubscribe<CommonStringResult>() {
                    @Override
                    public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                        subscriber.onNext(mRoomRepository.deleteFriend(deleteUserId));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult commonStringResult) {
                        if (commonStringResult != null && commonStringResult.isSuccess()) {
                            // The refresh event is posted before success() runs; failures go only
                            // to the callback, not to dealErrorMsg.
                            EventBus.getDefault().post(new PageRefreshEvent(0));
                            callback.success();
                        } else {
                            callback.error();
                        }
                    }
                });
    }

    public interface DelCallback {
        void success();
        void error();
    }

    /**
     * Unlike the other setters, this one stores null too, which clears the listener.
     */
    public void setOnUserInfoListener(OnUserInfoListener listener) {
        mOnUserInfoListener = listener;
    }

    public interface OnUserInfoListener{
        void onUserInfoGet(UserInfo userInfo);
    }

    /**
     * A null argument is ignored, keeping any earlier listener.
     */
    public void setOnOperateListener(@Nullable OnOperateListener operateListener) {
        if (operateListener != null) {
            mOnOperateListener = operateListener;
        }
    }

    public interface OnOperateListener {
        void onBlockUser(int blockState);
        void onCloseChat();
    }
}
