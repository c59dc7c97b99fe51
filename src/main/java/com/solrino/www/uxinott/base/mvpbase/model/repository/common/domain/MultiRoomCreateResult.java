/*
 * Wraps a server reply that carries a list of integers alongside the code and message inherited
 * from BaseDomain.
 */
package com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.util.List;

public class MultiRoomCreateResult extends BaseDomain {
    private List<Integer> data;

    public List<Integer> getList() {
        return data;
    }

    /**
     * True for both a null list and an empty one.
     */
    public boolean isEmpty() {
        return data == null || data.size() == 0;
    }

    public MultiRoomCreateResult(int code, String msg, List<Integer> data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
