/*
 * Drives the group detail screen for the one room held in mRoomInfo. It reloads the room from the
 * server, renames it, toggles do-not-disturb and leaves the group. It also opens the member
 * picker, the cover page and member profiles. Reload results and RxJava jobs (blocking repository
 * calls on the io scheduler, results on the main thread) replace or edit that shared room object,
 * so later calls act on the latest copy. Answers that fail their success check go to the base
 * presenter's dealErrorMsg. Successes notify the view through OnUpdateListener or a per-call
 * rename listener, or start another activity.
 */
package com.solrino.www.uxinott.modules.talkpage.presenter.conver;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.RoomDisturbResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.modules.contactors.activity.SelectFriendsActivity;
import com.solrino.www.uxinott.modules.coverpage.activity.CoverPageActivity;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.roomcreate.repository.CreateGroupRepository;
import com.solrino.www.uxinott.modules.userpage.activity.UserPageActivity;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 群详情界面的presenter
 */

public class GDetailPresenter extends  BasePresenter{

    /**
     * Room calls for this screen: load, update, leave and do-not-disturb.
     */
    @NonNull private final CommonRoomRepository mMyRoomRepository;
    @NonNull private final CreateGroupRepository mCGroupRepository;
    @NonNull private final CommonUserRepository mUserRepository;
    /**
     * Set by the constructor and replaced by each successful reload; every server call reads its
     * room id from here, so it must be non-null before any of them runs.
     */
    @Nullable private RoomInfo mRoomInfo;
    @Nullable private OnUpdateListener mOnUpdateListener;
    private OnGroupNameUpdateListener mOnGroupNameUpdateListener;


    public GDetailPresenter(Context context,RoomInfo roomInfo) {
        super(context);
        mRoomInfo = roomInfo;
        mMyRoomRepository = new CommonRoomRepository();
        mCGroupRepository = new CreateGroupRepository();
        mUserRepository = new CommonUserRepository();
    }

    public void onBackPressed() {
        getActivity().onBackPressed();
    }

    public void doAddNewMember() {
        // Passes the current room with request code 2 to the member picker; the settings presenter
        // uses code 1 for the same screen.
        SelectFriendsActivity.startActivityForResult(getActivity(),mRoomInfo, 2);
    }

    /**
     * The reload goes through the repository's own listener rather than an Observable, so the
     * thread its callback runs on is set by CommonRoomRepository.
     */
    public void firstInitSelfInfo() {
        if (mMyRoomRepository != null) {
            mMyRoomRepository.getRoomInfo(mRoomInfo.getRoomId(),new CommonRoomRepository
                    .RoomInfoResultListener(){
                @Override
                public void OnSuccess(Call<RoomInfo> call, Response<RoomInfo> response) {
                    RoomInfo respThreadDomain = response.body();
                    if(respThreadDomain != null && respThreadDomain
                                .checkCodeSuccess()){
                        // Replaces the whole room object, so the server copy supersedes any local
                        // edits before the view is told.
                        mRoomInfo = respThreadDomain;
                        if (mOnUpdateListener != null) {
                            mOnUpdateListener.onUpdateFinish(mRoomInfo);
                        }
                    }else{
                        // A null body also lands here.
                        dealErrorMsg(respThreadDomain);
                    }
                }

                @Override
                public void OnFailure(Call<RoomInfo> call, Throwable t) {

                }
            });
        }
    }

    public void doExitGroup() {
        Observable
                .create(new Observable.OnSubscribe<CommonStringResult>() {
                    @Override
                    public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                        // Leaving calls removeRoom with the current room's id; the single result
                        // is handled on the main thread.
                        subscriber.onNext(mMyRoomRepository.removeRoom(mRoomInfo.getRoomId()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult roomResult) {
                        if(roomResult != null && roomResult.isSuccess()) {
                            // On success the app goes to the home page instead of returning to
                            // this screen.
                            HomePageActivity.startActivity(getContext(), true);
                        }else{
                            dealErrorMsg(roomResult);
                        }
                    }
                });
    }

    public void refreshRoomList(){
        // A list refresh is simply a fresh room reload, followed by the same listener
        // notification.
        firstInitSelfInfo();
    }

    public void openCoverPage() {
        CoverPageActivity.startActivityForResult(getActivity(), mRoomInfo);
    }

    public void setGroupNick(final String groupNick, @Nullable final OnGroupNameUpdateListener
            onGroupNameUpdateListener) {
        Observable
                .create(new Observable.OnSubscribe<CommonStringResult>() {
                    @Override
                    public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                        // The new name is written into the shared room object on the io thread
                        // before the request, and updateRoom sends that whole object. The local
                        // object therefore keeps the new name whatever the server answers.
                        mRoomInfo.setName(groupNick);
                        subscriber.onNext(mMyRoomRepository.updateRoom(mRoomInfo));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult commonResultInfo) {
                        if(commonResultInfo != null && commonResultInfo.isSuccess()) {
                            // The listener notified is the one passed to this call, not the field
                            // set by setOnGroupNameUpdateListener.
                            if (onGroupNameUpdateListener != null) {
                                onGroupNameUpdateListener.onGroupNameUpdate(groupNick);
                            }
                        }else{
                            dealErrorMsg(commonResultInfo);
                        }
                    }
                });
    }

