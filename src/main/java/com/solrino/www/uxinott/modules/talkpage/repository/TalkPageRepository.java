/*
 * Keeps one chat room's video list in a local cache and talks to the video endpoints. Its local
 * methods each read the room's cached list, change its entries in place and write the same object
 * back. doLoadVideoList requests the list asynchronously through Retrofit, picks or merges it
 * against the cache, stores the result and reports through VideoListCallBack. The remaining
 * methods make blocking requests through the base repository helpers to send, mark read, delete,
 * report and flag videos, plus download video files.
 */
package com.solrino.www.uxinott.modules.talkpage.repository;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonBaseRepository;
import com.solrino.www.uxinott.frame.storage.cache.CacheKeyEnum;
import com.solrino.www.uxinott.frame.storage.cache.CacheProvider;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoSendResult;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;
import com.solrino.www.uxinott.utils.FileUtil;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@WorkerThread
public class TalkPageRepository extends CommonBaseRepository {

    /**
     * The cache key is the shared talk-page key with the room id appended. Room 42, for example,
     * gets that key plus "42", so each room's list is cached apart from the others.
     */
    @NonNull
    private final String mVideoListCacheKey;
    /**
     * Kept so that a new list load can cancel the one still running.
     */
    private Call<VideoListResult> videoListResultCall;
    private CommonClient mCommonClient;

    public TalkPageRepository(long roomId) {
        this.mVideoListCacheKey = CacheKeyEnum.talk_page_video_list.getKey() + roomId;
        mCommonClient = ReqNet.sIns.getRetrofit().create(CommonClient.class);
    }

    /**
     * Sets the GIF flag on every cached video. When there is no cached result or no list, nothing
     * is written and that value is returned unchanged.
     */
    @Nullable
    public VideoListResult setLocalGifState(boolean show) {
        VideoListResult mVideoListResult = getLocalVideoList();
        if (null == mVideoListResult || null == mVideoListResult.getList()) {
            return mVideoListResult;
        }

        for (VideoInfo info : mVideoListResult.getList()) {
            info.setShowGif(show);
        }

        CacheProvider.put(mVideoListCacheKey, mVideoListResult);
        return mVideoListResult;
    }

    @Nullable
    public VideoListResult resetLocalVideoState() {
        LogUtil.e("================5");
        // Resets item mode and player state to 0 on every cached video, then writes the list back.
        // A missing cache or missing list is returned without a write.
        VideoListResult videoListResult = getLocalVideoList();
        if (null == videoListResult || null == videoListResult.getList()) {
            return videoListResult;
        }

        for (VideoInfo info : videoListResult.getList()) {
            info.setItemMode(0);
            info.setPlayerState(0);
        }

        CacheProvider.put(mVideoListCacheKey, videoListResult);
        return videoListResult;
    }

    /**
     * Removes the first video whose key matches the given one and saves the shortened list. When
     * nothing matches, the unchanged list is saved again.
     */
    @Nullable
    public VideoListResult deleteLocalVideoInfo(@NonNull VideoInfo info) {
        VideoListResult videoListResult = getLocalVideoList();
        if (null == videoListResult || null == videoListResult.getList()) {
            return videoListResult;
        }

        List<VideoInfo> videoInfoList = videoListResult.getList();
        deleteVideoInfo(info, videoInfoList);
        CacheProvider.put(mVideoListCacheKey, videoListResult);
        return videoListResult;
    }

    /**
     * Uses strict key matching; the two-argument overload chooses between strict and fuzzy
     * matching.
     */
    @Nullable
    public VideoListResult updateLocalVideoList(@NonNull VideoInfo info) {
        return updateLocalVideoList(info, false);
    }

    @Nullable
    public VideoListResult updateLocalVideoList(@NonNull VideoInfo info, boolean isFuzzy) {
        // Every local update follows the same read, change in place, put back cycle on the whole
        // cached result, so concurrent updates to one room can overwrite each other's writes.
        VideoListResult videoListResult = getLocalVideoList();
        if (null == videoListResult || null == videoListResult.getList()) {
            return videoListResult;
        }

        List<VideoInfo> videoInfoList = videoListResult.getList();
        updateVideoInfo(info, videoInfoList, isFuzzy);
        CacheProvider.put(mVideoListCacheKey, videoListResult);
        return videoListResult;
    }

    /**
     * 从本地缓存中删除指定的卡片信息
     */
    private void deleteVideoInfo(@NonNull VideoInfo info, @NonNull List<VideoInfo> videoArray) {
        // Stops after the first key match, so a duplicate later in the list stays.
        ListIterator<VideoInfo> mIterator = videoArray.listIterator();
        while (mIterator.hasNext()) {
            VideoInfo vInfo = mIterator.next();
            if (info.keyEquals(vInfo)) {
                mIterator.remove();
                break;
            }
        }
    }

