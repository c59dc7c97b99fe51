/*
 * Holds one entry of the homepage room list as a mutable bean on top of BaseDomain, with a plain
 * getter and setter per field and no checks on the values stored. The UI-only itemMode separates
 * ordinary rooms (TYPE_NORMAL, the default) from the synthetic create-group entry that
 * createGroupBtn builds, and isNormal and isCreateGroup read it back. keyEquals defines entry
 * identity by the client-side roomId alone, so every other field, including the server id, is
 * ignored when entries are matched.
 */
package com.solrino.www.uxinott.modules.homepage.domain.rooms;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.List;

@SuppressWarnings("unused")
public class RoomInfo extends BaseDomain {
    /**
     * These constants are values for itemMode; createGroupBtn also writes TYPE_CREATE_GROUP (1)
     * into the separate type field.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CREATE_GROUP = 1;
    /**
     * ui封装参数
     */
    @SuppressWarnings("FieldCanBeLocal")
    private int itemMode = TYPE_NORMAL;
    /**
     * 房间id（服务器）
     */
    private int id;
    /**
     * 房间id（客户端）
     */
    private long roomId;
    /**
     * 群组名称
     */
    private String name;
    /**
     * 群组图片/背景，列表的群组缩略图
     */
    private String coverUrl;
    /**
     * 封面类型 1图片 2视频
     */
    private int coverType;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 修改时间
     */
    private long updateTime;
    /**
     * 类型 1群组 2个人
     */
    private int type;
    /**
     * 房间状态 0 未召唤  1召唤过
     */
    private int status;
    /**
     * 其他人数量
     */
    private int memberCount;
    /**
     * 个人消息房间对方id
     */
    private int userToId;
    /**
     * 房间所有人id
     */
    private int createUserId;
    /**
     * 未读消息数量
     */
    private int unreadVideoCount;
    /**
     * 新展示类型
     * 0：未召唤
     * 1：已召唤
     * 2：未下载
     */
    private int newType;
    /**
     * Text object attached to the room; toString prints it through its own toString, or as null
     * when unset.
     */
    private RoomTextInfo copywriter;
    /**
     * 聊天对象信息
     */
    private List<UserInfo> persons;
    /**
     * 免打扰标志 0不免打扰  1免打扰
     */
    private int noDisturb;
    /**
     * 是否是群创建者 0  1
     */
    private int isCreator;

    /**
     * 聊天室的召唤开关，控制聊天室右上角的左右召唤标志的显示隐藏，0隐藏，1显示
     */
    private int showBeckoning;

    /**
     * 聊天室是否可召唤，和召唤开关中用于展示聊天中的召唤按钮，0不可，1可
     */
    private int isBeckoning;

    /**
     * 红点展示类型，视频后面的红点（0 绿色 1 灰色 2 红色
     * 3  你回复了自己，不显示
     * 4 显示自己个数，如果为0 不显示,
     * 5 显示"您暂未回复"）
     */
    private int chatRoomUnReadType;

    /**
     * 聊天列表对应的聊天对象id
     */
    private int otherUserId;

    public int getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(int otherUserId) {
        this.otherUserId = otherUserId;
    }

    public int getChatRoomUnReadType() {
        return chatRoomUnReadType;
    }

    public void setChatRoomUnReadType(int chatRoomUnReadType) {
        this.chatRoomUnReadType = chatRoomUnReadType;
    }

    public int getIsBeckoning() {
        return isBeckoning;
    }

    public void setIsBeckoning(int isBeckoning) {
        this.isBeckoning = isBeckoning;
    }

    public int getShowBeckoning() {
        return showBeckoning;
    }

    public void setShowBeckoning(int showBeckoning) {
        this.showBeckoning = showBeckoning;
    }

