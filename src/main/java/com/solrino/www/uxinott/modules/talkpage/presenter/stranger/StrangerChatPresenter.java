/*
 * Drives a stranger-chat page. It sends network calls for the room, its videos, topics, likes,
 * friends, blocks and reports, and passes the results back through listener interfaces that the
 * view registers. Slow work goes as messages to a WorkHandler on a private HandlerThread, which
 * runs the tasks one at a time and posts results to a UiHandler on the main thread. That work
 * covers downloading and playing videos, loading and downloading face stickers, and making a cover
 * image, uploading it and then uploading the video. The room, its RoomInfo, the current video and
 * the last path handed to the player are shared across these paths. onStrangeDestroy must be the
 * last call; it cancels requests and stops both handlers.
 */
package com.solrino.www.uxinott.modules.talkpage.presenter.stranger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserBlockResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.aliyun.UploadUtils;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.http.constraint.ProgressResponseListener;
import com.solrino.www.uxinott.frame.message.new_frame.ConfirmNormDialog;
import com.solrino.www.uxinott.modules.homepage.activity.event.PageRefreshEvent;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.register.activity.SUSetPhoneActivity;
import com.solrino.www.uxinott.modules.share.holder.ShareMenuHolder;
import com.solrino.www.uxinott.modules.strangerchat.bean.Stranger;
import com.solrino.www.uxinott.modules.strangerchat.bean.StrangerRoom;
import com.solrino.www.uxinott.modules.talkpage.activity.StrangerSingleInfoActivity;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCSendResult;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCTopicListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoListResult;
import com.solrino.www.uxinott.modules.talkpage.holder.converssc.menu.SCReportDialogHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.TalkPagePresenter;
import com.solrino.www.uxinott.modules.talkpage.repository.FaceUnitRepository;
import com.solrino.www.uxinott.modules.talkpage.repository.TalkPageRepository;
import com.solrino.www.uxinott.modules.talkpage.repository.stranger.BaseStrangerChatRepository;
import com.solrino.www.uxinott.modules.talkpage.repository.stranger.SCEventRepository;
import com.solrino.www.uxinott.modules.talkpage.repository.stranger.SCUsersRepository;
import com.solrino.www.uxinott.request.CancelNetRequest;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.utils.CameraUtil;
import com.solrino.www.uxinott.utils.FileUtil;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// 陌生人聊天页presenter

public class StrangerChatPresenter extends TalkPagePresenter<SCVideoInfo> {

    //对方信息
    private UserInfo userInfo;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * runs the constructor, and the presenter must be created on the main thread. onStrangeDestroy
     * nulls it, and every work result checks for null before posting, so later results are
     * dropped.
     */
    private UiHandler mUiHandler;//ui线程handler
    /**
     * Runs on handlerThread's looper, so every WORK_* task runs in order on one background thread
     * and may block. Each caller checks it for null because onStrangeDestroy clears it.
     */
    private WorkHandler workHandler;//work线程handler
    private final Context context;//上下文
    /**
     * Current room record. It is set by setmStrangerRoom, setRoomInfor, getRoomInfo and the
     * stranger-room response. It is read by checksSameRoom, onBackPressed, checkIsBlocked,
     * openSingleDetail and the unblock dialog.
     */
    private RoomInfo roomInfor;
    //房间信息
    @Nullable
    private StrangerRoom mStrangerRoom;

    // 房间的id
    private long directSquareId;

    //房间的信息
    private Stranger mRoomInfo;
    private int isOverturn;

    // 本地房间资源接口
    @NonNull
    private final BaseStrangerChatRepository mBaseStrangerChatRepository;

    @NonNull
    private final FaceUnitRepository mFaceUnitRepository;
    @NonNull
    private final CommonRoomRepository mMyRoomRepository;
    @NonNull
    private final CommonUserRepository mMyInfoRepository;

    /**
     * Each Call field keeps the latest request of its kind, so a new call can cancel it and
     * onStrangeDestroy can cancel them all. mDeleteVideo, mReportVideo and mUserFeedback are
     * replaced without cancelling an earlier call.
     */
    private Call<CommonStringResult> mBeckoning;
    private Call<UserBlockResult> mBlockUser;
    private Call<CommonStringResult> mClickHeart;
    private Call<CommonStringResult> mDeleteVideo;
    private Call<CommonStringResult> mReportVideo;
    private Call<CommonStringResult> mUserFeedback;

    /**
     * Video last passed to doStartVideoSafe. The UI play step reads this video's local path rather
     * than the video in its message, so the most recent request decides what plays.
     */
    private SCVideoInfo curVideoInfo;
    private SCVideoInfo lastestVideo;

    /**
     * Created on the first showReportTypes call and reused afterwards; each call sets new data on
     * it.
     */
    private SCReportDialogHolder mReportDialog;
    @Nullable
    private OnFaceMenuListener mOnFaceMenuListener;
    @Nullable
    public OnHeartChangeListener mOnHeartChangeListener;
    @Nullable
    private OnUpdateListener mOnUpdateListener;
    @Nullable
    private PlayerControlListener mPlayerControlListener;
    @Nullable
    private FunctionSwitchListener mFunctionSwitchListener;
    private Call<BaseDomain> mAddFriend;
    private OSS oss;
    /**
     * Timestamp shared by both upload steps. Each upload stores System.currentTimeMillis() here
     * and builds both the object key and the public URL from it, so the two match. Both uploads
     * run on the single work thread, so neither can overwrite it between those two steps.
     */
    private long currentTime;
    /**
     * Year followed by Calendar.MONTH with no separator, fixed at construction. MONTH counts from
     * 0, so January adds "0" and December adds "11". It is prefixed to every uploaded object name.
     */
    private final String yearAndMonth;
    /**
     * Local path last handed to the player through setVideoUrl. If the next play targets the same
     * path, the player is only restarted. onBackPressed, resetHistoryList and onQuitVideoPlayer
     * clear it so the next play sets the URL again.
     */
    @Nullable
    private String preVideoUrl;
    private Call<SCTopicListResult> mScTopicList;
    private Call<StrangerRoom> mStrangeRoomRequest;

    private HandlerThread handlerThread;
    private CommonClient mCommonClient;
    /**
     * Sticker and progress listener stored by downloadFaceMod for the work thread to read. The
     * download task returns early while either one is null.
     */
    private FaceInfo info;
    private ProgressResponseListener responseListener;
    private Call<RoomInfo> mInfo;
    private OnRoomInformationListener mOnRoomInformationListener;
    private OnUserInfoGetListener mOnUserInfoGetListener;
    private OnSquareTopicsGetListener mOnSquareTopicsGetListener;
    private OnStrangeRoomGetListener mOnStrangeRoomGetListener;
    private final int squareType;
    private int uid;
    private int type;
    /**
     * Records whether the repository's GIF state is on, so showGifHistoryList only switches it
     * when the state changes. It is read and written on an RxJava io thread.
     */
    private boolean isGifShow = false;
    private TalkPageRepository mTalkPageRepository;


