/*
 * Plain data holder, extending BaseDomain, for four text values about another user: a place, a
 * distance, a traffic distance string and an active-time string. Each getter returns its field as
 * stored, and each setter replaces it with no checks, so null passes through.
 */
package com.solrino.www.uxinott.modules.homepage.domain.rooms;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

public class AnotherUserInfo extends BaseDomain {

    /**
     * All four fields stay null until their setters run. toString prints null for unset ones and
     * covers the active time and both distance fields.
     */
    private String anotherPersonActiveTimeStr;
    private String distance;
    private String distanceTraffic;
    private String place;

    public String getPlace() {
        return place;
    }

    public void setPlace(String mPlace) {
        this.place = mPlace;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String mDistance) {
        this.distance = mDistance;
    }

    public String getDistanceTraffic() {
        return distanceTraffic;
    }

    public void setDistanceTraffic(String mDistanceTraffic) {
        this.distanceTraffic = mDistanceTraffic;
    }

    public String getAnotherPersonActiveTimeStr() {
        return anotherPersonActiveTimeStr;
    }

    public void setAnotherPersonActiveTimeStr(String mAnotherPersonActiveTimeStr) {
        this.anotherPersonActiveTimeStr = mAnotherPersonActiveTimeStr;
    }

    @Override
    public String toString() {
        return "AnotherUserInfo{" +
                "anotherPersonActiveTimeStr='" + anotherPersonActiveTimeStr + '\'' +
                ", distance='" + distance + '\'' +
                ", distanceTraffic='" + distanceTraffic + '\'' +
                '}';
    }
}
