/*
 * Drives group creation from a list of selected contacts. The constructor joins their user ids
 * into a CreateGroupInfo. firstInitSelfInfo fetches name and cover suggestions on an IO thread and
 * delivers them to the OnUpdateListener on the main thread. Before leaving or creating,
 * onBackPressed and doCreateGroup call the CommitCallback so the view can push its current name
 * and cover through setName and setCoverUrl. doCreateGroup then either warns about an empty name,
 * or creates the room, fetches its RoomInfo, opens the home page, posts a sticky
 * OpenGroupChatEvent and closes the screen.
 */
package com.solrino.www.uxinott.modules.roomcreate.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.RoomCreateResult;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.message.new_frame.WarningDialog;
import com.solrino.www.uxinott.modules.contactors.domain.select.LocalBeSelected;
import com.solrino.www.uxinott.modules.contactors.domain.select.SelecteerInfo;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.roomcreate.domain.CreateGroupInfo;
import com.solrino.www.uxinott.modules.roomcreate.domain.RecomendCreateInfo;
import com.solrino.www.uxinott.modules.roomcreate.event.OpenGroupChatEvent;
import com.solrino.www.uxinott.modules.roomcreate.repository.CreateGroupRepository;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("WeakerAccess")
public class CreateGroupPresenter extends BasePresenter {

    /**
     * Built once in the constructor, then changed only through setName and setCoverUrl.
     */
    private CreateGroupInfo mCGroupInfo;
    @NonNull
    private final CommonRoomRepository mMyRoomRepository;
    @NonNull
    private final CreateGroupRepository mCGroupRepository;
    @Nullable
    private OnUpdateListener mOnUpdateListener;
    @Nullable
    private CommitCallback mCommitCallback;

    public CreateGroupPresenter(Context context, @NonNull LocalBeSelected extra) {
        super(context);
        initCreateGroupInf(extra.getList());
        mMyRoomRepository = new CommonRoomRepository();
        mCGroupRepository = new CreateGroupRepository();
    }

    private void initCreateGroupInf(@NonNull List<SelecteerInfo> list) {
        mCGroupInfo = new CreateGroupInfo();

        //设置用户
        String temp = "";
        // Joins every id except the last with a trailing comma, then appends the last one alone;
        // ids 7, 9, 12 give "7,9,12". The list must hold at least one entry, because list.get(size
        // - 1) is read unconditionally.
        for (int i = 0; i < list.size() - 1; i++) {
            temp = temp + list.get(i).getUserId() + ",";
        }
        temp = temp + list.get(list.size() - 1).getUserId();
        mCGroupInfo.setUserIds(temp);

    }

    /**
     * 设置封面
     *
     * @param coverUrl 图片地址
     */
    public void setCoverUrl(@NonNull String coverUrl) {
        // Only a case-sensitive ".gif" suffix selects type 2. Any other URL, such as "a.png" or
        // "a.GIF", gets type 1.
        if (coverUrl.endsWith(".gif")) {
            mCGroupInfo.setCoverUrl(coverUrl);
            mCGroupInfo.setCoverType(2);
        } else {
            mCGroupInfo.setCoverUrl(coverUrl);
            mCGroupInfo.setCoverType(1);
        }
    }

    public void setName(String name) {
        mCGroupInfo.setName(name);
    }

    public void onBackPressed() {
        // setCommitCallback must have been given a callback before this runs, because it is called
        // without a null check.
        mCommitCallback.getCommit();   //得到数据
        getActivity().finish();
    }

    public void gotoCoverPage() {

    }

    //首次获取数据信息
    public void firstInitSelfInfo() {
        Observable
                .create(new Observable.OnSubscribe<RecomendCreateInfo>() {  //网络信息获取
                    @Override
                    public void call(@NonNull Subscriber<? super RecomendCreateInfo> subscriber) {
                        // subscribeOn makes the repository call run on the IO scheduler, and its
                        // single value is emitted to the main thread.
                        subscriber.onNext(mCGroupRepository.getRecmendCreateInfo());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<RecomendCreateInfo>() {
                    @Override
                    public void call(@Nullable RecomendCreateInfo result) {
                        // A null result, or one whose code check fails, is passed to dealErrorMsg,
                        // including when it is null.
                        if (result == null || !result.checkCodeSuccess())
                            dealErrorMsg(result);    //出错处理
                        else {
                            // Without a registered listener, the fetched suggestions are dropped.
                            if (mOnUpdateListener != null)
                                mOnUpdateListener.onUpdateFinish(result);  //进行数据管理
                        }
                    }
                });
    }

    public void doCreateGroup() {
        // Runs first so that the name check below sees what the view currently holds.
        mCommitCallback.getCommit();   //得到数据
        if (mCGroupInfo.isNameEmpty()) {
            WarningDialog
                    .getDefault(getActivity())
                    .setDialogStyle(2)
                    .setContent(R.string.create_group_tiname_null)
                    .show();
        } else {
            // The creation result is used immediately, and its chat room id is used to fetch the
            // new room's details.
            RoomCreateResult createResult = mMyRoomRepository.createGroupRoom(mCGroupInfo);
            if (mMyRoomRepository != null) {
                mMyRoomRepository.getRoomInfo(createResult.getChatRoomId(), new CommonRoomRepository.RoomInfoResultListener() {
                    @Override
                    public void OnSuccess(Call<RoomInfo> call, Response<RoomInfo> response) {
                        if (response != null) {
                            RoomInfo result = response.body();
                            if (result != null && result.checkCodeSuccess()) {
                                // Starts the home page, then posts the room as a sticky event so
                                // that a subscriber registering afterwards still receives it.
                                // onBackPressed then commits again and finishes this screen.
                                HomePageActivity.startActivity(getContext(), true);
                                EventBus.getDefault().postSticky(new OpenGroupChatEvent(result));
                                onBackPressed();
                            } else dealErrorMsg(result);
                        }
                    }

                    @Override
                    public void OnFailure(Call<RoomInfo> call, Throwable t) {

                    }
                });
            }
        }
    }

    /**
     * A null listener is ignored and does not clear one already set.
     */
    public void setOnUpdateListener(@Nullable OnUpdateListener listener) {
        if (listener != null)
            mOnUpdateListener = listener;
    }

    //    更新UI用
    public interface OnUpdateListener {
        void onUpdateFinish(RecomendCreateInfo info);
    }

    /**
     * A null callback is ignored and does not clear one already set.
     */
    public void setCommitCallback(@Nullable CommitCallback commitCallback) {
        if (commitCallback != null) mCommitCallback = commitCallback;
    }

    //传递信息的
    public interface CommitCallback {
        /**
         * Invoked at the start of onBackPressed and doCreateGroup to pull the view's current input
         * into the presenter.
         */
        void getCommit();
    }
}
