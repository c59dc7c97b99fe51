/*
 * Holds one page of square video results: the current page and the page total, the user's info,
 * the video list and the squares that can be switched to. The video list is exposed through
 * getList and setList rather than under its field name. getAvailPageNum turns the raw page number
 * into one that lies within the known page range.
 */
package com.solrino.www.uxinott.modules.talkpage.domain.square;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.modules.homepage.domain.square.SquareInfo;

import java.util.List;

/**
 * *****************************************************************************
 * <p>
 * 视频转发到广场页面的 返回数据  响应参数
 * <p>
 * <p>
 * *****************************************************************************
 */

public class SquareVideoListResult extends BaseDomain {

    private int page;
    private int allPage;
    private UserInfo user; //用户个人信息  一些消息  昵称，...
    private List<SquareVideoInfo> videos; //一些视频
    private List<SquareInfo> squares;   //我当前广场   可以切换的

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

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public List<SquareVideoInfo> getList() {
        return videos;
    }

    public void setList(List<SquareVideoInfo> videos) {
        this.videos = videos;
    }

    public List<SquareInfo> getSquares() {
        return squares;
    }

    public void setSquares(List<SquareInfo> squares) {
        this.squares = squares;
    }

    public SquareVideoListResult() {
    }

    public SquareVideoListResult(int page, int allPage, List<SquareVideoInfo> videos, List<SquareInfo> squares) {
        this.page = page;
        this.allPage = allPage;
        this.videos = videos;
        this.squares = squares;
    }

    @NonNull
    @Override
    public String toString() {
        return "StrangerVideoListResult{" +
                "page=" + page +
                ", allPage=" + allPage +
                ", user=" + user +
                ", videos=" + videos +
                ", squares=" + squares +
                '}';
    }

    /**
     * Returns page when it is between 1 and allPage, allPage when page is larger, and 0 otherwise.
     * Page 3 of 5 gives 3, page 7 of 5 gives 5, and page 0 or -2 gives 0. With allPage 0, any page
     * above 0 gives 0.
     */
    @NonNull
    public int getAvailPageNum() {
        return (page <= allPage && page > 0) ? page : ((page > allPage) ? allPage : 0);
    }
}
