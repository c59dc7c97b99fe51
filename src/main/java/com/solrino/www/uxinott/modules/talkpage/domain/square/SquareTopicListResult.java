/*
 * Carries the list of SquareInfo entries returned by a topic query as a BaseDomain result. The
 * constructor and setter store the list reference as given, the getter hands it back, and toString
 * prints it for logging.
 */
package com.solrino.www.uxinott.modules.talkpage.domain.square;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.modules.homepage.domain.square.SquareInfo;

import java.util.List;

public class SquareTopicListResult extends BaseDomain {
    private List<SquareInfo> squares;//主题列表

    public List<SquareInfo> getSquares() {
        return squares;
    }

    public void setSquares(List<SquareInfo> squares) {
        this.squares = squares;
    }

    public SquareTopicListResult() {
    }

    public SquareTopicListResult(List<SquareInfo> squares) {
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
