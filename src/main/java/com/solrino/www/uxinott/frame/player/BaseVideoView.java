package com.solrino.www.uxinott.frame.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.solrino.www.uxinott.frame.video_player.ui.ScalableTextureView;

/**
 * Plays one local video file with a MediaPlayer onto this TextureView, filling the view (centre
 * crop), and reports its progress to an IVideoStateListener: prepared (the file is ready and its
 * duration known), started, completed, or failed.
 * <p/>
 * setDataSource prepares in the background; onStart before that is remembered and done once
 * prepared. onStop resets the player for a new source; after onRelease the view plays no more.
 */
public class BaseVideoView extends ScalableTextureView implements IVideoView,
        TextureView.SurfaceTextureListener {

    private static final String TAG = "BaseVideoView";

    @Nullable
    private MediaPlayer mPlayer;
    @Nullable
    private Surface mSurface;
    @Nullable
    private IVideoStateListener mListener;
    /**
     * True only from onPrepared until a reset, error or release. It guards the calls MediaPlayer
     * refuses before preparation.
     */
    private boolean mPrepared;
    /**
     * A start asked for while preparing. Pause, stop and a new source clear it.
     */
    private boolean mStartWhenPrepared;

    public BaseVideoView(Context context) {
        super(context);
        init();
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        setSurfaceTextureListener(this);

        // One player for the view's life. onRelease ends it and it is not made again.
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mListener != null) {
                    mListener.onVideoPrepared();
                }
                // A start asked for while preparing happens now, after onVideoPrepared.
                if (mStartWhenPrepared) {
                    onStart();
                }
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // The video size lets ScalableTextureView work out the centre crop.
                setContentSize(width, height);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onVideoPlayCompleted();
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError: " + what + ", " + extra);
                // After an error the player needs a new source, so it counts as unprepared until
                // setDataSource.
                mPrepared = false;
                notifyError();
                // handled: no completion follows an error
                return true;
            }
        });
    }

    @Override
    public void setVideoStateListener(IVideoStateListener listener) {
        mListener = listener;
    }

    @Override
    public void setDataSource(String path) {
        if (mPlayer == null) {
            return;
        }
        try {
            // Flags are cleared first, so a start asked for on the old source does not carry over.
            mPrepared = false;
            mStartWhenPrepared = false;
            // reset() returns the player to idle from any state, the only state where
            // setDataSource is allowed.
            mPlayer.reset();
            mPlayer.setDataSource(path);
            // The surface may arrive later through onSurfaceTextureAvailable. Whichever comes
            // second connects the two.
            if (mSurface != null) {
                mPlayer.setSurface(mSurface);
            }
            // Returns at once; onPrepared, or onError, follows later.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad path or unreadable file ends here and is reported as an error; the player
            // stays unprepared.
            Log.e(TAG, "setDataSource " + path + ": " + e);
            notifyError();
        }
    }

    @Override
    public void onStart() {
        if (mPlayer == null) {
            return;
        }
        if (!mPrepared) {
            mStartWhenPrepared = true;
            return;
        }
        mStartWhenPrepared = false;
        try {
            // The check makes a repeated onStart harmless, but the listener still hears
            // onVideoStartSuccess each time.
            if (!mPlayer.isPlaying()) {
                mPlayer.start();
            }
            if (mListener != null) {
                mListener.onVideoStartSuccess();
            }
        } catch (IllegalStateException e) {
            notifyError();
        }
    }

    @Override
    public void onPause() {
        // Also cancels a pending start, so a start asked for before preparation does not happen
        // after a pause.
        mStartWhenPrepared = false;
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void onStop() {
        mStartWhenPrepared = false;
        if (mPlayer == null) {
            return;
        }
        try {
            // stop() only after preparation. reset() works from any state and readies the player
            // for a new source.
            if (mPrepared) {
                mPlayer.stop();
            }
            mPlayer.reset();
        } catch (IllegalStateException e) {
            Log.e(TAG, "onStop: " + e);
        }
        mPrepared = false;
    }

    @Override
    public void onRelease() {
        // After release every method finds no player and does nothing, setDataSource included.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    public void seekTo(int msec) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    /**
     * Length of the prepared video in milliseconds, 0 before.
     */
    @Override
    public int getDuration() {
        // For example, 90000 for a video of one and a half minutes.
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    private void notifyError() {
        if (mListener != null) {
            mListener.onVideoPlayeError();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Kept so that a later setDataSource can hand it to the player again.
        mSurface = new Surface(surfaceTexture);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Detached before the surface is released, so the player does not draw to a freed surface.
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // True lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
