/*
 * Keeps one square's video list in CacheProvider, with one entry per page, and sends the square's
 * network requests. Each local edit reads the entry for curPageNum, changes its items in place,
 * puts the result back under the same key and returns it. It returns null when that page has no
 * entry. The subclasses fetch and merge pages in doLoadVideoList, which also moves curPageNum, so
 * local edits made after a load act on the page that load stored. The other methods each build a
 * parameter map, pass it to the inherited parse helpers and return what those give back.
 */
package com.solrino.www.uxinott.modules.talkpage.repository.square;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonBaseRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.frame.storage.cache.CacheKeyEnum;
import com.solrino.www.uxinott.frame.storage.cache.CacheProvider;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareTopicListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoSendResult;
import com.solrino.www.uxinott.utils.FileUtil;
import com.solrino.www.uxinott.utils.Format;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public abstract class BaseSquareRepository extends CommonBaseRepository {
    /**
     * Holds the value curPageNum had before the most recent doLoadVideoList call in the
     * subclasses.
     */
    protected int prePageNum = 0;
    /**
     * Page whose entry every local edit and the no-argument getLocalVideoList use; it is 0 before
     * any load.
     */
    protected int curPageNum = 0;
    /**
     * A page entry lives at this prefix plus "_" plus the page number, so square 7, page 2 is the
     * enum key followed by "7_2".
     */
    protected final @NonNull String mOnSquareCacheKey;

    public BaseSquareRepository(long squareId) {
        mOnSquareCacheKey = CacheKeyEnum.squs_page_video_list.getKey() + squareId;
    }


    /**
     * Sets showGif on every cached item of the current page; an entry whose list is null is
     * returned unchanged and is not written back.
     */
    public @Nullable
    SquareVideoListResult setLocalGifState(boolean showGif) {
        SquareVideoListResult fromCache = getLocalVideoList();
        if (fromCache!=null&&fromCache.getList()!=null){
            for (SquareVideoInfo next : fromCache.getList()) {
                next.setShowGif(showGif);
            }
            CacheProvider.put(mOnSquareCacheKey+"_"+curPageNum,fromCache);
        }
        return fromCache;
    }

    /**
     * Puts every cached item of the current page back to item mode 0 and player state 0, then
     * stores the page again.
     */
    public @Nullable
    SquareVideoListResult resetLocalVideoState() {
        SquareVideoListResult fromCache = getLocalVideoList();
        if (fromCache!=null&&fromCache.getList()!=null){
            for (SquareVideoInfo next : fromCache.getList()) {
                next.setItemMode(0);
                next.setPlayerState(0);
            }
            CacheProvider.put(mOnSquareCacheKey+"_"+curPageNum,fromCache);
        }
        return fromCache;
    }


    /**
     * Removes the first item that keyEquals videoInfo; the page is written back even when nothing
     * matched.
     */
    public @Nullable
    SquareVideoListResult deleteLocalVideoInfo(@NonNull SquareVideoInfo videoInfo) {
        SquareVideoListResult fromCache = getLocalVideoList();
        if (fromCache!=null&&fromCache.getList()!=null){
            List<SquareVideoInfo> cards = fromCache.getList();
            deleteVideoInfo(videoInfo, cards);
            CacheProvider.put(mOnSquareCacheKey+"_"+curPageNum,fromCache);
        }
        return fromCache;
    }
    /**
     * Matches by keyEquals only.
     */
    public @Nullable SquareVideoListResult updateLocalVideoList(@NonNull SquareVideoInfo videoInfo){
        return updateLocalVideoList(videoInfo,false);
    }
    /**
     * acceptLocalVideo switches the matching to fuzzyEquals; a videoInfo that matches nothing is
     * appended, so this call both replaces and inserts.
     */
    public @Nullable SquareVideoListResult updateLocalVideoList(@NonNull SquareVideoInfo videoInfo,boolean acceptLocalVideo){
        SquareVideoListResult fromCache = getLocalVideoList();
        if (fromCache!=null&&fromCache.getList()!=null){
            List<SquareVideoInfo> cards = fromCache.getList();
            updateVideoInfo(videoInfo, cards,acceptLocalVideo);
            CacheProvider.put(mOnSquareCacheKey+"_"+curPageNum,fromCache);
        }
        return fromCache;
    }

    /**
     * Removing through the iterator keeps the loop valid, and the break stops after one removal,
     * so a second matching item stays in the list.
     */
    private void deleteVideoInfo(@NonNull SquareVideoInfo videoInfo, @NonNull List<SquareVideoInfo> videoList) {
        ListIterator<SquareVideoInfo> iterator = videoList.listIterator();
        while (iterator.hasNext()) {
            SquareVideoInfo next = iterator.next();
            if (videoInfo.keyEquals(next)) {
                iterator.remove();
                break;
            }
        }
    }

    private void updateVideoInfo(@NonNull SquareVideoInfo videoInfo, @NonNull List<SquareVideoInfo> videoList,boolean apply) {
        ListIterator<SquareVideoInfo> iterator = videoList.listIterator();
        while (iterator.hasNext()) {
            SquareVideoInfo next = iterator.next();
            if (apply?videoInfo.fuzzyEquals(next):videoInfo.keyEquals(next)) {
                // Replaces in place so the item keeps its position; the return skips the append
                // below.
                iterator.set(videoInfo);
                return;
            }
        }
        // Reached only when no item matched, so new items go to the end of the page.
        videoList.add(videoInfo);
    }

    public @Nullable SquareVideoListResult getLocalVideoList() {
        return CacheProvider.get(mOnSquareCacheKey+"_"+curPageNum,SquareVideoListResult.class);
    }

    /**
     * Reads any page without moving curPageNum; the subclasses use it to get the stored copy of
     * the page they are loading.
     */
    public @Nullable SquareVideoListResult getLocalVideoList(int pageIndex){
        return CacheProvider.get(mOnSquareCacheKey+"_"+pageIndex,SquareVideoListResult.class);
    }
    /**
     * The subclasses shown implement this to fetch a page, merge it with its cached copy, move
     * curPageNum and store the result.
     */
    public abstract @Nullable SquareVideoListResult doLoadVideoList(String id, int page);
    public abstract @Nullable SquareVideoListResult getVideoList(String id, int page);

    /**
     * Refreshes cached user data after a user changes; each subclass decides whether that happens
     * per item or per page.
     */
    public abstract @Nullable SquareVideoListResult updateLocalVideoListWithUser(UserInfo userInfo);

    public @Nullable
    CommonStringResult setLastCover(String coverUrl, long momentId) {
        String uri = NetworkConfig.SquareModule.POST_USER_COVER;
        HashMap<String, String> kvs = new HashMap<>();
        kvs.put("coverUrl", coverUrl);
        // Numeric ids are sent as decimal strings, so momentId 42 becomes "42".
        kvs.put("momentId",momentId+"");
        return parseDireFromNet(uri, "post", kvs, CommonStringResult.class);
    }

    public @Nullable
    SquareVideoSendResult sendVideoToServer(@NonNull SquareVideoInfo videoInfo) {
        String uri = NetworkConfig.SquareModule.POST_SQUARE_MOMENT;
        HashMap<String, String> kvs = new HashMap<>();
        kvs.put("bulk", String.valueOf(videoInfo.getBulk()));
        kvs.put("videoUrl", videoInfo.getFirstVideoUrl());
        kvs.put("coverUrl", videoInfo.getCoverUrl());
        // Texts that Format.isEmpty reports as empty are sent as an empty string, so the request
        // always carries both copywriter keys.
        kvs.put("copywriter", Format.isEmpty(videoInfo.getCopywriter()) ? "" : videoInfo.getCopywriter());
        kvs.put("copywriterPosition", Format.isEmpty(videoInfo.getCopywriterPosition()) ? "" : videoInfo.getCopywriterPosition());
        kvs.put("squareId", videoInfo.getSquareId() + "");
        return parseJsonFromNet(uri, "post", kvs, SquareVideoSendResult.class);
    }

    /**
     * Saves the video at url under the cache root's UxinOTT/mtvideo folder, using a file name that
     * FileUtil derives from url. Returns that file, or null on IOException.
     */
    public @Nullable
    File downloadVideo(@NonNull String url) {
        File urlFile = null;
        InputStream inputStream = null;
        try {
            // The download is opened before the existence check, so the finally block closes it on
            // every path, even when the file already exists and nothing is read.
            inputStream = getHttpOperater().download(url, null);
            String path = FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/mtvideo/";
            urlFile = FileUtil.getUrlFile(path, url);
            // An existing file is kept as it is, not overwritten.
            if (!urlFile.exists()) {
                FileUtil.saveFile(inputStream, path, urlFile.getName());
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Reset because urlFile may already be set when saveFile fails.
            urlFile = null;
        } finally {
            FileUtil.closeQuietly(inputStream);
        }
        return urlFile;
    }

    public @Nullable CommonStringResult deleteVideo(long momentId) {
        String uri = NetworkConfig.SquareModule.POST_DEL_MOMENT;
        HashMap<String,String> kvs = new HashMap<>();
        kvs.put("momentId",""+momentId);
        return parseDireFromNet(uri, "post", kvs, CommonStringResult.class);
    }

    /**
     * The request carries the report type and an empty content.
     */
    public @Nullable CommonStringResult reportVideo(@NonNull SquareVideoInfo videoInfo,int type){
        // videoId and roomId come from the info's id and its square id.
        String uri = NetworkConfig.CommonModule.POST_USERS_REPORT;
        HashMap<String,String> kvs = new HashMap<>();
        kvs.put("content","");
        kvs.put("videoId",""+videoInfo.getId());
        kvs.put("roomId",""+videoInfo.getSquareId());
        kvs.put("type",""+type);
        return  parseDireFromNet(uri, "post", kvs, CommonStringResult.class);

    }

    public @Nullable CommonStringResult sendErrorVideo(int videoId) {
        String uri = NetworkConfig.CommonModule.POST_USERS_FEEDBACK;
        HashMap<String,String> kvs = new HashMap<>();
        kvs.put("videoId",videoId+"");
        return parseDireFromNet(uri, "post", kvs, CommonStringResult.class);
    }

    /**
     * A GET without parameters; the response is parsed into the topic list.
     */
    public @Nullable SquareTopicListResult getSquareTopics() {
        String uri = NetworkConfig.SquareModule.GET_SQUARE_DETAIL;
        return parseJsonFromNet(uri,"get",null, SquareTopicListResult.class);
    }
    public @Nullable CommonStringResult sendViewAction(int momentId) {
        String uri = NetworkConfig.SquareModule.POST_MOMENT_VIEWS;
        HashMap<String,String> kvs = new HashMap<>();
        kvs.put("momentId",""+momentId);
        return  parseDireFromNet(uri, "post", kvs, CommonStringResult.class);

    }
}
