/*
 * Holds the data for a sticky-header list: a list of items and a list of header entries, on top of
 * the code and message fields inherited from BaseDomain.
 */
package com.solrino.www.uxinott.base.mvpbase.view.holder.stickylist;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.util.List;

public class LocalStickyListInfo<T> extends BaseDomain {
    private List<T> items;
    private List<T> tipes;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getTipes() {
        return tipes;
    }

    public void setTipes(List<T> tipes) {
        this.tipes = tipes;
    }

    public LocalStickyListInfo() {
    }

    public LocalStickyListInfo(int nodata, String noDataErr) {
        this.code = nodata;
        this.msg = noDataErr;
    }

    public LocalStickyListInfo(List<T> items, List<T> tipes) {
        // Sets code to 2000 whether or not the given lists hold anything.
        this.code = 2000;
        this.items = items;
        this.tipes = tipes;
    }

    public boolean isEmpty(){
        return (items == null || items.isEmpty()) && (tipes == null || tipes.isEmpty());
    }
}
