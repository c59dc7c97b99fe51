/*
 * List item holder that shows only an image. It inflates its own layout, passes it to the base
 * holder with the item width, finds the image view in initView, and loads the inherited data's
 * cover URL in refreshView, skipping the load while data is null. resetImageRect scales the image
 * to the item width, keeping the height-to-width ratio its layout declares.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page3_strangerlist.itemholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.frame.glide.ImageLoader;

public class SL2SelfsHolder extends StrangerLBaseItemHolder {

    private ImageView mIvSquareThumb;

    public SL2SelfsHolder(Context context, int itemWidth) {
        super(context, LayoutInflater.from(context).inflate(R.layout.holder_square_list_selfs_item, null), itemWidth);
    }

    @Override
    public void initView() {
        mIvSquareThumb = itemView.findViewById(R.id.iv_avater_thumb);
    }

    @Override
    protected void resetImageRect() {
        ViewGroup.LayoutParams thumbnailParams = mIvSquareThumb.getLayoutParams();
        float whp = thumbnailParams.height / (1.0f * thumbnailParams.width);
        thumbnailParams.width = mItemWidth;
        thumbnailParams.height = (int) (whp * mItemWidth);
        mIvSquareThumb.setLayoutParams(thumbnailParams);
    }

    @Override
    public void refreshView() {
        if (null != data) {
            ImageLoader.loadImage(context, data.getCoverUrl(), mIvSquareThumb);
        }
    }


}
