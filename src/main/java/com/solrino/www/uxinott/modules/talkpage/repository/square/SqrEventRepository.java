/*
 * Square repository for event moments. It fetches a page of moments for a square id and merges it
 * with the cached copy of the same page. Items still at the same position keep their local state
 * while taking the server's view count and changed user data. Each load stores its result under
 * the page number the server reports, and that number becomes curPageNum for the inherited local
 * edits. A user change rewrites the user on every cached item of the current page that this user
 * posted.
 */
package com.solrino.www.uxinott.modules.talkpage.repository.square;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.frame.storage.cache.CacheProvider;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoListResult;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.NetworkUtil;

import java.util.List;
import java.util.ListIterator;

public class SqrEventRepository extends BaseSquareRepository {

    public SqrEventRepository(long squareId) {
        super(squareId);
    }

    /**
     * The page is written back only when both the entry and its list exist.
     */
    @Override
    public @Nullable SquareVideoListResult updateLocalVideoListWithUser(@NonNull UserInfo userInfo) {
        SquareVideoListResult fromCache = getLocalVideoList();
        if (fromCache!=null&&fromCache.getList()!=null){
            List<SquareVideoInfo> cards = fromCache.getList();
            updateVideoInfoWithUser(userInfo,cards);
            CacheProvider.put(mOnSquareCacheKey+"_"+curPageNum,fromCache);
        }
        return fromCache;
    }

    /**
     * Every item whose user id matches gets the new user and player state 0; set puts back the
     * same object.
     */
    private void updateVideoInfoWithUser(@NonNull UserInfo userInfo, @NonNull List<SquareVideoInfo> videoList) {
        ListIterator<SquareVideoInfo> iterator = videoList.listIterator();
        while (iterator.hasNext()) {
            SquareVideoInfo next = iterator.next();
            if (next.getUserId()==userInfo.getId()) {
                next.setUser(userInfo);
                next.setPlayerState(0);
                iterator.set(next);
            }
        }
    }

    @Override
    public @Nullable
    SquareVideoListResult doLoadVideoList(String squareId, int page) {
        // The request runs before the network check, so an offline call still tries the server;
        // only the page number of its result is used then.
        SquareVideoListResult fromOnnet = getVideoList(squareId, page);
        SquareVideoListResult fromCache = getLocalVideoList(page);
        SquareVideoListResult cacheData = null;
        // When offline, or when the server gives no result, the cached page is returned as it was,
        // which may be null.
        if (NetworkUtil.checkNetworkStatus()&&fromOnnet!=null){
            // An empty server page replaces the cached one outright.
            if (Format.isEmpty(fromOnnet.getList())){
                cacheData = fromOnnet;
            }else {
                cacheData = fromOnnet;
                if (fromCache!=null){
                    List<SquareVideoInfo> cacheList = fromCache.getList();
                    List<SquareVideoInfo> onnetList = fromOnnet.getList();
                    if (!Format.isEmpty(cacheList)){
                        // Chosen from the sizes before pruning: a cache no longer than the server
                        // page is kept and extended, and a longer one is trimmed.
                        boolean startFrom = cacheList.size() <= onnetList.size();
                        // drop cached items that no longer match the server list at the same position
                        int compareIndex = 0;
                        for (int i = 0; i < Math.min(cacheList.size(), onnetList.size()); i++) {
                            SquareVideoInfo localInfo = cacheList.get(i);
                            SquareVideoInfo onnetInfo = onnetList.get(i);
                            if (!localInfo.keyEquals(onnetInfo)) {
                                // Removing and stepping i back checks the next cached item against
                                // the same server item. For cache [A,B,C] and server [A,X,B,C], A
                                // matches (compareIndex 1), then B and C both fail against X and
                                // are dropped, which leaves [A]. The append then adds X, B and C
                                // from index 1.
                                cacheList.remove(i);
                                i--;
                            } else {
                                // Keeps the cached item, with its local play and gif state, and
                                // copies the view count and the changed user data from the server.
                                localInfo.setEyeCount(onnetInfo.getEyeCount());
                                if (localInfo.isUserInfoChange(onnetInfo)){
                                    localInfo.setUser(onnetInfo.getUser());
                                    cacheList.set(i,localInfo);
                                }
                                compareIndex = i+1;
                            }
                        }

                        if (startFrom){
                            // Appends the server items after the last matched position, so the
                            // merged list ends as long as the server list.
                            if (cacheList.size()<onnetList.size()){
                                List<SquareVideoInfo> extraList = onnetList.subList(compareIndex, onnetList.size());
                                cacheList.addAll(extraList);
                            }
                            cacheData.setList(cacheList);
                        }else {
                            // The cache started longer: if pruning left fewer items than the
                            // server has, the server list is used; otherwise the cache is cut to
                            // its matched prefix. For cache [A,B,C] and server [A,B], compareIndex
                            // is 2 and the result is [A,B].
                            if (cacheList.size()<onnetList.size()){
                                cacheData.setList(onnetList);
                            }else {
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
        prePageNum = curPageNum;
        // The server's page number is preferred over the requested one, and the result is stored
        // under it even when it is null.
        curPageNum = fromOnnet != null ? fromOnnet.getAvailPageNum() : page;
        CacheProvider.put(mOnSquareCacheKey+"_"+curPageNum,cacheData);
        return cacheData;

    }

    @Override
    public @Nullable
    SquareVideoListResult getVideoList(String squareId, int page) {
        // Uri's builder encodes the squareId and page query values.
        String uri = Uri.parse(NetworkConfig.SquareModule.GET_EVENT_MOMENT_LIST)
                .buildUpon()
                .appendQueryParameter("squareId", squareId)
                .appendQueryParameter("page", "" + page)
                .build().toString();
        return parseJsonFromNet(uri, "get", null, SquareVideoListResult.class);
    }
}
