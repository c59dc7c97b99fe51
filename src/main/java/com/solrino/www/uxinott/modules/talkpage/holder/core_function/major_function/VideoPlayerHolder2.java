/*
 * Plays one local video file or asset in a BaseVideoView3 with a progress bar and a blurred cover
 * overlay. It mirrors playback state onto the current SCVideoInfo and VideoInfo through
 * setVideoState: 1 on start, 2 on pause, 0 on stop, finish or replacement. Each setVideo overload
 * loads the source, sets the bar maximum and starts a loop on the shared Handler; in it mRunnable
 * calls loading2, which reads the player position, advances the bar and reposts itself until the
 * position passes the end. startVideo plays whatever source the last setVideo loaded. stopVideo
 * and onDestroy remove the loop, and onDestroy also releases the player. Finish reaches
 * OnVideoStateListener both from the player's callback and from the loop's end check.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.core_function.major_function;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.AssetFileDescriptor;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.frame.player.BaseVideoView3;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoInfo;

import java.io.File;

public class VideoPlayerHolder2 extends BaseHolder {
    public static final String TAG = VideoPlayerHolder2.class.getSimpleName();
    /**
     * Static, so one Handler serves every instance; each instance posts and removes only its own
     * mRunnable.
     */
    private static Handler mHandler = new Handler();
    private BaseVideoView3 mVideoPlayer;
    private ProgressBar mProgressBar;
    private View mLoadingTips, view;
    private ImageView mLoadingImgs;
    private OnVideoStateListener mOnVideoStateListener;
    private Runnable mRunnable;
    private int mProgressPosition = 0;
    int position = 0;
    int curPosition = 0;
    private int firstStartVideo = -1;
    /**
     * The reported duration minus 100, used both as the progress bar maximum and as the end
     * threshold.
     */
    private long maxDuration = 0;
    private CountDownTimer timer;
    /**
     * Highest position shown so far in this playback; loading2 never lets the bar drop below it.
     */
    private int preDuration = 0;
    private boolean isFinish = false;
    private boolean isPause = false;
    private double currentPos = 0;
    private SCVideoInfo currentVideoInfo;
    private VideoInfo currentVideoInfo2;
    private boolean pauseTimer;
    private long t1;
    private int curD = 0;

    public VideoPlayerHolder2(BaseActivity context,FrameLayout con) {
        super(context);
        initWhenConstruct();
        this.con = con;

    }

    private FrameLayout con;

    public void showVideo(boolean showVideo) {
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.holder_video_player2, null);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_video_progress);
        mLoadingTips = view.findViewById(R.id.pb_loading);
        mLoadingImgs = (ImageView) view.findViewById(R.id.iv_loading_img);
        mVideoPlayer = (BaseVideoView3) view.findViewById(R.id.vp_video_player);
        // End of playback as reported by the player: fills the bar, resets the floor and marks
        // both infos stopped.
        mVideoPlayer.setPlayListener(new BaseVideoView3.PlayListener() {
            @Override
            public void finish() {
                isFinish = true;
                mProgressBar.setProgress((int) maxDuration);
                preDuration = 0;
                if (currentVideoInfo != null) {
                    currentVideoInfo.setVideoState(0);
                }
                if (currentVideoInfo2 != null) {
                    currentVideoInfo2.setVideoState(0);
                }
                if (mOnVideoStateListener != null) {
                    mOnVideoStateListener.onPlayFinish();
                }
            }

            @Override
            public void error() {
                if (mOnVideoStateListener != null) {
                    mOnVideoStateListener.onPlayError();
                }
            }
        });
        // One polling tick. It stamps t1, which loading reads to log the time between ticks.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                t1 = System.currentTimeMillis();
                Log.e("aaa", "mVideoPlayer_d:" + mVideoPlayer.getDuration() +
                        "_" + mVideoPlayer.getCurrentDuration());
                loading2();
            }
        };
        return view;
    }

    /**
     * Alternative tick that adds a fixed 20 to currentPos on each call instead of asking the
     * player, and stops adding while isPause is set; after 50 unpaused ticks it reads 1000. It
     * reposts every 20 ms until currentPos exceeds maxDuration, then reports finish.
     */
    private void loading() {
        double d = currentPos / (double) maxDuration;
        mProgressBar.setProgress((int) currentPos);
        if (!isPause) {
            currentPos += 20;
        }
        Log.e("aaa", "currentPos:" + currentPos + "__maxDuration:" + maxDuration);
        if (currentPos <= maxDuration) {
            mHandler.postDelayed(mRunnable, 20);
            long t2 = System.currentTimeMillis();
            Log.e("aaa", "m:" + (t2 - t1));
        } else {
            preDuration = 0;
            if (currentVideoInfo != null) {
                currentVideoInfo.setVideoState(0);
            }
            if (currentVideoInfo2 != null) {
                currentVideoInfo2.setVideoState(0);
            }
            if (mOnVideoStateListener != null) {
                mOnVideoStateListener.onPlayFinish();
            }
        }
    }

    // Polls the player position and keeps the progress bar from moving backwards
    private void loading2() {
        currentPos = mVideoPlayer.getCurrentDuration();
        // Example: with preDuration at 1250 and the player reporting 1200, the bar stays at 1250.
        if (currentPos < preDuration) {
            currentPos = preDuration;
        }
        preDuration = (int) currentPos;
        Log.e("aaa", "currentPos:" + currentPos + "__maxDuration:" + maxDuration);
        // The end test allows 20 past maxDuration. With a reported duration of 5000, maxDuration
        // is 4900, so polling continues through 4920; after that the bar is pinned at 4900 and
        // finish is reported.
        if (currentPos <= maxDuration + 20) {
            // Re-polls every 10 ms. Pausing does not stop this loop.
            mHandler.postDelayed(mRunnable, 10);
            // Once past 100 the player is made opaque, undoing the alpha 0 that startVideo sets,
            // so the earliest frames stay hidden.
            if (currentPos > 100) {
                mVideoPlayer.setAlphas(1);
            }
            mProgressBar.setProgress((int) currentPos);
        } else {
            mProgressBar.setProgress((int) maxDuration);
            preDuration = 0;
            if (currentVideoInfo != null) {
                currentVideoInfo.setVideoState(0);
            }
            if (currentVideoInfo2 != null) {
                currentVideoInfo2.setVideoState(0);
            }
            if (mOnVideoStateListener != null) {
                mOnVideoStateListener.onPlayFinish();
            }
        }
    }

    @Override
    protected void clearAllResource() {

    }

    public void onDestroy() {
        Log.e(TAG, "onDestroy: ");
        // Removing the callback first keeps a pending tick from reading the player after it has
        // been released and set to null.
        mHandler.removeCallbacks(mRunnable);
        if (mVideoPlayer != null) {
            currentPos = 0;
            mVideoPlayer.onStop();
            mVideoPlayer.onRelease();
            mVideoPlayer = null;
        }
    }

    public void showLoadingTip(String mPlayCoverUrl) {
        // A null cover URL leaves the overlay and bar untouched. Otherwise the overlay is shown
        // fully opaque, the bar is reset and a blurred cover is loaded into it.
        if (mPlayCoverUrl != null) {
            mLoadingTips.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
            mLoadingTips.setAlpha(1);
            ImageLoader.loadBlurImage(context, mPlayCoverUrl, mLoadingImgs);
        }
    }

    public void setVideo(String url, SCVideoInfo vi) {
        isPause = false;
        preDuration = 0;
        currentPos = 0;
        // The previous info is marked stopped before it is replaced, so an item left playing does
        // not keep state 1.
        if (currentVideoInfo != null) {
            currentVideoInfo.setVideoState(0);
        }
        currentVideoInfo = vi;
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            // A missing or zero-length file gets a long toast and leaves the player and the loop
            // as they were.
            if (file.exists() && file.length() > 0) {
                mVideoPlayer.setDataSource(url);
                // Trimming 100 from the duration makes the bar reach full slightly before the
                // reported end.
                maxDuration = mVideoPlayer.getDuration() - 100;
                mProgressBar.setMax((int) maxDuration);
                // Removing before posting keeps one loop per instance even when setVideo is called
                // again during playback. The loop starts at load time, not at startVideo.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 0);
                // Fades the cover overlay to half opacity after a 250 delay, then hides it.
                doShaderAnim(false);
            } else {
                Toast.makeText(context, "视频不见了！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "视频不见了！", Toast.LENGTH_LONG).show();
        }
    }

    public void setVideo(String url, VideoInfo videoInfo2) {
        isPause = false;
        preDuration = 0;
        currentPos = 0;
        if (currentVideoInfo2 != null) {
            currentVideoInfo2.setVideoState(0);
        }
        // Only currentVideoInfo2 is reset and replaced; an earlier SCVideoInfo stays assigned and
        // keeps receiving state changes from start, pause and stop.
        currentVideoInfo2 = videoInfo2;
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            if (file.exists() && file.length() > 0) {
                mVideoPlayer.setDataSource(url);
                maxDuration = mVideoPlayer.getDuration() - 100;
                mProgressBar.setMax((int) maxDuration);
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 0);
                doShaderAnim(false);
            } else {
                Toast.makeText(context, "视频不见了！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "视频不见了！", Toast.LENGTH_LONG).show();
        }
    }

    public void setVideo(AssetFileDescriptor url) {
        isPause = false;
        preDuration = 0;
        currentPos = 0;
        // An asset source marks both infos stopped but keeps the references, so later start, pause
        // and stop still update them.
        if (currentVideoInfo != null) {
            currentVideoInfo.setVideoState(0);
        }
        if (currentVideoInfo2 != null) {
            currentVideoInfo2.setVideoState(0);
        }
        // A null descriptor or an asset with zero length shows the same toast and does not touch
        // the player.
        if (url != null && url.getLength() > 0) {
            mVideoPlayer.setDataSource(url);
            maxDuration = mVideoPlayer.getDuration() - 100;
            mProgressBar.setMax((int) maxDuration);
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 0);
            doShaderAnim(false);
        } else {
            Toast.makeText(context, "视频不见了！", Toast.LENGTH_LONG).show();
        }
    }

    public void setVideoAlpha(int alpha) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setAlphas(alpha);
        }
    }

    public void startVideo() {
        isFinish = false;
        isPause = false;
        doShaderAnim(false);
        // Alpha 0 hides the view until loading2 sees the position pass 100.
        mVideoPlayer.setAlphas(0);
        if (mVideoPlayer != null) {
            mVideoPlayer.onStart();
            if (mOnVideoStateListener != null) {
                mOnVideoStateListener.onPlayStart();
            }
        }
        if (currentVideoInfo != null) {
            currentVideoInfo.setVideoState(1);
        }
        if (currentVideoInfo2 != null) {
            currentVideoInfo2.setVideoState(1);
        }
    }

    public void pauseVideo() {
        isPause = true;
        isFinish = false;
        // Pausing hides the cover overlay at once but leaves the polling loop running, so the bar
        // keeps reading the player position.
        mLoadingTips.setVisibility(View.GONE);
        if (mVideoPlayer != null) {
            mVideoPlayer.onPause();
            if (mOnVideoStateListener != null) {
                mOnVideoStateListener.onPlayPause();
            }
        }
        if (currentVideoInfo != null) {
            currentVideoInfo.setVideoState(2);
        }
        if (currentVideoInfo2 != null) {
            currentVideoInfo2.setVideoState(2);
        }
    }

    public void stopVideo() {
        isPause = false;

        isFinish = false;
        preDuration = 0;
        currentPos = 0;
        // Resets the position and the floor so the next loop starts from zero; the loop itself is
        // removed last.
        mProgressBar.setProgress(0);
        if (mVideoPlayer != null) {
            mVideoPlayer.onStop();
            if (mOnVideoStateListener != null) {
                mOnVideoStateListener.onPlayStop();
            }
        }
        if (currentVideoInfo != null) {
            currentVideoInfo.setVideoState(0);
        }
        if (currentVideoInfo2 != null) {
            currentVideoInfo2.setVideoState(0);
        }
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * With isShow false, mLoadingTips fades from 1 to 0.5 and is set GONE at the end; with isShow
     * true it fades from 0 to 1 and is made VISIBLE at the start. Both fades last 250 and begin
     * after a 250 delay, so a fade-out ends about 500 after the call.
     */
    private void doShaderAnim(boolean isShow) {
        ObjectAnimator shaderAnim = ObjectAnimator.ofFloat(mLoadingTips, "Alpha", isShow ? 0f : 1f, !isShow ? .5f : 1f).setDuration(250);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shaderAnim).after(250);
        if (isShow) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mLoadingTips.setVisibility(View.VISIBLE);
                }
            });
        } else {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mLoadingTips.setVisibility(View.GONE);
                }
            });
        }
        animatorSet.start();
    }

    public void setOnVideoStateListener(OnVideoStateListener mOnVideoStateListener) {
        this.mOnVideoStateListener = mOnVideoStateListener;
    }

    public interface OnVideoStateListener {
        void onPlayStart();

        void onPlayStop();

        void onPlayFinish();

        void onPlayPause();

        void onPlayError();
    }

}
