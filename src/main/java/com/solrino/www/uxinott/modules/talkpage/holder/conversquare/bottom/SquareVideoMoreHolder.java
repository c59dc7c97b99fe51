/*
 * A recycler item holder for the tile at the end of a video list that shows a load-more hint. It
 * resizes its container to the given size and keeps the layout's width-to-height ratio.
 * switchTipState swaps the label among three texts.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.conversquare.bottom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.RecyclerBaseItemHolder;
import com.solrino.www.uxinott.utils.UIUtils;

public class SquareVideoMoreHolder extends RecyclerBaseItemHolder<String> {

    private TextView mTvLoadMore;
    private LinearLayout mLlContainer;

    private static final int STATE_LOAD_MORE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NO_MORE = 2;

    public SquareVideoMoreHolder(Context mContext, int mItemWidth) {
        super(mContext, View.inflate(mContext, R.layout.holder_history_video_list_more, null));
        // setHeight below reads mLlContainer, so the views must be bound before it runs.
        initWhenConstruct();

        setHeight(mItemWidth);
        // The item view carries its holder as its tag, so code that has only the view can reach
        // the holder.
        itemView.setTag(this);
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams params = mLlContainer.getLayoutParams();

        // Scale the width so the container keeps its aspect ratio
        float whp = params.width / (params.height * 1.0f);
        // The layout's own width and height give the ratio, so they must be fixed pixel sizes. For
        // example, 200x100 gives 2.0, and a height of 150 then gives width 300.
        params.width = (int) (height * whp);
        params.height = height;
        mLlContainer.setLayoutParams(params);
    }

    @Override
    public void initView() {
        mTvLoadMore = (TextView) itemView.findViewById(R.id.tv_load_more);
        mLlContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);
    }

    @Override
    public void refreshView() {

    }

    /**
     * A state outside the three constants leaves the current text unchanged.
     */
    public void switchTipState(int state) {
        switch (state) {
            case STATE_LOAD_MORE:
                mTvLoadMore.setText(UIUtils.getString(R.string.item_load_more));
                break;
            case STATE_LOADING:
                mTvLoadMore.setText(UIUtils.getString(R.string.item_loading));
                break;
            case STATE_NO_MORE:
                mTvLoadMore.setText(UIUtils.getString(R.string.item_no_more));
                break;
        }
    }
}
