/*
 * A recycler item that shows one face sticker: refreshView loads the bound FaceInfo's picture into
 * the thumbnail, or shows a blank sticker for the default entry or a missing picture URL. A
 * download tip icon stays visible while checkIsExist reports false. Each load goes through a Glide
 * SimpleTarget kept in a field, so the next bind can cancel it first. A registered
 * OnDownloadPicListener hears about each bitmap that arrives.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.itemholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.RecyclerBaseItemHolder;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

public class FacePickerItemHolder extends RecyclerBaseItemHolder<FaceInfo> {

    public static final String TAG = "FacePickerItemHolder";

    private ImageView mIvFaceUnitImg;
    private ImageView mIvDownloadTip;
    private SimpleTarget<Bitmap> mFaceTarget;

    private OnDownloadPicListener listener;

    public void setListener(OnDownloadPicListener listener) {
        this.listener = listener;
    }

    public FacePickerItemHolder(Context context) {
        // The layout is inflated with no parent, so its root carries no layout params until
        // resetItemHeight sets them.
        super(context, LayoutInflater.from(context).inflate(R.layout.holder_face_picker_item, null));
        initWhenConstruct();
    }

    @Override
    public void initView() {
        mIvFaceUnitImg = (ImageView) itemView.findViewById(R.id.iv_face_thumb);
        mIvDownloadTip = (ImageView) itemView.findViewById(R.id.iv_download_tip);
    }

    @Override
    public void refreshView() {
        // Nothing is loaded while no FaceInfo is bound, and the previous image stays.
        if (data != null) {
            loadFaceInfos();
        }
    }

    private void loadFaceInfos() {
        // A recycled holder may still have a request pending for its old face, and clearing it
        // stops that bitmap from landing on the new one.
        if (mFaceTarget != null) {
            Glide.clear(mFaceTarget);
            mFaceTarget = null;
        }
        // Default entries and entries without a picture URL skip Glide and show the blank sticker
        // with no tip.
        if (data.isDefault() || Format.isEmpty(data.getPic())) {
            // default
            mIvDownloadTip.setVisibility(View.GONE);
            mIvFaceUnitImg.setImageResource(R.drawable.icon_talk_sticker_blank);
        } else {
            mIvDownloadTip.setVisibility(data.checkIsExist() ? View.GONE : View.VISIBLE);

            SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    mIvFaceUnitImg.setImageBitmap(resource);
                    // Fires on every delivered bitmap, including one served from cache, not only
                    // after a fresh download.
                    if (listener != null) listener.onDownloadSucc();
                }
            };

            Glide.with(context).load(data.getPic())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .error(R.mipmap.pic_talk_yola_n)
                    .dontAnimate()
                    .into(simpleTarget);
            mFaceTarget = simpleTarget;
        }
    }

    public void resetItemHeight() {
        // Replaces any earlier params with a fixed size of 56 by 54 dp, converted to pixels by
        // UIUtils.dip2px.
        ViewGroup.LayoutParams itemViewParams = new ViewGroup.LayoutParams(UIUtils.dip2px(56),
                UIUtils.dip2px(54));
        itemView.setLayoutParams(itemViewParams);
    }

    public interface OnDownloadPicListener {
        void onDownloadSucc();
    }
}
