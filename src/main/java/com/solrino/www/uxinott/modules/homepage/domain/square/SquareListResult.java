/*
 * Carries one page of square results: the current page, the total page count and three SquareInfo
 * lists named self, user and square. The only constructor takes four arguments and fills page,
 * allPage, userBeans and squareBeans, so selfBeans is null until setSelfBeans is called. Lists are
 * kept as references without copying.
 */
package com.solrino.www.uxinott.modules.homepage.domain.square;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.util.List;

@SuppressWarnings("unused")
public class SquareListResult extends BaseDomain{
    private int page;
    private int allPage;
    /**
     * Filled only through setSelfBeans and not printed by toString.
     */
    private List<SquareInfo> selfBeans;
    private List<SquareInfo> userBeans;
    private List<SquareInfo> squareBeans;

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

    public List<SquareInfo> getSelfBeans() {
        return selfBeans;
    }

    public void setSelfBeans(List<SquareInfo> selfBeans) {
        this.selfBeans = selfBeans;
    }

    public List<SquareInfo> getUserBeans() {
        return userBeans;
    }

    public void setUserBeans(List<SquareInfo> userBeans) {
        this.userBeans = userBeans;
    }

    public List<SquareInfo> getSquareBeans() {
        return squareBeans;
    }

    public void setSquareBeans(List<SquareInfo> squareBeans) {
        this.squareBeans = squareBeans;
    }

    /**
     * Stores both list references as given; selfBeans is left null.
     */
    public SquareListResult(int page, int allPage, List<SquareInfo> userBeans, List<SquareInfo> squareBeans) {
        this.page = page;
        this.allPage = allPage;
        this.userBeans = userBeans;
        this.squareBeans = squareBeans;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints page, allPage, userBeans and squareBeans, each list through its elements'
        // toString; selfBeans is not included.
        return "SquareListResult{" +
                "page=" + page +
                ", allPage=" + allPage +
                ", userBeans=" + userBeans +
                ", squareBeans=" + squareBeans +
                '}';
    }
}
