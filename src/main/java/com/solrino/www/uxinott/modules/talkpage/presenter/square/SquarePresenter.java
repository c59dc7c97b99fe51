/*
 * Runs the talk page of a channel square: it keeps the square's video list in a repository picked
 * by square type, plays one video at a time, and uploads new recordings with a cover image. Most
 * public methods share one shape: an RxJava Observable whose body runs on the io scheduler changes
 * SquareVideoInfo items and asks the repository for an updated SquareVideoListResult, and the
 * result is handed on the Android main thread to one of the listener interfaces declared at the
 * end. The fields curVideoInfo, lastestVideo, preVideoUrl and isGifShow are shared by these
 * background bodies and carry state from one call to the next. A listener must be registered
 * before the calls whose results it should receive.
 */
package com.solrino.www.uxinott.modules.talkpage.presenter.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.http.constraint.ProgressResponseListener;
import com.solrino.www.uxinott.frame.upload.UploadTools;
import com.solrino.www.uxinott.frame.upload.constraint.UploadStateSimpleListener;
import com.solrino.www.uxinott.modules.homepage.activity.event.PageChangeEvent;
import com.solrino.www.uxinott.modules.homepage.activity.event.PageRefreshEvent;
import com.solrino.www.uxinott.modules.homepage.domain.square.SquareInfo;
import com.solrino.www.uxinott.modules.share.holder.ShareMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareTopicListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoSendResult;
import com.solrino.www.uxinott.modules.talkpage.holder.conversquare.menu.SquareReportDialogHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.TalkPagePresenter;
import com.solrino.www.uxinott.modules.talkpage.repository.FaceUnitRepository;
import com.solrino.www.uxinott.modules.talkpage.repository.square.BaseSquareRepository;
import com.solrino.www.uxinott.modules.talkpage.repository.square.SqrEventRepository;
import com.solrino.www.uxinott.modules.talkpage.repository.square.SqrUsersRepository;
import com.solrino.www.uxinott.modules.userpage.activity.UserPageActivity;
import com.solrino.www.uxinott.utils.CameraUtil;
import com.solrino.www.uxinott.utils.FileUtil;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fills the TalkPagePresenter hooks for SquareVideoInfo items (share, report, withdraw, error
 * report, face menu) and adds square-only playback and recording flows on top.
 */
public class SquarePresenter extends TalkPagePresenter<SquareVideoInfo> {

    /**
     * 广场房间基本信息
     */
    private SquareInfo mRoomInfo;
    /**
     * 频道广场的类型
     */
    private final int squareType;
    /**
     * 直接进入的频道广场的id
     */
    private long directSquareId;
    /**
     * 频道广场的数据仓库
     */
    @NonNull
    private final BaseSquareRepository mOnSquareRepository;
    /**
     * 变声的数据仓库
     */
    @NonNull
    private final FaceUnitRepository mFaceUnitRepository;
    /**
     * 自己的房间的数据仓库
     */
    @NonNull
    private final CommonRoomRepository mMyRoomRepository;
    /**
     * 自己的信息数据仓库
     */
    @NonNull
    private final CommonUserRepository mMyInfoRepository;
    /**
     * UI更新监听器
     */
    @Nullable
    private OnUpdateListener mOnUpdateListener;
    /**
     * 播放器控制监听的
     */
    @Nullable
    private PlayerControlListener mPlayerControlListener;
    /**
     * 控制录制跟播放功能切换的监听器
     */
    @Nullable
    private FunctionSwitchListener mFunctionSwitchListener;
    /**
     * 负责变声菜单控制的监听
     */
    @Nullable
    private OnFaceMenuListener mOnFaceMenuListener;

    /**
     * Built on the first showReportTypes call and reused afterwards; only its data changes between
     * shows.
     */
    @Nullable
    private SquareReportDialogHolder mReportDialog;

    /**
     * 最近一条说话的信息
     */
    private SquareVideoInfo lastestVideo;
    /**
     * Video last passed to doStartVideoSafe; onQuitVideoPlayer and showPlayerBlurCover act on it,
     * so a video must have been started before either is called.
     */
    private SquareVideoInfo curVideoInfo;

    /**
     * 上一个播放的url
     */
    @Nullable
    private String preVideoUrl;

    /**
     * gif图是否正在显示
     */
    private boolean isGifShow = false;

