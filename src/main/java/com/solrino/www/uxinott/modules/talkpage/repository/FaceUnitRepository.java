/*
 * Supplies the effect-pack list and effect-pack files, with calls that block on network and disk,
 * as the WorkerThread annotation marks. doLoadFaceInfos fetches the list from the server through
 * getFaceInfos and reads the cached copy through getLocalVideoList, which is keyed by the fixed
 * face_unit_video_list key. It picks or merges the two and writes the outcome back under the same
 * key, so the next offline load sees it. downloadFaceMod streams a pack file into a fixed cache
 * folder under a name derived from its URL.
 */
package com.solrino.www.uxinott.modules.talkpage.repository;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonBaseRepository;
import com.solrino.www.uxinott.frame.http.constraint.ProgressResponseListener;
import com.solrino.www.uxinott.frame.storage.cache.CacheKeyEnum;
import com.solrino.www.uxinott.frame.storage.cache.CacheProvider;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceListResult;
import com.solrino.www.uxinott.request.CancelNetRequest;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.utils.FileUtil;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;

/**
 * 功能描述: 特效包数据的仓库类，进行相应的接口调用，相当于Model
 */
@WorkerThread
public class FaceUnitRepository extends CommonBaseRepository {
    /**
     * One fixed key for every caller, so all instances read and overwrite the same cached effect
     * list.
     */
    private final String mFaceListCacheKey = CacheKeyEnum.face_unit_video_list.getKey();
    private CommonClient mCommonClient;
    private Call<FaceListResult> mFaceList;

    public void setmCommonClient(CommonClient mCommonClient) {
        this.mCommonClient = mCommonClient;
    }

    /**
     * 从本地缓存中删除指定的卡片信息
     */
    private void deleteFaceInfo(@NonNull FaceInfo faceInfo, @NonNull List<FaceInfo> mLocalArray) {
        // Removes only the first entry that matches by keyEquals, changing the list in place. A
        // list with no match is left as it was.
        ListIterator<FaceInfo> mIterator = mLocalArray.listIterator();
        while (mIterator.hasNext()) {
            FaceInfo mInfo = mIterator.next();
            if (faceInfo.keyEquals(mInfo)) {
                mIterator.remove();
                break;
            }
        }
    }

    /**
     * 更新特效包信息，若已存在则进行覆盖，否则进行占位
     */
    private void updateFaceInfo(@NonNull FaceInfo faceInfo, @NonNull List<FaceInfo> mLocalArray) {
        // A match is replaced at the same index, which keeps the list order. With no match the
        // pack is appended at the end.
        ListIterator<FaceInfo> mIterator = mLocalArray.listIterator();
        while (mIterator.hasNext()) {
            FaceInfo mInfo = mIterator.next();
            if (faceInfo.keyEquals(mInfo)) {
                mIterator.set(faceInfo);
                return;
            }
        }
        mLocalArray.add(faceInfo);
    }

    FaceListResult result;

