/*
 * Names the cache entries, pairing each with a numeric type, its string key and a cacheTime value.
 * The enum only stores and returns these values; callers decide what cacheTime means.
 */
package com.solrino.www.uxinott.frame.storage.cache;

/**
 * 缓存key枚举
 */

public enum CacheKeyEnum {

    /**
     * Types 1 to 9 and 101 to 106 form two groups. Each key string equals its constant name, so
     * changing a key leaves data stored under the old key unreachable.
     */
    system_messages(1, "system_messages", 1471228928L), // 系统通知缓存
    user_login_info(2, "user_login_info", 1471228928L), // 用户登录信息
    user_datum_info(3, "user_datum_info", 1471228928L), // 用户个人资料信息
    user_black_list(4, "user_black_list", 1471228928L), // 用户黑名单信息
    user_contactors(5, "user_contactors", 86400000L), // 用户通讯录信息
    user_all_friend(6, "user_all_friend", 86400000L), // 好友列表信息
    gallery_dirlist(7, "gallery_dirlist", 1471228928L), // 相册列表信息
    location_tag(8, "location_tag", 3600000L), // 地理位置信息
    stranger_room(9, "stranger_room", 86400L), // 是否被随机配到

    talk_page_video_list(101, "talk_page_video_list", 86400000L), // 对话页面视频列表
    home_page_rooms_list(102, "home_page_rooms_list", 86400000L), // 主页配对列表
    home_page_squar_list(103, "home_page_squar_list", 86400000L), // 主页广场列表
    face_unit_video_list(104, "face_unit_video_list", 86400000L), // 拍一拍界面列表
    squs_page_video_list(105, "squs_page_video_list", 86400000L), // 视频广场列表
    /**
     * This value is ten times the one used by the other list entries in this group.
     */
    stranger_page_video_list(106, "stranger_page_video_list", 864000000L); // 陌生人页面视频列表

    private int type;
    private String key;
    private long cacheTime;

    CacheKeyEnum(int type, String key, long cacheTime) {
        this.type = type;
        this.key = key;
        this.cacheTime = cacheTime;
    }

    /**
     * setAll changes the single shared constant, so every user of this entry sees the new values
     * for the rest of the process.
     */
    public void setAll(int type, String key, long cacheTime) {
        this.type = type;
        this.key = key;
        this.cacheTime = cacheTime;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public long getCacheTime() {
        return cacheTime;
    }
}
