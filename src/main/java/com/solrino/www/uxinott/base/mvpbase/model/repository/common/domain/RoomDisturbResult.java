/*
 * Carries a room's noDisturb value from a server reply and reports success through the inherited
 * code check rather than through that value.
 */
package com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

public class RoomDisturbResult extends BaseDomain {

    private int noDisturb;

    public int getNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    public RoomDisturbResult() {
    }

    public RoomDisturbResult(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    @NonNull
    @Override
    public String toString() {
        return "RoomDisturbResult{" +
                "noDisturb=" + noDisturb +
                '}';
    }

    /**
     * Delegates to the inherited checkCodeSuccess, so noDisturb plays no part in the result.
     */
    public boolean isSuccess() {
        return checkCodeSuccess();
    }
}