    /**
     * 网络请求特效包列表，当有网时以网络请求数据覆盖本地数据，单无网络时，采用本地数据覆盖服务器端数据
     *
     * @return 经过处理后的缓存结果
     */
    @Nullable
    public FaceListResult doLoadFaceInfos() {
        // The server is queried before the cache is read, so a network round trip is made even
        // when the device is offline.
        FaceListResult fInfo = getFaceInfos();
        FaceListResult cInfo = getLocalVideoList();
        FaceListResult result;

        // When offline, or when the server returns nothing, the cached list is used as is, and it
        // may itself be null.
        if (!NetworkUtil.checkNetworkStatus() || (null == fInfo)) {
            result = cInfo;
        } else {
            result = fInfo;
            if (null != cInfo) {
                List<FaceInfo> mCacheVideos = cInfo.getList();
                List<FaceInfo> mServerVideos = fInfo.getList();
                if (!Format.isEmpty(mCacheVideos) && null != mServerVideos) {
                    // True when the cache holds no more entries than the server. For example, a
                    // cache of 3 entries and a server list of 4 give true, and a cache of 3
                    // against a server list of 2 gives false.
                    boolean isCacheLarger = mCacheVideos.size() <= mServerVideos.size() ? true : false;
                    int pos = 0;
                    // Walks both lists by index and drops cached entries that differ by key from
                    // the server entry at the same index. The bound is recomputed on each pass as
                    // the cache shrinks, and pos ends one past the last index that matched. Trace:
                    // cache [A,X,B] against server [A,B]. At i=0, A matches and pos becomes 1. At
                    // i=1, X differs, is removed, and i steps back. At i=1 again, B matches and
                    // pos becomes 2, giving [A,B].
                    for (int i = 0; i < Math.min(mCacheVideos.size(), mServerVideos.size()); i++) {
                        FaceInfo localInfo = mCacheVideos.get(i);
                        FaceInfo serverInfo = mServerVideos.get(i);
                        if (localInfo.keyEquals(serverInfo)) {
                            pos = i + 1;
                        } else {
                            mCacheVideos.remove(i);
                            i--;
                        }
                    }
                    // With cache [A,B,C] and server [A,B,C,D], pos ends at 3 and the server tail
                    // from pos, [D], is appended to give [A,B,C,D]. The merged list is set on the
                    // server result, so the server's other fields are kept.
                    if (isCacheLarger) {
                        if (mCacheVideos.size() < mServerVideos.size()) {
                            List<FaceInfo> tmp = mServerVideos.subList(pos, mServerVideos.size());
                            mCacheVideos.addAll(tmp);
                        }
                        result.setList(mCacheVideos);
                    } else {
                        // When the pruned cache is still not shorter than the server list, only
                        // its first pos entries are kept. In the [A,X,B] example that is [A,B].
                        if (mCacheVideos.size() < mServerVideos.size()) {
                            result.setList(mServerVideos);
                        } else {
                            List<FaceInfo> tmp = mCacheVideos.subList(0, pos);
                            result.setList(tmp);
                        }
                    }
                }
            }
        }
        // The chosen result is cached even when it came from the cache alone, and it is returned
        // to the caller.
        CacheProvider.put(mFaceListCacheKey, result);
        return result;
    }

    /**
     * 获取本地化缓存列表
     */
    @Nullable
    public FaceListResult getLocalVideoList() {
        return CacheProvider.get(mFaceListCacheKey, FaceListResult.class);
    }

    /**
     * 获取特效包资源列表
     */
    @Nullable
    public FaceListResult getFaceInfos() {
        // The request URL is the configured resource address with the query parameter version=v3
        // appended.
        String url = Uri.parse(NetworkConfig.FaceModule.GET_FACEU_RESOURCE)
                .buildUpon()
                .appendQueryParameter("version", "v3")
                .build()
                .toString();
        return parseDireFromNet(url, "get", null, FaceListResult.class);
    }

    @Nullable
    public File downloadFaceMod(@NonNull String url, ProgressResponseListener listener) {
        InputStream inputStream = null;
        File targetFile = null;
        try {
            // Reads the body through the base class's HTTP helper and passes the progress listener
            // on to it.
            inputStream = getHttpOperater().download(url, listener);
            String path = FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/facemod/";
            targetFile = FileUtil.getUrlFile(path, url);
            // A file that already exists at the URL-derived path is returned without being
            // rewritten.
            if (!targetFile.exists()) {
                FileUtil.saveFile(inputStream, path, targetFile.getName());
            }
        } catch (IOException e) {
            // Any IOException while reading or saving makes the method return null rather than a
            // partial file.
            e.printStackTrace();
            targetFile = null;
        } finally {
            FileUtil.closeQuietly(inputStream);
        }
        return targetFile;
    }

    public void onFaceDestroy() {
        CancelNetRequest.cancelNet(mFaceList);
    }

}
