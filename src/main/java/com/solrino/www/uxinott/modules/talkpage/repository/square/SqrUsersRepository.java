/*
 * Square repository for one user's moments. The id it receives is a user id, used both in the
 * cache key and as the userId query parameter. Loading merges the server page with the cached copy
 * of that page in the same way as the event repository, and it also records the square owner from
 * the server result. A user change replaces the page-level user of the cached page, not the user
 * on each item.
 */
package com.solrino.www.uxinott.modules.talkpage.repository.square;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.frame.storage.cache.CacheProvider;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoListResult;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.NetworkUtil;

import java.util.List;

public class SqrUsersRepository extends BaseSquareRepository{

    /**
     * Owner from the latest server result received while online. It stays unchanged when offline
     * or when the server returns nothing, and it is null before the first such load.
     */
    protected UserInfo mSquareOwner;

    /**
     * The user id takes the place of the square id in the cache key.
     */
    public SqrUsersRepository(long userId) {
        super(userId);
    }

    public UserInfo getSquareOwner() {
        return mSquareOwner;
    }

    /**
     * Skipped when the cached page has no user, so a page stored without an owner never gains one
     * here.
     */
    @Override
    public @Nullable SquareVideoListResult updateLocalVideoListWithUser(UserInfo userInfo) {
        SquareVideoListResult fromCache = getLocalVideoList();
        if (fromCache!=null&&fromCache.getUser()!=null){
            fromCache.setUser(userInfo);
            CacheProvider.put(mOnSquareCacheKey+"_"+curPageNum,fromCache);
        }
        return fromCache;
    }

    @Override
    public @Nullable
    SquareVideoListResult doLoadVideoList(String squareId, int page) {
        // Same merge as the event repository, but cached items whose key matches keep their old
        // user data (only the view count is taken from the server), and the square owner comes
        // from every server result, including an empty one.
        SquareVideoListResult fromOnnet = getVideoList(squareId, page);
        SquareVideoListResult fromCache = getLocalVideoList(page);
        SquareVideoListResult cacheData = null;
        if (NetworkUtil.checkNetworkStatus()&&fromOnnet!=null){
            if (Format.isEmpty(fromOnnet.getList())){
                cacheData = fromOnnet;
                mSquareOwner = fromOnnet.getUser();
            }else {
                mSquareOwner = fromOnnet.getUser();
                cacheData = fromOnnet;
                if (fromCache!=null){
                    List<SquareVideoInfo> cacheList = fromCache.getList();
                    List<SquareVideoInfo> onnetList = fromOnnet.getList();
                    if (!Format.isEmpty(cacheList)){
                        // Uses the sizes before pruning. For cache [A,B] and server [A,B,C], both
                        // items match (compareIndex 2), the cache is kept and C is appended.
                        boolean startFrom = cacheList.size() <= onnetList.size();
                        // drop cached items that no longer match the server list at the same position
                        int compareIndex = 0;
                        for (int i = 0; i < Math.min(cacheList.size(), onnetList.size()); i++) {
                            SquareVideoInfo localInfo = cacheList.get(i);
                            SquareVideoInfo onnetInfo = onnetList.get(i);
                            if (!localInfo.keyEquals(onnetInfo)) {
                                // A mismatch drops the cached item and retries the same index, so
                                // later cached items can still line up with this server item.
                                cacheList.remove(i);
                                i--;
                            } else {
                                localInfo.setEyeCount(onnetInfo.getEyeCount());
                                compareIndex = i+1;
                            }
                        }

                        if (startFrom){
                            if (cacheList.size()<onnetList.size()){
                                List<SquareVideoInfo> extraList = onnetList.subList(compareIndex, onnetList.size());
                                cacheList.addAll(extraList);
                            }
                            cacheData.setList(cacheList);
                        }else {
                            // The cache started longer: if pruning left it below the server size,
                            // the server list is used; otherwise the cache is cut to its matched
                            // prefix.
                            if (cacheList.size()<onnetList.size()){
                                cacheData.setList(onnetList);
                            }else {
                                // subList returns a view backed by the cached list, and that view
                                // is what gets stored.
                                List<SquareVideoInfo> videoInfos = cacheList.subList(0, compareIndex);
                                cacheData.setList(videoInfos);
                            }
                        }

                    }
                }
            }
        }else {
            cacheData = fromCache;
        }
        // Records the previous page before curPageNum moves to the page this load stores.
        prePageNum = curPageNum;
        // The server's available page number decides the key when there is a result; the requested
        // page is only a fallback.
        curPageNum = fromOnnet != null ? fromOnnet.getAvailPageNum() : page;
        // Stored even when null, for example when offline with no cached copy.
        CacheProvider.put(mOnSquareCacheKey+"_"+curPageNum,cacheData);
        return cacheData;
    }

    @Override
    public @Nullable
    SquareVideoListResult getVideoList(String userId, int page) {
        // Built like the event list request, but with a userId parameter.
        String uri = Uri.parse(NetworkConfig.SquareModule.GET_USER_MOMENT_LIST)
                .buildUpon()
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("page", "" + page)
                .build().toString();
        return parseJsonFromNet(uri, "get", null, SquareVideoListResult.class);
    }



}
