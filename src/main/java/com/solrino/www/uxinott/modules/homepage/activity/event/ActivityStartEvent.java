/*
 * Event payload holding one boolean, started, set by the constructor and readable or replaceable
 * through its getter and setter.
 */
package com.solrino.www.uxinott.modules.homepage.activity.event;

public class ActivityStartEvent {
    private boolean started;
    public ActivityStartEvent(boolean started) {
        this.started = started;
    }

    public boolean getStarted() {
        return started;
    }
    public void setStarted(boolean started) {
        this.started = started;
    }
}