    /**
     * 获取直播间参数
     *
     * @return params
     */
    @Override
    public SquareInfo getCurRoomInfo() {
        return mRoomInfo;
    }

    /**
     * directSquareId starts as the room's own id and only matters for videos made later by
     * commitVideoToServer, which tag themselves with it.
     */
    public SquarePresenter(Context context, @NonNull SquareInfo room, int squareType) {
        super(context);
        mRoomInfo = room;
        this.squareType = squareType;
        directSquareId = room.getId();

        // Must come after mRoomInfo is assigned, because getRepositoryByType reads the room id
        // from that field rather than from the room parameter.
        mOnSquareRepository = getRepositoryByType(squareType);
        mFaceUnitRepository = new FaceUnitRepository();
        mMyRoomRepository = new CommonRoomRepository();
        mMyInfoRepository = new CommonUserRepository();
    }

    /**
     * Types 0 and 2 get a SqrUsersRepository and every other value gets an SqrEventRepository,
     * both keyed by the room id; for example type 1 gives an SqrEventRepository. Other methods
     * that cast to SqrUsersRepository rely on this same pairing.
     */
    @NonNull
    private BaseSquareRepository getRepositoryByType(int squareType) {
        BaseSquareRepository repository;
        switch (squareType) {
            case 0:
            case 2:
                repository = new SqrUsersRepository(mRoomInfo.getId());
                break;
            default:
                repository = new SqrEventRepository(mRoomInfo.getId());
                break;
        }
        return repository;
    }

    /**
     * 设置指定id的广场
     *
     * @param squareId 广场的id
     */
    public void setDirectSquareId(int squareId) {
        // The int is widened to long; a change here affects only videos committed after the call,
        // not ones already in the list.
        directSquareId = squareId;
    }

    /**
     * 获取频道广场的owner信息
     *
     * @return roomOwner
     */
    @Nullable
    public UserInfo getSquareOwner() {
        // Only the users-type repository has an owner; for the event type the result is always
        // null.
        if (mOnSquareRepository instanceof SqrUsersRepository) {
            return ((SqrUsersRepository) mOnSquareRepository).getSquareOwner();
        } else {
            return null;
        }
    }

    /**
     * 判断是否直播同一个房间
     *
     * @param roomId 进入的房间id
     * @return true 直播同一个房间 false 直播不同一个房间
     */
    public boolean checksSameRoom(long roomId) {
        // Compares against the room given to the constructor, not against directSquareId, so a
        // setDirectSquareId call does not change the answer.
        return roomId == mRoomInfo.getId();
    }

    public void goUserPage(UserInfo userInfo) {
        UserPageActivity.startActivity(getActivity(), userInfo);
    }

    /**
     * For square types 0 and 2 the passed user is replaced by the square owner, so the listener
     * always sees the owner there; other types pass the argument through unchanged. The cast is
     * valid because getRepositoryByType pairs those types with SqrUsersRepository.
     */
    public void showUserInfo(UserInfo userInfo) {
        switch (squareType) {
            case 0:
            case 2:
                userInfo = ((SqrUsersRepository) mOnSquareRepository).getSquareOwner();
                break;
            default:
                break;
        }
        if (mOnUserInfoGetListener != null) {
            mOnUserInfoGetListener.onUserInfoGet(userInfo);
        }
    }

    /**
     * Receives whichever user showUserInfo settles on, owner or passed user.
     */
    public interface OnUserInfoGetListener {
        void onUserInfoGet(UserInfo userInfo);
    }

    private OnUserInfoGetListener mOnUserInfoGetListener;

    public void setOnUserInfoGetListener(OnUserInfoGetListener listener) {
        mOnUserInfoGetListener = listener;
    }

