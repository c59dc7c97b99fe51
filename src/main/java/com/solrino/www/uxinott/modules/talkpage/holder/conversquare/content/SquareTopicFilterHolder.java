/*
 * Drives a drop-down topic filter. A FilterView lists squares from the presenter. Picking one
 * stores its index, shows its name as the title and passes its id to the presenter. The
 * constructor registers a callback that refills the list the adapter shares and redraws it.
 * firstInitData starts the fetch. An index of -1 means no topic: the title is empty, the indicator
 * shows and id 0 is sent. While the list is open, a tap on the root closes it and keeps the
 * current choice.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.conversquare.content;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.base.selfdefined.filter.FilterView;
import com.solrino.www.uxinott.modules.homepage.domain.square.SquareInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareTopicListResult;
import com.solrino.www.uxinott.modules.talkpage.presenter.square.SquarePresenter;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SquareTopicFilterHolder extends BaseHolder implements FilterView.OnTitleClickListener
        , FilterView.OnFilterOpenListener, View.OnClickListener {

    @Nullable
    private FilterView mFvTopicFilter;
    private List<SquareInfo> mSquareInfos;
    private SquareTopicAdapter mAdapter;
    private RelativeLayout mRlRoot;
    /**
     * -1 means no topic. The adapter paints the row at this index yellow.
     */
    private int mSelectedPosition = -1;
    private SquarePresenter mPresenter;

    public SquareTopicFilterHolder(BaseActivity context, SquarePresenter presenter) {
        super(context);
        mPresenter = presenter;
        // The callback uses mSquareInfos and mAdapter, which initView creates, so topics must
        // arrive after the view is built.
        mPresenter.setOnSquareTopicsGetListener(new SquarePresenter.OnSquareTopicsGetListener() {
            @Override
            public void onTopicsGet(@NonNull SquareTopicListResult listResult) {
                // The list is refilled in place because the adapter holds this same list object.
                // Replacing the reference would leave the adapter showing stale rows.
                mSquareInfos.clear();
                mSquareInfos.addAll(listResult.getSquares());
                mAdapter.notifyDataSetChanged();
            }
        });
        initWhenConstruct();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_square_topic_filter, null);
        mRlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        mFvTopicFilter = (FilterView) view.findViewById(R.id.fv_square_topic);

        mFvTopicFilter.setOriginTitle(UIUtils.getString(R.string.square_topic_title));
        mFvTopicFilter.setOnFilterOpenListener(this);
        mFvTopicFilter.setOnTitleClickListener(this);
        mRlRoot.setOnClickListener(this);

        // The adapter wraps this exact list, so later in-place changes appear after
        // notifyDataSetChanged.
        mSquareInfos = new ArrayList<>();
        mAdapter = new SquareTopicAdapter(mSquareInfos);
        mFvTopicFilter.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        return view;
    }

    @Override
    protected void clearAllResource() {
        mFvTopicFilter = null;
    }

    /**
     * Closes the list and sets the title from the current selection. It does not change the
     * selection, redraw rows or tell the presenter.
     */
    private void hideTopic() {
        mFvTopicFilter.setOpen(false);

        String topic;
        if (mSelectedPosition >= 0) {
            topic = mSquareInfos.get(mSelectedPosition).getName();
            mFvTopicFilter.setIndicatorVisibility(View.GONE);
        } else {
            topic = "";
            mFvTopicFilter.setIndicatorVisibility(View.VISIBLE);
        }
        mFvTopicFilter.setSelectedTitle(topic);
    }

    /**
     * Records the choice, updates the title and highlight, and forwards the square id. For
     * example, position 2 shows the third square's name, hides the indicator and sends that
     * square's id. Position -1 clears the title, shows the indicator and sends 0.
     */
    private void chooseTopic(int position) {
        mSelectedPosition = position;

        String topic;
        int squareId;
        if (mSelectedPosition >= 0) {
            topic = mSquareInfos.get(mSelectedPosition).getName();
            squareId = mSquareInfos.get(mSelectedPosition).getId();
            mFvTopicFilter.setIndicatorVisibility(View.GONE);
        } else {
            topic = "";
            squareId = 0;
            mFvTopicFilter.setIndicatorVisibility(View.VISIBLE);
        }
        mFvTopicFilter.setSelectedTitle(topic);
        // Redraw so the yellow highlight moves to the new row.
        mAdapter.notifyDataSetChanged();

        // This is the only place the choice reaches the presenter, so hideTopic never changes the
        // filtered square.
        mPresenter.setDirectSquareId(squareId);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.rl_root:
                hideTopic();
                break;
        }
    }

    @Override
    public void onFilterOpen(boolean open) {
        // The root catches taps only while the list is open, so a tap outside the rows closes it.
        // When the list is closed, taps pass through. The listener is set again on each open.
        if (open) {
            mRlRoot.setFocusable(true);
            mRlRoot.setClickable(true);
            mRlRoot.setOnClickListener(this);
        } else {
            mRlRoot.setFocusable(false);
            mRlRoot.setClickable(false);
        }
    }

    @Override
    public void onTitleClick(boolean isChecked) {
        // Unchecking the title clears the choice, which sends square id 0 to the presenter.
        if (!isChecked) {
            chooseTopic(-1);
        }
    }

    public void firstInitData() {
        mPresenter.getSquareTopic();
    }

    public void setFilterEnable(boolean enable) {
        mFvTopicFilter.setFilterEnable(enable);
    }

    private class SquareTopicAdapter extends BaseAdapter {

        private List<SquareInfo> mList;

        public SquareTopicAdapter(List<SquareInfo> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index serves as the id, so ids follow list order, not square ids.
            return position;
        }

        @Nullable
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup viewGroup) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(viewGroup.getContext(), R.layout.holder_square_topic_filter_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SquareInfo squareInfo = mList.get(position);
            viewHolder.mTvTopic.setText(squareInfo.getName());
            // Listeners are set again on every bind because a recycled row may have shown another
            // position. The final position is captured in the closure. The button is unchecked
            // before the choice is applied.
            viewHolder.mTvTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFvTopicFilter.setButtonChecked(false);
                    chooseTopic(position);
                }
            });
            // A tap on the row outside the topic text only closes the list.
            viewHolder.mLlItemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTopic();
                }
            });

            // Both branches set a colour because a recycled row may still be yellow from an
            // earlier position.
            if (position == mSelectedPosition) {
                viewHolder.mTvTopic.setTextColor(UIUtils.getColor(R.color.yellow));
            } else {
                viewHolder.mTvTopic.setTextColor(UIUtils.getColor(R.color.white));
            }
            return convertView;
        }

        private class ViewHolder {

            private LinearLayout mLlItemRoot;
            private TextView mTvTopic;

            public ViewHolder(@NonNull View v) {
                mLlItemRoot = (LinearLayout) v.findViewById(R.id.ll_item_root);
                mTvTopic = (TextView) v.findViewById(R.id.tv_topic);
            }

        }

    }
}
