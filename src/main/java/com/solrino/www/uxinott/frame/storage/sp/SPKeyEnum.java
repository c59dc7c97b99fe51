/*
 * Keeps the SharedPreferences key strings as shared constants, so that every caller spells each
 * setting the same way. It is a plain class of String constants, not a Java enum, so any string
 * still compiles where a key is expected. Each value equals its constant name. NotificationUtil
 * reads arrived_msg_num for the launcher badge.
 */
package com.solrino.www.uxinott.frame.storage.sp;

/**
 * SharePrefences键枚举类,防止误用
 */
public class SPKeyEnum {
    public static final String sys_camera_path = "sys_camera_path"; // 系统拍照路径
    public static final String first_open_home = "first_open_home"; // 首次进入主页
    public static final String root_cache_path = "root_cache_path"; // 根缓存路径
    public static final String user_token_time = "user_token_time"; // 用户登录时间戳
    public static final String user_token = "user_token";   // 用户Token
    public static final String user_agent_time = "user_agent_time"; //用户座机号有效时间
    public static final String user_agent = "user_agent"; //用户座机号
    public static final String user_idnum = "user_idnum"; //用户身份证号

    /**
     * Changing any of these values leaves data saved under the old string unreachable.
     */
    public static final String UPDATE_CHECK_TIME_MILLIS = "UPDATE_CHECK_TIME_MILLIS"; // 更新检测时间
    public static final String INTRO_VIDEO_IS_PLAYED = "INTRO_VIDEO_IS_PLAYED"; // 主页视频演示是否播放过

    public static final String HIDDEN_AD_IDS = "HIDDEN_AD_IDS"; // 记录用户关闭的广告位id
    public static final String CLICKD_AD_IDS = "CLICKD_AD_IDS"; // 记录用户点击过的广告位id

    public static final String INTRO_CHANGE_PHOTO_DISPLAYED = "INTRO_CHANGE_PHOTO_DISPLAYED"; // 切换头像提示是否显示过
    public static final String INTRO_CHANGE_COVER_DISPLAYED = "INTRO_CHANGE_COVER_DISPLAYED"; // 修改封面提示是否显示过
    public static final String INTRO_BUTTON_SCALE_DISPLAYED = "INTRO_BUTTON_SCALE_DISPLAYED"; // 按钮放大提示是否显示过
    public static final String INTRO_SECOND_SHOWS_HOME_PAGE = "INTRO_SECOND_SHOWS_HOME_PAGE"; // 再次进入单聊对话界面提示显示过
    public static final String INTRO_VIDEOS_RECRD_DISPLAYED = "INTRO_VIDEOS_RECRD_DISPLAYED"; // 视频录制提示是否显示过
    public static final String INTRO_VIDEOS_FILTR_DISPLAYED = "INTRO_VIDEOS_FILTR_DISPLAYED"; // 视频广场筛选提示是否显示过
    public static final String INTRO_VIDEOS_ITEMS_DISPLAYED = "INTRO_VIDEOS_ITEMS_DISPLAYED"; // 视频广场发布提示是否显示过


    /**
     * NotificationUtil reads this with a default of 0; whatever code writes it decides the badge
     * number.
     */
    public static final String arrived_msg_num = "arrived_msg_num"; //可显示的到达信息数量
}
