package com.solrino.www.uxinott.base.mvpbase.model.domain.common;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * A result whose payload is a plain string (or nothing).
 */
public class CommonStringResult extends BaseDomain {

    /**
     * Filled from a string "data". BaseRepository.fromJson parses the whole envelope when "data"
     * is not an object.
     */
    private String data;

    public String getData() {
        return data;
    }

    /**
     * Same test as checkCodeSuccess(): true only for code 2000.
     */
    public boolean isSuccess() {
        return checkCodeSuccess();
    }

    @Override
    public String toString() {
        return "CommonStringResult{code=" + code + ", msg='" + msg + "', data='" + data + "'}";
    }
}
