package com.solrino.www.uxinott.modules.userpage.domain;

import java.util.List;

/**
 * Profile detail data; the base info block sits apart from the BaseInfo and tag lists.
 */
public class UserMoreInfo {
    public UserBaseInfo userbaseInfo;
    public String mood;
    public List<BaseInfo> individuality; // 个性
    public List<BaseInfo> userHobbyInfo; // 兴趣与活动
    public List<BaseInfo> userJobInfo; // 职业与经验
    public List<BaseInfo> girlWanted; // 她想要的
    public List<String> tag; // 标签内容
    public List<BaseInfo> wantMeet; // 寻友

    /**
     * Integer fields are boxed, so any of them can be null and must be checked before unboxing.
     */
    public class UserBaseInfo {
        public String headImgImg; // 头像信息
        public Integer roomId; // 在直播间Id
        public Integer userId; // 用户 id 对外提供的
        public String distance;
        public String userState; // 恋爱状态
        public String from; // 来自
        public Integer sex; // 性别
        public String constellation; // 星座
        public String name; // 昵称
        public String ageStr; // 年龄
        public Integer heartbeat; // 心动值
        public String yolaId; // yola语音ID
        public Integer isFriend;
    }
}
