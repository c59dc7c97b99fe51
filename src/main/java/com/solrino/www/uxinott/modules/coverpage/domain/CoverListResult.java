package com.solrino.www.uxinott.modules.coverpage.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.util.List;

/**
 * A page of the GIFs offered as room covers.
 */
public class CoverListResult extends BaseDomain {

    /**
     * Filled from the reply's "data"; it may be null or empty, which the picker takes as the last
     * page.
     */
    private List<Cover> data;

    public List<Cover> getList() {
        return data;
    }

    /**
     * One GIF: its picture and the URL to set as cover.
     */
    public static class Cover extends BaseDomain {

        private int id;
        private String name;
        private String url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
