/*
 * Carries one page of stranger results: the current page, the total page count and three
 * StrangerInfo lists named self, user and square. The only constructor takes four arguments and
 * fills page, allPage, userBeans and squareBeans, so selfBeans is null until setSelfBeans is
 * called. Lists are kept as references without copying.
 */
package com.solrino.www.uxinott.modules.homepage.domain.stranger;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.util.List;

@SuppressWarnings("unused")
public class StrangerListResult extends BaseDomain{
    private int page;
    private int allPage;
    /**
     * Filled only through setSelfBeans and not printed by toString.
     */
    private List<StrangerInfo> selfBeans;
    private List<StrangerInfo> userBeans;
    private List<StrangerInfo> squareBeans;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }

    public List<StrangerInfo> getSelfBeans() {
        return selfBeans;
    }

    public void setSelfBeans(List<StrangerInfo> selfBeans) {
        this.selfBeans = selfBeans;
    }

    public List<StrangerInfo> getUserBeans() {
        return userBeans;
    }

    public void setUserBeans(List<StrangerInfo> userBeans) {
        this.userBeans = userBeans;
    }

    public List<StrangerInfo> getSquareBeans() {
        return squareBeans;
    }

    public void setSquareBeans(List<StrangerInfo> squareBeans) {
        this.squareBeans = squareBeans;
    }

    /**
     * Stores both list references as given; selfBeans is left null.
     */
    public StrangerListResult(int page, int allPage, List<StrangerInfo> userBeans, List<StrangerInfo> squareBeans) {
        this.page = page;
        this.allPage = allPage;
        this.userBeans = userBeans;
        this.squareBeans = squareBeans;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints page, allPage, userBeans and squareBeans through their elements' toString;
        // selfBeans is not included.
        return "StrangerInfo{" +
                "page=" + page +
                ", allPage=" + allPage +
                ", userBeans=" + userBeans +
                ", squareBeans=" + squareBeans +
                '}';
    }
}
