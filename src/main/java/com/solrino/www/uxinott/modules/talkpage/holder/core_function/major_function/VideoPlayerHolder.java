/*
 * Plays a local video file in a BaseVideoView, with a loading cover and a progress bar driven by a
 * timer rather than by the player. The player's callbacks run the flow: once prepared, the
 * duration is read, the position is reset and playback starts. Once playback starts, a
 * CountDownTimer advances the bar every 20 ms, and on completion or error the exit listener is
 * told. pauseVideo and the completion path cancel the timer but keep the elapsed position.
 * onDestroy stops and releases the player, after which start, pause and stop no longer touch it.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.core_function.major_function;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.frame.player.BaseVideoView;
import com.solrino.www.uxinott.frame.player.IVideoStateListener;

import java.io.File;

public class VideoPlayerHolder extends BaseHolder {

    public static final String TAG = "VideoPlayerHolder";

    public static final int UPDATE_PROGRESS_MSG = 1;
    public static final int PLAY_COMPLETED_MSG = 2;

    private BaseVideoView mVideoPlayer;
    private ImageView mLoadingImgs;
    private View mLoadingTips;

    // 播放进度充 自定义实现
    private ProgressBar mProgressBar;
    @Nullable
    private int mProgressPosition = 0;
    private OnExitPlayerListener mQuitListener;

    @Nullable
    private OnVideoStateListener mOnVideoStateListener;

    /**
     * CountDownTimer
     */
    private CountDownTimer timer;
    /**
     * Video length in ms from the player, read in onVideoPrepared; both the timer length and the
     * progress ratio depend on it.
     */
    private int duration;
    private int lastPosition;
    /**
     * Elapsed ms as counted by the timer, reset to 0 on each prepare.
     */
    int position = 0;

    public VideoPlayerHolder(BaseActivity context) {
        super(context);

        initWhenConstruct();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_video_player, null);

        // load UI
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_video_progress);
        mLoadingTips = view.findViewById(R.id.pb_loading);
        mLoadingImgs = (ImageView) view.findViewById(R.id.iv_loading_img);
        mVideoPlayer = (BaseVideoView) view.findViewById(R.id.vp_video_player);

        mVideoPlayer.setVideoStateListener(new IVideoStateListener() {
            @Override
            public void onVideoPrepared() {
                // Duration is read before startVideo so that the timer started on success can
                // divide by it.
                duration = mVideoPlayer.getDuration();
                position = 0;
                startVideo();
            }

            @Override
            public void onVideoStartSuccess() {
                countDownTimer();
            }

            @Override
            public void onVideoPlayCompleted() {
                Log.e(TAG, "onVideoPlayCompleted: =cancel=");
                // Only logged now: the finished timer shows the bar's max.
                lastPosition = 100;
                cancelTimer();
                stopVideo();
                Log.e(TAG, "onVideoPlayCompleted: stop");
                if (mQuitListener != null) mQuitListener.onQuitPlay();
            }

            @Override
            public void onVideoPlayeError() {
                if (mQuitListener != null) mQuitListener.onQuitPlay();
            }
        });

        return view;
    }

    @Override
    protected void clearAllResource() {

    }

    public void onDestroy() {
        Log.e(TAG, "onDestroy: ");
        // The timer is cancelled first so no tick touches the bar after the player is gone.
        cancelTimer();
        if (mVideoPlayer != null) {
            // Stop comes before release, and the field is then nulled so the null checks in
            // startVideo, pauseVideo and stopVideo skip it from now on.
            mVideoPlayer.onStop();
            mVideoPlayer.onRelease();
            mVideoPlayer = null;
        }

    }

    public void showLoadingTip(String coverUrl) {
        mLoadingTips.setVisibility(View.VISIBLE);
        // Resets the bar to 0 for the new clip and shows the tip fully opaque over the blurred
        // cover.
        mProgressBar.setProgress(0);
        mLoadingTips.setAlpha(1.0f);
        ImageLoader.loadBlurImage(context, coverUrl, mLoadingImgs);
    }

    public void setVideo(@NonNull String url) {
        Log.e(TAG, url + "==pro=" + (mProgressBar.getVisibility() == View.VISIBLE));
        // Only an existing local file path is accepted; an empty path or a missing file leaves the
        // player untouched and the tip showing.
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            if (file.exists()) {
                mVideoPlayer.setDataSource(url);
                // Fades the loading tip out once a source is set.
                doShaderAnim(false);
            }
        }
    }

    public void startVideo() {
        doShaderAnim(false);
        if (mVideoPlayer != null) mVideoPlayer.onStart();
    }

    public void pauseVideo() {
        cancelTimer();
        // The tip is hidden at once, without the fade.
        mLoadingTips.setVisibility(View.GONE);
        if (mVideoPlayer != null) mVideoPlayer.onPause();
    }

    public void stopVideo() {
        Log.e(TAG, "stopVideo: ");
        if (mVideoPlayer != null) mVideoPlayer.onStop();
    }

    private void doShaderAnim(boolean show) {

        // show false fades from 1.0 to 0.5 and show true from 0.0 to 1.0, each over 250 ms.
        ObjectAnimator shaderAnim = ObjectAnimator.ofFloat(mLoadingTips, "Alpha",
                show ? 0.0f : 1.0f, !show ? 0.5f : 1.0f).setDuration(250);

        AnimatorSet animatorSet = new AnimatorSet();

        // after(250) delays the fade by 250 ms, so with show false the tip is gone about 500 ms
        // after the call.
        animatorSet.play(shaderAnim).after(250);
        if (show) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Made visible as the fade begins, so the rising alpha can be seen.
                    mLoadingTips.setVisibility(View.VISIBLE);
                }
            });
        } else {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hidden when the fade ends, so the tip does not stay on screen at 0.5 alpha.
                    mLoadingTips.setVisibility(View.GONE);
                }
            });
        }
        animatorSet.start();
    }

    /** 供倒计时
     *
     */
    @MainThread
    private void countDown() {
    }

    @MainThread
    public void stopTimer() {
        // Goes through cancelTimer, which keeps position, so the bar is not reset.
        cancelTimer();
    }

    public interface OnVideoStateListener {
        void onVideosFinish();
    }

    public void setmQuitListener(OnExitPlayerListener mQuitListener) {
        this.mQuitListener = mQuitListener;
    }

    public void setOnVideoStateListener(@Nullable OnVideoStateListener mOnVideoStateListener) {
        // Null is ignored, keeping the earlier listener.
        if (mOnVideoStateListener != null) this.mOnVideoStateListener = mOnVideoStateListener;
    }

    public interface OnExitPlayerListener {
        void onQuitPlay();
    }

    private void countDownTimer() {
        // cancelTimer also nulls the field, so the check below passes and a fresh timer is built
        // from the time left; after a pause at 1000 ms of a 4000 ms video, a new start runs a 3000
        // ms timer.
        cancelTimer();
        if (timer == null) {
            // Ticks every 20 ms for the rest of the duration; position goes up 20 per tick, so
            // progress is position divided by duration times max. With a 4000 ms video and max
            // 100, 200 ms gives 5.
            timer = new CountDownTimer(duration - position, 20) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.e(TAG, "onTick: ");
                    // Position is advanced by the nominal 20 ms per tick, and the player is not
                    // queried.
                    position += 20;
                    // Float division keeps the fraction: 1000 ms of 4000 at a max of 100 gives 25.
                    mProgressPosition = (int)(mProgressBar.getMax() * (position/((float)duration)));
                    mProgressBar.setProgress(mProgressPosition);
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "onFinish: " + lastPosition);
                    // The timer ran out, so the whole duration has been shown.
                    mProgressBar.setProgress(mProgressBar.getMax());
                }
            };
        }
        timer.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            // Cancelled before nulling, so the old timer posts no more ticks.
            timer.cancel();
            timer = null;
            // Keeps the elapsed milliseconds, not a progress value, for onFinish to log.
            lastPosition = position;
        }
    }
}
