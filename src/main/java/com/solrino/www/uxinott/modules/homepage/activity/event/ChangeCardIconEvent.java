/*
 * Event object carrying one boolean click flag, set at construction and readable or replaceable
 * through its accessor pair.
 */
package com.solrino.www.uxinott.modules.homepage.activity.event;

public class ChangeCardIconEvent {
    private boolean isClicked;

    public ChangeCardIconEvent(boolean isClicked) {
        this.isClicked = isClicked;
    }

    public boolean getShuffleCount() {
        return isClicked;
    }

    public void setShuffleCount(boolean isClicked) {
        this.isClicked = isClicked;
    }
}
