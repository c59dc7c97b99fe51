/*
 * Carries the list of SCInfo topics returned by a stranger topic query as a BaseDomain result. It
 * has plain accessors, a list constructor and a toString for logging.
 */
package com.solrino.www.uxinott.modules.talkpage.domain.stranger;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.modules.homepage.domain.stranger.SCInfo;

import java.util.List;

public class SCTopicListResult extends BaseDomain {
    private List<SCInfo> squares;//主题列表

    public List<SCInfo> getSquares() {
        return squares;
    }

    public void setSquares(List<SCInfo> squares) {
        this.squares = squares;
    }

    public SCTopicListResult() {
    }

    public SCTopicListResult(List<SCInfo> squares) {
        this.squares = squares;
    }

    @NonNull
    @Override
    public String toString() {
        return "SquareTopicListResult{" +
                "squares=" + squares +
                '}';
    }
}