    public void switchDisturb(final boolean isNoDisturb) {
        Observable
                .create(new Observable.OnSubscribe<RoomDisturbResult>() {
                    @Override
                    public void call(@NonNull Subscriber<? super RoomDisturbResult> subscriber) {
                        // true sends 1 and false sends 0 to setRoomDisturb.
                        int isDisturb = isNoDisturb ? 1 : 0;
                        subscriber.onNext(mMyRoomRepository.setRoomDisturb(mRoomInfo.getRoomId(),
                                isDisturb));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<RoomDisturbResult>() {
                    @Override
                    public void call(@Nullable RoomDisturbResult disturbResult) {
                        // Only failures are reported; a successful switch triggers no callback.
                        if(disturbResult == null || !disturbResult.isSuccess()){
                            dealErrorMsg(disturbResult);
                        }
                    }
                });
    }

    public void goUserPage(@NonNull UserInfo userInfo) {
        // The id is read on the calling thread, so the io job captures only an int rather than the
        // UserInfo.
        final int userId = userInfo.getId();
        Observable
                .create(new Observable.OnSubscribe<UserInfo>() {
                    @Override
                    public void call(@NonNull Subscriber<? super UserInfo> subscriber) {
                        // Fetches the full profile from the server instead of opening the page
                        // with the object passed in.
                        subscriber.onNext(mUserRepository.getUserInfo(userId, 1));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<UserInfo>() {
                    @Override
                    public void call(@Nullable UserInfo result) {
                        if(result != null && result.checkCodeSuccess()){
                            UserPageActivity.startActivity(getActivity(),result);
                        }else{
                            dealErrorMsg(result);
                        }
                    }
                });
    }

    /**
     * Opens the member's profile like goUserPage(UserInfo), telling the page which room it was
     * opened from.
     */
    public void goUserPage(@NonNull UserInfo userInfo, final String roomId) {
        final int userId = userInfo.getId();
        Observable
                .create(new Observable.OnSubscribe<UserInfo>() {
                    @Override
                    public void call(@NonNull Subscriber<? super UserInfo> subscriber) {
                        subscriber.onNext(mUserRepository.getUserInfo(userId, 1));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<UserInfo>() {
                    @Override
                    public void call(@Nullable UserInfo result) {
                        if (result != null && result.checkCodeSuccess()) {
                            // The room id is attached only when it is all digits after trimming: "
                            // 42 " becomes 42, while null, empty or "4a" leave the profile's room
                            // id unset.
                            if (roomId != null && roomId.trim().matches("\\d+")) {
                                result.setRoomId(Long.parseLong(roomId.trim()));
                            }
                            UserPageActivity.startActivity(getActivity(), result);
                        } else {
                            dealErrorMsg(result);
                        }
                    }
                });
    }

    /**
     * A null argument is ignored, keeping any earlier listener.
     */
    public void setOnUpdateListener(@Nullable OnUpdateListener onUpdateListener) {
        if (onUpdateListener != null) {
            mOnUpdateListener = onUpdateListener;
        }
    }

    public interface OnUpdateListener{
        void onUpdateFinish(RoomInfo roomInfo);
    }

    public void setOnGroupNameUpdateListener(OnGroupNameUpdateListener listener) {
        mOnGroupNameUpdateListener = listener;
    }

    public interface  OnGroupNameUpdateListener{
        void onGroupNameUpdate(String groupNick);
    }
}
