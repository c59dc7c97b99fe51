/*
 * Carries one boolean flag; SUSetPhoneActivity subscribes to it on EventBus and finishes when one
 * is posted.
 */
package com.solrino.www.uxinott.modules.register.activity.event;

public class LoginFinishEvent {
    private boolean shouldFinish = false;

    public LoginFinishEvent(boolean shouldFinish) {
        this.shouldFinish = shouldFinish;
    }

    public boolean shouldFinish(){
        return shouldFinish;
    }
}
