/*
 * Event payload holding one boolean, gaoBaiSucess, given in the constructor and read or replaced
 * through its accessor pair.
 */
package com.solrino.www.uxinott.modules.homepage.activity.event;

public class GaoBaiSuccessEvent {
    private  boolean gaoBaiSucess;

    public GaoBaiSuccessEvent(boolean gaoBaiSucess) {
        this.gaoBaiSucess = gaoBaiSucess;
    }

    public boolean isGaoBaiSucess() {
        return gaoBaiSucess;
    }

    public void setGaoBaiSucess(boolean gaoBaiSucess) {
        this.gaoBaiSucess = gaoBaiSucess;
    }
}
