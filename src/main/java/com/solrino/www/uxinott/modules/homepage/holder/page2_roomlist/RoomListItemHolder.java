/*
 * Draws one room tile of the grid: a cover image sized to the column width, a label, an
 * unread-message heart and a no-disturb shade. setData stores the room and its position and calls
 * refreshView. refreshView runs loadBaseInfo for the label, cover and background colour, then the
 * create-group override, then the unread tip, then the no-disturb shade. checkNMsgTip and
 * checkDisturb set visibility in both branches, so a reused tile does not keep those states from
 * its previous room.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page2_roomlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.RecyclerBaseItemHolder;
import com.solrino.www.uxinott.frame.glide.transformation.GlideCircleTransformation;
import com.solrino.www.uxinott.frame.glide.transformation.GlideRoundTransformation;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.utils.UIUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class RoomListItemHolder extends RecyclerBaseItemHolder<RoomInfo> {

    private ImageView mIvThumbnail;
    private RelativeLayout mRlHomeItem;
    private ImageView mIvNewMsgTip;
    private TextView mIvUsersNike;
    private RelativeLayout mIvNoDisturb;
    /**
     * Tile width in px, passed in by RoomListHolder; resetImageRect sizes the cover from it.
     */
    private int mItemWidth;
    private RoomInfo data;
    /**
     * Adapter position; loadBaseInfo picks the background colour from it.
     */
    private int position;

    public RoomListItemHolder(Context context, int mItemWidth) {
        super(context, LayoutInflater.from(context).inflate(R.layout.holder_room_list_item, null));
        this.mItemWidth = mItemWidth;
        initWhenConstruct();
        // resetImageRect reads mIvThumbnail, which stays null until initView has run.
        resetImageRect();
    }

    @Override
    public void initView() {
        mIvNewMsgTip = (ImageView) itemView.findViewById(R.id.new_msg_tip);
        mRlHomeItem = (RelativeLayout) itemView.findViewById(R.id.rl_home_room_item);
        mIvThumbnail = (ImageView) itemView.findViewById(R.id.iv_room_thumb);
        mIvUsersNike = (TextView) itemView.findViewById(R.id.tv_user_nike);
        mIvNoDisturb=(RelativeLayout) itemView.findViewById(R.id.iv_no_distrub_shader);
    }
    private void resetImageRect(){
        ViewGroup.LayoutParams params = mIvThumbnail.getLayoutParams();
        // Keeps the layout's shape with the width scaled by 0.8. For example, a 100x120 layout
        // gives whp = 120/80 = 1.5, so a 360 px tile gets a cover 540 px high.
        float whp = ((float)params.height)/(params.width*0.8f);
        params.width = mItemWidth;
        params.height = (int)(mItemWidth*whp);
        mIvThumbnail.setLayoutParams(params);
    }

    public void setData(RoomInfo data, int position) {
        this.data = data;
        this.position = position;
        refreshView();
    }

    @Override
    public void refreshView() {
        // With no room, the tile keeps whatever it last showed.
        if(data==null) return;
        loadBaseInfo();
        checkGCreate();
        checkNMsgTip();
        checkDisturb();
    }

    private void loadBaseInfo(){
        // Types 1, 4 and 5 show the bare name. Type 2 adds the member count, so "Team" with 4
        // members reads "Team(4)".
        switch (data.getType()){
            case 1:case 4:
                mIvUsersNike.setText(data.getName());
                break;
            case 2:
                mIvUsersNike.setText(data.getName()+"("+data.getMemberCount()+")");
                break;
            case 5:
                mIvUsersNike.setText(data.getName());
                break;
            default:
                // Any other type gets a fixed label.
                mIvUsersNike.setText("Yola");
                break;
        }
        // Create-group tiles skip cover loading and background colour here; checkGCreate sets
        // their picture instead.
        if(!data.isCreateGroup()) {
            if (data.getType()!=5) {
                // Covers for rooms other than type 5 are centre-cropped bitmaps shown with 18 px
                // rounded corners, and the placeholder shows until the load finishes.
                Glide.with(context).load(data.getCoverUrl()).asBitmap().centerCrop()
                        .placeholder(R.drawable.pic_homepage_default)
                        .into(new BitmapImageViewTarget(mIvThumbnail) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(18.0f);
                                mIvThumbnail.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
            else {
                // Type 5 covers go through Glide's transform calls with the circle, round and blur
                // transformations instead of the rounded-bitmap target.
                Glide.with(context).load(data.getCoverUrl())
                        .transform(new GlideCircleTransformation(context))
                        .bitmapTransform(new GlideRoundTransformation(context,18),
                                new BlurTransformation(context, 16, 1))
                        .into(mIvThumbnail);
            }
            // The colour cycles every five tiles: position 7 gives 7 % 5 = 2, which is blue_light.
            // A negative position matches no case and leaves the background unchanged.
            switch (position%5){
                case 0:
                    mRlHomeItem.setBackgroundResource(R.color.yellow);
                    break;
                case 1:
                    mRlHomeItem.setBackgroundResource(R.color.pink2);
                    break;
                case 2:
                    mRlHomeItem.setBackgroundResource(R.color.blue_light);
                    break;
                case 3:
                    mRlHomeItem.setBackgroundResource(R.color.purple);
                    break;
                case 4:
                    mRlHomeItem.setBackgroundResource(R.color.green_light);
                    break;
            }
        }
    }

    private void checkGCreate(){
        if(data.isCreateGroup()){
            // A create-group tile gets its label raised by 17 dp and drawn fake-bold, and the
            // fixed group picture replaces any cover.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mIvUsersNike.getLayoutParams();
            params.bottomMargin = UIUtils.dip2px(17);
            mIvUsersNike.setLayoutParams(params);
            mIvUsersNike.getPaint().setFakeBoldText(true);
            mIvThumbnail.setImageResource(R.drawable.pic_homepage_greate_group);
        }else{
            // Resetting the margin and boldness here undoes the create-group styling when a reused
            // view shows an ordinary room.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mIvUsersNike.getLayoutParams();
            params.bottomMargin = UIUtils.dip2px(0);
            mIvUsersNike.setLayoutParams(params);
            mIvUsersNike.getPaint().setFakeBoldText(false);
        }
    }

    private void checkNMsgTip(){
        // Any nonzero unread count, negative included, shows the tip; unread type 1 selects
        // icon_talk_heart_s, and any other value selects icon_hompage_heart_n.
        if(data.getUnreadVideoCount()!=0){
            mIvNewMsgTip.setVisibility(View.VISIBLE);
            if(data.getChatRoomUnReadType()==1)
                mIvNewMsgTip.setImageResource(R.mipmap.icon_talk_heart_s);
            else
                mIvNewMsgTip.setImageResource(R.mipmap.icon_hompage_heart_n);
        }else {
            mIvNewMsgTip.setVisibility(View.GONE);
        }
    }

    private void checkDisturb(){
        // Any nonzero flag shows the shade, and zero hides it so a reused tile does not keep it.
        if(data.getNoDisturb()!=0){
            mIvNoDisturb.setVisibility(View.VISIBLE);
        }else {
            mIvNoDisturb.setVisibility(View.GONE);
        }
    }
}