    /**
     * roomId is a long, while the server id read by getId is an int; only roomId takes part in
     * keyEquals.
     */
    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public int getNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    /**
     * Returns the stored list itself, which may be null, so changes made through it alter this
     * entry.
     */
    public List<UserInfo> getPersons() {
        return persons;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setPersons(List<UserInfo> persons) {
        this.persons = persons;
    }

    /**
     * Leaves numeric fields at 0, object fields null and itemMode at TYPE_NORMAL; createGroupBtn
     * starts from this constructor and fills the entry through setters.
     */
    public RoomInfo() {
    }

    /**
     * Sets the seventeen listed fields and stores the persons reference as given. isCreator,
     * showBeckoning, isBeckoning, chatRoomUnReadType, otherUserId, block and guidanceDocument keep
     * their defaults (0 or null), and itemMode stays TYPE_NORMAL.
     */
    public RoomInfo(int id, long roomId, String name, String coverUrl, int coverType, long createTime, long updateTime, int type, int status, int memberCount, int userToId, int createUserId, int unreadVideoCount, int newType, RoomTextInfo copywriter, List<UserInfo> persons, int noDisturb) {
        this.id = id;
        this.roomId = roomId;
        this.name = name;
        this.coverUrl = coverUrl;
        this.coverType = coverType;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.type = type;
        this.status = status;
        this.memberCount = memberCount;
        this.userToId = userToId;
        this.createUserId = createUserId;
        this.unreadVideoCount = unreadVideoCount;
        this.newType = newType;
        this.copywriter = copywriter;
        this.persons = persons;
        this.noDisturb = noDisturb;
    }

    public int getItemMode() {
        return itemMode;
    }

    /**
     * Accepts any int; a value other than TYPE_NORMAL or TYPE_CREATE_GROUP makes both isNormal and
     * isCreateGroup return false.
     */
    public void setItemMode(int itemMode) {
        this.itemMode = itemMode;
    }

    /**
     * True only while itemMode equals TYPE_NORMAL (0), which holds for every entry not built by
     * createGroupBtn unless setItemMode changed it.
     */
    public boolean isNormal() {
        return itemMode == TYPE_NORMAL;
    }

    public boolean isCreateGroup() {
        return itemMode == TYPE_CREATE_GROUP;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getUserToId() {
        return userToId;
    }

    public void setUserToId(int userToId) {
        this.userToId = userToId;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public int getUnreadVideoCount() {
        return unreadVideoCount;
    }

    public int getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public void setUnreadVideoCount(int unreadVideoCount) {
        this.unreadVideoCount = unreadVideoCount;
    }

    public int getNewType() {
        return newType;
    }

    public void setNewType(int newType) {
        this.newType = newType;
    }

    public RoomTextInfo getCopywriter() {
        return copywriter;
    }

    public void setCopywriter(RoomTextInfo copywriter) {
        this.copywriter = copywriter;
    }

    /**
     * Declared apart from the other fields, but still printed by toString; 0 and 1 follow the
     * trailing note.
     */
    private int block; // (0/1 不屏蔽/屏蔽)

    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    /**
     * 新人召唤文档
     */
    private String guidanceDocument;

    public String getGuidanceDocument() {
        return guidanceDocument;
    }

    public void setGuidanceDocument(String guidanceDocument) {
        this.guidanceDocument = guidanceDocument;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds a debug string by concatenation, so null strings, lists and copywriter print as
        // null. itemMode, isCreator, showBeckoning, isBeckoning, chatRoomUnReadType and
        // otherUserId are not part of it, so entries that differ only there print the same.
        return "RoomInfo{" +
                "id=" + id +
                ", roomId=" + roomId +
                ", name='" + name + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", coverType=" + coverType +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", block=" + block +
                ", type=" + type +
                ", status=" + status +
                ", memberCount=" + memberCount +
                ", userToId=" + userToId +
                ", createUserId=" + createUserId +
                ", unreadVideoCount=" + unreadVideoCount +
                ", newType=" + newType +
                ", copywriter=" + copywriter +
                ", persons='" + persons + '\'' +
                ", noDisturb=" + noDisturb +
                ", guidanceDocument=" + guidanceDocument +
                '}';
    }

    /**
     * Builds the synthetic create-group entry: itemMode and type are both set to TYPE_CREATE_GROUP
     * (1), the name is read from a string resource on each call and the cover is a fixed remote
     * image. roomId stays 0, so keyEquals reports this entry equal to any other entry whose roomId
     * is also 0.
     */
    @SuppressWarnings("WeakerAccess")
    @NonNull
    public static RoomInfo createGroupBtn() {
        RoomInfo info = new RoomInfo();
        info.setItemMode(TYPE_CREATE_GROUP);
        info.setType(TYPE_CREATE_GROUP);
        info.setName(UIUtils.getString(R.string.create_group_btn));
        info.setCoverUrl("http://media.example/picture/pic_homepage_greate_group.png");
        return info;
    }

    /**
     * Compares roomId only. An entry with roomId 42 and another with roomId 42 but a different
     * name or id return true, and a null argument returns false.
     */
    public boolean keyEquals(@Nullable RoomInfo other) {
        return other != null && roomId == other.roomId;
    }
}
