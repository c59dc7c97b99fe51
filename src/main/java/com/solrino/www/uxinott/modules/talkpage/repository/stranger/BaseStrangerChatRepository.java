/*
 * Keeps one page of stranger-chat videos per square in the shared cache and wraps the chat's
 * network calls. A page entry lives under mOnStrangerCacheKey plus "_" plus curPageNum. Each local
 * method reads that entry with getLocalVideoList, changes the videos in place and then puts the
 * whole result back under the same key. curPageNum must therefore point at the intended page
 * before any of these methods runs. The remaining methods either build a parameter map or query
 * string and pass it to the inherited parse helpers, returning their result object, or download a
 * video file into the cache folder.
 */
package com.solrino.www.uxinott.modules.talkpage.repository.stranger;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonBaseRepository;
import com.solrino.www.uxinott.frame.storage.cache.CacheKeyEnum;
import com.solrino.www.uxinott.frame.storage.cache.CacheProvider;
import com.solrino.www.uxinott.modules.strangerchat.bean.StrangerRoom;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCSendResult;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCTopicListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoListResult;
import com.solrino.www.uxinott.utils.FileUtil;
import com.solrino.www.uxinott.utils.Format;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * 聊天室 repository，处理从网络获得数据，Local数据缓存
 */

public abstract class BaseStrangerChatRepository
        extends CommonBaseRepository {
    protected int prePageNum = 0;
    /**
     * Chooses which cached page the local methods read and write. Nothing in this class changes
     * it, so it stays 0 unless a subclass or same-package code sets it.
     */
    protected int curPageNum = 0;

    /**
     * This is the prefix shared by every page of one square. With a prefix P and squareId 7, page
     * 3 is stored under P7_3.
     */
    @NonNull
    protected final String mOnStrangerCacheKey;

    /**
     * The squareId is appended as decimal digits, so two repositories built with the same id read
     * and write the same cache entries.
     */
    public BaseStrangerChatRepository(long squareId) {
        mOnStrangerCacheKey = CacheKeyEnum.stranger_page_video_list.getKey()
                + squareId;
    }

    /**
     * Sets the GIF flag on every cached video of the current page and saves the page back. A
     * missing page, or one whose video list is null, is returned as it is and nothing is written.
     */
    @Nullable
    public SCVideoListResult setLocalGifState(boolean showGif) {
        SCVideoListResult cacheList = getLocalVideoList();
        if (null == cacheList || null == cacheList.getVideo())
            return cacheList;

        for (SCVideoInfo info : cacheList.getVideo()) {
            info.setShowGif(showGif);
        }
        CacheProvider.put(mOnStrangerCacheKey + "_" + curPageNum, cacheList);
        return cacheList;
    }

    /**
     * Puts every cached video of the current page back to item mode 0 and player state 0, then
     * saves the page. A missing page or a null list is handled the same way as in
     * setLocalGifState.
     */
    @Nullable
    public SCVideoListResult resetLocalVideoState() {
        SCVideoListResult cacheList = getLocalVideoList();
        if (null == cacheList || null == cacheList.getVideo())
            return cacheList;

        for (SCVideoInfo info : cacheList.getVideo()) {
            info.setItemMode(0);
            info.setPlayerState(0);
        }
        CacheProvider.put(mOnStrangerCacheKey + "_" + curPageNum, cacheList);
        return cacheList;
    }

    /**
     * Removes the first cached video that keyEquals the given one. If nothing matches, the page is
     * still saved back unchanged.
     */
    @Nullable
    public SCVideoListResult deleteLocalVideoInfo(@NonNull SCVideoInfo videoInfo) {
        SCVideoListResult cacheList = getLocalVideoList();
        if (null == cacheList || null == cacheList.getVideo())
            return cacheList;
        List<SCVideoInfo> videoListCache = cacheList.getVideo();
        deleteVideoInfo(videoInfo, videoListCache);
        CacheProvider.put(mOnStrangerCacheKey + "_" + curPageNum, cacheList);
        return cacheList;
    }

    /**
     * Matching here is by keyEquals only.
     */
    @Nullable
    public SCVideoListResult updateLocalVideoList(@NonNull SCVideoInfo videoInfo) {
        return updateLocalVideoList(videoInfo, false);
    }

    /**
     * Replaces the first video matched by keyEquals, or by fuzzyEquals when isFuzzy is true, and
     * appends the video when nothing matches. The return value is read again from the cache after
     * the put, not taken from the list just changed.
     */
    @Nullable
    public SCVideoListResult updateLocalVideoList(@NonNull SCVideoInfo videoInfo, boolean isFuzzy) {
        SCVideoListResult cacheList = getLocalVideoList();
        if (null == cacheList || null == cacheList.getVideo())
            return cacheList;
        List<SCVideoInfo> videoListCache = cacheList.getVideo();
        updateVideoInfo(videoInfo, videoListCache, isFuzzy);
        CacheProvider.put(mOnStrangerCacheKey + "_" + curPageNum, cacheList);
        return getLocalVideoList();
    }

    /**
     * Stops at the first match, so a duplicate key further down the list survives.
     */
    private void deleteVideoInfo(@NonNull SCVideoInfo videoInfo,
                                 @NonNull List<SCVideoInfo> videoList) {
        ListIterator<SCVideoInfo> iterator = videoList.listIterator();
        while (iterator.hasNext()) {
            SCVideoInfo info = iterator.next();
            if (videoInfo.keyEquals(info)) {
                iterator.remove();
                break;
            }
        }
    }


    private void updateVideoInfo(@NonNull SCVideoInfo videoInfo,
                                 @NonNull List<SCVideoInfo> videoList, boolean isFuzzy) {
        ListIterator<SCVideoInfo> iterator = videoList.listIterator();
        while (iterator.hasNext()) {
            SCVideoInfo info = iterator.next();
            boolean isEqual = isFuzzy ? videoInfo.fuzzyEquals(info) : videoInfo.keyEquals(info);
            if (isEqual) {
                // After this, the list holds the caller's own object in place of the old entry.
                iterator.set(videoInfo);
                return;
            }
        }

        // Reached only when no entry matched. Adding at index size appends, so a list of 4 gets
        // the new video at index 4.
        videoList.add(videoList.size(), videoInfo);
    }

    @Nullable
    public SCVideoListResult getLocalVideoList() {
        return CacheProvider.get(mOnStrangerCacheKey + "_" + curPageNum,
                SCVideoListResult.class);
    }

    /**
     * Reads any page by index without moving curPageNum, so later local edits still target the
     * current page.
     */
    @Nullable
    public SCVideoListResult getLocalVideoList(int pageIndex) {
        return CacheProvider.get(mOnStrangerCacheKey + "_" + pageIndex,
                SCVideoListResult.class);
    }

    /**
     * The moment id is turned into text by string concatenation before it is posted.
     */
    @Nullable
    public CommonStringResult setLastCover(String coverUrl, long momentId) {
        String url = NetworkConfig.SquareModule.POST_USER_COVER;
        HashMap<String, String> datas = new HashMap<>();
        datas.put("coverUrl", coverUrl);
        datas.put("momentId", momentId + "");
        return parseDireFromNet(url, "post", datas, CommonStringResult.class);
    }

    /**
     * A fromType of -2 selects the room recording endpoint keyed by the video's squareId; roomId
     * and round are then ignored. Any other value posts a fragment tied to roomId and round. In
     * both branches, copywriter fields that Format.isEmpty reports as empty are sent as empty
     * strings. The outerIdentify value concatenates digits: roomId 15 and nanoTime 900 give 15900.
     */
    @Nullable
    public SCSendResult sendVideoToServer(@NonNull SCVideoInfo item, int fromType,
                                          int roomId, int round) {

        String requestUrl;
        HashMap<String, String> datas = new HashMap<>();
        if (fromType == -2) {
            requestUrl = NetworkConfig.StrangerModel.POST_RECORD_VIDEO_ROOM;
            datas.put("bulk", "" + item.getBulk());
            datas.put("videoUrl", item.getFirstVideoUrl());
            datas.put("coverUrl", item.getCoverUrl());
            datas.put("copywriter", Format.isEmpty(item.getCopywriter()) ? "" : item.getCopywriter());
            datas.put("copywriterPosition", Format.isEmpty(item.getCopywriterPosition()) ? "" : item.getCopywriterPosition());
            datas.put("squareId", "" + item.getSquareId());
        } else {
            requestUrl = NetworkConfig.VideoModule.POST_FRAGMENT_VIDEO;
            datas.put("roomId", "" + roomId);
            datas.put("fragmentUrl", item.getFirstVideoUrl());
            // The fragment is always sent as sequence 1.
            datas.put("sequence", "" + 1);
            datas.put("bulk", "" + item.getBulk());
            // outerIdentify是roomId + System.nanoTime()唯一标识
            datas.put("outerIdentify", "" + roomId + System.nanoTime());
            datas.put("coverUrl", item.getCoverUrl());
            datas.put("copywriter", Format.isEmpty(item.getCopywriter()) ? "" : item.getCopywriter());
            datas.put("copywriterPosition", Format.isEmpty(item.getCopywriterPosition()) ? "" : item.getCopywriterPosition());
            datas.put("round", "" + round);
        }

        return parseJsonFromNet(requestUrl, "post", datas,
                SCSendResult.class);
    }

    /**
     * Returns the file named from the url under the cache root. Any IOException, including a
     * failed download or save, makes the result null.
     */
    @Nullable
    public File downloadVideo(@NonNull String url) {
        File targetFile = null;
        InputStream is = null;
        try {
            String parentPath = FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/mtvideo/";
            targetFile = FileUtil.getUrlFile(parentPath, url);
            // A file already cached under the name derived from the url is reused and nothing
            // is downloaded again.
            if (!targetFile.exists()) {
                is = getHttpOperater().download(url, null);
                FileUtil.saveFile(is, parentPath, targetFile.getName());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Dropping the reference makes the caller see the failure even though the target path
            // was already resolved.
            targetFile = null;
        } finally {
            // Runs on every path. The stream is still null when the file was already cached or
            // when the download call threw.
            FileUtil.closeQuietly(is);
        }
        return targetFile;
    }

    /**
     * Sends both ids as query parameters of a GET with no body. Uri.Builder encodes the values and
     * appends them after any query the base url already has.
     */
    @Nullable
    public CommonStringResult deleteVideo(long strangerVideoId, int subType) {
        String url = Uri.parse(NetworkConfig.StrangerModel.GET_DELETE_VIDEO)
                .buildUpon()
                .appendQueryParameter("subType", "" + subType)
                .appendQueryParameter("strangerVideoId", "" + strangerVideoId)
                .build().toString();
        return parseDireFromNet(url, "get", null, CommonStringResult.class);
    }

    /**
     * Reports the video with an empty content field. The video's squareId is sent as roomId.
     */
    @Nullable
    public CommonStringResult reportVideo(@NonNull SCVideoInfo videoInfo, int type) {
        String url = NetworkConfig.CommonModule.POST_USERS_REPORT;
        HashMap<String, String> datas = new HashMap<>();
        datas.put("content", "");
        datas.put("videoId", "" + videoInfo.getId());
        datas.put("roomId", "" + videoInfo.getSquareId());
        datas.put("type", "" + type);
        return parseDireFromNet(url, "post", datas, CommonStringResult.class);
    }

    @Nullable
    public CommonStringResult sendErrorVideo(int id) {
        String url = NetworkConfig.CommonModule.POST_USERS_FEEDBACK;
        HashMap<String, String> datas = new HashMap<>();
        datas.put("videoId", "" + id);
        return parseDireFromNet(url, "post", datas, CommonStringResult.class);
    }

    @Nullable
    public SCTopicListResult getSquareTopics() {
        String url = NetworkConfig.SquareModule.GET_SQUARE_DETAIL;
        return parseJsonFromNet(url, "get", null, SCTopicListResult.class);
    }

    @Nullable
    public CommonStringResult sendViewAction(int momentId) {
        String url = NetworkConfig.SquareModule.POST_MOMENT_VIEWS;
        HashMap<String, String> datas = new HashMap<>();
        datas.put("momentId", "" + momentId);
        return parseDireFromNet(url, "post", datas, CommonStringResult.class);
    }

    /**
     * The userId argument goes out as userToId, and the room description is parsed from the reply
     * with parseJsonFromNet.
     */
    @Nullable
    public StrangerRoom getStrangerRoomInfor(int userId, int type, int isOverturn) {
        String url = NetworkConfig.StrangerModel.POST_STRANGER_CHAT_ROOM;
        HashMap<String, String> datas = new HashMap<>();
        datas.put("userToId", "" + userId);
        datas.put("type", "" + type);
        datas.put("isOverturn", "" + isOverturn);
        return parseJsonFromNet(url, "post", datas, StrangerRoom.class);
    }

    /**
     * Overwrites the current page with a new result that holds only this list. Other fields of a
     * previously cached result are not carried over.
     */
    public void setLocalList(List<SCVideoInfo> cacheData) {
        SCVideoListResult cacheResult = new SCVideoListResult();
        cacheResult.setVideo(cacheData);
        CacheProvider.put(mOnStrangerCacheKey + "_" + curPageNum, cacheResult);
    }

    @Nullable
    public CommonStringResult clickHeart(long roomId) {
        String url = NetworkConfig.RoomModule.POST_CLICK_HEART;
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", String.valueOf(roomId));
        return parseJsonFromNet(url, "post", params, CommonStringResult.class);
    }

    @Nullable
    public CommonStringResult setBeckoningRead(long roomId) {
        String url = NetworkConfig.RoomModule.POST_BECKONING_READ;
        HashMap<String, String> datas = new HashMap<>();
        datas.put("roomId", "" + roomId);
        return parseDireFromNet(url, "post", datas,
                CommonStringResult.class);
    }
}