    /**
     * The handler thread is started before WorkHandler is built because the handler needs its
     * looper. directSquareId is assigned before getRepositoryByType passes it by value to the new
     * repository. setDirectSquareId later assigns only this field.
     */
    public StrangerChatPresenter(Context context, @NonNull Stranger roomInfo,
                                 int socType, int uid, int type,
                                 int isOverturn, CommonClient cc, long roomId) {
        super(context);
        this.context = context;
        mCommonClient = cc;
        //创建子线程handler 和主线程handler
        handlerThread = new HandlerThread("stranger");
        handlerThread.start();
        mUiHandler = new UiHandler(this);
        workHandler = new WorkHandler(this, handlerThread.getLooper());

        mRoomInfo = roomInfo;
        squareType = socType;
        this.directSquareId = roomId;
        this.uid = uid;
        this.type = type;
        this.isOverturn = isOverturn;

        // 初始化动态仓库
        mBaseStrangerChatRepository = getRepositoryByType(socType);
        mFaceUnitRepository = new FaceUnitRepository();
        mFaceUnitRepository.setmCommonClient(mCommonClient);
        mMyRoomRepository = new CommonRoomRepository();
        mMyInfoRepository = new CommonUserRepository();
        mTalkPageRepository = new TalkPageRepository(roomId);
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        yearAndMonth = String.valueOf(calendar.get(calendar.YEAR))
                + String.valueOf(calendar.get(calendar.MONTH));
    }

    /**
     * Also copies the StrangerRoom's room into roomInfor so the two agree. setBeckoningRead,
     * onBackPressed, doWithdrawVideo and the unblock dialog read mStrangerRoom.
     */
    public void setmStrangerRoom(@Nullable StrangerRoom mStrangerRoom) {
        this.mStrangerRoom = mStrangerRoom;
        roomInfor = mStrangerRoom.getRoom();
    }

    /**
     * The order of steps matters. Requests are cancelled first. Next, queued messages are removed
     * and the handlers nulled, so any late caller sees null and skips. Last, the HandlerThread's
     * looper is quit. A task already running on the work thread still finishes, but its UI message
     * finds mUiHandler null and is not sent.
     */
    public void onStrangeDestroy() {
        //资源的销毁和移除
        if (mFaceUnitRepository != null) {
            mFaceUnitRepository.onFaceDestroy();
        }

        CancelNetRequest.cancelNet(mStrangeRoomRequest, mDeleteVideo, mBeckoning,
                mScTopicList, mAddFriend, mInfo, mClickHeart, mBlockUser,
                mReportVideo, mUserFeedback);

        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
            mUiHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

    }

    // 按类型选择动态仓库
    @NonNull
    private BaseStrangerChatRepository getRepositoryByType(int socType) {
        // Types 0 and 2 get an SCUsersRepository, and every other value gets an SCEventRepository.
        // showUserInfo and doShowUserBubble cast to SCUsersRepository only for those same two
        // types, so these switches must stay in step.
        BaseStrangerChatRepository repository;
        switch (socType) {
            case 0:
            case 2:
                repository = new SCUsersRepository(directSquareId);
                break;
            default:
                repository = new SCEventRepository(directSquareId);
                break;
        }
        return repository;
    }

    @Override
    public Stranger getCurRoomInfo() {
        return mRoomInfo;
    }

    public void setDirectSquareId(int directSquareId) {
        this.directSquareId = directSquareId;
    }

    public UserInfo getSquareOwner() {
        return userInfo;
    }

