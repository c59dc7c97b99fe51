package com.solrino.www.uxinott.base.mvpbase.model.domain.common;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.util.List;

/**
 * Wraps a list payload alongside the code and msg fields inherited from BaseDomain.
 */
public class CommonListResult<T extends BaseDomain> extends BaseDomain {

    private List<T> data;

    public CommonListResult(int code, String msg, List<T> data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public void setList(List<T> mRooms) {
        this.data = mRooms;
    }

    public List<T> getList(){
        return this.data;
    }

    /**
     * True for both a null list and an empty one, so callers need not check null first.
     */
    public boolean isEmpty() {
        return data == null || data.size()==0;
    }

}
