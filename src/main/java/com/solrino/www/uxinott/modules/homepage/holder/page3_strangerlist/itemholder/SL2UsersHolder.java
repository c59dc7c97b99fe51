/*
 * List item holder for a user entry that shows a thumbnail, a name and a city. It inflates its own
 * layout and passes it to the base holder with the item width. initView finds the three views, and
 * resetImageRect widens the thumbnail to the item width, scaling its height by the layout's
 * height-to-width ratio. refreshView binds the inherited data and does nothing while data is null.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page3_strangerlist.itemholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.utils.Format;

public class SL2UsersHolder extends StrangerLBaseItemHolder {

    private ImageView mIvUserThumb;
    private TextView mTvUsersNick;
    private TextView mTvUsersFrom;

    public SL2UsersHolder(Context context, int itemWidth) {
        super(context, LayoutInflater.from(context).inflate(R.layout.holder_square_list_users_item, null), itemWidth);
    }

    @Override
    public void initView() {
        mIvUserThumb = itemView.findViewById(R.id.iv_avater_thumb);
        mTvUsersNick = itemView.findViewById(R.id.tv_user_nike);
        mTvUsersFrom = itemView.findViewById(R.id.tv_user_from);

    }

    @Override
    protected void resetImageRect() {
        ViewGroup.LayoutParams thumbnailParams = mIvUserThumb.getLayoutParams();
        float whp = thumbnailParams.height / (1.0f * thumbnailParams.width);
        thumbnailParams.width = mItemWidth;
        thumbnailParams.height = (int) (whp * mItemWidth);
        mIvUserThumb.setLayoutParams(thumbnailParams);
    }

    @Override
    public void refreshView() {
        if (null != data) {
            // With an empty cover URL the thumbnail is loaded from the video fragment URL instead.
            if (Format.isEmpty(data.getCoverUrl())) {
                ImageLoader.loadImage(context, data.getVideoFragmentUrl(), mIvUserThumb);
            } else {
                ImageLoader.loadImage(context, data.getCoverUrl(), mIvUserThumb);
            }

            mTvUsersNick.setText(data.getName());
            mTvUsersFrom.setText(data.getUserCity());
        }
    }


}
