/*
 * Event payload holding one boolean, backToForeground, set by the constructor; isBackToForeground
 * reads it and setBackToForeground replaces it later.
 */
package com.solrino.www.uxinott.modules.homepage.activity.event;

public class BackToForegroundEvent {
    private  boolean backToForeground;

    public BackToForegroundEvent(boolean backToForeground) {
        this.backToForeground = backToForeground;
    }

    public boolean isBackToForeground() {
        return backToForeground;
    }

    public void setBackToForeground(boolean backToForeground) {
        this.backToForeground = backToForeground;
    }
}
