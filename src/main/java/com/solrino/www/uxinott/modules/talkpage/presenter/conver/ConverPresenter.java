/*
 * Runs the screen for one chat room's video conversation: it loads, downloads and plays video
 * messages, uploads new recordings, loads face effects, and handles room actions such as
 * reporting, withdrawing, blocking and setting a cover. Slow work is posted as messages to a
 * WorkHandler on its own HandlerThread. That handler calls the repositories and upload helpers
 * synchronously, then posts the results to a UiHandler, which calls the view through
 * OnUpdateListener, PlayerControlListener and OnFaceMenuListener. Other tasks use RxJava on the io
 * scheduler, or enqueued Retrofit calls kept in fields so that a repeat can cancel the pending
 * one. cancelRequest tears down both handlers and the thread.
 */
package com.solrino.www.uxinott.modules.talkpage.presenter.conver;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserBlockResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.frame.aliyun.UploadUtils;
import com.solrino.www.uxinott.frame.dialog.CommonDialog;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.http.constraint.ProgressResponseListener;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.frame.message.new_frame.ConfirmNormDialog;
import com.solrino.www.uxinott.frame.message.new_frame.WarningDialog;
import com.solrino.www.uxinott.modules.homepage.activity.event.PageChangeEvent;
import com.solrino.www.uxinott.modules.homepage.activity.event.PageRefreshEvent;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.share.holder.ShareMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.activity.GroupInfoActivity;
import com.solrino.www.uxinott.modules.talkpage.activity.SingleInfoActivity;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoSendResult;
import com.solrino.www.uxinott.modules.talkpage.holder.conversation.menu.ReportTypeDialogHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.TalkPagePresenter;
import com.solrino.www.uxinott.modules.talkpage.repository.FaceUnitRepository;
import com.solrino.www.uxinott.modules.talkpage.repository.TalkPageRepository;
import com.solrino.www.uxinott.modules.userpage.activity.UserPageActivity;
import com.solrino.www.uxinott.request.CancelNetRequest;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;
import com.solrino.www.uxinott.utils.AlbumNotifyHelper;
import com.solrino.www.uxinott.utils.CameraUtil;
import com.solrino.www.uxinott.utils.FileUtil;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.RJUnSubHelper;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Bound to one RoomInfo at construction. The TalkPageRepository is created from that room's id, so
 * it keeps working on the original room's list even after setCurRoomInfo or firstInitSelfInfo
 * replace mRoomInfo.
 */
public class ConverPresenter extends TalkPagePresenter<VideoInfo> {

    /**
     * Touched from the main thread, the work thread and RxJava io threads. Each job here calls it
     * synchronously and reads back the updated VideoListResult.
     */
    @NonNull
    private final TalkPageRepository mTalkPageRepository;
    /**
     * Last GIF state that showGifHistoryList passed to the repository, so that only a change of
     * state triggers a new list update.
     */
    private boolean isGifShow = false;
    /**
     * Year followed by the zero-based Calendar month, with no padding or separator, used as a
     * prefix for upload keys. For example, the fourth month of year Y gives Y followed by 3.
     */
    private final String yearAndMonth;

    // Runs on the background handler thread and posts results to the UiHandler
    private static class WorkHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a discarded presenter alive.
         */
        private WeakReference<ConverPresenter> mRef;
        /**
         * Message codes. Each is matched by one case in handleMessage, and the presenter sends
         * them by name, so they only need to stay distinct within this handler.
         */
        static final int WORK_DOWNLOAD_VIDEO = 1006;
        static final int WORK_PLAY_VIDEO = 1005;
        static final int WORK_SEND_VIDEO_TO_SERVER = 1004;
        static final int WORK_SEND_IMG_TO_SERVER = 1003;
        public static final int WORK_INIT_FACE_INFO = 1001;
        static final int WORK_DOWNLOAD_FACE_LIST = 1002;
        public static final int WORK_RESET_LOCAL_VIDEO = 1000;