    /**
     * 点击返回键
     */
    public void onBackPressed() {
        // The background body acts only when a video was sent in this session: that video leaves
        // the current mode, loses its loading flag, the list state is reset, a gif is built from
        // its local file and uploaded, and the uploaded url is stored as its last cover. Clearing
        // preVideoUrl means a later play sets the url on the player again. When lastestVideo is
        // null nothing is emitted, so no page events are posted.
        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super CommonStringResult> subscriber) {
                if (lastestVideo != null) {
                    preVideoUrl = null;
                    lastestVideo.setItemMode(0);
                    lastestVideo.setLoading(false);
                    mOnSquareRepository.updateLocalVideoList(lastestVideo);
                    mOnSquareRepository.resetLocalVideoState();
                    File gifFile = createRealGif(lastestVideo.getLocalPath());
                    // onNext is reached only from the end callback, so the page events at the
                    // main-thread step depend on the gif upload reaching end.
                    new UploadTools(-1, gifFile.getAbsolutePath(), new UploadStateSimpleListener() {
                        @Override
                        public void end(int mediaid, String url, String sourcePath) {
                            subscriber.onNext(mOnSquareRepository.setLastCover(url, lastestVideo.getId()));
                        }
                    }).run();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetResultAction<CommonStringResult>() {
            @Override
            public void call(CommonStringResult data) {
                // Both events carry 2; they are posted only after setLastCover has run, so the
                // receiving page can reload with the new cover.
                EventBus.getDefault().post(new PageChangeEvent(2));
                EventBus.getDefault().post(new PageRefreshEvent(2));
            }
        });
        // Runs right away on the calling thread; the background chain above is not awaited before
        // the activity closes.
        getActivity().finish();
    }

    /**
     * 进入广场后首次获取数据
     *
     * @param page 页码
     */
    @MainThread
    public void firstInitVideoList(final int page) {
        // Loads one page of the room's videos, passing the room id as a string; for example room
        // id 15 and page 1 call doLoadVideoList("15", 1). A successful result goes to
        // onFirstGetInPg, while a null or failed one goes to dealErrorMsg.
        Observable.create(new Observable.OnSubscribe<SquareVideoListResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super SquareVideoListResult> subscriber) {
                subscriber.onNext(mOnSquareRepository.doLoadVideoList("" + mRoomInfo.getId(), page));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetResultAction<SquareVideoListResult>() {
                    @Override
                    public void call(@Nullable SquareVideoListResult listResult) {
                        if (listResult != null && listResult.checkCodeSuccess()) {
                            if (mOnUpdateListener != null) {
                                mOnUpdateListener.onFirstGetInPg(listResult);
                            }
                        } else {
                            dealErrorMsg(listResult);
                        }
                    }
                }
        );
    }

    /**
     * 清空历史数据
     */
    @MainThread
    public void resetHistoryList() {
        // Clearing preVideoUrl makes the next doPlayVideo hand the player a url again instead of
        // just resuming; the reset list that comes back is discarded, so the UI is not told here.
        Observable.create(new Observable.OnSubscribe<SquareVideoListResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super SquareVideoListResult> subscriber) {
                preVideoUrl = null;
                subscriber.onNext(mOnSquareRepository.resetLocalVideoState());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetResultAction<SquareVideoListResult>() {
                    @Override
                    public void call(SquareVideoListResult listResult) {
                    }
                }
        );
    }

