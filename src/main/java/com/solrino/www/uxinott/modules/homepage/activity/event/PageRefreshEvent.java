package com.solrino.www.uxinott.modules.homepage.activity.event;

/**
 * Asks the home page to reload one of its tabs (0 friends, 1 strangers, 2 rooms), e.g. after a
 * chat marked its room read or a friend was deleted.
 */
public class PageRefreshEvent {
    /**
     * Not checked here; the home page passes it straight to doReloadData.
     */
    private int pageIndex;

    public PageRefreshEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
