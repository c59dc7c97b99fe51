/*
 * Models one video item in a conversation list, joining stored fields (ids, user, chat room, cover
 * and merged-fragment URLs, read flag, fragment list) with display state: item mode, player state,
 * loading flag, gif flag, rolling images and a local path. The item mode is derived on read:
 * getItemMode turns a normal or new-message mode into whichever one matches isRead, while control
 * and update modes stay as set. Constructors cover an empty item, two field-by-field forms, a new
 * own item stamped with the current time, and a copy that shares its lists with the source.
 * keyEquals matches on videoId; fuzzyEquals also accepts a match on user, room, name and cover.
 */
package com.solrino.www.uxinott.modules.talkpage.domain.conver;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.utils.DateFriendlyUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo extends BaseDomain {

    /**
     * Item modes used by getItemMode: NORMALS and NEW_MSG are recomputed from isRead, CONTROL and
     * UPDATES are kept as set.
     */
    public static final int ITEM_STATE_NORMALS = 0;
    public static final int ITEM_STATE_CONTROL = 1;
    public static final int ITEM_STATE_NEW_MSG = 2;
    public static final int ITEM_STATE_UPDATES = 3;

    /**
     * Player states; isInPlaying and isAtStoping test against these two values.
     */
    public static final int PLAYER_AT_STOP = 0;
    public static final int PLAYER_IN_PLAY = 1;

    /**
     * Starts at 1 for the no-argument constructor; every other constructor sets it explicitly.
     */
    private int sequence = 1;
    private int id;
    private int userId;
    private int videoId;
    private String userName;
    private long chatRoomId;
    private String coverUrl;
    private String fregmentMergeUrl;
    private long createTime;
    private String createTimeStr;
    private int status;
    private int isRead;
    private int robotVideoId;
    private int chatRoomType;   //外部单聊、群聊
    private int mine;           //外部单聊，自己发的
    private String copywriter;
    private String copywriterPosition;
    private int timing;
    private String bulk;
    private List<String> fragmentList;
    private int itemMode = ITEM_STATE_NORMALS;     //普通0，操作1，新消息2，有更新3
    private int playerState = PLAYER_AT_STOP;
    public List<String> rollImg;    //公开图
    public String localPath;        //本地图片路径
    public boolean showGif = true;
    /**
     * Not copied by the copy constructor, not set by any constructor, and not shown by toString.
     */
    private String checkSexyUrls;
    /**
     * Display-only; the copy constructor does not carry it over, so a copy always starts not
     * loading.
     */
    private boolean isLoading = false;

    public VideoInfo() {
    }

    /**
     * chatRoomId arrives as int and is widened to the long field. Note videoId comes before userId
     * here, the reverse of the full constructor. robotVideoId, chatRoomType, copywriter,
     * copywriterPosition, timing, bulk and createTimeStr stay at defaults.
     */
    public VideoInfo(int id, int videoId, int userId, String userName
            , int chatRoomId, String coverUrl, String fregmentMergeUrl
            , long createTime, int status, int isRead, int mine
            , List<String> fragmentList,int sequence) {
        this.id = id;
        this.videoId = videoId;
        this.userId = userId;
        this.userName = userName;
        this.chatRoomId = chatRoomId;
        this.coverUrl = coverUrl;
        this.fregmentMergeUrl = fregmentMergeUrl;
        this.createTime = createTime;
        this.status = status;
        this.isRead = isRead;
        this.mine = mine;
        this.fragmentList = fragmentList;
        this.sequence = sequence;
    }

    /**
     * Sets every stored field except rollImg, localPath, checkSexyUrls and isLoading.
     */
    public VideoInfo(int id, int userId, int videoId, String userName, long chatRoomId,
                     String coverUrl, String fregmentMergeUrl, long createTime, String createTimeStr,
                     int status, int isRead, int robotVideoId, int chatRoomType, int mine, String copywriter,
                     String copywriterPosition, int timing, String bulk, List<String> fragmentList,
                     int sequence, int itemMode, int playerState,boolean showGif) {
        this.id = id;
        this.userId = userId;
        this.videoId = videoId;
        this.userName = userName;
        this.chatRoomId = chatRoomId;
        this.coverUrl = coverUrl;
        this.fregmentMergeUrl = fregmentMergeUrl;
        this.createTime = createTime;
        this.createTimeStr = createTimeStr;
        this.status = status;
        this.isRead = isRead;
        this.robotVideoId = robotVideoId;
        this.chatRoomType = chatRoomType;
        this.mine = mine;
        this.copywriter = copywriter;
        this.copywriterPosition = copywriterPosition;
        this.timing = timing;
        this.bulk = bulk;
        this.fragmentList = fragmentList;
        this.sequence = sequence;
        this.itemMode = itemMode;
        this.playerState = playerState;
        this.showGif =showGif;
    }

    /**
     * Stamps the item with the current time and its friendly text, marks it read, own (mine 1) and
     * status 1, and gives it an empty mutable fragment list so addFirstVideoUrl can insert without
     * a null check.
     */
    public VideoInfo(int userId, String userName, long chatRoomId, String coverUrl) {
        this.userId = userId;
        this.userName = userName;
        this.chatRoomId = chatRoomId;
        this.coverUrl = coverUrl;
        this.createTime = System.currentTimeMillis();
        this.createTimeStr = DateFriendlyUtil.toFriendlyTime(System.currentTimeMillis());
        this.status = 1;
        this.isRead = 1;
        this.mine = 1;
        this.fragmentList = new ArrayList<>();
        this.sequence = 1;
    }

    /**
     * fragmentList and rollImg are assigned by reference, so the copy and oldInfo share the same
     * lists and a change through one shows in the other. isLoading and checkSexyUrls are not
     * copied.
     */
    public VideoInfo(@NonNull VideoInfo oldInfo) {
        this.id = oldInfo.id;
        this.userId = oldInfo.userId;
        this.videoId = oldInfo.videoId;
        this.userName = oldInfo.userName;
        this.chatRoomId = oldInfo.chatRoomId;
        this.coverUrl = oldInfo.coverUrl;
        this.fregmentMergeUrl = oldInfo.fregmentMergeUrl;
        this.createTime = oldInfo.createTime;
        this.createTimeStr = oldInfo.createTimeStr;
        this.status = oldInfo.status;
        this.isRead = oldInfo.isRead;
        this.robotVideoId = oldInfo.robotVideoId;
        this.chatRoomType = oldInfo.chatRoomType;
        this.mine = oldInfo.mine;
        this.copywriter = oldInfo.copywriter;
        this.copywriterPosition = oldInfo.copywriterPosition;
        this.timing = oldInfo.timing;
        this.bulk = oldInfo.bulk;
        this.fragmentList = oldInfo.fragmentList;
        this.sequence = oldInfo.sequence;
        this.itemMode = oldInfo.itemMode;
        this.playerState = oldInfo.playerState;
        this.rollImg = oldInfo.rollImg;
        this.localPath = oldInfo.localPath;
        this.showGif = oldInfo.showGif;
    }

    /**
     * Update and control modes are returned untouched, so the read flag never overrides them.
     */
    public int getItemMode() {
        //消息更新返回
        switch (itemMode) {
            case ITEM_STATE_UPDATES:
            case ITEM_STATE_CONTROL:
                return this.itemMode;
        }

        //消息初始返回
        switch (itemMode) {
            case ITEM_STATE_NORMALS:
            case ITEM_STATE_NEW_MSG:
                // Recomputes and stores the mode: isRead 1 gives ITEM_STATE_NORMALS, any other
                // value, e.g. 0, gives ITEM_STATE_NEW_MSG. With no break, control falls through to
                // the return below. Because this getter writes the field, isNewMessage and
                // isInControl may see a different itemMode before and after a call.
                this.itemMode = isRead == 1 ? ITEM_STATE_NORMALS : ITEM_STATE_NEW_MSG;
            case ITEM_STATE_UPDATES:
            case ITEM_STATE_CONTROL:
                return this.itemMode;
            // Any other value, e.g. 7, is returned unchanged.
            default:
                return this.itemMode;
        }
    }

    public void setItemMode(int itemMode) {
        this.itemMode = itemMode;
    }

    public boolean isNewMessage() {
        // True when either the stored mode says new message or isRead is 0, so an unread item
        // counts as new even before getItemMode has recomputed the mode.
        return itemMode == ITEM_STATE_NEW_MSG || isRead == 0;
    }

    public boolean isInControl() {
        return itemMode == ITEM_STATE_CONTROL;
    }

    public boolean isInUpdates() {
        return itemMode == ITEM_STATE_UPDATES;
    }

    public int getPlayerState() {
        return playerState;
    }

    public void setPlayerState(int playerState) {
        this.playerState = playerState;
    }

    /**
     * For any playerState other than 0 or 1, both this and isAtStoping return false.
     */
    public boolean isInPlaying() {

        return playerState == PLAYER_IN_PLAY;
    }

    public boolean isAtStoping() {

        return playerState == PLAYER_AT_STOP;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isInLoading() {
        return isLoading;
    }

    public List<String> getRollImg() {
        return rollImg;
    }

    public void setRollImg(List<String> rollImg) {
        this.rollImg = rollImg;
    }

    /**
     * Defaults to true for every constructor that does not set it.
     */
    public boolean shouldShowGif() {
        return showGif;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getFregmentMergeUrl() {
        return fregmentMergeUrl;
    }

    public void setFregmentMergeUrl(String fregmentMergeUrl) {
        this.fregmentMergeUrl = fregmentMergeUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getMine() {
        return mine;
    }

    public void setMine(int mine) {
        this.mine = mine;
    }

    public List<String> getFragmentList() {
        return fragmentList;
    }

    public void setFragmentList(List<String> fragmentList) {
        this.fragmentList = fragmentList;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getCopywriter() {
        return copywriter;
    }

    public void setCopywriter(String copywriter) {
        this.copywriter = copywriter;
    }

    public String getCopywriterPosition() {
        return copywriterPosition;
    }

    public void setCopywriterPosition(String copywriterPosition) {
        this.copywriterPosition = copywriterPosition;
    }

    public int getTiming() {
        return timing;
    }

    public void setTiming(int timing) {
        this.timing = timing;
    }

    public int getRobotVideoId() {
        return robotVideoId;
    }

    public void setRobotVideoId(int robotVideoId) {
        this.robotVideoId = robotVideoId;
    }

    public int getChatRoomType() {
        return chatRoomType;
    }

    public void setChatRoomType(int chatRoomType) {
        this.chatRoomType = chatRoomType;
    }

    public String getBulk() {
        return bulk;
    }

    public void setBulk(String bulk) {
        this.bulk = bulk;
    }

    public String getCheckSexyUrls() {
        return checkSexyUrls;
    }

    public void setCheckSexyUrls(String checkSexyUrls) {
        this.checkSexyUrls = checkSexyUrls;
    }

    @Override
    @NonNull
    public String toString() {
        // Leaves out localPath, checkSexyUrls and isLoading.
        return "VideoInfo{" +
                "id=" + id +
                ", userId=" + userId +
                ", videoId=" + videoId +
                ", userName='" + userName + '\'' +
                ", chatRoomId=" + chatRoomId +
                ", coverUrl='" + coverUrl + '\'' +
                ", fregmentMergeUrl='" + fregmentMergeUrl + '\'' +
                ", createTime=" + createTime +
                ", createTimeStr='" + createTimeStr + '\'' +
                ", status=" + status +
                ", isRead=" + isRead +
                ", robotVideoId=" + robotVideoId +
                ", chatRoomType=" + chatRoomType +
                ", mine=" + mine +
                ", copywriter='" + copywriter + '\'' +
                ", copywriterPosition='" + copywriterPosition + '\'' +
                ", timing=" + timing +
                ", bulk='" + bulk + '\'' +
                ", fragmentList=" + fragmentList +
                ", sequence=" + sequence +
                ", itemMode=" + itemMode +
                ", playerState=" + playerState +
                ", rollImg=" + rollImg +
                ", showGif=" + showGif +
                '}';
    }

    public String getFirstVideoUrl() {
        // fragmentList must be non-null and non-empty, or this throws; the no-argument constructor
        // leaves it null.
        return this.fragmentList.get(0);
    }

    public void addFirstVideoUrl(String url) {
        // Inserts at index 0 and shifts existing URLs right; needs a non-null mutable list, such
        // as the one the four-argument constructor creates.
        this.fragmentList.add(0, url);
    }

    public boolean keyEquals(@Nullable VideoInfo onnetInfo) {
        // A null argument gives false; otherwise only videoId is compared.
        return onnetInfo != null && this.videoId == onnetInfo.videoId;
    }

    public boolean fuzzyEquals(@Nullable VideoInfo onnetInfo) {
        if (onnetInfo == null) {
            return false;
        }

        // && binds tighter than ||, so this reads (same user and room, non-null equal name,
        // non-null equal cover) OR same videoId. Example: videoId 5 on both sides matches even if
        // names and covers differ. A null name or cover on this side fails only the first branch.
        return this.userId == onnetInfo.userId
                && this.chatRoomId == onnetInfo.chatRoomId
                && this.userName != null && this.userName.equals(onnetInfo.userName)
                && this.coverUrl != null && this.coverUrl.equals(onnetInfo.coverUrl)
                || this.videoId == onnetInfo.videoId;
    }
}
