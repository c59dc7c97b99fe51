package com.solrino.www.uxinott.modules.talkpage.domain.square;

import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.utils.DateFriendlyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A video posted to a square (a moment); its id is the moment id. Besides what the server sends, it keeps the
 * state of its row on this device: item mode, player state, preview frames, local file.
 */
public class SquareVideoInfo extends BaseDomain {

    /**
     * NORMALS and NEW_MSG are derived from isRead in getItemMode. CONTROL and UPDATES are set from
     * outside and are kept until set again.
     */
    public static final int ITEM_STATE_NORMALS = 0;
    public static final int ITEM_STATE_CONTROL = 1;
    public static final int ITEM_STATE_NEW_MSG = 2;
    public static final int ITEM_STATE_UPDATES = 3;

    /**
     * A row's player state; only PLAYER_IN_PLAY counts as playing.
     */
    public static final int PLAYER_AT_STOP = 0;
    public static final int PLAYER_IN_PLAY = 1;

    private int id;
    private int userId;
    private String userName;
    private UserInfo user;
    private String bulk;
    private String coverUrl;
    private String videoUrl;
    private List<String> fragmentList;
    private String copywriter;
    private String copywriterPosition;
    private String createTimeStr;
    private int eyeCount;
    private int squareId;
    private String squareName;
    private int subType;
    private int isRead;
    private int remainDay;

    private int itemMode = ITEM_STATE_NORMALS;
    private int playerState = PLAYER_AT_STOP;
    private int videoState;
    private List<String> rollImg;
    private String localPath;
    private boolean showGif = true;
    private boolean isLoading;

    /**
     * A video the user has just recorded, before the server knows it.
     */
    public SquareVideoInfo(int userId, String userName, long squareId, String coverUrl) {
        this.userId = userId;
        this.userName = userName;
        // The long id is cast to int, so only its low 32 bits are kept.
        this.squareId = (int) squareId;
        this.coverUrl = coverUrl;
        // The time text is fixed when the object is made and does not advance later.
        this.createTimeStr = DateFriendlyUtil.toFriendlyTime(System.currentTimeMillis());
        // A video the user made counts as read, so its row opens in normal mode, not as a new
        // message.
        this.isRead = 1;
        // The list starts empty; a URL must be added before getFirstVideoUrl is called.
        this.fragmentList = new ArrayList<>();
    }

    /**
     * The row's mode: a row in control or updating keeps its mode, otherwise it follows isRead.
     */
    public int getItemMode() {
        // This getter writes back. For example, a row in NEW_MSG whose isRead has turned to 1
        // becomes NORMALS here and stays so.
        if (itemMode == ITEM_STATE_NORMALS || itemMode == ITEM_STATE_NEW_MSG) {
            itemMode = isRead == 1 ? ITEM_STATE_NORMALS : ITEM_STATE_NEW_MSG;
        }
        return itemMode;
    }

    public void setItemMode(int itemMode) {
        this.itemMode = itemMode;
    }

    public boolean isNewMessage() {
        // This does not recompute the mode: an unread video (isRead 0) counts as new even while
        // its row is in CONTROL or UPDATES.
        return itemMode == ITEM_STATE_NEW_MSG || isRead == 0;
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

    public boolean isInPlaying() {
        return playerState == PLAYER_IN_PLAY;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public boolean isInLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public List<String> getRollImg() {
        return rollImg;
    }

    public void setRollImg(List<String> rollImg) {
        this.rollImg = rollImg;
    }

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

    public String getUserName() {
        return userName;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getBulk() {
        return bulk;
    }

    public void setBulk(String bulk) {
        this.bulk = bulk;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<String> getFragmentList() {
        return fragmentList;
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

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public int getEyeCount() {
        return eyeCount;
    }

    public void setEyeCount(int eyeCount) {
        this.eyeCount = eyeCount;
    }

    public int getSquareId() {
        return squareId;
    }

    public String getSquareName() {
        return squareName;
    }

    public int getSubType() {
        return subType;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getRemainDay() {
        return remainDay;
    }

    public void setRemainDay(int remainDay) {
        this.remainDay = remainDay;
    }

    /**
     * The URL to play: the first fragment.
     */
    public String getFirstVideoUrl() {
        // An empty list throws IndexOutOfBoundsException, as it would for a new local video before
        // addFirstVideoUrl.
        return fragmentList.get(0);
    }

    public void addFirstVideoUrl(String url) {
        // The new URL goes to index 0 and becomes the one played; earlier URLs shift back.
        fragmentList.add(0, url);
    }

    public boolean keyEquals(@Nullable SquareVideoInfo other) {
        // Compares ids only. Local videos that were never given an id all have 0, so they match
        // each other.
        return other != null && this.id == other.id;
    }

    /**
     * The same video: the same id, or a local copy with the same sender, name and cover.
     */
    public boolean fuzzyEquals(@Nullable SquareVideoInfo other) {
        if (other == null) {
            return false;
        }
        // && binds tighter than ||, so this is (same sender, name and cover) or same id. A null
        // own name or cover fails only the first half.
        return this.userId == other.userId
                && this.userName != null && this.userName.equals(other.userName)
                && this.coverUrl != null && this.coverUrl.equals(other.coverUrl)
                || this.id == other.id;
    }

    /**
     * True when the poster's name or avatar, or the poster's relation to the viewer (self, friend;
     * another account may have been signed in since), differ in the other copy of this video.
     */
    public boolean isUserInfoChange(@Nullable SquareVideoInfo other) {
        // A missing user on either side counts as no change.
        if (other == null || other.user == null || this.user == null) {
            return false;
        }
        return !equal(user.getUserName(), other.user.getUserName())
                || !equal(user.getAvatar(), other.user.getAvatar())
                || user.getIsMine() != other.user.getIsMine()
                || user.getIsFriend() != other.user.getIsFriend();
    }

    private static boolean equal(String a, String b) {
        // Two nulls are equal; a null and a non-null are not.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "SquareVideoInfo{id=" + id + ", userId=" + userId + ", coverUrl='" + coverUrl
                + "', fragmentList=" + fragmentList + ", itemMode=" + itemMode + ", localPath='" + localPath + "'}";
    }
}