    /**
     * 更新视频信息，若已存在则进行覆盖，否则进行占位
     */
    private void updateVideoInfo(@NonNull VideoInfo info, @NonNull List<VideoInfo> videoArray, boolean isFuzzy) {
        if (info == null) return;

        // The isFuzzy flag selects fuzzyEquals instead of keyEquals. The first match is replaced
        // at its index, and with no match the video is appended.
        ListIterator<VideoInfo> mIterator = videoArray.listIterator();
        while (mIterator.hasNext()) {
            VideoInfo vInfo = mIterator.next();
            if (isFuzzy ? info.fuzzyEquals(vInfo) : info.keyEquals(vInfo)) {
                mIterator.set(info);
                return;
            }
        }
        videoArray.add(info);
    }

    /**
     * The cache key comes from the constructor's room id while the request uses mRoomId, so
     * callers should pass the same room to both.
     */
    public void doLoadVideoList(String mRoomId, VideoListCallBack mCallBack) {
        if (this.videoListResultCall != null && !this.videoListResultCall.isCanceled()) {
            this.videoListResultCall.cancel();
        }

        this.videoListResultCall = mCommonClient.getVideoList(mRoomId);
        videoListResultCall.enqueue(new Callback<VideoListResult>() {
            @Override
            public void onResponse(Call<VideoListResult> mCall, Response<VideoListResult> mResponse) {
                // The body is read without checking the HTTP status, so an unsuccessful response
                // normally gives a null body and falls back to the cache.
                VideoListResult cInfo = mResponse.body();
                // A null body with no cached list reports an error; otherwise the cached list for
                // this room is used below.
                if (null == cInfo && null == getLocalVideoList()) {
                    mCallBack.error("网络错误");
                    return;
                }

                VideoListResult result;
                // The cache is read a second time here, after the null check above.
                VideoListResult fInfo = getLocalVideoList();
                // When offline, or when the body is null, the cached list is returned as is.
                if (!NetworkUtil.checkNetworkStatus() || (null == cInfo)) {
                    result = fInfo;
                } else if (Format.isEmpty(cInfo.getList())) {
                    result = new VideoListResult(cInfo.getCode(), cInfo.getMsg(), new ArrayList<VideoInfo>());
                } else {
                    result = cInfo;
                    if (null != fInfo) {
                        List<VideoInfo> mCacheVideos = fInfo.getList();
                        List<VideoInfo> mServerVideos = cInfo.getList();
                        if (!Format.isEmpty(mCacheVideos)) {
                            // True when the cache is no longer than the server list. For example,
                            // cache 2 against server 5 gives true, and cache 4 against server 3
                            // gives false.
                            boolean isCacheLarger = mCacheVideos.size() <= mServerVideos.size() ? true : false;
                            int pos = 0;
                            // Drops cached entries that differ by key from the server entry at the
                            // same index; the bound is re-read as the cache shrinks. Trace: cache
                            // [A,B] against server [A,B,C]. Both match, so pos is 2 and nothing is
                            // removed.
                            for (int i = 0; i < Math.min(mCacheVideos.size(), mServerVideos.size()); i++) {
                                VideoInfo localInfo = mCacheVideos.get(i);
                                VideoInfo serverInfo = mServerVideos.get(i);
                                if (localInfo.keyEquals(serverInfo)) {
                                    pos = i + 1;
                                } else {
                                    mCacheVideos.remove(i);
                                    i--;
                                }
                            }
                            // Continuing the trace, the cache is shorter, so the server tail from
                            // pos, [C], is appended. The merged [A,B,C] keeps the cached objects
                            // and their local state for A and B.
                            if (isCacheLarger) {
                                if (mCacheVideos.size() < mServerVideos.size()) {
                                    List<VideoInfo> tmp = mServerVideos.subList(pos, mServerVideos.size());
                                    mCacheVideos.addAll(tmp);
                                }
                                result.setList(mCacheVideos);
                            } else {
                                // When the pruned cache is not shorter than the server list, the
                                // result keeps only the first pos cached entries. For example,
                                // cache [A,B,X,Y] against server [A,B,Z] gives pos 2 and the
                                // result [A,B].
                                if (mCacheVideos.size() < mServerVideos.size()) {
                                    result.setList(mServerVideos);
                                } else {
                                    List<VideoInfo> tmp = mCacheVideos.subList(0, pos);
                                    result.setList(tmp);
                                }
                            }
                        }
                    }
                }

                // Whatever was chosen, including the fallback cache, is saved under this room's
                // key before success is reported.
                CacheProvider.put(mVideoListCacheKey, result);
                mCallBack.success(result);
            }

            @Override
            public void onFailure(Call<VideoListResult> mCall, Throwable mThrowable) {
                // Network failures report the same message as a null body with no cache, and the
                // cache is left untouched.
                mCallBack.error("网络错误");
            }
        });
    }

