package com.solrino.www.uxinott.modules.talkpage.holder.core_function.major_function;

import android.Manifest;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.base.selfdefined.surfaceview.FilterRecoderView;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.utils.CameraUtil;
import com.solrino.www.uxinott.utils.FileUtil;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.RJUnSubHelper;
import com.solrino.www.uxinott.utils.UIUtils;
import com.video.uxin.ottvideocapture.OttLivePlayerManage;
import com.video.uxin.ottvideocapture.UtilityDefine;
import com.video.uxin.ottvideocapture.VideoMux;
import com.video.uxin.ottvideocapture.authpack;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The recorder of the chat screens, on top of the capture library's OttLivePlayerManage: the
 * camera preview (with the beauty filter, a FaceUnity sticker and the text/scrawl layer drawn
 * over it) and the recording of a message.
 * <p/>
 * A recording goes to a new .mp4 under the cache's UxinOTT/mtvideo folder, encoded by the
 * library's software codec (VideoMux, native library uxott): picture from the filter renderer,
 * sound from AudioCaptureManage. When it stops, up to three cover frames are read from the file
 * (CameraUtil) into JPEGs under UxinOTT/picture, and both are handed to OnRecordStateListener.
 * Where the codec cannot load, no recording starts and the user is told.
 * <p/>
 * In stranger rooms (clearPicture false) the picture stays blurred until the fourth round of the
 * chat, the round from which the two users see each other.
 */
public class VideoRecordSDKHolder extends BaseHolder {

    private static final String TAG = "VideoRecordSDKHolder";

    /* capture settings: a 640x480 camera shown and recorded upright as 480x640 */
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;
    private static final int PREVIEW_FPS = 20;
    /**
     * Together with AUDIO_BITRATE this gives about (400000 + 64000) / 8 = 58000 bytes per second,
     * so a 10 s message comes to roughly 580 KB.
     */
    private static final int VIDEO_BITRATE = 400000;
    private static final int VIDEO_COMPLEXITY = 2;
    /**
     * 44.1 kHz, 16-bit mono is 88200 bytes per second of raw sound before it is encoded down to 64
     * kbit/s.
     */
    private static final int AUDIO_SAMPLE_RATE = 44100;
    private static final int AUDIO_BIT_DEPTH = 16;
    private static final int AUDIO_CHANNELS = 1;
    private static final int AUDIO_BITRATE = 64000;

    /**
     * FaceUnity's face-tracking model, an app asset.
     */
    private static final String FU_MODEL_ASSET = "v3.mp3";

    /**
     * Round of a stranger chat from which the picture is no longer blurred.
     */
    private static final int CLEAR_ROUND = 4;
    private static final float BLUR_SIZE = 2.0f;

    /**
     * This is at most the number of frames; saveCoverFrames returns fewer, or none, for frames it
     * cannot read or save.
     */
    private static final int COVER_FRAME_COUNT = 3;