        WorkHandler(ConverPresenter t, Looper looper) {
            super(looper);
            mRef = new WeakReference<>(t);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the presenter has been collected, the message is dropped with no further work.
            ConverPresenter t = mRef.get();
            if (t == null) return;

            switch (msg.what) {
                // Queued by doLoadVideo when the clip is not cached. The previous clip goes back
                // to mode 0 and is saved, the current one is marked mode 1 and loading, and then
                // the file is downloaded synchronously on this thread.
                case WORK_DOWNLOAD_VIDEO:
                    VideoInfo mPreVideoInfo = (VideoInfo) msg.getData().getSerializable("preVideo");
                    VideoInfo mCurVideoInfo = (VideoInfo) msg.getData().getSerializable("curVideo");
                    if (mPreVideoInfo != null) {
                        mPreVideoInfo.setItemMode(0);
                        t.mTalkPageRepository.updateLocalVideoList(mPreVideoInfo);
                    }

                    if (mCurVideoInfo != null) {
                        mCurVideoInfo.setItemMode(1);
                        mCurVideoInfo.setLoading(true);
                    }

                    String curVideoUrl = mCurVideoInfo.getFregmentMergeUrl();
                    Log.e("aaa","curVideoUrl:"+curVideoUrl);
                    // Blocks until the download ends. On a null file nothing more is posted, so
                    // the loading tip shown by doLoadVideo stays up.
                    File file = t.mTalkPageRepository.downloadVideo(curVideoUrl);
                    if (file != null) {
                        mCurVideoInfo.setLocalPath(file.getAbsolutePath());

                        // Clips that arrive without a roll image get one generated from the newly
                        // downloaded local file.
                        if (Format.isEmpty(mCurVideoInfo.getRollImg())){
                            mCurVideoInfo.setRollImg(t.createFakeGif(mCurVideoInfo.getLocalPath()));
                        }

                        // doPlayVideo only queues WORK_PLAY_VIDEO behind this message on the same
                        // thread, so playback is handled after this case has posted the refreshed
                        // list.
                        if (mCurVideoInfo.isInLoading()) {
                            t.doPlayVideo(null,mCurVideoInfo);
                        }

                        VideoListResult listResult = t.mTalkPageRepository.updateLocalVideoList(mCurVideoInfo);
                        Message message = Message.obtain();
                        message.what = UiHandler.MSG_RECEIVE_DO_LOAD_VIDEO;
                        message.obj = listResult;
                        if (t.mUiHandler != null) {
                            t.mUiHandler.sendMessage(message);
                        }
                    }
                    break;

                // Clears the play state of every local clip first, so only the clip marked here
                // shows as active.
                case WORK_PLAY_VIDEO:
                    VideoInfo preVideoInfo = (VideoInfo) msg.getData().getSerializable("preVideo");
                    VideoInfo curVideoInfo = (VideoInfo) msg.getData().getSerializable("curVideo");

                    if (t.mTalkPageRepository != null) {
                        t.mTalkPageRepository.resetLocalVideoState();
                    }

                    if (preVideoInfo != null) preVideoInfo.setItemMode(0);
                    t.mTalkPageRepository.updateLocalVideoList(preVideoInfo);

                    if (curVideoInfo != null) {
                        curVideoInfo.setItemMode(1);
                        curVideoInfo.setLoading(false);
                        // An unread clip is marked read through the repository and also locally
                        // (isRead 1), so the list posted below shows it as read.
                        if (curVideoInfo.isNewMessage()) {
                            t.mTalkPageRepository.changeVideoReadable(curVideoInfo.getVideoId());
                            curVideoInfo.setIsRead(1);
                        }
                    }
                    VideoListResult info = t.mTalkPageRepository.updateLocalVideoList(curVideoInfo);
                    Message message = Message.obtain();
                    message.what = UiHandler.MSG_RECEIVE_DO_PLAY_VIDEO;
                    message.obj = info;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("curVideo", curVideoInfo);
                    message.setData(bundle);
                    if (t.mUiHandler != null) {
                        // Any play result still pending is dropped, so when clips are switched
                        // quickly only the latest one reaches the player.
                        t.mUiHandler.removeMessages(UiHandler.MSG_RECEIVE_DO_PLAY_VIDEO);
                        t.mUiHandler.sendMessage(message);
                    }
                    break;

                // Second stage of sending a recording. The cover URL comes from the image stage. A
                // placeholder item in mode 3 is added and shown at once, then the video is
                // uploaded and registered.
                case WORK_SEND_VIDEO_TO_SERVER:
                    File mOutputRecFile = (File) msg.obj;
                    if (mOutputRecFile == null) return;
                    String coverUrl = msg.getData().getString("coverUrl");
                    String outputPath = mOutputRecFile.getAbsolutePath();
                    UserInfo selfInfo = t.mMyInfoRepository.getSelfInfo();

                    final VideoInfo videoInfo = new VideoInfo(selfInfo.getId(), selfInfo.getUserName(), t.mRoomInfo.getRoomId(), coverUrl);
                    videoInfo.setLocalPath(outputPath);
                    // File size in bytes, stored as a string.
                    videoInfo.setBulk(FileUtil.getFileSize(mOutputRecFile) + "");
                    videoInfo.setItemMode(3);// show upload progressBar
                    VideoListResult result = t.mTalkPageRepository.updateLocalVideoList(videoInfo, true);
                    Message mMessage = Message.obtain();
                    mMessage.what = UiHandler.MSG_RECEIVE_COMMIT_VIDEO_TO_SERVER;
                    mMessage.obj = result;
                    if (t.mUiHandler != null) {
                        t.mUiHandler.sendMessage(mMessage);
                    }

                    // The time is kept in the field, and the key has no separator. For example,
                    // yearAndMonth Y and millis T give "android-video/YT.mp4".
                    t.currentTime = System.currentTimeMillis();
                    String vPath2 = "android-video/" + t.yearAndMonth + t.currentTime + ".mp4";
                    // Synchronous upload; this thread waits for it to finish.
                    PutObjectResult putObjectResult = UploadUtils.uploadObjectSync(t.context.getApplicationContext(), "video-bucket", vPath2, outputPath);

                    // Only HTTP 200 counts as success. Otherwise nothing further is posted and the
                    // placeholder stays in mode 3.
                    if (putObjectResult != null && putObjectResult.getStatusCode() == 200) {
                        Log.d("PutObject", "UploadSuccess");
                        // The public URL is endpoint, bucket and key joined by slashes.
                        String postVideoPath = NetworkConfig.AliYunModel.ENDPOINT + "/video-bucket/" + vPath2;
                        videoInfo.addFirstVideoUrl(postVideoPath);

                        // On success, the server's video id becomes both id fields, the item
                        // leaves upload mode, and it gets a generated roll image with GIF display
                        // on. The list is then posted again under the same message code.
                        final VideoSendResult sendResult = t.mTalkPageRepository.sendVideoToServer(videoInfo);
                        if (sendResult != null && sendResult.isSuccess()) {
                            videoInfo.setId(sendResult.getVideoId());
                            videoInfo.setVideoId(sendResult.getVideoId());
                            videoInfo.setItemMode(0);
                            videoInfo.setRollImg(t.createFakeGif(outputPath));
                            videoInfo.setShowGif(true);
                            result = t.mTalkPageRepository.updateLocalVideoList(videoInfo, true);
                            Message gMessage = Message.obtain();
                            gMessage.what = UiHandler.MSG_RECEIVE_COMMIT_VIDEO_TO_SERVER;
                            gMessage.obj = result;
                            if (t.mUiHandler != null) {
                                t.mUiHandler.sendMessage(gMessage);
                            }
                        }
                    }
                    break;
                // First stage of sending a recording. A thumbnail is taken from the recorded file,
                // saved as a JPEG in the cache picture folder and uploaded to img-bucket. On
                // success the cover URL and the recording go to the UiHandler, which queues stage
                // two.
                case WORK_SEND_IMG_TO_SERVER:
                    File mOutputFile = (File) msg.obj;
                    if (mOutputFile == null) return;
                    String path = mOutputFile.getAbsolutePath();
                    Bitmap coverBitmap = CameraUtil.getVideoThumbnailFF(path);
                    File cropPhotoFile1 = FileUtil.computeMD5ForFile(FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/picture/", SystemConfig.DataEnum.JPEG);
                    FileUtil.saveBitmap(cropPhotoFile1, coverBitmap, Bitmap.CompressFormat.JPEG);
                    t.currentTime = System.currentTimeMillis();
                    String vPath1 = "android-img/" + t.yearAndMonth + t.currentTime + ".jpg";
                    OSSResult ossResult = UploadUtils.uploadObjectSync(t.context.getApplicationContext(), "img-bucket", vPath1, cropPhotoFile1.getAbsolutePath());
                    if (ossResult != null && ossResult.getStatusCode() == 200) {
                        Log.d("PutObject", "Upload Success");
                        // The temporary JPEG is removed only after a successful upload. On failure
                        // it stays, and no video stage is queued.
                        cropPhotoFile1.delete();
                        String postCoverUrl = NetworkConfig.AliYunModel.ENDPOINT + "/img-bucket/" + vPath1;
                        Message mImgMessage = Message.obtain();
                        mImgMessage.what = UiHandler.MSG_RECEIVE_COMMIT_IMG_TO_SERVER;
                        mImgMessage.obj = mOutputFile;
                        Bundle mBundle = new Bundle();
                        mBundle.putString("coverUrl", postCoverUrl);
                        mImgMessage.setData(mBundle);
                        if (t.mUiHandler != null) {
                            t.mUiHandler.sendMessage(mImgMessage);
                        }
                    } else {
                        Log.d("PutObject", "Upload Failed");
                    }
                    break;
                // Loads the face list synchronously. Removing a pending MSG_INIT_FACE first means
                // only the newest list reaches the menu.
                case WORK_INIT_FACE_INFO:
                    FaceListResult info2 = t.mFaceUnitRepository.doLoadFaceInfos();
                    Message fMessage = new Message();
                    fMessage.what = UiHandler.MSG_INIT_FACE;
                    fMessage.obj = info2;
                    if (t.mUiHandler != null) {
                        t.mUiHandler.removeMessages(UiHandler.MSG_INIT_FACE);
                        t.mUiHandler.sendMessage(fMessage);
                    }
                    break;
                case WORK_DOWNLOAD_FACE_LIST:
                    // info and responseListener are fields that downloadFaceMod writes on the
                    // calling thread. A second request made before this runs replaces the first,
                    // and only one job stays queued.
                    if (t.info != null && t.responseListener != null) {
                        if (t.mFaceUnitRepository != null) {
                            t.mFaceUnitRepository.downloadFaceMod(t.info.getMp3(), t.responseListener);
                        }
                        Message faceMessage = Message.obtain();
                        // The message is sent once downloadFaceMod returns, and it carries the
                        // requested FaceInfo whatever that call did.
                        faceMessage.what = UiHandler.MSG_DOWNLOAD_FACE;
                        faceMessage.obj = t.info;
                        if (t.mUiHandler != null) {
                            t.mUiHandler.removeMessages(UiHandler.MSG_DOWNLOAD_FACE);
                            t.mUiHandler.sendMessage(faceMessage);
                        }
                    }
                    break;
                // Clears play states in the repository only; no UI message follows.
                case WORK_RESET_LOCAL_VIDEO:
                    if (t.mTalkPageRepository != null) {
                        t.mTalkPageRepository.resetLocalVideoState();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Last FaceInfo passed to downloadFaceMod, read later on the work thread.
     */
    private FaceInfo info;

    private Call<CommonStringResult> mDeleteVideo;
    /**
     * Pending report and feedback calls; cancelRequest cancels both.
     */
    private Call<CommonStringResult> mReportVideo, mUserFeedback;

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that runs the
     * constructor. The presenter must therefore be created on a thread with a Looper, normally the
     * main thread, and every UI callback below runs there.
     */
    private static class UiHandler extends Handler {
        private WeakReference<ConverPresenter> mRef;
        static final int MSG_RECEIVE_COMMIT_IMG_TO_SERVER = 4;
        static final int MSG_RECEIVE_DO_LOAD_VIDEO = 2;
        static final int MSG_RECEIVE_COMMIT_VIDEO_TO_SERVER = 5;
        static final int MSG_RECEIVE_DO_PLAY_VIDEO = 3;
        static final int MSG_INIT_FACE = 6;
        static final int MSG_DOWNLOAD_FACE = 7;

        UiHandler(ConverPresenter t) {
            mRef = new WeakReference<>(t);
        }

        @Override
        public void handleMessage(Message msg) {
            ConverPresenter t = mRef.get();
            if (t == null) return;
            switch (msg.what) {
                // Hands the recording back to the work thread with the uploaded cover URL and an
                // empty third argument. An empty cover URL stops the chain.
                case MSG_RECEIVE_COMMIT_IMG_TO_SERVER:
                    File outputRecFile = (File) msg.obj;
                    String coverUrl = msg.getData().getString("coverUrl", "");
                    if (coverUrl == null || Format.isEmpty(coverUrl)) return;

                    t.commitVideoToServer(outputRecFile, coverUrl, "");
                    break;
                // A null result or a missing update listener both go to dealErrorMsg. Unlike the
                // other cases, the result code is not checked here, and the listener gets the list
                // with stay set to true.
                case MSG_RECEIVE_COMMIT_VIDEO_TO_SERVER:
                    VideoListResult result = (VideoListResult) msg.obj;
                    if (result == null || t.mOnUpdateListener == null) {
                        t.dealErrorMsg(result);
                        return;
                    }
                    t.mOnUpdateListener.onUpdateFinish(result, true);
                    break;
                // The play file is found in the same way as in doStartVideoSafe. The path comes
                // from the presenter's curVideoInfo field, the latest clip requested, while the
                // player is given the clip carried in the message.
                case MSG_RECEIVE_DO_PLAY_VIDEO:
                    result = (VideoListResult) msg.obj;
                    VideoInfo curVideoInfo = (VideoInfo) msg.getData().getSerializable("curVideo");
                    if (result == null || !result.checkCodeSuccess()) {
                        t.dealErrorMsg(result);
                        return;
                    }
                    if (t.mOnUpdateListener != null) {
                    }

                    String path = FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/mtvideo/";
                    File file = FileUtil.getUrlFile(path, t.curVideoInfo.getFregmentMergeUrl());
                    if (file == null) {
                        file = new File(t.curVideoInfo.getLocalPath());
                    }
                    String videoUrl = file.getAbsolutePath();

                    // If the resolved path equals the one last handed to the player (ignoring
                    // case), playback resumes with startPlay instead of reloading.
                    // resetHistoryList and onQuitVideoPlayer clear preVideoUrl, which forces a
                    // reload next time.
                    if (!Format.isEmpty(t.preVideoUrl) && t.preVideoUrl.equalsIgnoreCase(videoUrl)) {
                        t.mPlayerControlListener.startPlay();
                    } else {
                        t.mPlayerControlListener.setVideoUrl(videoUrl, curVideoInfo);
                        t.preVideoUrl = videoUrl;
                    }
                    break;
                // Download result. The refreshed list is passed on with stay set to false.
                case MSG_RECEIVE_DO_LOAD_VIDEO:
                    result = (VideoListResult) msg.obj;
                    if (result == null || !result.checkCodeSuccess()) {
                        t.dealErrorMsg(result);
                        return;
                    }
                    if (t.mOnUpdateListener != null) {
                        t.mOnUpdateListener.onUpdateFinish(result, false);
                    }
                    break;
                // Face list result. Only a successful list reaches the face menu.
                case MSG_INIT_FACE:
                    FaceListResult faceInfos = (FaceListResult) msg.obj;
                    if (faceInfos == null || !faceInfos.checkCodeSuccess()) {
                        t.dealErrorMsg(faceInfos);
                        return;
                    }

                    if (t.mOnFaceMenuListener != null) {
                        t.mOnFaceMenuListener.onFaceUpdate(faceInfos);
                    }
                    break;
                // A null FaceInfo is only logged; otherwise the player applies the face effect.
                case MSG_DOWNLOAD_FACE:
                    FaceInfo faceInfo = (FaceInfo) msg.obj;
                    if (faceInfo == null) {
                        LogUtil.e("download facemod failure");
                        return;
                    }
                    if (t.mPlayerControlListener != null) {
                        t.mPlayerControlListener.setFaceMod(faceInfo);
                    }
                    break;
            }
        }
    }

    /**
     * Wires the shared state: the Retrofit client, the work thread with its handler, the UI
     * handler and the repositories.
     */
    public ConverPresenter(Context context, @NonNull RoomInfo roomInfo) {
        super(context);
        this.context = context;
        this.mRoomInfo = roomInfo;
        this.otherUserId = roomInfo.getOtherUserId();
        mCommonClient = ReqNet.sIns.getRetrofit().create(CommonClient.class);
        // The thread is started before WorkHandler is built, because HandlerThread.getLooper
        // returns null for a thread that has not started.
        handlerThread = new HandlerThread("coverPresenter");
        handlerThread.start();
        mUiHandler = new UiHandler(this);
        workHandler = new WorkHandler(this, handlerThread.getLooper());
        mTalkPageRepository = new TalkPageRepository(roomInfo.getRoomId());
        mFaceUnitRepository = new FaceUnitRepository();
        // The face repository uses the same Retrofit client as this presenter.
        mFaceUnitRepository.setmCommonClient(mCommonClient);
        mMyRoomRepository = new CommonRoomRepository();
        mMyInfoRepository = new CommonUserRepository();
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        // Computed once, so every upload from this presenter uses the month in which it was
        // created.
        yearAndMonth = String.valueOf(c.get(Calendar.YEAR)) + String.valueOf(c.get(Calendar.MONTH));
    }

    /**
     * After this returns, the null checks around workHandler and mUiHandler make later posts do
     * nothing. A job already running on the work thread still finishes, but its results are
     * dropped because mUiHandler is null.
     */
    public void cancelRequest() {
        // cancel all request
        CancelNetRequest.cancelNet(mRoomInfoRequest, mUserInfoCall, mUserBlockResultCall, mBeckoning, mReportVideo, mUserFeedback, mClickHeart);

        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }

        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
            mUiHandler = null;
        }
        if (handlerThread != null) {
            // quit stops the looper and discards anything still queued on it.
            handlerThread.quit();
            handlerThread = null;
        }
    }

    private UiHandler mUiHandler;
    private WorkHandler workHandler;
    private HandlerThread handlerThread;
    private Call<RoomInfo> mRoomInfoRequest;
    private Call<UserInfo> mUserInfoCall;
    private Call<UserBlockResult> mUserBlockResultCall;
    @NonNull
    private final FaceUnitRepository mFaceUnitRepository;
    @NonNull
    private final CommonRoomRepository mMyRoomRepository;
    @NonNull
    private final CommonUserRepository mMyInfoRepository;

    @Nullable
    private RoomInfo mRoomInfo;
    /**
     * Taken from the room at construction and used in the key of the check image upload.
     */
    private final int otherUserId;
    private final Context context;
    private Call<CommonStringResult> mBeckoning;

    public void setCurRoomInfo(RoomInfo roomInfo) {
        mRoomInfo = roomInfo;
    }

    @Override
    @Nullable
    public RoomInfo getCurRoomInfo() {
        return mRoomInfo;
    }

    public boolean checksSameRoom(long roomId) {
        // Compares with the current mRoomInfo, which may be a server copy that replaced the one
        // given at construction.
        return roomId == mRoomInfo.getRoomId();
    }


    /**
     * Marks the room read (value 1) asynchronously and posts PageRefreshEvent(2) on success and on
     * failure alike. PageChangeEvent(2) is posted and the activity finished right away, so the
     * callback usually runs after the screen is gone.
     */
    public void onBackPressed() {
        mMyRoomRepository.setRoomRead(mRoomInfo.getRoomId(), 1, new CommonRoomRepository.RoomReadResultListener() {
            @Override
            public void OnSuccess(Call<CommonStringResult> call, Response<CommonStringResult> response) {
                // refresh main
                EventBus.getDefault().post(new PageRefreshEvent(2));
            }

            @Override
            public void OnFailure(Call<CommonStringResult> call, Throwable t) {
                EventBus.getDefault().post(new PageRefreshEvent(2));
            }
        });
        EventBus.getDefault().post(new PageChangeEvent(2));
        getActivity().finish();
    }

    public void openTalkDetail() {
        // Opens the group detail screen for a result, passing the current room.
        GroupInfoActivity.startActivityForResult(getActivity(), mRoomInfo);
    }

    public void openSiglDetail() {
        // Opens the single-chat detail screen for a result, passing the current room.
        SingleInfoActivity.startActivityForResult(getActivity(), mRoomInfo);
    }

    /**
     * Cancels any pending lookup, then fetches the other user with flag "1". A body attaches the
     * room id and opens the user page. An empty body goes to dealErrorMsg, and non-2xx responses
     * and network failures are ignored.
     */
    public void openPersonalData() {
        if (mUserInfoCall != null && !mUserInfoCall.isCanceled()) {
            mUserInfoCall.cancel();
        }

        mUserInfoCall = mCommonClient.getUserInfo(mRoomInfo.getOtherUserId() + "", "1");
        mUserInfoCall.enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> mCall, Response<UserInfo> mResponse) {
                if (mResponse.isSuccessful()) {
                    UserInfo mUserInfo = mResponse.body();
                    if (mUserInfo != null) {
                        mUserInfo.setRoomId(mRoomInfo.getRoomId());
                        UserPageActivity.startActivity(context, mUserInfo);
                    } else {
                        dealErrorMsg(mUserInfo);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfo> mCall, Throwable t) {
            }
        });
    }

    /**
     * When the room's block value is 9, shows a confirm dialog and returns true. Confirming posts
     * postBlock(roomId, 1), and the returned status is written back into mRoomInfo. Any other
     * value returns false with no UI.
     */
    public boolean checkIsBlocked() {
        if (mRoomInfo.getBlock() == 9) {
            ConfirmNormDialog.getDefault(getActivity()).setDialogStyle(12)
                    .setTitleId(R.string.single_unblock_tittle)
                    .setContent(R.string.single_unblock_content)
                    .setDoAffirmListener(new MyRunnable() {
                        @Override
                        public void run() {
                            if (mUserBlockResultCall != null && !mUserBlockResultCall.isCanceled()) {
                                mUserBlockResultCall.cancel();
                            }
                            mUserBlockResultCall = mCommonClient.postBlock(mRoomInfo.getRoomId(), 1);
                            mUserBlockResultCall.enqueue(new Callback<UserBlockResult>() {
                                @Override
                                public void onResponse(Call<UserBlockResult> mCall, Response<UserBlockResult> mResponse) {
                                    if (mResponse.isSuccessful()) {
                                        UserBlockResult mResult = mResponse.body();
                                        if (mResult != null) {
                                            mRoomInfo.setBlock(mResult.getStatus());
                                        } else {
                                            dealErrorMsg(mResult);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<UserBlockResult> mCall, Throwable t) {

                                }
                            });
                        }
                    }).show();
            return true;
        }
        return false;
    }

    @Override
    protected void clearAllResource() {
        super.clearAllResource();
        mOnFaceMenuListener = null;
    }

    /**
     * Pending click call from clickBeckoning; cancelRequest cancels it.
     */
    private Call<CommonStringResult> mClickHeart;

    @MainThread
    public void setBeckoningRead() {
        if (mBeckoning != null && !mBeckoning.isCanceled()) {
            mBeckoning.cancel();
        }
        mBeckoning = mCommonClient.postBeckoning(mRoomInfo.getRoomId());
        mBeckoning.enqueue(new Callback<CommonStringResult>() {
            @Override
            public void onResponse(Call<CommonStringResult> call, Response<CommonStringResult> response) {
                if (response.isSuccessful()) {
                    Log.d("心动已读", "*********");
                }
            }

            @Override
            public void onFailure(Call<CommonStringResult> call, Throwable t) {
            }
        });
    }

    @MainThread
    public void clickBeckoning(long chatId) {
        if (mClickHeart != null && !mClickHeart.isCanceled()) {
            mClickHeart.cancel();
        }
        mClickHeart = mCommonClient.postClickBeckoning(chatId);
        mClickHeart.enqueue(new Callback<CommonStringResult>() {
            @Override
            public void onResponse(Call<CommonStringResult> call, Response<CommonStringResult> response) {
                CommonStringResult commonStringResult = response.body();
                if (commonStringResult != null) {
                    if (!commonStringResult.isSuccess()) {
                        UIUtils.showToastSafe(commonStringResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonStringResult> call, Throwable t) {

            }
        });
    }

    /**
     * Cancels any pending fetch and reloads the room. A successful body replaces mRoomInfo as a
     * whole and is passed to onUpdateRoomFinish, while other bodies go to dealErrorMsg.
     */
    public void firstInitSelfInfo() {
        if (mRoomInfoRequest != null && !mRoomInfoRequest.isCanceled()) {
            mRoomInfoRequest.cancel();
        }
        mRoomInfoRequest = mCommonClient.getOnConverChat(mRoomInfo.getRoomId());
        mRoomInfoRequest.enqueue(new Callback<RoomInfo>() {
            @Override
            public void onResponse(Call<RoomInfo> mCall, Response<RoomInfo> mResponse) {
                if (mResponse.isSuccessful()) {
                    RoomInfo userInfo = mResponse.body();
                    if (userInfo != null && userInfo.checkCodeSuccess()) {
                        mRoomInfo = userInfo;
                        if (mOnUpdateListener != null) {
                            mOnUpdateListener.onUpdateRoomFinish(mRoomInfo);
                        }
                    } else {
                        dealErrorMsg(userInfo);
                    }
                }
            }

            @Override
            public void onFailure(Call<RoomInfo> mCall, Throwable t) {
            }
        });
    }

    /**
     * Loads the room's video list through the repository and passes stay through to
     * onFirstGetInPg. A failing result goes to dealErrorMsg, and the error callback does nothing.
     */
    public void firstInitVideoList(boolean stay) {
        mTalkPageRepository.doLoadVideoList("" + mRoomInfo.getRoomId(), new TalkPageRepository.VideoListCallBack() {
            @Override
            public void success(VideoListResult listResult) {
                if (listResult == null || !listResult.checkCodeSuccess()) {
                    dealErrorMsg(listResult);
                    return;
                }
                if (mOnUpdateListener != null) {
                    mOnUpdateListener.onFirstGetInPg(listResult, stay);
                }
            }

            @Override
            public void error(String errMsg) {
            }
        });
    }

    @MainThread
    public void resetHistoryList() {
        preVideoUrl = null;
        if (workHandler != null) {
            workHandler.removeMessages(WorkHandler.WORK_RESET_LOCAL_VIDEO);
            workHandler.sendEmptyMessage(WorkHandler.WORK_RESET_LOCAL_VIDEO);
        }
    }

    @MainThread
    public void showGifHistoryList(int state) {
        Observable.create(new Observable.OnSubscribe<VideoListResult>() {
            @Override
            public void call(@NonNull Subscriber<? super VideoListResult> subscriber) {
                switch (state) {
                    case 0: // scroll idle: show gifs
                        if (!isGifShow) {
                            subscriber.onNext(mTalkPageRepository.setLocalGifState(true));
                            isGifShow = true;
                        }
                        break;
                    case 1: // dragging
                    case 2: // settling
                        if (isGifShow) {
                            subscriber.onNext(mTalkPageRepository.setLocalGifState(false));
                            isGifShow = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetResultAction<VideoListResult>() {
            @Override
            public void call(VideoListResult result) {
                if (mOnUpdateListener != null) {
                    mOnUpdateListener.onUpdateFinish(result, false);
                }
            }
        });
    }

    /**
     * Copies the clip's downloaded file (found as doStartVideoSafe finds it) into the phone's
     * album (DCIM) and has the media store scan it; a clip that was never downloaded is not saved.
     */
    public void doSaveVideo(VideoInfo data) {
        File file = FileUtil.getUrlFile(FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/mtvideo/", data.getFregmentMergeUrl());
        if (file == null) {
            file = new File(data.getLocalPath());
        }
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        try {
            // A missing file makes FileInputStream throw FileNotFoundException, an IOException, so
            // the method logs it and returns before the scan.
            FileUtil.saveFile(new FileInputStream(file), album.getAbsolutePath(), file.getName());
        } catch (IOException e) {
            LogUtil.e("save video failure " + e);
            return;
        }
        // The scanned path is the album folder plus the same file name that saveFile was given.
        AlbumNotifyHelper.notifyScanDcim(context, new File(album, file.getName()).getAbsolutePath());
    }

    /**
     * Path last handed to the player's setVideoUrl, used to tell a resume from a new clip.
     */
    private String preVideoUrl;
    /**
     * Latest clip passed to doStartVideoSafe. The UiHandler reads its paths when playing, and
     * onQuitVideoPlayer and showPlayerBlurCover use it.
     */
    private VideoInfo curVideoInfo;

    /**
     * Looks for a cached file named from the clip's merge URL under the mtvideo folder and,
     * failing that, uses the clip's local path. An existing, non-empty file is played; anything
     * else is downloaded first.
     */
    public synchronized void doStartVideoSafe(VideoInfo preVideoInfo, @NonNull VideoInfo curVideoInfo) {

        this.curVideoInfo = curVideoInfo;
        Log.e("aaa", "curVideoInfo::" + curVideoInfo.toString() + "__" + curVideoInfo.getLocalPath());

        String path = FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/mtvideo/";
        File file = FileUtil.getUrlFile(path, curVideoInfo.getFregmentMergeUrl());
        if (file == null) {
            file = new File(curVideoInfo.getLocalPath());
        }
        if (file != null && file.exists() && file.length() > 0) {
            Log.e("aaa", "file:::" + file.getAbsolutePath());
            doPlayVideo(preVideoInfo, curVideoInfo);
        } else {
            doLoadVideo(preVideoInfo, curVideoInfo);
        }
    }

    private void doLoadVideo(@Nullable VideoInfo preVideoInfo, @NonNull VideoInfo curVideoInfo) {
        // The loading tip is shown at once on the calling thread, before the download job starts.
        if (mPlayerControlListener != null) {
            mPlayerControlListener.showLoadingTip(curVideoInfo);
        }
        if (workHandler != null) {
            Message message = Message.obtain();
            message.what = WorkHandler.WORK_DOWNLOAD_VIDEO;
            Bundle bundle = new Bundle();
            bundle.putSerializable("preVideo", preVideoInfo);
            bundle.putSerializable("curVideo", curVideoInfo);
            message.setData(bundle);
            workHandler.sendMessage(message);
        }
    }

    /**
     * Called both from doStartVideoSafe and from the work thread after a download. Either way it
     * only queues WORK_PLAY_VIDEO.
     */
    private void doPlayVideo(@Nullable VideoInfo preVideoInfo, @NonNull VideoInfo curVideoInfo) {
        if (workHandler != null) {
            Message message = Message.obtain();
            message.what = WorkHandler.WORK_PLAY_VIDEO;
            Bundle bundle = new Bundle();
            bundle.putSerializable("preVideo", preVideoInfo);
            bundle.putSerializable("curVideo", curVideoInfo);
            message.setData(bundle);
            workHandler.sendMessage(message);
        }
    }

    public void doPauseVideoSafe(VideoInfo videoInfo) {
        // Pauses through the player listener, if one is set.
        if (mPlayerControlListener != null) {
            mPlayerControlListener.pausePlay();
        }
    }

    public void onVideoPlayFinish() {
        // Tells the update listener that video playback has finished.
        if (mOnUpdateListener != null) {
            mOnUpdateListener.onVideosFinish();
        }
    }

    /**
     * Runs synchronously on the calling thread. It puts the current clip back in mode 0, resets
     * every clip's play state and tells the listener only when the reset succeeds.
     */
    public void onQuitVideoPlayer() {
        preVideoUrl = null;
        if (curVideoInfo != null) {
            curVideoInfo.setItemMode(0);
            curVideoInfo.setLoading(false);
        }
        mTalkPageRepository.updateLocalVideoList(curVideoInfo);
        VideoListResult info = mTalkPageRepository.resetLocalVideoState();
        if (info == null || !info.checkCodeSuccess()) {
            dealErrorMsg(info);
            return;
        }
        if (mOnUpdateListener != null) {
            mOnUpdateListener.onPlayerFinish();
        }
    }

    public void showPlayerBlurCover() {
        // Asks the player to show its cover for the current clip.
        if (mPlayerControlListener != null) {
            mPlayerControlListener.showPlayerCover(curVideoInfo);
        }
    }

    /**
     * Time of the latest upload, written just before each one. Upload callbacks read it again when
     * rebuilding the public URL.
     */
    private long currentTime;

    @Override
    public void setRecorderFaceMod(FaceInfo faceInfo) {
        if (mPlayerControlListener != null) {
            mPlayerControlListener.setFaceMod(faceInfo);
        }
    }

    /**
     * Entry point after a recording. It queues the cover image stage, whose success leads, through
     * the UiHandler, to the video stage. A null recording starts nothing.
     */
    public void commitVideoToServer(@Nullable File mOutputRecFile, File[] mOutputFrame) {
        if (mOutputRecFile == null) return;

        if (workHandler != null) {
            Message message = Message.obtain();
            message.obj = mOutputRecFile;
            message.what = WorkHandler.WORK_SEND_IMG_TO_SERVER;
            workHandler.sendMessage(message);
        }
    }

    // 加入检测黄图的逻辑
    private void commitFrameToCheckSexy(final File mOutputRecFile, final File[] mOutputFrame, final String coverUrl) {
        if (mOutputFrame == null || mOutputFrame.length == 0) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String path = mOutputFrame[0].getAbsolutePath();
                Bitmap coverBitmap = CameraUtil.getVideoThumbnailFF(path);
                File cropPhotoFile = FileUtil.computeMD5ForFile(FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/picture/", SystemConfig.DataEnum.JPEG);
                FileUtil.saveBitmap(cropPhotoFile, coverBitmap, Bitmap.CompressFormat.JPEG);
                String vPath = "android-img/" + yearAndMonth + "-" + currentTime + "-" + otherUserId + ".jpg";
                new UploadUtils(context.getApplicationContext(), "check-img-bucket", vPath, cropPhotoFile.getAbsolutePath(), new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
                        Log.d("PutObject", "UploadSuccess");
                        cropPhotoFile.delete();
                        String postCoverUrl = NetworkConfig.AliYunModel.ENDPOINT + "/check-img-bucket/" + "android-img/" + yearAndMonth + "-" + currentTime + "-" + otherUserId + ".jpg";
                        subscriber.onNext(postCoverUrl);
                    }

                    @Override
                    public void onFailure(OSSRequest ossRequest, ClientException clientException, ServiceException serviceException) {
                        if (clientException != null) {
                            clientException.printStackTrace();
                        }
                        if (serviceException != null) {
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetResultAction<String>() {
            @Override
            public void call(String result) {
                if (!result.isEmpty()) {
                    Log.d("check sexy frame=", result);
                    commitVideoToServer(mOutputRecFile, coverUrl, result);
                }
            }
        });
    }

    /**
     * Queues stage two on the work thread with the cover URL in the bundle.
     */
    private void commitVideoToServer(@NonNull File mOutputRecFile, String coverUrl, String checkSexyUrl) {
        if (workHandler != null) {
            Message message = Message.obtain();
            message.what = WorkHandler.WORK_SEND_VIDEO_TO_SERVER;
            message.obj = mOutputRecFile;
            Bundle bundle = new Bundle();
            bundle.putString("coverUrl", coverUrl);
            message.setData(bundle);
            workHandler.sendMessage(message);
        }
    }

    /*
     * send to SmsMsg
     * */
    @Nullable
    private UserInfo mUserInfo;


    /**
     * Runs the lookup of the room's userToId (flag 1) on an io thread unless a user is already
     * cached. A successful result is cached and then drives showSentSmsDialog. The subscription is
     * registered with RJUnSubHelper under this presenter's tag.
     */
    public void checkShouldShowSmsDialog() {
        Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(@NonNull Subscriber<? super UserInfo> subscriber) {
                if (mUserInfo == null) {
                    subscriber.onNext(mMyInfoRepository.getUserInfo(mRoomInfo.getUserToId(), 1));
                } else {
                    subscriber.onNext(mUserInfo);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(RJUnSubHelper.getInstance()
                .sub(getSubTag(), new NetResultAction<UserInfo>() {
                    @Override
                    public void call(@Nullable UserInfo userInfo) {
                        if (userInfo != null && userInfo.checkCodeSuccess()) {
                            mUserInfo = userInfo;
                            showSentSmsDialog();
                        }
                    }
                }));
    }

    /**
     * Shows the tip only when the user's status is 0. Its single confirm button just dismisses it.
     */
    private void showSentSmsDialog() {
        if (getActivity() == null) {
            return;
        }
        int status = mUserInfo.getStatus();
        if (status == 0) {
            CommonDialog mSmsTipDialog = new CommonDialog(getActivity())
                    .setIsCancelable(true)
                    .setDialogStyle(0)
                    .setTitle(UIUtils.getString(R.string.sms_send_to_friend_title))
                    .setContent(UIUtils.getString(R.string.sms_send_to_friend_content))
                    .setBottomRightBtnText(UIUtils.getString(R.string.confirm_btn))
                    .setOnBottomRightBtnClickListener(new CommonDialog.OnBottomRightClickListener() {
                        @Override
                        public void onClick(@NonNull CommonDialog dialog) {
                            dialog.dismiss();
                        }
                    });
            mSmsTipDialog.show();
        }
    }

    /*
     * Share VideoInfo To Friends/Pyq....
     * */
    @Override
    public void showShareMenu(VideoInfo videoInfo) {
        // Opens the share menu for the clip, with mode 0.
        new ShareMenuHolder(getActivity(), videoInfo, 0).showMenu();
    }

    /*
     * Report GifVideoInfo
     * */
    @Nullable
    private ReportTypeDialogHolder mReportDialog;

    @Override
    public void showReportTypes(VideoInfo data) {
        if (mReportDialog == null) {
            mReportDialog = new ReportTypeDialogHolder(getActivity(), this);
        }
        mReportDialog.setData(data);
        mReportDialog.showDialog();
    }

    /*
     * delete GifVideoInfo
     * */
    @Override
    public void doWithdrawVideo(@NonNull final VideoInfo videoInfo) {
        mDeleteVideo = mCommonClient.postVideoInvalid(videoInfo.getVideoId());
        mDeleteVideo.enqueue(new Callback<CommonStringResult>() {
            @Override
            public void onResponse(Call<CommonStringResult> call, Response<CommonStringResult> response) {
                if (response == null || !response.isSuccessful()) {
                    return;
                }
                CommonStringResult result = response.body();
                VideoListResult curResult = null;
                if (result != null && result.isSuccess()) {
                    curResult = mTalkPageRepository.deleteLocalVideoInfo(videoInfo);
                }
                if (curResult == null || !curResult.checkCodeSuccess()) {
                    // dealErrorMsg gets the server result here, which may be a success when only
                    // the local removal failed.
                    dealErrorMsg(result);
                    return;
                }
                if (mOnUpdateListener != null) {
                    mOnUpdateListener.onUpdateFinish(curResult, false);
                    mOnUpdateListener.onDeleteFinish();
                }
            }

            @Override
            public void onFailure(Call<CommonStringResult> call, Throwable t) {

            }
        });
    }

    /*
     *Report Stranger GifVideoInfo
     * */
    @Override
    public void doReportStVideo(@NonNull final VideoInfo videoInfo, int type) {
        // The first argument is an empty string. The clip's id and its chat room id identify what
        // is reported, and type is the category chosen in the report dialog.
        mReportVideo = mCommonClient.postReport("", videoInfo.getId(), videoInfo.getChatRoomId(), type);
        mReportVideo.enqueue(new Callback<CommonStringResult>() {
            @Override
            public void onResponse(Call<CommonStringResult> call, Response<CommonStringResult> response) {
                if (response == null || !response.isSuccessful()) {
                    return;
                }
                CommonStringResult result = response.body();
                if (result != null && result.isSuccess()) {
                    UIUtils.showToastSafe(R.string.report_success);
                } else {
                    dealErrorMsg(result);
                }
            }

            @Override
            public void onFailure(Call<CommonStringResult> call, Throwable t) {

            }
        });
    }

    @Override
    public void doSentErrorMsgs(@NonNull final VideoInfo videoInfo) {
        // Unlike the report call, the HTTP status is not checked, so an error response with no
        // body goes to dealErrorMsg as null.
        mUserFeedback = mCommonClient.postFeedback(videoInfo.getId());
        mUserFeedback.enqueue(new Callback<CommonStringResult>() {
            @Override
            public void onResponse(Call<CommonStringResult> call, Response<CommonStringResult> response) {
                CommonStringResult result = response.body();
                if (result != null && result.isSuccess()) {
                    UIUtils.showToastSafe(R.string.senterr_success);
                } else {
                    dealErrorMsg(result);
                }
            }

            @Override
            public void onFailure(Call<CommonStringResult> call, Throwable t) {

            }
        });
    }


    // set the video's gif as the room cover
    @Override
    public void doSetGifAsCover(@NonNull final VideoInfo videoInfo) {
        // Downloads the clip's first video URL, makes a GIF from it and uploads it to img-bucket.
        // Then it sets the room cover to that URL with cover type 2 and saves the room, with the
        // save made inside the upload callback. A failed download or upload emits null.
        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                // The progress dialog is closed in the result callback. That callback runs once a
                // value is emitted, which a failed download or upload also does with null.
                MessageManager.showProgressDialog(getActivity());
                File file = mTalkPageRepository.downloadVideo(videoInfo.getFirstVideoUrl());
                if (file == null) {
                    subscriber.onNext(null);
                    return;
                }

                final File gifFile = createRealGif(file.getAbsolutePath());

                // The key has the same form as the video keys, with a .gif extension.
                currentTime = System.currentTimeMillis();
                String vPath = "android-img/" + yearAndMonth + currentTime + ".gif";
                new UploadUtils(context.getApplicationContext(), "img-bucket", vPath, gifFile.getAbsolutePath(), new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
                        Log.d("PutObject", "UploadSuccess");
                        String postCoverUrl = NetworkConfig.AliYunModel.ENDPOINT + "/img-bucket/" + "android-img/"
                                + yearAndMonth + currentTime + ".gif";
                        Log.d("设置为封面 = ", postCoverUrl);

                        // mRoomInfo is changed before updateRoom replies, so a failed update still
                        // leaves the new cover set locally.
                        mRoomInfo.setCoverUrl(postCoverUrl);
                        mRoomInfo.setCoverType(2);

                        subscriber.onNext(mMyRoomRepository.updateRoom(mRoomInfo));
                    }

                    @Override
                    public void onFailure(OSSRequest ossRequest, ClientException clientException, ServiceException serviceException) {
                        if (clientException != null) {
                            clientException.printStackTrace();
                        }
                        if (serviceException != null) {
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                        }
                        subscriber.onNext(null);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(RJUnSubHelper.getInstance().sub(getSubTag(), new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult result) {
                        // On success a warning-style dialog confirms the new cover; any failure or
                        // null result goes to dealErrorMsg.
                        MessageManager.closeProgressDialog();
                        if (result == null || !result.isSuccess()) {
                            dealErrorMsg(result);
                            return;
                        }
                        WarningDialog.getDefault(getActivity()).setDialogStyle(2)
                                .setContent(R.string.setover_success).show();
                    }
                }));
    }

    /*
     *init face modList
     * */
    private CommonClient mCommonClient;

    @Override
    public void openFaceMenu(boolean isUp) {
        if (mOnFaceMenuListener != null) {
            mOnFaceMenuListener.openFaceMenu(isUp);
        }
    }

    @Override
    public void initFaceList() {
        if (workHandler != null) {
            workHandler.removeMessages(WorkHandler.WORK_INIT_FACE_INFO);
            workHandler.sendEmptyMessage(WorkHandler.WORK_INIT_FACE_INFO);
        }
    }

    @Override
    public void downloadFaceMod(@NonNull FaceInfo info, ProgressResponseListener responseListener) {
        // The request is stored only while the work thread exists, so after cancelRequest the call
        // does nothing.
        if (workHandler != null) {
            this.info = info;
            this.responseListener = responseListener;
            workHandler.removeMessages(WorkHandler.WORK_DOWNLOAD_FACE_LIST);
            workHandler.sendEmptyMessage(WorkHandler.WORK_DOWNLOAD_FACE_LIST);
        }
    }

    /**
     * Progress listener for the latest face download, read on the work thread.
     */
    private ProgressResponseListener responseListener;

    @Nullable
    private OnUpdateListener mOnUpdateListener;

    public void setOnUpdateListener(@Nullable OnUpdateListener onUpdateListener) {
        // Null is ignored, so this setter cannot clear a listener once set; the same holds for the
        // other two setters.
        if (onUpdateListener != null) {
            mOnUpdateListener = onUpdateListener;
        }
    }

    /**
     * View callbacks for list and room changes. The UiHandler and the RxJava subscribers call them
     * on the main thread, while onQuitVideoPlayer and onVideoPlayFinish call them on the caller's
     * thread.
     */
    public interface OnUpdateListener {
        /**
         * Initial list from firstInitVideoList, with the stay flag its caller passed.
         */
        void onFirstGetInPg(VideoListResult result, boolean stay);

        /**
         * A refreshed list. stay is true only for results of the send stages.
         */
        void onUpdateFinish(VideoListResult result, boolean stay);

        void onUpdateRoomFinish(RoomInfo info);

        void onVideosFinish();

        void onPlayerFinish();

        void onDeleteFinish();
    }

    @Nullable
    private ConverPresenter.PlayerControlListener mPlayerControlListener;

    public void setPlayerControlListener(@Nullable PlayerControlListener controlListener) {
        if (controlListener != null) {
            mPlayerControlListener = controlListener;
        }
    }

    /**
     * Player callbacks. Most come from the UiHandler on the main thread, while showLoadingTip and
     * pausePlay run on the thread that calls doLoadVideo or doPauseVideoSafe.
     */
    public interface PlayerControlListener {

        void showLoadingTip(VideoInfo videoInfo);

        void showPlayerCover(VideoInfo data);

        /**
         * Receives the resolved local file path, not a remote URL, along with the clip to play.
         */
        void setVideoUrl(String play_url, VideoInfo videoInfo);

        void setFaceMod(FaceInfo faceModInfo);

        void startPlay();

        void pausePlay();
    }

    @Nullable
    private ConverPresenter.OnFaceMenuListener mOnFaceMenuListener;

    public void setOnFaceMenuListener(@Nullable OnFaceMenuListener onFaceMenuListener) {
        if (onFaceMenuListener != null) {
            mOnFaceMenuListener = onFaceMenuListener;
        }
    }

    /**
     * Face menu callbacks. openFaceMenu is forwarded directly, and onFaceUpdate is called only
     * with a successful list.
     */
    public interface OnFaceMenuListener {

        void openFaceMenu(boolean isUp);

        void onFaceUpdate(FaceListResult result);
    }
}