    public void setRoomOwner(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Stores the room and passes it straight on to the room listener, if one is set.
     */
    public void setRoomInfor(RoomInfo roomInfor) {
        this.roomInfor = roomInfor;
        if (mOnRoomInformationListener != null) {
            mOnRoomInformationListener.onRoomInformation(roomInfor);
        }
    }

    /**
     * Compares against roomInfor.getId(), so roomInfor must already be set. For a room with id 42,
     * checksSameRoom(42) is true and checksSameRoom(41) is false.
     */
    public boolean checksSameRoom(int moRoomId) {
        boolean check = moRoomId == roomInfor.getId();
        return check;
    }

    @Override
    protected void clearAllResource() {
        super.clearAllResource();
    }

    //获取对方信息
    public void showUserInfo(UserInfo userBubble) {
        // For types 0 and 2, the passed user is replaced by the square owner from the repository.
        // For every other type, the argument is reported as given.
        switch (squareType) {
            case 0:
            case 2:
                userBubble = ((SCUsersRepository) mBaseStrangerChatRepository).getSquareOwner();
                break;
            default:
                break;
        }
        // 回调用户信息
        if (mOnUserInfoGetListener != null) {
            mOnUserInfoGetListener.onUserInfoGet(userBubble);
        }
    }

    //获取房间信息
    public void getRoomInfo(long roomId) {
        // Any pending room request is cancelled first, so only the latest answer is delivered. A
        // null body, an empty person list or a failed code is ignored. roomInfor is updated only
        // when a room listener is registered, and network failures are ignored.
        if (mInfo != null && !mInfo.isCanceled()) {
            mInfo.cancel();
        }
        mInfo = mCommonClient.getRoom(roomId);
        mInfo.enqueue(new Callback<RoomInfo>() {
            @Override
            public void onResponse(Call<RoomInfo> call, Response<RoomInfo> response) {
                if (response != null && response.isSuccessful()) {
                    RoomInfo roomInfo = response.body();
                    if (roomInfo == null
                            || Format.isEmpty(roomInfo.getPersons())
                            || !roomInfo.checkCodeSuccess()) {
                        return;
                    }
                    if (mOnRoomInformationListener != null) {
                        roomInfor = roomInfo;
                        mOnRoomInformationListener.onRoomInformation(roomInfo);
                    }
                }
            }

            @Override
            public void onFailure(Call<RoomInfo> call, Throwable t) {

            }
        });
    }

    public void setOnRoomInformationListener(OnRoomInformationListener listener) {
        mOnRoomInformationListener = listener;
    }

    //将心动标记为已读
    @MainThread
    public void setBeckoningRead() {
        // Reads the room id from mStrangerRoom, so a room must have been set first.
        heartReadRequest(mStrangerRoom.getRoomId());
    }

    //向服务器发送心形点击读取
    private void heartReadRequest(long roomId) {
        // Fire-and-forget. An earlier pending call is cancelled, and the response is never
        // examined.
        if (mBeckoning != null && !mBeckoning.isCanceled()) {
            mBeckoning.cancel();
        }
        mBeckoning = mCommonClient.postBeckoning(roomId);
        mBeckoning.enqueue(new Callback<CommonStringResult>() {
            @Override
            public void onResponse(Call<CommonStringResult> call, Response<CommonStringResult> response) {
            }

            @Override
            public void onFailure(Call<CommonStringResult> call, Throwable t) {
            }
        });
    }

    /**
     * The success toast shows only when the body's code succeeds. The user is marked a friend on
     * every HTTP response, whatever the body holds. A network failure leaves the user unchanged.
     */
    public void addNewFriend(@NonNull final UserInfo add) {
        if (mAddFriend != null && !mAddFriend.isCanceled()) {
            mAddFriend.cancel();
        }
        mAddFriend = mCommonClient.postFriendAdd(add.getId());
        mAddFriend.enqueue(new Callback<BaseDomain>() {
            @Override
            public void onResponse(Call<BaseDomain> call, Response<BaseDomain> response) {
                BaseDomain resultM = response.body();
                if (resultM != null && resultM.checkCodeSuccess()) {
                    UIUtils.showToastSafe(R.string.add_friend_success);
                }
                add.setIsFriend(1);
            }

            @Override
            public void onFailure(Call<BaseDomain> call, Throwable t) {
            }
        });
    }

    /**
     * The steps run in order, and the activity finishes right away without waiting for any
     * request. Playback state is reset first. The heart is marked read when the room shows it
     * (getShowBeckoning() == 1), and then the room is marked read. That request posts
     * PageRefreshEvent(2) on success and on failure alike, so the list page refreshes either way.
     */
    public void onBackPressed() {
        // 视频播放置为停止，界面更新
        preVideoUrl = null;
        if (lastestVideo != null && mBaseStrangerChatRepository != null){
            lastestVideo.setItemMode(0);
            lastestVideo.setLoading(false);
            mBaseStrangerChatRepository.updateLocalVideoList(lastestVideo);
            mBaseStrangerChatRepository.resetLocalVideoState();
        }

        if (mStrangerRoom != null) {
            RoomInfo roomInfo = mStrangerRoom.getRoom();
            if (roomInfo != null && roomInfo.getShowBeckoning() == 1) {
                heartReadRequest(mStrangerRoom.getRoomId());
            }
        }

        if(roomInfor!=null){
            mMyRoomRepository.setRoomRead(roomInfor.getRoomId(), 1,
                    new CommonRoomRepository.RoomReadResultListener() {

                        @Override
                        public void OnSuccess(Call<CommonStringResult> call, Response<CommonStringResult> response) {
                            EventBus.getDefault().post(new PageRefreshEvent(2));
                        }

                        @Override
                        public void OnFailure(Call<CommonStringResult> call, Throwable t) {
                            EventBus.getDefault().post(new PageRefreshEvent(2));
                        }
                    });
        }
        getActivity().finish();
    }

    @MainThread
    public void resetHistoryList() {
        // 视频播放置为停止，界面更新
        preVideoUrl = null;
        // Removing the pending reset before sending a new one keeps at most one reset queued,
        // however often this is called.
        if (null != workHandler) {
            workHandler.removeMessages(WorkHandler.WORK_RESET_LOCAL_VIDEO);
            workHandler.sendEmptyMessage(WorkHandler.WORK_RESET_LOCAL_VIDEO);
        }
    }

    @MainThread
    public void clickHeart(long roomId) {
        // The listener receives every non-null body, successful or not, and a failed body also
        // shows its message as a long toast. Network failures and null bodies produce no callback.
        if (mClickHeart != null && !mClickHeart.isCanceled()) {
            mClickHeart.cancel();
        }
        mClickHeart = mCommonClient.postClickBeckoning(roomId);
        mClickHeart.enqueue(new Callback<CommonStringResult>() {
            @Override
            public void onResponse(Call<CommonStringResult> call, Response<CommonStringResult> response) {
                CommonStringResult resultM = response.body();
                if (resultM != null && !resultM.isSuccess()) {
                    Toast.makeText(context.getApplicationContext(), resultM.getMsg(), Toast.LENGTH_LONG).show();
                }
                if (resultM != null && null != mOnHeartChangeListener) {
                    mOnHeartChangeListener.onHeartChangeFinish(resultM);
                }
            }

            @Override
            public void onFailure(Call<CommonStringResult> call, Throwable t) {
            }
        });

    }

    /**
     * Runs the repository switch on an io thread and hands the list to the update listener on the
     * main thread. Visibility 0 turns the GIF state on, and 1 or 2 turns it off. The isGifShow
     * guard makes a repeat of the current state emit nothing, and any other value emits nothing.
     * For example, calls with 0, 0 and then 2 yield two updates: on, then off.
     */
    @MainThread
    public void showGifHistoryList(final int visibility) {
        Observable.create(new Observable.OnSubscribe<SCVideoListResult>() {
            @Override
            public void call(Subscriber<? super SCVideoListResult> subscriber) {
                switch (visibility) {
                    case 0:
                        if (!isGifShow) {
                            subscriber.onNext(mBaseStrangerChatRepository.setLocalGifState(true));
                            isGifShow = true;
                        }
                        break;
                    case 1:
                    case 2:
                        if (isGifShow) {
                            subscriber.onNext(mBaseStrangerChatRepository.setLocalGifState(false));
                            isGifShow = false;
                        }
                        break;
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<SCVideoListResult>() {
                    @Override
                    public void call(SCVideoListResult videoInfos) {
                        if (mOnUpdateListener != null) {
                            mOnUpdateListener.onUpdateFinish(videoInfos, false);
                        }
                    }
                });
    }

    public void switch2RecordFinish() {
        if (mFunctionSwitchListener != null) {
            mFunctionSwitchListener.switch2Record();
        }
    }

    public void switch2PlayerFinish() {
        if (mFunctionSwitchListener != null) {
            mFunctionSwitchListener.switch2Player();
        }
    }

    /**
     * Synchronized, so concurrent callers set curVideoInfo and choose a path one at a time. A
     * local path naming an existing file goes straight to the play task. An empty path or a
     * missing file goes to the download task, which can queue the play task once it finishes.
     */
    public synchronized void doStartVideoSafe(SCVideoInfo preVideoInfo, @NonNull SCVideoInfo curVideoInfo) {
        this.curVideoInfo = curVideoInfo;
        // 判断本地是否已缓存视频
        if (!Format.isEmpty(curVideoInfo.getLocalPath())) {
            File file = new File(curVideoInfo.getLocalPath());
            if (file.exists()) {
                // 缓存有数据，做好随时播放准备
                doPlayVideo(preVideoInfo, curVideoInfo);
            } else {
                doLoadVideo(preVideoInfo, curVideoInfo);
            }
        } else {
            doLoadVideo(preVideoInfo, curVideoInfo);
        }
    }

    // 视频未缓存时先下载
    private void doLoadVideo(@Nullable SCVideoInfo preVideoInfo, @NonNull SCVideoInfo videoInfo) {
        // The loading tip is shown at once on the calling thread. The download message carries
        // both videos in a Bundle as Serializable values. Unlike doPlayVideo, this does not remove
        // earlier download messages, so each request is downloaded in turn.
        if (mPlayerControlListener != null) {
            mPlayerControlListener.showLoadingTip(videoInfo);
        }

        if (workHandler != null) {
            Message msg = Message.obtain();
            msg.what = WorkHandler.WORK_DOWNLOAD_VIDEO;
            Bundle data = new Bundle();
            data.putSerializable("preVideo", preVideoInfo);
            data.putSerializable("curVideo", videoInfo);
            msg.setData(data);
            workHandler.sendMessage(msg);
        }
    }

    // 本地已有缓存时直接播放
    private void doPlayVideo(@Nullable SCVideoInfo preVideoInfo, @NonNull SCVideoInfo curVideoInfo) {
        // Removing queued play messages first means only the most recent play request runs when
        // several pile up.
        if (workHandler != null) {
            workHandler.removeMessages(WorkHandler.WORK_PLAY_VIDEO);
            Message msg = Message.obtain();
            msg.what = WorkHandler.WORK_PLAY_VIDEO;
            Bundle data = new Bundle();
            data.putSerializable("preVideo", preVideoInfo);
            data.putSerializable("curVideo", curVideoInfo);
            msg.setData(data);
            workHandler.sendMessage(msg);
        }
    }

    public void doPauseVideoSafe() {
        if (mPlayerControlListener != null) {
            mPlayerControlListener.pausePlay();
        }
    }

    public void onVideoPlayFinish() {
        if (mOnUpdateListener != null) {
            mOnUpdateListener.onVideosFinish();
        }
    }

    public void onQuitVideoPlayer() {
        // Clears preVideoUrl so the next play sets the URL again. It then returns the current
        // video to mode 0 with player state 0, rewrites it in the local list and resets all local
        // video states. The listener gets the reset list and then onPlayerFinish. Nothing is
        // reported when there is no current video or when the reset returns null.
        preVideoUrl = null;
        // 退出播放，做好界面回调；
        if (curVideoInfo != null) {
            curVideoInfo.setItemMode(0);
            curVideoInfo.setPlayerState(0);
            curVideoInfo.setLoading(false);
            if (mBaseStrangerChatRepository != null) {
                mBaseStrangerChatRepository.updateLocalVideoList(curVideoInfo);
                SCVideoListResult videoInfos = mBaseStrangerChatRepository.resetLocalVideoState();
                if (videoInfos != null) {
                    if (mOnUpdateListener != null) {
                        mOnUpdateListener.onUpdateFinish(videoInfos, false);
                        mOnUpdateListener.onPlayerFinish();
                    }
                }
            }
        }
    }

    public void showPlayerBlurCover() {
        if (mPlayerControlListener != null) {
            mPlayerControlListener.showPlayerCover(curVideoInfo);
        }
    }

    /*###################################################################*/

    @Override
    public void setRecorderFaceMod(FaceInfo faceInfo) {
        if (mPlayerControlListener != null) {
            mPlayerControlListener.setFaceMod(faceInfo);
        }
    }

    public void doShowUserBubble(UserInfo userBubble) {
        // Applies the same owner substitution as showUserInfo, but sends the result to the player
        // listener's user bubble.
        switch (squareType) {
            case 0:
            case 2:
                userBubble = ((SCUsersRepository) mBaseStrangerChatRepository).getSquareOwner();
                break;
            default:
                break;
        }
        if (mPlayerControlListener != null) {
            mPlayerControlListener.showUserBubble(userBubble);
        }
    }

    /**
     * 录制完成后生成封面并上传
     */
    public void commitImgToServer(@Nullable File inputFile, int mFromType, int mRoomId, int mRound) {
        // First step of the upload chain. The work thread makes and uploads a cover from this
        // video. The UI thread then calls commitVideoToServer with the cover URL, and the work
        // thread uploads the video itself. fromType, roomId and round travel in each message's
        // Bundle until they reach sendVideoToServer. A null file or a destroyed presenter skips
        // the whole chain.
        if (inputFile != null && workHandler != null) {
            Message msg = Message.obtain();
            msg.obj = inputFile;
            msg.what = WorkHandler.WORK_SEND_IMG_TO_SERVER;
            Bundle bundle = new Bundle();
            bundle.putInt("fromType", mFromType);
            bundle.putInt("roomId", mRoomId);
            bundle.putInt("round", mRound);
            msg.setData(bundle);
            workHandler.sendMessage(msg);
        }
    }

    //视频的上传
    private void commitVideoToServer(@NonNull File inputFile, String url, int mFromType, int mRoomId, int mRound) {
        // Called only after the cover upload has produced a URL; it queues the video upload on the
        // work thread.
        if (workHandler != null) {
            Message msg = Message.obtain();
            msg.what = WorkHandler.WORK_SEND_VIDEO_TO_SERVER;
            msg.obj = inputFile;
            Bundle bundle = new Bundle();
            bundle.putString("coverUrl", url);
            bundle.putInt("fromType", mFromType);
            bundle.putInt("roomId", mRoomId);
            bundle.putInt("round", mRound);
            msg.setData(bundle);
            workHandler.sendMessage(msg);
        }
    }

    //获取话题列表的网络请求
    public void getSquareTopic() {
        // Cancels any pending topic request and passes a successful result to the topics listener.
        // Null or failed bodies and network errors are dropped.
        if (mScTopicList != null && !mScTopicList.isCanceled()) {
            mScTopicList.cancel();
        }
        mScTopicList = mCommonClient.getSCTopicList();
        mScTopicList.enqueue(new Callback<SCTopicListResult>() {
            @Override
            public void onResponse(Call<SCTopicListResult> call, Response<SCTopicListResult> response) {
                SCTopicListResult resultM = response.body();
                if (resultM == null || !resultM.checkCodeSuccess()) {
                    return;
                }
                if (mOnSquareTopicsGetListener != null) {
                    mOnSquareTopicsGetListener.onTopicsGet(resultM);
                }
            }

            @Override
            public void onFailure(Call<SCTopicListResult> call, Throwable t) {
            }
        });
    }

    public void getStrangerRoom(int uid, int type, int change) {
        getStrangeRoomRequest(uid, type, change);
    }

    /*###################################################################*/

    // 展示响应的分享菜单
    @Override
    public void showShareMenu(SCVideoInfo info) {
        // Builds a new menu holder on each call.
        new ShareMenuHolder(getActivity(), info).showMenu();
    }

    // 展示举报类型，举报视频
    @Override
    public void showReportTypes(SCVideoInfo data) {
        if (mReportDialog == null) {
            mReportDialog = new SCReportDialogHolder(getActivity(), this);
        }
        mReportDialog.setData(data);
        mReportDialog.showDialog();
    }


//撤回自己的视频
    @Override
    public void doWithdrawVideo(@NonNull final SCVideoInfo videoInfo) {
        // On an HTTP success, the video is removed from the local list only if the body reports
        // success. In either case the room is requested again with change 1. The listener is then
        // given, at once, a list built from the current mStrangerRoom videos, before that refresh
        // returns, followed by onDeleteFinish. mStrangerRoom must be set.
        mDeleteVideo = mCommonClient.getVideoInvalid(videoInfo.getSubType(), videoInfo.getId());
        mDeleteVideo.enqueue(new Callback<CommonStringResult>() {
            @Override
            public void onResponse(Call<CommonStringResult> call, Response<CommonStringResult> response) {
                if (response != null && response.isSuccessful()) {
                    CommonStringResult resultM = response.body();
                    if (resultM != null && resultM.isSuccess()) {
                        mBaseStrangerChatRepository.deleteLocalVideoInfo(videoInfo);
                    }
                    getStrangeRoomRequest(uid, type, 1);
                    if (mOnUpdateListener != null){
                        SCVideoListResult scresult = new SCVideoListResult();
                        scresult.setVideo(mStrangerRoom.getVideo());
                        mOnUpdateListener.onUpdateFinish(scresult, false);
                        mOnUpdateListener.onDeleteFinish();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonStringResult> call, Throwable t) {

            }

        });
    }

//设置本地的视频列表
    public void setLocalVideoList(StrangerRoom strangerRoom) {
        // Skips a null room or a missing repository.
        if (strangerRoom != null && mBaseStrangerChatRepository != null) {
            mBaseStrangerChatRepository.setLocalList(strangerRoom.getVideo());
        }
    }

    /**
     * Any pending room request is cancelled first. On a successful code, the room and roomInfor
     * are replaced, the listener is called and the repository's list is reloaded. A code of 3002
     * also opens the phone-setting screen first. mOnStrangeRoomGetListener is called without a
     * null check, so it must be registered before the first response. A failed code goes to
     * dealErrorMsg; non-2xx responses and network errors are ignored.
     */
    private void getStrangeRoomRequest(final int uid, final int type, final int change) {
        if (mStrangeRoomRequest != null && !mStrangeRoomRequest.isCanceled()) mStrangeRoomRequest.cancel();
        mStrangeRoomRequest = mCommonClient.postStrangerChat(uid, type, change);
        mStrangeRoomRequest.enqueue(new Callback<StrangerRoom>() {
            @Override
            public void onResponse(Call<StrangerRoom> call, Response<StrangerRoom> response) {
                if (response.isSuccessful()) {
                    StrangerRoom resultM = response.body();
                    if (resultM != null && resultM.checkCodeSuccess()) {
                        if (resultM.getCode()==3002){
                            SUSetPhoneActivity.startActivity(context);
                        }
                        mStrangerRoom = resultM;
                        roomInfor = mStrangerRoom.getRoom();
                        mOnStrangeRoomGetListener.onStrangerRoomGet(resultM);
                        mBaseStrangerChatRepository.setLocalList(resultM.getVideo());
                    } else {
                        dealErrorMsg(resultM);
                    }
                }
            }

            @Override
            public void onFailure(Call<StrangerRoom> call, Throwable t) {

            }
        });
    }

//举报视频
    @Override
    public void doReportStVideo(@NonNull SCVideoInfo videoInfo, int checkId) {
        // A successful body shows the report toast, and a null or failed body goes to
        // dealErrorMsg. Non-2xx responses and network failures are ignored.
        mReportVideo = mCommonClient.postReport("", videoInfo.getId(), videoInfo.getSquareId(), checkId);
        mReportVideo.enqueue(new Callback<CommonStringResult>() {
            @Override
            public void onResponse(Call<CommonStringResult> call, Response<CommonStringResult> response) {
                if (response != null && response.isSuccessful()) {
                    CommonStringResult resultM = response.body();
                    if (resultM != null && resultM.isSuccess()) {
                        UIUtils.showToastSafe(R.string.report_success);
                    } else {
                        dealErrorMsg(resultM);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonStringResult> call, Throwable t) {

            }
        });
    }

    //发送错误信息
    @Override
    public void doSentErrorMsgs(@NonNull SCVideoInfo videoInfo) {
        // Handles results like reporting does, but without the HTTP status check, so any response
        // with a null or failed body reaches dealErrorMsg.
        mUserFeedback = mCommonClient.postFeedback(videoInfo.getId());
        mUserFeedback.enqueue(new Callback<CommonStringResult>() {
            @Override
            public void onResponse(Call<CommonStringResult> call, Response<CommonStringResult> response) {
                CommonStringResult resultM = response.body();
                if (resultM != null && resultM.isSuccess()) {
                    UIUtils.showToastSafe(R.string.senterr_success);
                } else {
                    dealErrorMsg(resultM);
                }
            }

            @Override
            public void onFailure(Call<CommonStringResult> call, Throwable t) {

            }
        });
    }

    //设置封面
    @Override
    public void doSetGifAsCover(SCVideoInfo videoInfo) {
        // Setting a cover is not supported on this page; the call only logs.
        LogUtil.d("square cant set video as gif-cover");
    }


    //发送查看动作
    public void sendViewAction(final int momentId) {
        // The repository call runs on an io thread, and its result comes back to the main thread
        // unused.
        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                subscriber.onNext(mBaseStrangerChatRepository.sendViewAction(momentId));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(CommonStringResult videoInfo) {
                        // you have already send the action;
                    }
                });
    }

    /*###################################################################*/

    @Override
    public void openFaceMenu(boolean open) {
        if (mOnFaceMenuListener != null) {
            mOnFaceMenuListener.openFaceMenu(open);
        }
    }

    /**
     * WORK_INIT_FACE_INFO falls through into the face download task. A sticker already chosen
     * through downloadFaceMod is therefore downloaded again after the list loads.
     */
    @Override
    public void initFaceList() {
        if (workHandler != null) {
            workHandler.sendEmptyMessage(WorkHandler.WORK_INIT_FACE_INFO);
        }
    }

    //下载挂件
    @Override
    public void downloadFaceMod(@NonNull FaceInfo faceInfo, ProgressResponseListener listener) {
        // Stores the sticker and listener in shared fields, then replaces any queued download, so
        // only the last chosen sticker is fetched. Without a work handler, nothing is stored.
        if (workHandler != null) {
            info = faceInfo;
            responseListener = listener;
            workHandler.removeMessages(WorkHandler.WORK_DOWNLOAD_FACE_LIST);
            workHandler.sendEmptyMessage(WorkHandler.WORK_DOWNLOAD_FACE_LIST);
        }
    }

//检查是否已拉黑，已拉黑时弹出解除提示
    public boolean checkIsBlocked() {
        // A room whose block value is 9 counts as blocked: the unblock dialog is shown and true is
        // returned. Any other value, or no room at all, returns false without a dialog.
        boolean isBlocked = false;
        if (roomInfor != null) {
            if (roomInfor != null && roomInfor.getBlock() != 9) {
                isBlocked = false;
            } else {
                isBlocked = true;
                ConfirmNormDialog.getDefault(getActivity())
                        .setDialogStyle(12)
                        .setTitleId(R.string.single_unblock_tittle)
                        .setContent(R.string.single_unblock_content)
                        .setConfirmBtn(listener)
                        .show();
            }

        }
        return isBlocked;
    }

    /**
     * Confirming sends a block request with value 1 for the current room. On success, the returned
     * status is written into both mStrangerRoom and roomInfor, so later checkIsBlocked calls see
     * it. mStrangerRoom and its room must be set.
     */
    private ConfirmNormDialog.DialogBtnListener listener =
            new ConfirmNormDialog.DialogBtnListener() {

                @Override
                public void clickConfirmBtn() {
                    if (mBlockUser != null && !mBlockUser.isCanceled()) {
                        mBlockUser.cancel();
                    }
                    mBlockUser = mCommonClient.postBlock(mStrangerRoom.getRoom().getRoomId(), 1);
                    mBlockUser.enqueue(new Callback<UserBlockResult>() {
                        @Override
                        public void onResponse(Call<UserBlockResult> call, Response<UserBlockResult> response) {
                            if (response != null && response.isSuccessful()) {
                                UserBlockResult resultM = response.body();
                                if (resultM != null && resultM.isSuccess()) {
                                    mStrangerRoom.setBlock(resultM.getStatus());
                                    roomInfor.setBlock(resultM.getStatus());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<UserBlockResult> call, Throwable t) {
                        }
                    });
                }
            };

    /**
     * Casts the context to BaseActivity and starts the detail screen for a result with request
     * code 3002, passing roomInfor under "room_info".
     */
    public void openSingleDetail() {
        Intent intent = new Intent(context, StrangerSingleInfoActivity.class);
        intent.putExtra("room_info", roomInfor);
        ((BaseActivity) context).startActivityForResult(intent, 3002);
    }

    /*###################################################################*/
    // 内部监听器定义

    public void setOnUpdateListener(@Nullable OnUpdateListener listener) {
        // A null listener is ignored, so these five setters cannot clear a listener. The user
        // info, topics and stranger room setters further down do accept null.
        if (listener != null) {
            this.mOnUpdateListener = listener;
        }
    }

    public void setOnHeartChangeListener(@Nullable OnHeartChangeListener listener) {
        if (listener != null) {
            this.mOnHeartChangeListener = listener;
        }
    }

    public void setPlayerControlListener(@Nullable PlayerControlListener listener) {
        if (listener != null) {
            this.mPlayerControlListener = listener;
        }
    }

    public void setFunctionSwitchListener(@Nullable FunctionSwitchListener listener) {
        if (listener != null) {
            this.mFunctionSwitchListener = listener;
        }
    }

    public void setOnFaceMenuListener(@Nullable OnFaceMenuListener listener) {
        if (listener != null) {
            this.mOnFaceMenuListener = listener;
        }
    }

    /**
     * openFaceMenu is forwarded from this presenter's openFaceMenu. onFaceUpdate receives a face
     * list only when its code succeeds.
     */
    public interface OnFaceMenuListener {
        void openFaceMenu(boolean open);

        void onFaceUpdate(FaceListResult result);
    }

    /**
     * 视频列表更新回调
     */
    public interface OnUpdateListener {
        /**
         * isContinuous is true only for results of the upload chain; every other call in this
         * presenter passes false.
         */
        void onUpdateFinish(SCVideoListResult result, boolean isContinuous);

        void onDeleteFinish();
        void onVideosFinish();
        void onPlayerFinish();

        void onFirstGetInPg(SCVideoListResult result, boolean hasShowPull);
    }

    public void setOnUserInfoGetListener(OnUserInfoGetListener listener) {
        this.mOnUserInfoGetListener = listener;
    }

    public void setOnSquareTopicsGetListener(OnSquareTopicsGetListener listener) {
        this.mOnSquareTopicsGetListener = listener;
    }

    public void setOnStrangeRoomGetListener(OnStrangeRoomGetListener listener) {
        this.mOnStrangeRoomGetListener = listener;
    }

    public interface FunctionSwitchListener {
        void switch2Record();

        void switch2Player();
    }

    /**
     * setVideoUrl is used for a new local path, and startPlay for the path already set. The other
     * calls come directly from the matching presenter methods.
     */
    public interface PlayerControlListener {
        void setVideoUrl(String url, SCVideoInfo videoInfo);

        void setFaceMod(FaceInfo faceInfo);

        void startPlay();

        void pausePlay();

        void showPlayerCover(SCVideoInfo videoInfo);

        void showLoadingTip(SCVideoInfo video);

        void showUserBubble(UserInfo userinfor);
    }

    public interface OnHeartChangeListener {
        void onHeartChangeFinish(CommonStringResult result);
    }

    public interface OnUserInfoGetListener {
        void onUserInfoGet(UserInfo userinfor);
    }

    public interface OnSquareTopicsGetListener {
        void onTopicsGet(SCTopicListResult result);
    }

    public interface OnStrangeRoomGetListener {
        void onStrangerRoomGet(StrangerRoom result);
    }

    public interface OnRoomInformationListener {
        void onRoomInformation(RoomInfo roomInfor);
    }
    /*###################################################################*/
    // 耗时任务在后台线程中串行处理
    private static class WorkHandler extends Handler {

        /**
         * Codes 1000 to 1006 name the work tasks. In handleMessage, WORK_INIT_FACE_INFO sits
         * directly above WORK_DOWNLOAD_FACE_LIST because it falls through into it.
         */
        static final int WORK_RESET_LOCAL_VIDEO = 1000;
        public static final int WORK_INIT_FACE_INFO = 1001;
        static final int WORK_DOWNLOAD_FACE_LIST = 1002;
        static final int WORK_SEND_IMG_TO_SERVER = 1003;
        static final int WORK_SEND_VIDEO_TO_SERVER = 1004;
        static final int WORK_PLAY_VIDEO = 1005;
        static final int WORK_DOWNLOAD_VIDEO = 1006;

        /**
         * Held weakly so a queued message does not keep the presenter alive. Once the presenter is
         * collected, handleMessage drops every message.
         */
        private WeakReference<StrangerChatPresenter> mRef;

        WorkHandler(StrangerChatPresenter presenter, Looper looper) {
            super(looper);
            mRef = new WeakReference<>(presenter);
        }
        /**
         * Runs on the HandlerThread one message at a time, so the tasks never overlap and may
         * block. Results reach the main thread only as UiHandler messages.
         */
        @Override
        public void handleMessage(Message msg) {
            StrangerChatPresenter presenter = mRef.get();
            if (presenter == null) {
                return;
            }
            SCVideoListResult videoInfo;
            Message uiMsg;
            switch (msg.what) {
                // Loads the face list synchronously and replaces any older pending MSG_INIT_FACE.
                // No break follows, so control continues into WORK_DOWNLOAD_FACE_LIST.
                case WORK_INIT_FACE_INFO:
                    // 初始化头像挂件的显示列表
                    FaceListResult faceListResult = presenter.mFaceUnitRepository.doLoadFaceInfos();

                    uiMsg = new Message();
                    uiMsg.what = UiHandler.MSG_INIT_FACE;
                    uiMsg.obj = faceListResult;

                    if (presenter.mUiHandler != null) {
                        presenter.mUiHandler.removeMessages(UiHandler.MSG_INIT_FACE);
                        presenter.mUiHandler.sendMessage(uiMsg);
                    }
                    // 继续执行挂件下载

                case WORK_DOWNLOAD_FACE_LIST:
                    // Returns while no sticker has been chosen. After downloadFaceMod returns,
                    // MSG_DOWNLOAD_FACE carries the sticker to the UI so the player can apply it,
                    // replacing any older pending one.
                    if (presenter.info == null || presenter.responseListener == null) {
                        return;
                    }
                    if (presenter.mFaceUnitRepository != null) {
                        presenter.mFaceUnitRepository.downloadFaceMod(presenter.info.getMp3(), presenter.responseListener);
                    }
                    uiMsg = Message.obtain();
                    uiMsg.what = UiHandler.MSG_DOWNLOAD_FACE;
                    uiMsg.obj = presenter.info;

                    if (presenter.mUiHandler != null) {
                        presenter.mUiHandler.removeMessages(UiHandler.MSG_DOWNLOAD_FACE);
                        presenter.mUiHandler.sendMessage(uiMsg);
                    }
                    break;

                // Resets the repository's local video states; the result is not posted to the UI.
                case WORK_RESET_LOCAL_VIDEO:
                    if (presenter.mBaseStrangerChatRepository != null) {
                        presenter.mBaseStrangerChatRepository.resetLocalVideoState();
                    }
                    break;

                //生成视频封面并上传
                case WORK_SEND_IMG_TO_SERVER:
                    // Makes a thumbnail from the recorded video, saves it as a JPEG in the cache
                    // picture folder and recycles the bitmap before uploading. The chain ends here
                    // if no thumbnail is made or the upload status is not 200, and the video is
                    // then not uploaded.
                    File inputFile = (File) msg.obj;
                    if (inputFile != null) {
                        final String imagePath = inputFile.getAbsolutePath();
                        final Bitmap bitmap = CameraUtil.getVideoThumbnailFF(imagePath);
                        if (bitmap != null) {
                            String cachePath = FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/picture/";
                            File file = FileUtil.computeMD5ForFile(cachePath, SystemConfig.DataEnum.JPEG);
                            FileUtil.saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG);
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            //上传到oss服务器
                            presenter.currentTime = System.currentTimeMillis();
                            // The object key and the cover URL are built from the same
                            // yearAndMonth and currentTime, so the URL names the object just
                            // stored. The local JPEG is deleted only after a 200 status.
                            OSSResult putResult = UploadUtils.uploadObjectSync(presenter.context.getApplicationContext(),
                                    "yola-img",
                                    "android-img/" + presenter.yearAndMonth + presenter.currentTime + ".jpg",
                                    file.getAbsolutePath());
                            if (putResult != null && putResult.getStatusCode() == 200) {
                                Log.d("PutObject", "Upload Success");
                                file.delete();
                                String coverUrl = NetworkConfig.AliYunModel.ENDPOINT + "/yola-img/android-img/"
                                        + presenter.yearAndMonth + presenter.currentTime + ".jpg";
                                uiMsg = Message.obtain();
                                uiMsg.what = UiHandler.MSG_RECEIVE_COMMIT_IMG_TO_SERVER;
                                uiMsg.obj = inputFile;
                                // The three values from the incoming Bundle are copied into the UI
                                // message with the cover URL, so the next step can pass them on.
                                Bundle data = new Bundle();

                                //上传封面以及回传参数
                                int mFromType = msg.getData().getInt("fromType");
                                int mRoomId = msg.getData().getInt("roomId");
                                int mRound = msg.getData().getInt("round");
                                data.putString("coverUrl", coverUrl);
                                data.putInt("fromType", mFromType);
                                data.putInt("roomId", mRoomId);
                                data.putInt("round", mRound);
                                uiMsg.setData(data);
                                if (presenter.mUiHandler != null) {
                                    presenter.mUiHandler.sendMessage(uiMsg);
                                }
                            } else {
                                Log.d("PutObject", "Upload Failed");
                            }
                        }
                    }
                    break;

                //视频上传到oss后发送到服务器，并更新本地列表
                case WORK_SEND_VIDEO_TO_SERVER:
                    // Builds a local entry for the new video from the user's own info. It is
                    // marked as mine and not a friend, with mode 3, seven days left and the file
                    // size as its bulk. The entry is posted before the upload starts, so it
                    // appears at once.
                    File object = (File) msg.obj;
                    if (object != null) {
                        String coverUrl = msg.getData().getString("coverUrl");
                        int mFromType = msg.getData().getInt("fromType");
                        int mRoomId = msg.getData().getInt("roomId");
                        int mRound = msg.getData().getInt("round");
                        String path = object.getAbsolutePath();
                        UserInfo user = presenter.mMyInfoRepository.getSelfInfo();
                        SCVideoInfo videoInfo2 = new SCVideoInfo(user.getId(), user.getUserName(), presenter.directSquareId,
                                coverUrl);
                        user.setIsFriend(0);
                        user.setIsMine(1);
                        videoInfo2.setUser(user);
                        videoInfo2.setLocalPath(path);
                        videoInfo2.setBulk(FileUtil.getFileSize(object)+"");
                        videoInfo2.setRemainDay(7);
                        videoInfo2.setItemMode(3);
                        Log.d("陌生人","3");
                        videoInfo = presenter.mBaseStrangerChatRepository.updateLocalVideoList(videoInfo2, true);

                        Log.e("scVideoListResult::::+", videoInfo.toString());
                        uiMsg = Message.obtain();
                        uiMsg.what = UiHandler.MSG_RECEIVE_COMMIT_VIDEO_TO_SERVER;
                        uiMsg.obj = videoInfo;
                        if (presenter.mUiHandler != null) {
                            presenter.mUiHandler.sendMessage(uiMsg);
                        }
                        //上传视频到oss服务器
                        presenter.currentTime = System.currentTimeMillis();
                        // The video is uploaded synchronously after that entry is posted. On a 200
                        // status, its URL is built from the same parts as its key and added as the
                        // first video URL before the server is told.
                        PutObjectResult putResult2 = UploadUtils.uploadObjectSync(presenter.context.getApplicationContext(),
                                "yola-video",
                                "android-video/" +
                                        presenter.yearAndMonth + presenter.currentTime + ".mp4",
                                path);
                        if (putResult2 != null && putResult2.getStatusCode() == 200) {
                            Log.d("PutObject", "Upload Success");
                            final String videoUrl = NetworkConfig.AliYunModel.ENDPOINT + "/yola-video/android-video/" +
                                    presenter.yearAndMonth +
                                    presenter.currentTime + ".mp4";
                            videoInfo2.addFirstVideoUrl(videoUrl);
                            SCSendResult scSendResult = presenter.mBaseStrangerChatRepository.sendVideoToServer(videoInfo2,
                                    mFromType, mRoomId, mRound);
                            if (scSendResult != null && scSendResult.isSuccess()) {
                                // Type -2 takes the stranger video id from the server result, and
                                // every other type takes the plain video id. The entry then
                                // returns to mode 0 with roll images and GIF display on, is posted
                                // again, and the room is requested anew with change 1.
                                if (presenter.type == -2){
                                    videoInfo2.setId(scSendResult.getStrangerVideoId());
                                } else {
                                    videoInfo2.setId(scSendResult.getVideoId());
                                }
                                videoInfo2.setItemMode(0);
                                List<String> rollImg = presenter.createFakeGif(path);
                                videoInfo2.setRollImg(rollImg);
                                videoInfo2.setShowGif(true);
                                videoInfo = presenter.mBaseStrangerChatRepository.updateLocalVideoList(videoInfo2, true);
                                uiMsg = Message.obtain();
                                uiMsg.what = UiHandler.MSG_RECEIVE_COMMIT_VIDEO_TO_SERVER;
                                uiMsg.obj = videoInfo;
                                if (presenter.mUiHandler != null) {
                                    presenter.mUiHandler.sendMessage(uiMsg);
                                }
                                presenter.getStrangerRoom(presenter.uid, presenter.type, 1);
                            }
                        } else {
                            Log.d("PutObject", "Upload Failed");
                        }
                    }
                    break;

                // Puts the previous video back to mode 0 and makes this one current (mode 1, not
                // loading). A new message is passed to changeVideoReadable and marked read locally
                // before the list is rebuilt. Any older pending play result on the UI side is
                // replaced by this one.
                case WORK_PLAY_VIDEO:
                    SCVideoInfo preVideo = (SCVideoInfo) msg.getData().getSerializable("preVideo");
                    SCVideoInfo videoInfo1 = (SCVideoInfo) msg.getData().getSerializable("curVideo");
                    if (preVideo != null) {
                        preVideo.setItemMode(0);
                        presenter.mBaseStrangerChatRepository.updateLocalVideoList(preVideo);
                    }
                    videoInfo1.setItemMode(1);
                    videoInfo1.setLoading(false);
                    //新消息标记为已读
                    if (videoInfo1.isNewMessage()) {
                        presenter.mTalkPageRepository.changeVideoReadable(videoInfo1.getId());
                        videoInfo1.setIsRead(1);
                    }
                    videoInfo = presenter.mBaseStrangerChatRepository.updateLocalVideoList(videoInfo1);
                    uiMsg = Message.obtain();
                    uiMsg.what = UiHandler.MSG_RECEIVE_DO_PLAY_VIDEO;
                    uiMsg.obj = videoInfo;
                    if (presenter.mUiHandler != null) {
                        presenter.mUiHandler.removeMessages(UiHandler.MSG_RECEIVE_DO_PLAY_VIDEO);
                        presenter.mUiHandler.sendMessage(uiMsg);
                    }
                    break;

                // Marks this video current and loading, and rebuilds the list before the
                // synchronous download, so the posted update shows the loading state. A downloaded
                // file sets the local path; a null result leaves the path as it was. Roll images
                // are made only when none exist yet. If the video is still loading, a play task is
                // queued behind this one.
                case WORK_DOWNLOAD_VIDEO:
                    SCVideoInfo preVideo1 = (SCVideoInfo) msg.getData().getSerializable("preVideo");
                    SCVideoInfo videoInfo3 = (SCVideoInfo) msg.getData().getSerializable("curVideo");
                    if (preVideo1 != null) {
                        preVideo1.setItemMode(0);
                        presenter.mBaseStrangerChatRepository.updateLocalVideoList(preVideo1);
                    }
                    videoInfo3.setItemMode(1);
                    videoInfo3.setLoading(true);
                    //界面更新
                    videoInfo = presenter.mBaseStrangerChatRepository.updateLocalVideoList(videoInfo3);
                    //正式开始下载
                    String playUrl = videoInfo3.getFirstVideoUrl();
                    File file = presenter.mBaseStrangerChatRepository.downloadVideo(playUrl);
                    if (file != null) {
                        videoInfo3.setLocalPath(file.getAbsolutePath());
                    }
                    if (Format.isEmpty(videoInfo3.getRollImg())) {
                        List<String> rollImg = presenter.createFakeGif(videoInfo3.getLocalPath());
                        videoInfo3.setRollImg(rollImg);
                    }
                    if (videoInfo3.isInLoading()) {
                        presenter.doPlayVideo(null, videoInfo3);
                    }
                    uiMsg = Message.obtain();
                    uiMsg.what = UiHandler.MSG_RECEIVE_DO_LOAD_VIDEO;
                    uiMsg.obj = videoInfo;
                    if (presenter.mUiHandler != null) {
                        presenter.mUiHandler.sendMessage(uiMsg);
                    }
                    break;
            }
        }
    }


    /*###################################################################*/
    // 主线程处理后台任务的结果并更新界面

    private static class UiHandler extends Handler {
        /**
         * Codes 2 to 7 mark the results the work thread posts back; they are only compared against
         * each other here.
         */
        static final int MSG_INIT_FACE = 6;
        static final int MSG_DOWNLOAD_FACE = 7;
        static final int MSG_RECEIVE_DO_LOAD_VIDEO = 2;
        static final int MSG_RECEIVE_DO_PLAY_VIDEO = 3;
        static final int MSG_RECEIVE_COMMIT_IMG_TO_SERVER = 4;
        static final int MSG_RECEIVE_COMMIT_VIDEO_TO_SERVER = 5;
        /**
         * Held weakly for the same reason as in WorkHandler.
         */
        private WeakReference<StrangerChatPresenter> mRef;

        UiHandler(StrangerChatPresenter presenter) {
            mRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            StrangerChatPresenter presenter = mRef.get();
            if (presenter == null) return;
            SCVideoListResult result;
            switch (msg.what) {
                //视频开始下载，更新界面
                case MSG_RECEIVE_DO_LOAD_VIDEO:
                    result = (SCVideoListResult) msg.obj;
                    if (result != null) {
                        if (presenter.mOnUpdateListener != null) {
                            presenter.mOnUpdateListener.onUpdateFinish(result, false);
                        }
                    }
                    break;

                //播放加载完成的视频资源
                case MSG_RECEIVE_DO_PLAY_VIDEO:
                    // Plays curVideoInfo's local path, not the video in the message, so after a
                    // fast switch the latest requested video plays. An empty path quits the player
                    // and shows a toast. If the path equals preVideoUrl, ignoring case, the player
                    // is only restarted. Otherwise the path is set as the player's URL and
                    // remembered. When the file is missing, nothing plays.
                    result = (SCVideoListResult) msg.obj;
                    if (result == null) return;

                    if (presenter.mOnUpdateListener != null) {
                        presenter.mOnUpdateListener.onUpdateFinish(result, false);
                    }
                    String videoUrl = presenter.curVideoInfo.getLocalPath();
                    if (TextUtils.isEmpty(videoUrl)) {
                        presenter.onQuitVideoPlayer();
                        Toast.makeText(presenter.context.getApplicationContext(), "视频不存在！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(videoUrl);
                    if (file.exists()) {
                        // the video data has been download completely;
                        // the current video has not been reset ;
                        if (!Format.isEmpty(presenter.preVideoUrl)
                                && presenter.preVideoUrl.equalsIgnoreCase(videoUrl)) {
                            // do start the player;
                            if (presenter.mPlayerControlListener != null) {
                                presenter.mPlayerControlListener.startPlay();
                            }
                            return;
                        }
                        if (presenter.mPlayerControlListener != null) {
                            presenter.mPlayerControlListener.setVideoUrl(videoUrl, presenter.curVideoInfo);
                        }
                        presenter.preVideoUrl = videoUrl;
                    }
                    break;

                case MSG_INIT_FACE:
                    FaceListResult faceListResult = (FaceListResult) msg.obj;
                    // A null or failed face list goes to dealErrorMsg, and the menu is not
                    // updated.
                    if (faceListResult == null || !faceListResult.checkCodeSuccess()) {
                        presenter.dealErrorMsg(faceListResult);
                        break;
                    }

                    if (presenter.mOnFaceMenuListener != null) {
                        presenter.mOnFaceMenuListener.onFaceUpdate(faceListResult);
                    }
                    break;

                case MSG_DOWNLOAD_FACE:
                    // Applies the sticker to the player; a null sticker is only logged.
                    FaceInfo info = (FaceInfo) msg.obj;
                    if (info == null) {
                        LogUtil.e("download facemod failure");
                        break;
                    }
                    if (presenter.mPlayerControlListener != null) {
                        // 设置播放器上的挂件；
                        presenter.mPlayerControlListener.setFaceMod(info);
                    }
                    break;

                //封面上传完成后继续上传视频
                case MSG_RECEIVE_COMMIT_IMG_TO_SERVER:
                    // Starts the video upload only when the file and a non-empty cover URL came
                    // back; otherwise the chain stops here.
                    File inputFile = (File) msg.obj;
                    String coverUrl = msg.getData().getString("coverUrl", "");
                    int mFromType = msg.getData().getInt("fromType");
                    int mRoomId = msg.getData().getInt("roomId");
                    int mRound = msg.getData().getInt("round");
                    if (inputFile != null && coverUrl != null && !Format.isEmpty(coverUrl)) {
                        presenter.commitVideoToServer(inputFile, coverUrl, mFromType, mRoomId, mRound);
                    }
                    break;

                //视频上传后更新列表
                case MSG_RECEIVE_COMMIT_VIDEO_TO_SERVER:
                    // Both upload-chain updates arrive here and are passed on with isContinuous
                    // true. Without a list or a listener, only an error is logged.
                    SCVideoListResult videoInfos = (SCVideoListResult) msg.obj;
                    if (videoInfos != null && presenter.mOnUpdateListener != null) {
                        Log.e("videoInfo2::::+", videoInfos.toString());
                        presenter.mOnUpdateListener.onUpdateFinish(videoInfos, true);
                    } else {
                        Log.e("更新本地视频列表失败", "\u2014\u2014\u2014\u2014\u2014\u2014-\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
                    }
                    break;
            }
        }
    }
}
