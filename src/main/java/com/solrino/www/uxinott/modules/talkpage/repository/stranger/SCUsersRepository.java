/*
 * Repository that also exposes a square owner field. The id given to the constructor becomes the
 * square id in the cache key prefix.
 */
package com.solrino.www.uxinott.modules.talkpage.repository.stranger;

import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;

/**
 * 聊天室 repository，处理从网络获得数据，Local数据缓存
 */

public class SCUsersRepository extends BaseStrangerChatRepository {

    protected UserInfo mSquareOwner;

    public SCUsersRepository(long userId) {
       super(userId);
    }


    public UserInfo getSquareOwner() {
        return mSquareOwner;
    }
}