    /**
     * All four must be granted: hasCapturePermissions fails on the first one missing, and the
     * camera then stays closed.
     */
    private static final String[] CAPTURE_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.FLASHLIGHT};

    private final boolean mClearPicture;
    private FilterRecoderView mRecorderView;
    private OttLivePlayerManage mRecordManager;
    @Nullable
    private OnRecordStateListener mOnRecordStateListener;

    /**
     * mCameraOpened guards every camera and filter call. mRecording is true from just before
     * startCapture until stopCapture or cancelRecord.
     */
    private boolean mCameraOpened;
    private boolean mRecording;
    private boolean mPermissionsAsked;
    /**
     * Stays -1 (no effect) until openCamera sets it, and is passed to setFilter as it is.
     */
    private int mFilterIndex = -1;
    /**
     * Defaults to 0, so a stranger room stays blurred until setRound is given 4 or more.
     */
    private int mRound;
    @Nullable
    private FaceInfo mFaceInfo;
    @Nullable
    private File mOutputRecFile;

    /**
     * @param clearPicture false in stranger rooms, whose picture is blurred until round 4
     */
    public VideoRecordSDKHolder(BaseActivity context, boolean clearPicture) {
        super(context);
        // This is assigned before initWhenConstruct, so the field is already set for anything that
        // runs during construction.
        mClearPicture = clearPicture;
        initWhenConstruct();
    }

    @Override
    public View initView() {
        mRecorderView = new FilterRecoderView(context);

        mRecordManager = new OttLivePlayerManage(context, mRecorderView,
                new OttLivePlayerManage.CaptureCallBack() {
                    @Override
                    public void onCallBack(int event) {
                        // The library may call this off the main thread; onCaptureEvent moves the
                        // handling to it.
                        onCaptureEvent(event);
                    }
                });
        mRecordManager.InitVideo(PREVIEW_WIDTH, PREVIEW_HEIGHT, PREVIEW_FPS, VIDEO_BITRATE, false);
        mRecordManager.setM_iVideoComplixty(VIDEO_COMPLEXITY);
        mRecordManager.InitAudio(AUDIO_SAMPLE_RATE, AUDIO_BIT_DEPTH, AUDIO_CHANNELS, AUDIO_BITRATE);
        mRecordManager.faceUnityInit(new String[]{FU_MODEL_ASSET}, authpack.A());
        return mRecorderView;
    }

    @Override
    protected void clearAllResource() {
        // Closing the screen drops a running recording without calling the listener.
        stopRecordToFinish();
    }

    public void setOnRecordStateListener(@Nullable OnRecordStateListener listener) {
        mOnRecordStateListener = listener;
    }

    ///////////////////////////////////// camera /////////////////////////////////////

    /**
     * Opens the camera the recorder last used (YolaApplication.cameraId, the front one at first)
     * with the given effect (0 beauty, 1 to 4 colour looks, -1 none). Nothing happens while the
     * camera is open or without a camera. Without the capture permissions (camera, microphone,
     * storage, flashlight) the screen asks for them once, and the camera opens once they are
     * granted; after a denial it stays closed until the screen is opened again.
     */
    public void openCamera(final int filterIndex) {
        // mRecordManager is null until initView has run.
        if (mCameraOpened || mRecordManager == null) {
            return;
        }
        if (Camera.getNumberOfCameras() == 0) {
            LogUtil.e(TAG, "no camera on this device");
            return;
        }
        if (!hasCapturePermissions()) {
            if (mPermissionsAsked) {
                return;
            }
            // This is set before asking, so later calls (while the dialog is up, or after a
            // denial) never ask again on this screen.
            mPermissionsAsked = true;
            context.requestPermission(new ActivityCompat.OnRequestPermissionsResultCallback() {
                @Override
                public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                       @NonNull int[] grantResults) {
                    if (hasCapturePermissions()) {
                        // Reopens only if all four were granted; a partial grant leaves the camera
                        // closed.
                        openCamera(filterIndex);
                    }
                }
            }, CAPTURE_PERMISSIONS);
            return;
        }
        // Only the front id opens the front camera; any other cameraId opens the back one.
        mRecordManager.onCameraOpen(YolaApplication.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT,
                Camera.Parameters.FLASH_MODE_AUTO);
        // The flag must be set before applyPictureFilter and applyFaceMod, since
        // applyPictureFilter does nothing while the camera is closed.
        mCameraOpened = true;
        mFilterIndex = filterIndex;
        applyPictureFilter();
        applyFaceMod();
    }

    /**
     * Turns to the other camera; the next openCamera opens that one too.
     */
    public void verseCamera() {
        if (!mCameraOpened) {
            return;
        }
        mRecordManager.switchCamera();
        // Any id other than the front one becomes the front one.
        YolaApplication.cameraId = YolaApplication.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The filter is applied again on the new camera, just as openCamera applies it after
        // opening.
        applyPictureFilter();
    }

    /**
     * Closes the camera; a recording still running is dropped.
     */
    public void releaseCamera() {
        // Checked before mCameraOpened, so a capture is dropped and the record button restored
        // even if the camera is already closed.
        if (mRecording) {
            cancelRecord();
            notifyStartReady();
        }
        if (!mCameraOpened) {
            return;
        }
        // the sticker filter needs the camera, so it goes first
        mRecordManager.setFUAnimationPath(null);
        mRecordManager.onCameraRelease();
        mCameraOpened = false;
    }

    ///////////////////////////////////// effects /////////////////////////////////////

    /**
     * The sticker to wear: a downloaded FaceUnity bundle, or none for the default face. Kept
     * while the camera is closed and put on when it opens.
     */
    public void setFaceMod(@Nullable FaceInfo faceInfo) {
        mFaceInfo = faceInfo;
        if (mCameraOpened) {
            applyFaceMod();
        }
    }

    /**
     * The user's text and scrawl layer, laid over the picture and recorded with it; null takes
     * it away.
     */
    public void setRenderLayer(@Nullable Bitmap renderLayer) {
        if (mRecordManager == null) {
            return;
        }
        mRecordManager.setGraffitiBitMap(renderLayer);
        // the layer change rebuilt the filter chain without the blur
        if (mCameraOpened && isBlurred()) {
            applyPictureFilter();
        }
    }

    /**
     * The round of the stranger chat this recording answers.
     */
    public void setRound(int round) {
        mRound = round;
        // Does nothing while the camera is closed; openCamera applies the round once it opens.
        applyPictureFilter();
    }

    private boolean isBlurred() {
        // For example, in a stranger room with isNeedBulr on, round 3 is blurred and round 4 shows
        // the chosen effect. In clear rooms the picture is never blurred.
        return !mClearPicture && YolaApplication.isNeedBulr && mRound < CLEAR_ROUND;
    }

    private void applyPictureFilter() {
        if (!mCameraOpened) {
            return;
        }
        if (isBlurred()) {
            // The blur takes the place of the chosen effect; mFilterIndex is kept and used again
            // once the blur no longer applies.
            mRecordManager.setGaussionFilter(true, BLUR_SIZE);
        } else {
            mRecordManager.setFilter(mFilterIndex);
        }
    }

    private void applyFaceMod() {
        // A null path takes the sticker off, for the default face or for no FaceInfo.
        String path = null;
        if (mFaceInfo != null && !mFaceInfo.isDefault()) {
            File bundle = mFaceInfo.getLocalData();
            if (bundle == null || !bundle.exists()) {
                LogUtil.e(TAG, "sticker not downloaded: " + mFaceInfo);
                // Returns without touching the sticker already on, and without reapplying the
                // blur.
                return;
            }
            path = bundle.getAbsolutePath();
        }
        mRecordManager.setFUAnimationPath(path);
        // a change of sticker rebuilds the filter chain without the blur
        if (isBlurred()) {
            applyPictureFilter();
        }
    }

    ///////////////////////////////////// recording /////////////////////////////////////

    /**
     * Starts recording a new file; the listener hears onStopsReady once it runs. An exception
     * from the microphone reaches the caller, with the capture already stopped.
     */
    public void startRecord() {
        if (mRecording || !mCameraOpened) {
            return;
        }
        // Checked before any file is made, so a missing codec leaves nothing on disk; onStartReady
        // gives the record button back.
        if (!isCodecAvailable()) {
            UIUtils.showToastSafe(R.string.record_codec_missing);
            notifyStartReady();
            return;
        }
        File file = FileUtil.computeMD5ForFile(FileRootConfig.FileRoot.getRootCachePath()
                + "/UxinOTT/mtvideo/", SystemConfig.DataEnum.MPEG_4);
        mOutputRecFile = file;
        // Set before startCapture so that cancelRecord, reached on a throw or a failed start,
        // resets it and deletes the file.
        mRecording = true;
        int ret;
        try {
            ret = mRecordManager.startCapture(file.getAbsolutePath());
        } catch (RuntimeException e) {
            cancelRecord();
            throw e;
        }
        // Any result other than RECORD_SUCCESS stops the capture and deletes its file; the
        // listener is not called from here.
        if (ret != UtilityDefine.RECORD_SUCCESS) {
            cancelRecord();
        }
    }

    /**
     * Stops the recording and hands the file and its cover frames to the listener: onStartReady
     * at once, onRecordFinish when the frames are read (on the main thread).
     */
    public void stopRecord() {
        if (!mRecording) {
            return;
        }
        // The capture is stopped before the file is checked for existence and its frames are read.
        mRecordManager.stopCapture();
        mRecording = false;
        // Held in a local and the field cleared, so a new recording can start while the frames of
        // this one are still being read.
        final File recFile = mOutputRecFile;
        mOutputRecFile = null;
        // Sent before the frames are read, so the record button comes back at once.
        notifyStartReady();
        if (recFile == null || !recFile.exists()) {
            LogUtil.e(TAG, "nothing recorded");
            return;
        }

        Observable.create(new Observable.OnSubscribe<File[]>() {
            @Override
            public void call(@NonNull Subscriber<? super File[]> subscriber) {
                // Decoding and writing the JPEGs run on an io thread; the listener is called on
                // the main thread.
                subscriber.onNext(saveCoverFrames(recFile));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RJUnSubHelper.getInstance().sub(getSubTag(), new NetResultAction<File[]>() {
                    @Override
                    public void call(File[] frames) {
                        // The listener is read at delivery, so it is whichever one is set by then.
                        if (mOnRecordStateListener != null) {
                            mOnRecordStateListener.onRecordFinish(recFile, frames);
                        }
                    }
                }));
    }

    /**
     * For a screen that is closing: a recording still running is dropped, the camera closed and
     * the sticker resources freed. The listener is not called.
     */
    public void stopRecordToFinish() {
        if (mRecording) {
            // Cancelled here first, so releaseCamera finds mRecording false and does not call
            // onStartReady.
            cancelRecord();
        }
        releaseCamera();
        if (mRecordManager != null) {
            // The sticker resources are freed only after the camera is released.
            mRecordManager.destroyFUAnimation();
        }
    }

    /**
     * Stops a capture without delivering it and deletes its file.
     */
    private void cancelRecord() {
        // Cleared first so the holder no longer counts as recording even if stopCapture throws.
        mRecording = false;
        mRecordManager.stopCapture();
        // A failed delete is only logged; the field is cleared either way.
        if (mOutputRecFile != null && mOutputRecFile.exists() && !mOutputRecFile.delete()) {
            LogUtil.e(TAG, "cannot delete " + mOutputRecFile);
        }
        mOutputRecFile = null;
    }

    /**
     * Reads the cover frames of the recording and saves them as JPEGs; frames that cannot be
     * read or saved are left out.
     */
    @NonNull
    private static File[] saveCoverFrames(@NonNull File recFile) {
        List<Bitmap> frames = CameraUtil.getVideoThumbnailFF(recFile.getAbsolutePath(),
                COVER_FRAME_COUNT);
        String dir = FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/picture/";
        File[] files = new File[frames.size()];
        int saved = 0;
        for (Bitmap frame : frames) {
            File file = FileUtil.computeMD5ForFile(dir, SystemConfig.DataEnum.JPEG);
            if (FileUtil.saveBitmap(file, frame, Bitmap.CompressFormat.JPEG)) {
                files[saved++] = file;
            }
            // Recycled whether or not it was saved, so no bitmap from getVideoThumbnailFF may be
            // used after this loop.
            frame.recycle();
        }
        // Trimmed so there are no null entries. For example, 3 frames with 1 failed save gives an
        // array of 2.
        if (saved < files.length) {
            File[] shorter = new File[saved];
            System.arraycopy(files, 0, shorter, 0, saved);
            files = shorter;
        }
        return files;
    }

    /**
     * Events of the capture library: 0 recording started, -1 it could not start, -2 the sound
     * could not be encoded (the capture goes on); 1 to 3 are sticker states.
     */
    private void onCaptureEvent(final int event) {
        // Only RECORD_SUCCESS and RECORD_FAILD act; -2 and the sticker states are just logged.
        LogUtil.i(TAG + ": capture event " + event);
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case UtilityDefine.RECORD_SUCCESS:
                        if (mOnRecordStateListener != null) {
                            mOnRecordStateListener.onStopsReady();
                        }
                        break;
                    case UtilityDefine.RECORD_FAILD:
                        UIUtils.showToastSafe(R.string.record_start_failed);
                        notifyStartReady();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void notifyStartReady() {
        if (mOnRecordStateListener != null) {
            mOnRecordStateListener.onStartReady();
        }
    }

    private boolean hasCapturePermissions() {
        for (String permission : CAPTURE_PERMISSIONS) {
            if (PermissionChecker.checkSelfPermission(context, permission)
                    != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the capture library's software codec (native library uxott) loads here.
     */
    private static boolean isCodecAvailable() {
        try {
            // UnsatisfiedLinkError, NoClassDefFoundError and ExceptionInInitializerError are all
            // LinkageErrors, so any of them counts as no codec.
            VideoMux.getInstance();
            return true;
        } catch (LinkageError e) {
            LogUtil.e(TAG, "video codec not available: " + e);
            return false;
        }
    }

    /**
     * What the recorder is doing, for the record buttons.
     */
    public interface OnRecordStateListener {
        /**
         * Not recording: the record button applies.
         */
        void onStartReady();

        /**
         * Recording: the stop button applies.
         */
        void onStopsReady();

        /**
         * A recording ended: the video file and its cover frames (JPEG, maybe none).
         */
        void onRecordFinish(File mOutputRecFile, File[] mFrameFile);
    }
}
