package com.solrino.www.uxinott.modules.homepage.activity.event;

public class RadomTipFinishEvent {
    private boolean radomTipFinish;

    /**
     * The parameter is named pageIndex, but it sets the radomTipFinish flag.
     */
    public RadomTipFinishEvent(boolean pageIndex) {
        this.radomTipFinish = pageIndex;
    }

    public boolean getRadomTipFinish() {
        return radomTipFinish;
    }

    public void setRadomTipFinish(boolean radomTipFinish) {
        this.radomTipFinish = radomTipFinish;
    }
}
