/*
 * Event payload holding one boolean, radomTipFinish, given in the constructor and read or replaced
 * through getRadomTipFinish and setRadomTipFinish.
 */
package com.solrino.www.uxinott.modules.homepage.activity.event;

public class RadomTipFinishEvent {
    private boolean radomTipFinish;

    public RadomTipFinishEvent(boolean radomTipFinish) {
        this.radomTipFinish = radomTipFinish;
    }

    public boolean getRadomTipFinish() {
        return radomTipFinish;
    }

    public void setRadomTipFinish(boolean radomTipFinish) {
        this.radomTipFinish = radomTipFinish;
    }
}
