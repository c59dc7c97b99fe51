/*
 * Wraps a single MediaPlayer in a scalable TextureView, cropping video to fill the view and
 * passing errors and playback completion to a PlayListener. The caller loads media with
 * setDataSource, which prepares synchronously and caches the duration, then drives playback with
 * onStart, onPause, seekTo and onStop. When the view's surface texture becomes available it is
 * wrapped in a Surface and handed to the player. Exceptions in the control methods and errors
 * raised by MediaPlayer both go through error().
 */
package com.solrino.www.uxinott.frame.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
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
 * Plays one MediaPlayer onto this TextureView; the player is created only in the constructor, so
 * after onRelease this view cannot play again. It reports through PlayListener, not
 * IVideoStateListener, and is not an IVideoView (its duration is a long).
 */
public class BaseVideoView3 extends ScalableTextureView implements TextureView.SurfaceTextureListener, MediaPlayer.OnErrorListener{
    public static final String TAG = "BaseVideoView";
    /**
     * Set to null by onRelease; after that the null checks make playback calls do nothing,
     * isPlaying return false and getCurrentDuration return 0.
     */
    MediaPlayer player;
    protected Context context;
    /**
     * Cached from the last successful prepare; stays 0 until then, and a failed setDataSource,
     * onStop or onRelease leaves the previous value in place.
     */
    private long duration = 0L;

    /**
     * Wraps the view's texture; created in setSurfaceTexture, and a null texture clears the
     * player's surface without changing this field.
     */
    private Surface mSurface;

    private PlayListener mPlayListener;

    public BaseVideoView3(Context context) {
        super(context);
        this.init(context);
    }

    // 重载构造方法，这个就是在xml布局文件加载控件时调用的构造方法。
    public BaseVideoView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }


    public void setPlayListener(PlayListener mPlayListener) {
        this.mPlayListener = mPlayListener;
    }

    /**
     * Runs from both constructors, so the player exists before the view is attached and its
     * surface texture can become available.
     */
    private void init(Context context) {
        this.context = context;
       this.initPlayer();
       this.setScaleType(ScaleType.CENTER_CROP);
       this.setSurfaceTextureListener(this);
    }

    private void initPlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnErrorListener(this);
        // Any completion, including the one MediaPlayer raises after an unhandled error, is
        // reported to the listener as finish().
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(mPlayListener != null) {
                    mPlayListener.finish();
                }
                Log.e("aaa","sss::mp:" + mp.getCurrentPosition());
            }
        });
    }

    /**
     * reset lets a new source replace an earlier one; prepare is synchronous, so the calling
     * thread blocks until the source is ready. Any exception, such as an unreachable URL, goes to
     * error() and leaves duration unchanged.
     */
    public void setDataSource(String playUrl) {
        Log.e(TAG, "setDataSource: " + playUrl);
        if(player != null) {
            try {
                player.reset();
                player.setDataSource(playUrl);
                player.prepare();
                duration = player.getDuration();
            } catch (Exception e) {
                Log.e(TAG, "setDataSource: " + e.getMessage());
                e.printStackTrace();
                this.error();
            }
        }
    }

    /**
     * Same sequence as the URL overload, reading only the descriptor's byte range from its start
     * offset for its length; a null afd throws inside the try and so is reported through error().
     */
    public void setDataSource(AssetFileDescriptor afd) {
        if(player != null) {
            try {
                player.reset();
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                player.prepare();
                duration = player.getDuration();
            } catch (Exception e) {
                Log.e(TAG, "setDataSource: " + e.getMessage());
                e.printStackTrace();
                this.error();
            }
        }
    }

    /**
     * Needs a prepared source; a start that throws is reported through error().
     */
    public void onStart() {
        Log.e(TAG, "onStart: ");
        if(player != null) {
            try {
                player.start();
            } catch (Exception e) {
                this.error();
            }
        }
    }
    /**
     * The int widens to View's float alpha, where 0 is fully transparent and 1 fully opaque.
     */
    public void setAlphas(int value){
       this.setAlpha(value);
    }



    /**
     * The source stays prepared, so onStart alone resumes playback.
     */
    public void onPause() {
        Log.e(TAG, "onPause: ");
        if(player != null) {
            try {
                player.pause();
            } catch (Exception e) {
                Log.e(TAG, "onPause: exception" );
                this.error();
            }
        }

    }
    /**
     * stop followed by reset returns the player to idle, so a new setDataSource is needed before
     * onStart can play again.
     */
    public void onStop() {
        Log.e(TAG, "onStopAndReset: ");
        if(player != null) {
            try {
                player.stop();
                player.reset();
            } catch (Exception e) {
                this.error();
            }
        }

    }

    /**
     * Clearing the reference is what turns every later null-checked call into a no-op.
     */
    public void onRelease() {
        Log.e(TAG, "onRelease ");
        if(player != null) {
            player.release();
            player = null;
        }

    }

    public void error() {
        if(mPlayListener != null) {
            mPlayListener.error();
        }
    }



    public boolean isPlaying() {
        return player != null? player.isPlaying():false;
    }

    /**
     * Position is in milliseconds and goes straight to the player.
     */
    public void seekTo(int msec) {
        if(player != null) {
            player.seekTo(msec);
        }

    }

    /**
     * Returns the cached value rather than querying the player, so it stays readable after
     * release.
     */
    public long getDuration() {
        return duration;
    }

    public int getCurrentDuration() {
        return player != null?player.getCurrentPosition():0;
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it then calls the completion
     * listener and the PlayListener receives error() followed by finish().
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        Log.e(TAG, "onError: ");
        this.error();
        return false;
    }

    /**
     * Ignores the argument and reads the texture back from the view, then routes it through the
     * setSurfaceTexture override below; skipped once the player is released.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        if(player != null) {
            this.setSurfaceTexture(this.getSurfaceTexture());
        }
    }

    /**
     * Does not call the TextureView implementation, so it only binds the texture to the player
     * through a new Surface, or detaches the player's output when given null.
     */
    @Override
    public void setSurfaceTexture(@Nullable SurfaceTexture surfaceTexture) {
        if(surfaceTexture != null) {
            mSurface = new Surface(surfaceTexture);
            player.setSurface(mSurface);
        } else {
            player.setSurface(null);
        }
        Log.e(TAG, "setSurfaceTexture: " + (mSurface != null && mSurface.isValid()));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself when it is
     * destroyed.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * error() fires on any caught exception or player error; finish() fires on playback
     * completion.
     */
    public interface PlayListener {
         void error();
         void finish();
    }
}
