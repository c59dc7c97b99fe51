package com.solrino.www.uxinott.modules.contactors.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;

/**
 * The user found by a phone number search.
 */
public class SearchMsgInfo extends BaseDomain {

    /**
     * Has no setter, so it is set only when the answer is parsed; it may be null.
     */
    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }
}