    /**
     * 显示gif动画
     *
     * @param newState 历史列表的缩放状态，0 显示gif，1、2 隐藏gif
     */
    @MainThread
    public void showGifHistoryList(int newState) {
        // isGifShow stops repeat repository calls: state 0 turns gifs on only if they are off,
        // states 1 and 2 turn them off only if they are on, and any other value emits nothing. For
        // example, calling with 0 twice emits once; a later 2 emits again with gifs off.
        Observable.create(new Observable.OnSubscribe<SquareVideoListResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super SquareVideoListResult> subscriber) {
                switch (newState) {
                    case 0:
                        if (!isGifShow) {
                            subscriber.onNext(mOnSquareRepository.setLocalGifState(true));
                            isGifShow = true;
                        }
                        break;
                    case 1:
                    case 2:
                        if (isGifShow) {
                            subscriber.onNext(mOnSquareRepository.setLocalGifState(false));
                            isGifShow = false;
                        }
                        break;
                    default:
                        break;
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetResultAction<SquareVideoListResult>() {
                    @Override
                    public void call(SquareVideoListResult listResult) {
                        // No result-code check here, unlike the play and load paths; any emitted
                        // list goes straight to onUpdateFinish.
                        if (mOnUpdateListener != null) {
                            mOnUpdateListener.onUpdateFinish(listResult, false);
                        }
                    }
                }
        );
    }

    /**
     * 切换为录制
     */
    public void switch2RecordFinish() {
        // Only relays to the switch listener; nothing happens when none is set.
        if (mFunctionSwitchListener != null) {
            mFunctionSwitchListener.switch2Record();
        }
    }

    /**
     * 切换为播放
     */
    public void switch2PlayerFinish() {
        if (mFunctionSwitchListener != null) {
            mFunctionSwitchListener.switch2Player();
        }
    }

    /**
     * 通知：播放某一个视频
     *
     * @param curVideoInfo basicInfo
     */
    public synchronized void doStartVideoSafe(SquareVideoInfo preVideoInfo, @NonNull SquareVideoInfo curVideoInfo) {
        // The path is chosen by whether the video has a local path whose file exists: if so
        // doPlayVideo only updates item modes and starts the player, otherwise doLoadVideo
        // downloads first. A view action is sent on every start, local or not. synchronized covers
        // only this dispatch; the Observable bodies it starts run later on io threads.
        this.curVideoInfo = curVideoInfo;
        if (!Format.isEmpty(curVideoInfo.getLocalPath()) && new File(curVideoInfo.getLocalPath()).exists()) {
            doPlayVideo(preVideoInfo, curVideoInfo);
        } else {
            doLoadVideo(preVideoInfo, curVideoInfo);
        }
        sendViewAction(curVideoInfo.getId());
    }

    /**
     * 加载视频
     *
     * @param curVideoInfo basicInfo
     */
    private void doLoadVideo(@Nullable final SquareVideoInfo preVideoInfo, @NonNull final SquareVideoInfo curVideoInfo) {
        // The loading tip is shown at once on the calling thread, before any background work
        // starts.
        if (mPlayerControlListener != null) {
            mPlayerControlListener.showLoadingTip(curVideoInfo);
        }
        // In the list, item mode 1 marks the current video and mode 0 is given to the one it
        // replaces. The current item is also flagged as loading and the list is emitted first, so
        // the UI shows the loading state before the download. If downloadVideo returns null the
        // body ends with no further emission.
        Observable.create(new Observable.OnSubscribe<SquareVideoListResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super SquareVideoListResult> subscriber) {
                if (preVideoInfo != null) {
                    preVideoInfo.setItemMode(0);
                    mOnSquareRepository.updateLocalVideoList(preVideoInfo);
                }
                curVideoInfo.setItemMode(1);
                curVideoInfo.setLoading(true);
                subscriber.onNext(mOnSquareRepository.updateLocalVideoList(curVideoInfo));
                String curVideoUrl = curVideoInfo.getFirstVideoUrl();
                File file = mOnSquareRepository.downloadVideo(curVideoUrl);
                if (file == null) {
                    return;
                }
                // The local path is stored before createFakeGif reads it; a roll image is
                // generated only when the item has none yet.
                curVideoInfo.setLocalPath(file.getAbsolutePath());
                if (Format.isEmpty(curVideoInfo.getRollImg())) {
                    curVideoInfo.setRollImg(createFakeGif(curVideoInfo.getLocalPath()));
                }
                // The loading flag set above by setLoading(true) is checked again after the
                // download; calls such as onQuitVideoPlayer set it false, in which case playback
                // is not started. Otherwise doPlayVideo runs with no previous item, because that
                // item was already reset above.
                if (curVideoInfo.isInLoading())

                {
                    doPlayVideo(null, curVideoInfo);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetResultAction<SquareVideoListResult>() {
                    @Override
                    public void call(@Nullable SquareVideoListResult listResult) {
                        if (listResult != null && listResult.checkCodeSuccess()) {
                            if (mOnUpdateListener != null) {
                                mOnUpdateListener.onUpdateFinish(listResult, false);
                            }
                        } else {
                            dealErrorMsg(listResult);
                        }
                    }
                }
        );
    }

    /**
     * 播放视频
     *
     * @param preVideoInfo 播放完的视频
     * @param curVideoInfo 目前正在播放的视频
     */
    private void doPlayVideo(@Nullable final SquareVideoInfo preVideoInfo, @NonNull final SquareVideoInfo curVideoInfo) {
        // Same mode update as doLoadVideo, but the current item is marked not loading, and nothing
        // is downloaded.
        Observable.create(new Observable.OnSubscribe<SquareVideoListResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super SquareVideoListResult> subscriber) {
                if (preVideoInfo != null) {
                    preVideoInfo.setItemMode(0);
                    mOnSquareRepository.updateLocalVideoList(preVideoInfo);
                }
                curVideoInfo.setItemMode(1);
                curVideoInfo.setLoading(false);
                subscriber.onNext(mOnSquareRepository.updateLocalVideoList(curVideoInfo));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetResultAction<SquareVideoListResult>() {
                    @Override
                    public void call(@Nullable SquareVideoListResult listResult) {
                        if (listResult != null && listResult.checkCodeSuccess()) {
                            if (mOnUpdateListener != null) {
                                mOnUpdateListener.onUpdateFinish(listResult, false);
                            }
                            // preVideoUrl holds the last local path given to the player. If the
                            // current path matches it, ignoring case, the player only resumes with
                            // startPlay; otherwise it gets the new path and preVideoUrl is
                            // updated. For example, playing the same file twice in a row resumes
                            // the second time, while switching to another file sets its url.
                            String videoUrl = curVideoInfo.getLocalPath();
                            if (!Format.isEmpty(preVideoUrl) && preVideoUrl.equalsIgnoreCase(videoUrl)) {
                                mPlayerControlListener.startPlay();
                            } else {
                                mPlayerControlListener.setVideoUrl(videoUrl, curVideoInfo);
                                preVideoUrl = videoUrl;
                            }
                        } else {
                            dealErrorMsg(listResult);
                        }
                    }
                }
        );
    }

    /**
     * 暂停当前视频
     */
    public void doPauseVideoSafe() {
        // Pauses only; item modes and preVideoUrl stay as they are, so a later start of the same
        // file resumes.
        if (mPlayerControlListener != null) {
            mPlayerControlListener.pausePlay();
        }
    }

    /**
     * 播放单个视频完毕
     */
    public void onVideoPlayFinish() {
        // Only forwards to onVideosFinish; the presenter itself does not pick a next video here.
        if (mOnUpdateListener != null) {
            mOnUpdateListener.onVideosFinish();
        }
    }

    /**
     * 退出视频播放
     */
    public void onQuitVideoPlayer() {
        // Clears preVideoUrl, returns curVideoInfo to mode 0 without the loading flag and resets
        // the list state; clearing the flag is what stops a pending doLoadVideo download from
        // starting playback. On success the listener gets the new list, then onPlayerFinish.
        Observable.create(new Observable.OnSubscribe<SquareVideoListResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super SquareVideoListResult> subscriber) {
                preVideoUrl = null;
                curVideoInfo.setItemMode(0);
                curVideoInfo.setLoading(false);
                mOnSquareRepository.updateLocalVideoList(curVideoInfo);
                subscriber.onNext(mOnSquareRepository.resetLocalVideoState());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetResultAction<SquareVideoListResult>() {
                    @Override
                    public void call(@Nullable SquareVideoListResult listResult) {
                        if (listResult != null && listResult.checkCodeSuccess()) {
                            if (mOnUpdateListener != null) {
                                mOnUpdateListener.onUpdateFinish(listResult, false);
                                mOnUpdateListener.onPlayerFinish();
                            }
                        } else {
                            dealErrorMsg(listResult);
                        }
                    }
                }
        );
    }

    /**
     * Shows the cover of curVideoInfo, the video last passed to doStartVideoSafe.
     */
    public void showPlayerBlurCover() {
        if (mPlayerControlListener != null) {
            mPlayerControlListener.showPlayerCover(curVideoInfo);
        }
    }

    /**
     * 设置直播发言人变声器是否生效
     *
     * @param data 变声器参数
     */
    @Override
    public void setRecorderFaceMod(FaceInfo data) {
        // Sends the face parameters straight to the player; downloadFaceMod ends the same way once
        // its file is present.
        if (mPlayerControlListener != null) {
            mPlayerControlListener.setFaceMod(data);
        }
    }

    /**
     * Same owner substitution as showUserInfo: for square types 0 and 2 the bubble always shows
     * the square owner.
     */
    public void doShowUserBubble(UserInfo userInfo) {
        switch (squareType) {
            case 0:
            case 2:
                userInfo = ((SqrUsersRepository) mOnSquareRepository).getSquareOwner();
                break;
            default:
                break;
        }
        if (mPlayerControlListener != null) {
            mPlayerControlListener.showUserBubble(userInfo);
        }
    }

    /**
     * 发送录制视频
     *
     * @param mOutputRecFile 需要发送的视频
     */
    public void commitVideoToServer(@Nullable final File mOutputRecFile) {
        // First stage of sending a recording: a thumbnail of the video is saved as a JPEG in a
        // picture folder under the cache root, uploaded, and the local JPEG is deleted once the
        // upload ends. The uploaded url is then handed on the main thread to the private overload
        // below. A null file does nothing.
        if (mOutputRecFile != null) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(@NonNull final Subscriber<? super String> subscriber) {
                    String path = mOutputRecFile.getAbsolutePath();
                    Bitmap coverBitmap = CameraUtil.getVideoThumbnailFF(path);
                    final File cropPhotoFile = FileUtil.computeMD5ForFile(FileRootConfig.FileRoot.getRootCachePath() +
                            "/UxinOTT/picture/", SystemConfig.DataEnum.JPEG);
                    FileUtil.saveBitmap(cropPhotoFile, coverBitmap, Bitmap.CompressFormat.JPEG);
                    new UploadTools(-1, cropPhotoFile.getAbsolutePath(),
                            new UploadStateSimpleListener() {
                                @Override
                                public void end(int mediaid, String url, String sourcePath) {
                                    cropPhotoFile.delete();
                                    subscriber.onNext(url);
                                }
                            }).run();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetResultAction<String>() {
                @Override
                public void call(@Nullable String url) {
                    // A null url and an empty url both stop here, so the recording is not sent
                    // without a cover.
                    if (url != null && !Format.isEmpty(url)) {
                        commitVideoToServer(mOutputRecFile, url);
                    }
                }
            });
        }
    }

    /**
     * Second stage: builds a list entry for the current user with directSquareId and the cover url
     * and shows it in mode 3 before the upload. After the recording uploads its url is added and
     * the entry is sent; on success it takes the server moment id, mode 0, a fake gif with gif
     * display on, becomes lastestVideo and is emitted again. A failed send emits nothing more, so
     * the mode-3 entry stays.
     */
    private void commitVideoToServer(@NonNull final File mOutputRecFile, String coverUrl) {
        Observable.create(new Observable.OnSubscribe<SquareVideoListResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super SquareVideoListResult> subscriber) {
                String outputPath = mOutputRecFile.getAbsolutePath();
                UserInfo selfInfo = mMyInfoRepository.getSelfInfo();
                final SquareVideoInfo videoInfo = new SquareVideoInfo(selfInfo.getId(), selfInfo.getUserName(),
                        directSquareId, coverUrl);
                // The self user is flagged as not a friend and as mine before being attached, so
                // the entry is shown as the current user's own video.
                selfInfo.setIsFriend(0);
                selfInfo.setIsMine(1);
                videoInfo.setUser(selfInfo);
                videoInfo.setLocalPath(outputPath);
                // The size is stored as a decimal string made by concatenation; the remaining-day
                // count is fixed at 7 for every new video.
                videoInfo.setBulk("" + FileUtil.getFileSize(mOutputRecFile));
                videoInfo.setRemainDay(7);
                videoInfo.setItemMode(3);
                subscriber.onNext(mOnSquareRepository.updateLocalVideoList(videoInfo, true));

                new UploadTools(-1, outputPath, NetworkConfig.UploadDataEnum.RECORD,
                        new UploadStateSimpleListener() {
                            @Override
                            public void end(int mediaid, String url, String sourcePath) {
                                videoInfo.addFirstVideoUrl(url);
                                SquareVideoSendResult sqrSendRes = mOnSquareRepository.sendVideoToServer(videoInfo);
                                if (sqrSendRes != null && sqrSendRes.isSuccess()) {
                                    videoInfo.setId(sqrSendRes.getMomentId());
                                    videoInfo.setItemMode(0);
                                    videoInfo.setRollImg(createFakeGif(outputPath));
                                    videoInfo.setShowGif(true);
                                    // This is the video that onBackPressed later turns into an
                                    // uploaded cover gif.
                                    lastestVideo = videoInfo;
                                    subscriber.onNext(mOnSquareRepository.updateLocalVideoList(videoInfo, true));
                                }
                            }
                        }).run();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetResultAction<SquareVideoListResult>() {
                    @Override
                    public void call(@Nullable SquareVideoListResult listResult) {
                        // Unlike the other subscribers this one does not check the result code,
                        // and it runs once per emission: a successful send reaches onUpdateFinish
                        // twice with isAddNew true, first for the mode-3 entry and then for the
                        // sent one.
                        if (listResult != null && mOnUpdateListener != null) {
                            mOnUpdateListener.onUpdateFinish(listResult, true);
                        } else {
                            dealErrorMsg(listResult);
                        }
                    }
                }
        );
    }

    /**
     * 获取广场的话题
     */
    public void getSquareTopic() {
        // Failures are dropped quietly: only a successful result reaches the topics listener, and
        // dealErrorMsg is never called on this path.
        Observable.create(new Observable.OnSubscribe<SquareTopicListResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super SquareTopicListResult> subscriber) {
                subscriber.onNext(mOnSquareRepository.getSquareTopics());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetResultAction<SquareTopicListResult>() {
                    @Override
                    public void call(@Nullable SquareTopicListResult listResult) {
                        if (listResult != null && listResult.checkCodeSuccess()) {
                            if (mOnSquareTopicsGetListener != null) {
                                mOnSquareTopicsGetListener.onTopicsGet(listResult);
                            }
                        }
                    }
                }
        );
    }

    public interface OnSquareTopicsGetListener {
        void onTopicsGet(SquareTopicListResult data);
    }

    private OnSquareTopicsGetListener mOnSquareTopicsGetListener;

    public void setOnSquareTopicsGetListener(OnSquareTopicsGetListener listener) {
        mOnSquareTopicsGetListener = listener;
    }

    @Override
    public void showShareMenu(SquareVideoInfo data) {
        // A new share menu is built on every call; nothing is kept between shares.
        new ShareMenuHolder(getActivity(), data).showMenu();
    }

    @Override
    public void showReportTypes(SquareVideoInfo data) {
        if (mReportDialog == null) {
            mReportDialog = new SquareReportDialogHolder(getActivity(), this);
        }
        // Data is set before each show, so the reused dialog always reports the item just passed
        // in.
        mReportDialog.setData(data);
        mReportDialog.showDialog();
    }

    @Override
    public void doWithdrawVideo(@NonNull final SquareVideoInfo videoInfo) {
        // The local entry is removed only after the server delete succeeds; otherwise null is
        // emitted and the subscriber passes it to dealErrorMsg. On success the listener gets the
        // new list, then onDeleteFinish.
        Observable.create(new Observable.OnSubscribe<SquareVideoListResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super SquareVideoListResult> subscriber) {
                CommonStringResult mResult = mOnSquareRepository.deleteVideo(videoInfo.getId());
                if (mResult != null && mResult.isSuccess()) {
                    subscriber.onNext(mOnSquareRepository.deleteLocalVideoInfo(videoInfo));
                } else {
                    subscriber.onNext(null);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetResultAction<SquareVideoListResult>() {
                    @Override
                    public void call(@Nullable SquareVideoListResult listResult) {
                        if (listResult != null && listResult.checkCodeSuccess()) {
                            if (mOnUpdateListener != null) {
                                mOnUpdateListener.onUpdateFinish(listResult, false);
                                mOnUpdateListener.onDeleteFinish();
                            }
                        } else {
                            dealErrorMsg(listResult);
                        }
                    }
                }
        );
    }

    @Override
    public void doReportStVideo(@NonNull final SquareVideoInfo momentInfo, final int type) {
        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super CommonStringResult> subscriber) {
                // type is handed to the repository unchanged; a success shows the report toast and
                // anything else goes to dealErrorMsg.
                subscriber.onNext(mOnSquareRepository.reportVideo(momentInfo, type));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult listResult) {
                        if (listResult != null && listResult.isSuccess()) {
                            UIUtils.showToastSafe(R.string.report_success);
                        } else {
                            dealErrorMsg(listResult);
                        }
                    }
                }
        );
    }

    @Override
    public void doSentErrorMsgs(@NonNull final SquareVideoInfo videoInfo) {
        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super CommonStringResult> subscriber) {
                // Only the video id is sent; the outcome is reported by toast on success, or by
                // dealErrorMsg otherwise.
                subscriber.onNext(mOnSquareRepository.sendErrorVideo(videoInfo.getId()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult listResult) {
                        if (listResult != null && listResult.isSuccess()) {
                            UIUtils.showToastSafe(R.string.senterr_success);
                        } else {
                            dealErrorMsg(listResult);
                        }
                    }
                }
        );
    }

    @Override
    public void doSetGifAsCover(SquareVideoInfo data) {
        // Squares do not allow a gif cover to be set from a video, so this override only logs.
        LogUtil.d("square cant set video as gif-cover");
    }

    /**
     * 发送浏览记录
     *
     * @param momentId video的id
     */
    public void sendViewAction(final int momentId) {
        // The result is ignored on both success and failure; doStartVideoSafe calls this once for
        // every video it starts.
        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super CommonStringResult> subscriber) {
                subscriber.onNext(mOnSquareRepository.sendViewAction(momentId));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(CommonStringResult data) {
                    }
                }
        );
    }


    @Override
    public void openFaceMenu(boolean open) {
        // Only forwards to the face menu listener, if one is set.
        if (mOnFaceMenuListener != null) {
            mOnFaceMenuListener.openFaceMenu(open);
        }
    }

    @Override
    public void initFaceList() {
        // Loads the list of faces and gives a successful result to the face menu listener; a null
        // or failed result goes to dealErrorMsg.
        Observable.create(new Observable.OnSubscribe<FaceListResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super FaceListResult> subscriber) {
                subscriber.onNext(mFaceUnitRepository.doLoadFaceInfos());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetResultAction<FaceListResult>() {
                    @Override
                    public void call(@Nullable FaceListResult listResult) {
                        if (listResult != null && listResult.checkCodeSuccess()) {
                            if (mOnFaceMenuListener != null) {
                                mOnFaceMenuListener.onFaceUpdate(listResult);
                            }
                        } else {
                            dealErrorMsg(listResult);
                        }
                    }
                }
        );
    }

    @Override
    public void downloadFaceMod(@NonNull final FaceInfo faceInfo, final ProgressResponseListener progressListener) {
        // An item with no mp3 address emits null at once and skips the download; otherwise the mp3
        // is downloaded with progress sent to the given listener, and the FaceInfo is emitted only
        // when a file comes back. Null leads to an error log, a FaceInfo to setFaceMod on the
        // player.
        Observable.create(new Observable.OnSubscribe<FaceInfo>() {
            @Override
            public void call(@NonNull final Subscriber<? super FaceInfo> subscriber) {
                if (Format.isEmpty(faceInfo.getMp3())) {
                    subscriber.onNext(null);
                    return;
                }
                File file = mFaceUnitRepository.downloadFaceMod(faceInfo.getMp3(), progressListener);
                subscriber.onNext(file == null ? null : faceInfo);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetResultAction<FaceInfo>() {
                    @Override
                    public void call(@Nullable FaceInfo info) {
                        if (info != null) {
                            if (mPlayerControlListener != null) {
                                mPlayerControlListener.setFaceMod(info);
                            }
                        } else {
                            LogUtil.e("download facemod failure");
                        }
                    }
                }
        );
    }

    /**
     * Implemented by the face menu view: opened or closed through openFaceMenu and filled by
     * initFaceList.
     */
    public interface OnFaceMenuListener {
        void openFaceMenu(boolean open);

        void onFaceUpdate(FaceListResult result);
    }

    /**
     * UI更新监听器
     */
    public interface OnUpdateListener {
        /**
         * isAddNew is true only from the commit path; play, load, gif, quit and withdraw all pass
         * false.
         */
        void onUpdateFinish(SquareVideoListResult videoInfos, boolean isAddNew);

        void onDeleteFinish();

        /**
         * Called only by firstInitVideoList, and only with a successful result.
         */
        void onFirstGetInPg(SquareVideoListResult resVideoList);

        void onVideosFinish();

        /**
         * Called after onUpdateFinish when onQuitVideoPlayer succeeds.
         */
        void onPlayerFinish();
    }

    /**
     * Implemented by the player view: doLoadVideo calls showLoadingTip before downloading, and
     * doPlayVideo then calls either setVideoUrl or startPlay.
     */
    public interface PlayerControlListener {
        void showLoadingTip(SquareVideoInfo info);

        /**
         * newUrl is the local file path of the video, not its remote address.
         */
        void setVideoUrl(String newUrl, SquareVideoInfo info);

        void startPlay();

        void pausePlay();

        void showPlayerCover(SquareVideoInfo info);

        void setFaceMod(FaceInfo faceInfo);

        void showUserBubble(UserInfo info);
    }

    /**
     * Told by switch2RecordFinish and switch2PlayerFinish which of the two modes to show.
     */
    public interface FunctionSwitchListener {
        void switch2Record();

        void switch2Player();
    }

    /**
     * A null argument is ignored and the current listener is kept; the three setters below behave
     * the same, so these listeners cannot be cleared through them.
     */
    public void setOnUpdateListener(@Nullable OnUpdateListener onUpdateListener) {
        if (onUpdateListener != null) {
            this.mOnUpdateListener = onUpdateListener;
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
}
