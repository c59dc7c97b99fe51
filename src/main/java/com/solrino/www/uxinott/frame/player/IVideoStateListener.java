/*
 * Callbacks that a video view fires through preparation, start, completion and error of playback.
 */
package com.solrino.www.uxinott.frame.player;

public interface IVideoStateListener {
    /**
     * 当视频播放完毕
     */
    void onVideoPlayCompleted();

    /**
     * 视频成功开始播放
     */
    void onVideoStartSuccess();

    /**
     * 视频准备好的时候回调
     */
    void onVideoPrepared();

    /**
     * 播放出错的时候回调
     */
    void onVideoPlayeError();
}
