/*
 * Event object carrying one boolean, fixed in the constructor, that receivers read back through
 * shouldFinish().
 */
package com.solrino.www.uxinott.modules.talkpage.activity.event;

public class SquareFinishEvent {

    private boolean shouldFinish = false ;

    public SquareFinishEvent(boolean shouldFinish) {
        this.shouldFinish = shouldFinish;
    }

    public boolean shouldFinish() {
        return shouldFinish;
    }
}
