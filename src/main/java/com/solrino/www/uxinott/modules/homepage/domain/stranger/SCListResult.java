/*
 * Carries one page of SCInfo results: the current page, the total page count and three lists named
 * self, user and square. The only constructor fills page, allPage, userBeans and squareBeans, so
 * selfBeans is null until setSelfBeans is called. Lists are kept as references without copying.
 */
package com.solrino.www.uxinott.modules.homepage.domain.stranger;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.util.List;

@SuppressWarnings("unused")
public class SCListResult extends BaseDomain{
    private int page;
    private int allPage;
    /**
     * Filled only through setSelfBeans and not printed by toString.
     */
    private List<SCInfo> selfBeans;
    private List<SCInfo> userBeans;
    private List<SCInfo> squareBeans;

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

    public List<SCInfo> getSelfBeans() {
        return selfBeans;
    }

    public void setSelfBeans(List<SCInfo> selfBeans) {
        this.selfBeans = selfBeans;
    }

    public List<SCInfo> getUserBeans() {
        return userBeans;
    }

    public void setUserBeans(List<SCInfo> userBeans) {
        this.userBeans = userBeans;
    }

    public List<SCInfo> getSquareBeans() {
        return squareBeans;
    }

    public void setSquareBeans(List<SCInfo> squareBeans) {
        this.squareBeans = squareBeans;
    }

    /**
     * Stores both list references as given; selfBeans is left null.
     */
    public SCListResult(int page, int allPage, List<SCInfo> userBeans, List<SCInfo> squareBeans) {
        this.page = page;
        this.allPage = allPage;
        this.userBeans = userBeans;
        this.squareBeans = squareBeans;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints page, allPage and the user and square lists through their elements' toString;
        // selfBeans is not included.
        return "SquareListResult{" +
                "page=" + page +
                ", allPage=" + allPage +
                ", userBeans=" + userBeans +
                ", squareBeans=" + squareBeans +
                '}';
    }
}
