/*
 * List item holder for an event entry that shows a thumbnail and a topic label. It inflates its
 * own layout and hands it to the base holder with the item width. initView finds the two views,
 * and refreshView fills them from the inherited data, skipping the bind while data is null.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page3_strangerlist.itemholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.frame.glide.ImageLoader;

public class SL2EventHolder extends StrangerLBaseItemHolder {

    private ImageView mIvSquareThumb;
    private TextView mTvSquareTopic;

    public SL2EventHolder(Context context, int itemWidth) {
        super(context, LayoutInflater.from(context).inflate(R.layout.holder_square_list_event_item, null), itemWidth);
    }

    @Override
    public void initView() {
        mIvSquareThumb = itemView.findViewById(R.id.iv_square_thumb);
        mTvSquareTopic = itemView.findViewById(R.id.tv_square_topic);
    }

    @Override
    protected void resetImageRect() {
        ViewGroup.LayoutParams thumbnailParams = mIvSquareThumb.getLayoutParams();
        // Height-to-width ratio of the thumbnail's laid-out pixel sizes, so both must be fixed
        // sizes. A 300 by 200 thumbnail with item width 150 gives 0.667 and a new height of 100.
        float whp = thumbnailParams.height / (1.0f * thumbnailParams.width);
        thumbnailParams.width = mItemWidth;
        thumbnailParams.height = (int) (whp * mItemWidth);
        mIvSquareThumb.setLayoutParams(thumbnailParams);
    }

    @Override
    public void refreshView() {
        if (null != data) {
            ImageLoader.loadImage(context, data.getCoverUrl(), mIvSquareThumb);
            mTvSquareTopic.setText(data.getName());
        }
    }


}
