/*
 * Playback contract: set a source, start, pause, stop, release, seek in milliseconds, query state
 * and register state callbacks.
 */
package com.solrino.www.uxinott.frame.player;

public interface IVideoView {
    void setDataSource(String path);

    void onStart();

    void onPause();

    void onStop();

    void onRelease();

    void seekTo(int msec);

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void setVideoStateListener(IVideoStateListener listener);
}
