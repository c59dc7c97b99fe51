/*
 * Serializable data holder for editing a user profile. SelectedInfo holds the values the user has
 * already chosen for each profile section, mostly as BaseInfo lists. AllInfo holds the candidate
 * strings offered for each choice, with separate male and female lists for appearance, specialty,
 * character and love points.
 */
package com.solrino.www.uxinott.modules.userpage.domain;

import java.io.Serializable;
import java.util.List;

public class EditUserInfo implements Serializable {
    /**
     * This is a non-static inner class, so creating one with new needs an EditUserInfo instance,
     * and the new object keeps a reference to that instance.
     */
    public class SelectedInfo implements Serializable{
        public String headImgImg; // 头像设置
        public List<BaseInfo> baseInfo; // 基本信息
        public List<BaseInfo> userHobbyInfo; // 兴趣与活动
        public List<BaseInfo> userJobInfo; //职业与经验
        public List<BaseInfo> girlWanted; // 她想要的
        public List<BaseInfo> individuality; // 个性与爱好
        public List<BaseInfo> wantMeet; // 寻友条件
        public List<String> tag; // 我的标签
    }

    public class AllInfo implements Serializable {
        public List<String> appearanceMale;
        public List<String> specialMale;
        public List<String> characterMale;
        public List<String> lovePointMale;
        public List<String> musicArr;
        public List<String> placeArr;
        public List<String> foodArr;
        public List<String> movieArr;
        public List<String> industryArr;
        public List<String> incomeArr;
        public List<String> heightArr;
        public List<String> purposeArr;
        public List<String> tag; // 交友宣言
        public List<String> lovePointFeMale;
        public List<String> characterFeMale;
        public List<String> specialFeMale;
        public List<String> appearanceFeMale;
    }

    public SelectedInfo selectedInfo;
    public AllInfo allInfo;
}
