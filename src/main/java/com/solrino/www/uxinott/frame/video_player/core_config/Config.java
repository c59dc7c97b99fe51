package com.solrino.www.uxinott.frame.video_player.core_config;

/**
 * Build-wide switch read at compile time, since it is a static final constant.
 */
public class Config {

    // 是否显示调试信息
    public static final boolean SHOW_LOGS = true;

}
