/*
 * Wraps a single response flag that tells whether a new invite exists; it reads false until set.
 */
package com.solrino.www.uxinott.modules.friends.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

public class ApplyReadStatusResult extends BaseDomain {

    private boolean hasNewInvite;

    public boolean isHasNewInvite() {
        return hasNewInvite;
    }

    public void setHasNewInvite(boolean hasNewInvite) {
        this.hasNewInvite = hasNewInvite;
    }
}
