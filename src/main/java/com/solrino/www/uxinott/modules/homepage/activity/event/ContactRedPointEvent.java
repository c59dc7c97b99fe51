package com.solrino.www.uxinott.modules.homepage.activity.event;

/**
 * Shows or hides the red point on the home page's friends button: true when a friend request
 * arrived, false once the requests were seen.
 */
public class ContactRedPointEvent {
    /**
     * Mutable through the setter, yet one posted event reaches every subscriber.
     */
    private boolean showRedPoint;

    public ContactRedPointEvent(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }
}
