/*
 * Holds the id returned when a moment is saved and tells whether the save worked.
 */
package com.solrino.www.uxinott.modules.share.domain;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

public class SaveMomentResult extends BaseDomain {

    private long momentId;

    public long getMomentId() {
        return momentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public SaveMomentResult(long momentId){
        this.momentId=momentId;
    }

    public SaveMomentResult(){
    }

    @NonNull
    @Override
    public String toString() {
        return "SaveMomentResult{" +
                "momentId=" + momentId +
                '}';
    }

    public boolean isSuccess(){
        // Any non-zero id counts as success, negative ones included. The no-argument constructor
        // leaves the id at 0, so that result fails until setMomentId is called.
        return momentId!=0;
    }
}