    /**
     * 获取本地化缓存列表
     */
    @Nullable
    public VideoListResult getLocalVideoList() {
        return CacheProvider.get(mVideoListCacheKey, VideoListResult.class);
    }

    @Nullable
    public VideoListResult getVideoList(String mRoomId) {
        // Builds the list URL with roomId as a query parameter and makes a blocking GET, in
        // contrast to the asynchronous doLoadVideoList.
        String url = Uri.parse(NetworkConfig.VideoModule.GET_ROOM_VIDEO_LIST)
                .buildUpon()
                .appendQueryParameter("roomId", mRoomId)
                .build()
                .toString();
        return parseDireFromNet(url, "get", null, VideoListResult.class);
    }

    @Nullable
    public VideoSendResult sendVideoToServer(@NonNull VideoInfo info) {
        String url = NetworkConfig.VideoModule.POST_FRAGMENT_VIDEO;
        HashMap<String, String> kv = new HashMap<>();
        kv.put("roomId", info.getChatRoomId() + "");
        kv.put("fragmentUrl", info.getFirstVideoUrl());
        kv.put("sequence", info.getSequence() + "");
        kv.put("bulk", info.getBulk() + "");
        // The room id followed directly by System.nanoTime(). For example, room 42 at 123456789
        // gives "42123456789", which makes each send's identifier distinct.
        kv.put("outerIdentify", info.getChatRoomId() + "" + System.nanoTime());
        kv.put("coverUrl", info.getCoverUrl());
        // Empty caption text or position is sent as an empty string rather than left out.
        kv.put("copywriter", Format.isEmpty(info.getCopywriter()) ? "" : info.getCopywriter());
        kv.put("copywriterPosition", Format.isEmpty(info.getCopywriterPosition()) ? "" : info.getCopywriterPosition());
        // This send uses parseJsonFromNet, while the other requests here use parseDireFromNet.
        return parseJsonFromNet(url, "post", kv, VideoSendResult.class);
    }

    @Nullable
    public File downloadVideo(@NonNull String url) {
        InputStream inputStream = null;
        File targetFile = null;
        try {
            inputStream = getHttpOperater().download(url, null);
            // Files go to a fixed mtvideo folder under the root cache path, named from the URL,
            // and an existing file is returned without being rewritten. An IOException makes the
            // method return null.
            String path = FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/mtvideo/";
            targetFile = FileUtil.getUrlFile(path, url);
            if (!targetFile.exists()) {
                FileUtil.saveFile(inputStream, path, targetFile.getName());
            }
        } catch (IOException e) {
            e.printStackTrace();
            targetFile = null;
        } finally {
            FileUtil.closeQuietly(inputStream);
        }
        return targetFile;
    }

    @Nullable
    public CommonStringResult changeVideoReadable(long videoId) {
        String url = NetworkConfig.VideoModule.POST_SET_VIDEO_READ;
        HashMap<String, String> kv = new HashMap<>();
        kv.put("videoId", videoId + "");
        return parseDireFromNet(url, "post", kv, CommonStringResult.class);
    }

    @Nullable
    public CommonStringResult deleteVideo(long videoId) {
        String url = NetworkConfig.VideoModule.POST_DEL_VIDEO;
        HashMap<String, String> kv = new HashMap<>();
        kv.put("videoId", videoId + "");
        return parseDireFromNet(url, "post", kv, CommonStringResult.class);
    }

    @Nullable
    public CommonStringResult reportVideo(@NonNull VideoInfo info, int typeId) {
        String url = NetworkConfig.CommonModule.POST_USERS_REPORT;
        HashMap<String, String> kv = new HashMap<>();
        // The report always sends an empty content field, and the reason comes only from typeId.
        kv.put("content", "");
        kv.put("videoId", info.getVideoId() + "");
        kv.put("roomId", info.getChatRoomId() + "");
        kv.put("type", typeId + "");
        return parseDireFromNet(url, "post", kv, CommonStringResult.class);
    }

    /**
     * 视频出错上报接口
     *
     * @param videoId 视频id
     */
    @Nullable
    public CommonStringResult sendErrorVideo(int videoId) {
        String url = NetworkConfig.CommonModule.POST_USERS_FEEDBACK;
        HashMap<String, String> kv = new HashMap<>();
        kv.put("videoId", videoId + "");
        return parseDireFromNet(url, "post", kv, CommonStringResult.class);
    }

    public interface VideoListCallBack {
        void success(VideoListResult result);

        void error(String errorMsg);
    }

}
