/*
 * Carries a user's block status from a server reply and reports success through the inherited code
 * check rather than through the status.
 */
package com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

public class UserBlockResult extends BaseDomain {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UserBlockResult() {
    }

    public UserBlockResult(int status) {
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        return "UserBlockResult{" +
                "status=" + status +
                '}';
    }

    /**
     * Delegates to the inherited checkCodeSuccess, so the status field plays no part in the
     * result.
     */
    public boolean isSuccess() {
        return checkCodeSuccess();
    }
}
