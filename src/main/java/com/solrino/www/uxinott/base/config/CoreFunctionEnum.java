package com.solrino.www.uxinott.base.config;

/**
 * What the video panel of a chat screen is doing.
 */
public enum CoreFunctionEnum {
    /**
     * 录制态: the camera preview with the record controls.
     */
    VIDEO_RECORDER,
    /**
     * 播放态: playing a message, back to recording when it ends.
     */
    VIDEO_PLAYER,
    /**
     * 仅播放: playing only, no recorder on this screen.
     */
    VIDEO_PLAYER_ONLY
}
