/*
 * Shows a dropdown of square topics and records which one the user picked. The presenter fetches
 * the topics and passes them to the listener set in the constructor, which refills the list that
 * the adapter shares and redraws it. Picking a row stores its position, shows its name as the
 * filter title and passes its id to the presenter. Unchecking the title clears the choice and
 * sends id 0. While the dropdown is open, the root layout catches taps and closes it without
 * changing the choice.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.converssc.content;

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
import com.solrino.www.uxinott.modules.homepage.domain.stranger.SCInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCTopicListResult;
import com.solrino.www.uxinott.modules.talkpage.presenter.stranger.StrangerChatPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SCTopicFilterHolder extends BaseHolder implements FilterView.OnTitleClickListener, FilterView.OnFilterOpenListener, View.OnClickListener {

    /**
     * Set to null by clearAllResource, so methods that use it should run only between initView and
     * that call.
     */
    @Nullable
    private FilterView mFvTopicFilter;
    private RelativeLayout mRlRoot;

    private List<SCInfo> mSCInfos;
    /**
     * -1 means no topic is chosen. Any value of 0 or more indexes mSCInfos and is coloured yellow
     * in the list.
     */
    private int mSelectedPosition = -1;
    private SquareTopicAdapter mAdapter;
    private StrangerChatPresenter mPresenter;

    public SCTopicFilterHolder(BaseActivity context, StrangerChatPresenter presenter) {
        super(context);
        mPresenter = presenter;
        // The list is cleared and refilled in place rather than replaced, because the adapter
        // holds this same list object and reads it on each redraw.
        mPresenter.setOnSquareTopicsGetListener(new StrangerChatPresenter.OnSquareTopicsGetListener() {
            @Override
            public void onTopicsGet(@NonNull SCTopicListResult listResult) {
                mSCInfos.clear();
                mSCInfos.addAll(listResult.getSquares());
                mAdapter.notifyDataSetChanged();
            }
        });
        initWhenConstruct();
    }

    @Override
    public View initView() {
        // The view is inflated with no parent. The holder's base class attaches it wherever it is
        // used.
        View view = View.inflate(context, R.layout.holder_square_topic_filter, null);
        mRlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        mFvTopicFilter = (FilterView) view.findViewById(R.id.fv_square_topic);
        mFvTopicFilter.setOriginTitle(UIUtils.getString(R.string.square_topic_title));
        mFvTopicFilter.setOnFilterOpenListener(this);
        mFvTopicFilter.setOnTitleClickListener(this);
        mRlRoot.setOnClickListener(this);

        // The adapter wraps this list directly, so changes made by the topics listener show up
        // after notifyDataSetChanged.
        mSCInfos = new ArrayList<>();
        mAdapter = new SquareTopicAdapter(mSCInfos);
        mFvTopicFilter.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        return view;
    }

    @Override
    protected void clearAllResource() {
        mFvTopicFilter = null;
    }

    /**
     * Closes the dropdown and shows the stored choice again without changing it or telling the
     * presenter. The title becomes the chosen name, or an empty string when the position is -1.
     * The indicator is hidden only when a topic is chosen.
     */
    private void hideTopic() {
        mFvTopicFilter.setOpen(false);
        String topic = "";
        if (mSelectedPosition >= 0) {
            topic = mSCInfos.get(mSelectedPosition).getName();
            mFvTopicFilter.setIndicatorVisibility(View.GONE);
        } else {
            mFvTopicFilter.setIndicatorVisibility(View.VISIBLE);
        }
        mFvTopicFilter.setSelectedTitle(topic);

    }

    /**
     * For example, position 2 sets the title to item 2's name, hides the indicator and sends item
     * 2's id. Position -1 sets an empty title, shows the indicator and sends 0.
     */
    private void chooseTopic(final int position) {
        mSelectedPosition = position;
        String topic = "";
        int squareId = 0;
        if (mSelectedPosition >= 0) {
            topic = mSCInfos.get(mSelectedPosition).getName();
            squareId = mSCInfos.get(mSelectedPosition).getId();
            mFvTopicFilter.setIndicatorVisibility(View.GONE);
        } else {
            mFvTopicFilter.setIndicatorVisibility(View.VISIBLE);
        }
        mFvTopicFilter.setSelectedTitle(topic);
        // The redraw is needed so getView recolours the old and new rows for the new
        // mSelectedPosition.
        mAdapter.notifyDataSetChanged();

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
        // The root is clickable only while the dropdown is open, so taps outside it route to
        // hideTopic. Once closed, it stops handling taps.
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
        // Only the unchecked state clears the choice. A checked title is left to the FilterView
        // itself.
        if (!isChecked) {
            chooseTopic(-1);
        }
    }

    /**
     * Starts the fetch. The results arrive through the topics listener registered in the
     * constructor.
     */
    public void firstInitData() {
        mPresenter.getSquareTopic();
    }

    public void setFilterEnable(boolean enable) {
        mFvTopicFilter.setFilterEnable(enable);
    }

    private class SquareTopicAdapter extends BaseAdapter {

        private List<SCInfo> mList;

        public SquareTopicAdapter(List<SCInfo> list) {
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
            // The item id is just the row position, since SCInfo ids are only read when a topic is
            // chosen.
            return position;
        }

        @Nullable
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Recycled rows reuse the ViewHolder kept in the view's tag, so the findViewById
            // lookups run once per inflated row.
            if (convertView == null) {
                convertView = View.inflate(viewGroup.getContext(), R.layout.holder_square_topic_filter_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SCInfo squareInfo = mList.get(position);
            viewHolder.mTvTopic.setText(squareInfo.getName());
            // Both listeners are set again on each bind, because a recycled row would otherwise
            // keep the listener and position of the row it last showed.
            viewHolder.mTvTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The filter button is unchecked before the choice is applied, which collapses
                    // the dropdown.
                    mFvTopicFilter.setButtonChecked(false);
                    chooseTopic(position);
                }
            });
            // A tap on the row area outside the topic text only closes the dropdown. The choice
            // stays the same.
            viewHolder.mLlItemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTopic();
                }
            });

            // The colour is set in both branches because a recycled row keeps the colour from its
            // previous position.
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
