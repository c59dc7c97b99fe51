/*
 * Event object holding one int page value; the no-argument constructor leaves it 0 until the
 * setter assigns a value.
 */
package com.solrino.www.uxinott.modules.homepage.activity.event;

public class PageChangeEvent {
    private int changToPage;

    public PageChangeEvent(){
    }

    public PageChangeEvent(int changToPage) {
        this.changToPage = changToPage;
    }

    public int getChangToPage() {
        return changToPage;
    }

    public void setChangToPage(int changToPage) {
        this.changToPage = changToPage;
    }
}
