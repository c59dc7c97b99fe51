/*
 * Adds a way to push a changed user profile into the cached current page.
 * updateLocalVideoListWithUser loads the page, lets updateVideoInfoWithUser attach the user to
 * each matching video, and then writes the page back under the same key.
 */
package com.solrino.www.uxinott.modules.talkpage.repository.stranger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.frame.storage.cache.CacheProvider;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoListResult;

import java.util.List;
import java.util.ListIterator;

public class SCEventRepository extends BaseStrangerChatRepository {

    public SCEventRepository(long squareId) {
        super(squareId);
    }

    /**
     * A missing page or a null list comes back unchanged and is not written.
     */
    @Nullable
    public SCVideoListResult updateLocalVideoListWithUser(@NonNull UserInfo userInfo) {
        SCVideoListResult cacheList = getLocalVideoList();
        if (null == cacheList || null == cacheList.getVideo())
            return cacheList;
        List<SCVideoInfo> videoListCache = cacheList.getVideo();
        updateVideoInfoWithUser(userInfo, videoListCache);
        CacheProvider.put(mOnStrangerCacheKey + "_" + curPageNum,cacheList);
        return cacheList;
    }

    private void updateVideoInfoWithUser(@NonNull UserInfo userInfo,
                                 @NonNull List<SCVideoInfo> videoList) {
        ListIterator<SCVideoInfo> iterator = videoList.listIterator();
        while (iterator.hasNext()) {
            SCVideoInfo info = iterator.next();
            // There is no break, so every video by this user is updated and has its player state
            // reset to 0.
            if (info.getUserId() == userInfo.getId()) {
                info.setUser(userInfo);
                info.setPlayerState(0);
                // This puts back the same object already in the list, since its fields were
                // changed in place above.
                iterator.set(info);
            }
        }

    }
}
