/*
 * Binds an SCVideoInfo to a grid card that shows a 3:4 cover, the publisher name, date and size
 * labels, and a control panel. Each refresh fills the labels and picks either a cached animated
 * GIF preview or the plain cover image. It then applies the item mode and player state to the
 * visibility and alpha of the overlays. When a local or cached MP4 exists but its GIF does not,
 * frames are encoded into a GIF on the application thread pool and MSG_REFRESH_ITEM is posted to
 * the list's UI handler so the item is bound again. Public methods fade the control panel in or
 * out and swap the play and pause buttons.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.converssc.bottom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.RecyclerBaseItemHolder;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoInfo;
import com.solrino.www.uxinott.utils.FileUtil;
import com.solrino.www.uxinott.utils.Format;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;

import pl.droidsonroids.gif.GifImageView;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class SCVideoItemHolder extends RecyclerBaseItemHolder<SCVideoInfo> {

    private ImageView mNoplayShader, mVideoStopBtn, mIvVideoThumb, mVideoPlayBtn, mPannelShader, mIvNewMsgTips;
    private RelativeLayout mHisVideoItem;
    private View mPbUploadTips, mRlVideosInfo;
    private TextView mUserNickname, mTvCreateDate, mTvVideosBulk, mTvBrowseNums;
    private LinearLayout mControlsCont;
    private AnimatorSet btnAnimatorSet;
    private SimpleDraweeView main_drawview;
    private GifImageView mGifView;
    private int pos;
    /**
     * Path of the playable MP4 found for the current data, or empty when there is no usable local
     * or cached file; reset on every loadUserPhoto call.
     */
    private String mp4Path = "";
    /**
     * Handler owned by the list holder; the GIF job posts MSG_REFRESH_ITEM to it from a worker
     * thread.
     */
    private SCVideoListHolder.UIHandler mUIHandler;
    private GifEncoder gifEncoder;

    public SCVideoItemHolder(Context mContext, int mItemWidth, SCVideoListHolder.UIHandler mUIHandler) {
        // The layout is inflated without a parent, so sizing comes only from the explicit
        // LayoutParams set in setHeight.
        super(mContext, View.inflate(mContext, R.layout.holder_square_video_list_item, null));
        this.mUIHandler = mUIHandler;
        initWhenConstruct();
        // setHeight dereferences mHisVideoItem, which initView assigns, so it has to run after the
        // views are bound.
        setHeight(mItemWidth);
        // Storing the holder as the view's tag lets code that only has the item view get back to
        // this holder.
        itemView.setTag(this);
    }

    @Override
    public void initView() {
        mHisVideoItem = (RelativeLayout) itemView.findViewById(R.id.rl_item_cont);
        //未播放 蒙版
        mNoplayShader = (ImageView) itemView.findViewById(R.id.iv_notplay_shader);
        //视频封面
        mIvVideoThumb = (ImageView) itemView.findViewById(R.id.iv_video_thumb);
        //更新消息标记
        mIvNewMsgTips = (ImageView) itemView.findViewById(R.id.iv_new_msg_tip);
        //如果正在上传
        mPbUploadTips = (View) itemView.findViewById(R.id.pb_upload);
        //控制蒙版
        mPannelShader = (ImageView) itemView.findViewById(R.id.iv_shader);
        //控制面板
        mControlsCont = (LinearLayout) itemView.findViewById(R.id.ll_control_pannel);
        //发布者昵称
        mUserNickname = (TextView) itemView.findViewById(R.id.tv_user_nike);
        //创建时间
        mTvCreateDate = (TextView) itemView.findViewById(R.id.tv_create_date);
        //视频大小
        mTvVideosBulk = (TextView) itemView.findViewById(R.id.tv_video_bulk);
        //播放按钮
        mVideoPlayBtn = (ImageView) itemView.findViewById(R.id.btn_play);
        //暂停按钮
        mVideoStopBtn = (ImageView) itemView.findViewById(R.id.btn_pause);

        main_drawview = (SimpleDraweeView) itemView.findViewById(R.id.main_drawview);
        //播放信息
        mRlVideosInfo = itemView.findViewById(R.id.rl_info_cont);
        //视频浏览次数
        mTvBrowseNums = (TextView) itemView.findViewById(R.id.tv_browse_num);
        // The browse icon and count are hidden here for good; loadVideoInfo still writes the
        // count, but it never becomes visible.
        View viewById = itemView.findViewById(R.id.iv_browse_icon);
        viewById.setVisibility(View.GONE);
        mTvBrowseNums.setVisibility(View.GONE);
        mGifView = (GifImageView) itemView.findViewById(R.id.gif1);
        mGifView.setFreezesAnimation(true);
    }

    @Override
    public void refreshView() {
        // With no data bound, every view keeps what it showed before.
        if (data == null) {
            return;
        } else {
            //发布者信息
            loadUserInfos();
            //加载头像、视频封面等
            loadUserPhoto();
            //加载播放统计次数等信息
            loadVideoInfo();
            //检查条目需要显示内容的状态
            checkItemMode();
            //检查播放器的状态
            checkPlayerSt();
        }
    }

    private void loadUserInfos() {
        // An empty name falls back to the fixed label "Yola"; any other value is shown as given.
        mUserNickname.setText(("".equals(data.getUserName())) ? "Yola" : data.getUserName());
        // When the time string is empty, the date view is not touched and keeps its earlier text.
        if (!Format.isEmpty(data.getCreateTimeStr())) {
            String time = data.getCreateTimeStr();
            if (time != null && !time.equals("")) {
                // Swaps the letter T between date and time for a space, so a value written with a
                // T separator reads as plain date then time.
                time = time.replace("T", " ");
            }
            mTvCreateDate.setText(time);
        }
        // Size is shown only when it is non-empty and not "0" or "0.0"; a value of 12.5 becomes
        // "12.5M".
        if (!Format.isEmpty(data.getBulk()) && !"0".equals(data.getBulk()) && !"0.0".equals(data.getBulk())) {
            mTvVideosBulk.setText(data.getBulk() + "M");
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at the given quality, decodes it again, and scales the result
     * to 240x320. That matches the size the GIF encoder is initialised with, so every frame fits
     * the GIF canvas.
     */
    private Bitmap ratio(Bitmap image, int quality) {
        Bitmap newBitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        byte[] bytes = baos.toByteArray();

        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        Log.i("wechat", "压缩后图片的大小" + (bitmap.getByteCount() / 1024 / 1024)
                + "M宽度为" + bitmap.getWidth()
                + "高度为" + bitmap.getHeight()
                + "bytes.length=  " + bytes.length / 1024 + "KB"

                + "quality=" + quality);
        // The scaled copy is returned; the caller recycles it after encoding.
        newBitmap = Bitmap.createScaledBitmap(bitmap, 240, 320, true);

        return newBitmap;
    }

    /**
     * Runs on a pool thread and writes a GIF preview from up to a few frames of the MP4. It uses
     * the shared static YolaApplication.gifEncoder, not this holder's field.
     */
    private void createBitmaps(String gifFmp4Path) {

        // The path is registered before any work so that loadUserPhoto sees it in gifList and does
        // not start a second job for the same file.
        YolaApplication.gifList.add(gifFmp4Path);
        try {
            long time1 = System.currentTimeMillis();
            Log.e("aaa", "time1:::" + time1);
            File file = new File(gifFmp4Path);
            if (!file.exists() || file.length() <= 0) {
                return;
            }
            FFmpegMediaMetadataRetriever fmmr = new FFmpegMediaMetadataRetriever();

            //设置文件path
            fmmr.setDataSource(gifFmp4Path);

            //得到视频播放的时间
            String timeStr = fmmr.extractMetadata("duration");
            // A null or non-numeric duration makes parseLong throw; the catch below then takes the
            // path out of gifList.
            long time = Long.parseLong(timeStr);

            Log.e("aaa", "time:::" + time);
            int durationTime = 5000;
            //限制最长时间自动播放
            if (time > durationTime)
                time = durationTime;
            int skipTime = 600;
            int bitmapCnt = 0;
            int frameNum = 0;
            if (time != 0) {
                YolaApplication.gifEncoder = new GifEncoder();
                YolaApplication.gifEncoder.setDither(true);
                String[] split = gifFmp4Path.split("/");
                String s = split[split.length - 1];
                s = s.replace(".mp4", "");
                String path1 = "frame_" + s;
                // The output name is frame_ plus the MP4 file name without .mp4, under the picture
                // cache folder; loadUserPhoto builds the same path to find the finished GIF.
                String path = FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/picture/" + path1 + ".gif";
                YolaApplication.gifEncoder.init(240, 320, path, GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
                // The step is a third of the capped duration; for 5000 ms it is 1666, giving i =
                // 1, 1667, 3333 and 4999, so four frames.
                for (long i = 1; i < time; i += (time / 3)) {
                    // i is scaled by 600 to get the frame time; for i = 4999 that is 2999400,
                    // about three seconds into a five second clip.
                    Bitmap row_bitmap = fmmr.getFrameAtTime(i * skipTime, 3);

                    // path2 is built only for the log line; frames go straight into the encoder,
                    // not to separate files.
                    String path2 = "frame_" + s
                            + "_" + frameNum;
                    Log.e("aaa", "path2:" + path2);
                    frameNum++;

                    if (row_bitmap != null) {
                        row_bitmap = ratio(row_bitmap, 30);
                        // Each frame is added with 350 as its delay after being shrunk to 240x320
                        // at JPEG quality 30.
                        YolaApplication.gifEncoder.encodeFrame(row_bitmap, 350);
                        row_bitmap.recycle();
                        bitmapCnt++;
                    }
                }
                // The encoder is closed only if at least one frame was added.
                if (bitmapCnt > 0) {
                    YolaApplication.gifEncoder.close();
                }
                long time2 = System.currentTimeMillis();
                Log.e("aaa", "time2:::" + (time2 - time1));
                fmmr.release();
                // Clearing the entry allows a later bind to schedule this file again if no GIF was
                // produced.
                YolaApplication.gifList.remove(gifFmp4Path);
            }

        } catch (Exception e) {
            YolaApplication.gifList.remove(gifFmp4Path);
            e.printStackTrace();
        }
    }

    /**
     * Picks the MP4 source and the preview. A non-empty local path is used when that file exists
     * and is non-empty; otherwise the downloaded copy in the mtvideo cache is checked. A local
     * path that is set but missing gives no fallback to the cache.
     */
    void loadUserPhoto() {
        Log.e("aaa", "loadUserPhoto:localpath_" + data.getLocalPath() + "_" + data.getVideoUrl());
        if (data != null) {
            mp4Path = "";
            String gifName = "";
            if (data.getLocalPath() != null && !data.getLocalPath().equals("")) {
                File file = new File(data.getLocalPath());

                if (file.exists() && file.length() > 0) {
                    mp4Path = data.getLocalPath();
                    String[] split = file.getAbsolutePath().split("/");
                    String s = split[split.length - 1];
                    s = s.replace(".mp4", "");
                    gifName = s;
                }
            } else {
                File file = FileUtil.getUrlFile(FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/mtvideo/", data.getVideoUrl());

                if (file != null && file.exists() && file.length() > 0) {
                    mp4Path = file.getAbsolutePath();
                    String[] split = file.getAbsolutePath().split("/");
                    String s = split[split.length - 1];
                    s = s.replace(".mp4", "");
                    gifName = s;
                }
            }
            Log.e("aaa", "mp4Path:" + mp4Path);
            // Without an MP4 only the static cover is shown and no GIF is generated.
            if (mp4Path.equals("")) {
                main_drawview.setVisibility(View.GONE);
                mIvVideoThumb.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, data.getCoverUrl(), mIvVideoThumb);
            } else {

                String gifPath = FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/picture/frame_" + gifName + ".gif";
                File gifF = new File(gifPath);
                Log.e("aaa", "gifF:" + gifF);
                // A finished GIF plays in the Fresco view while the cover image is still loaded
                // into the thumbnail view.
                if (gifF.exists() && gifF.length() > 0) {
                    main_drawview.setVisibility(View.VISIBLE);
                    DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true).setUri(Uri.parse("file://" + gifPath))
                            .build();
                    main_drawview.setController(draweeController);

                    mIvVideoThumb.setVisibility(View.VISIBLE);
                    Log.e("aaa", "data.getCoverUrl()::" + data.getCoverUrl());
                    ImageLoader.loadImage(context, data.getCoverUrl(), mIvVideoThumb);
                } else {
                    // No GIF yet: the cover alone is shown until a later refresh finds the file.
                    main_drawview.setVisibility(View.GONE);
                    mIvVideoThumb.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, data.getCoverUrl(), mIvVideoThumb);
                    // The position is captured now, at scheduling time, and the refresh message
                    // carries that position to the handler.
                    int position = getAdapterPosition();
                    // Skips scheduling while another job for the same MP4 path is listed in
                    // gifList.
                    if (!YolaApplication.gifList.contains(mp4Path)) {
                        Log.e("aaa", "gifFmp4Path:" + mp4Path);
                        //创建gif图片
                        YolaApplication.mThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                createBitmaps(mp4Path);

                                Message message = Message.obtain();
                                // The message carries the adapter position in arg1. It is sent
                                // even when no GIF was written.
                                message.what = SCVideoListHolder.UIHandler.MSG_REFRESH_ITEM;
                                // When the handler refreshes the item, refreshView calls
                                // loadUserPhoto again, which then finds the GIF file and shows it.
                                message.arg1 = position;
                                mUIHandler.sendMessage(message);

                            }
                        });
                    }
                }
            }
        }
    }

    private void loadVideoInfo() {
        mTvBrowseNums.setText("" + data.getEyeCount());
    }

    private void checkItemMode() {
        Log.d("********", "" + data.getItemMode());
        // Each known mode sets every overlay explicitly so a recycled holder does not keep the
        // previous mode; a value outside 0 to 3 leaves all overlays as they were.
        switch (data.getItemMode()) {
            case 0://正常模式
                mPannelShader.setAlpha(0f);
                mPbUploadTips.setVisibility(View.INVISIBLE);
                mIvNewMsgTips.setVisibility(View.INVISIBLE);
                mControlsCont.setVisibility(View.INVISIBLE);
                mNoplayShader.setVisibility(View.VISIBLE);
                mRlVideosInfo.setVisibility(View.VISIBLE);
                break;
            case 1://控制显示模式
                // Control mode shows the panel and the dark shader at full opacity and removes the
                // info row; mode 3 does the same with the upload indicator in place of the
                // controls.
                mPannelShader.setAlpha(1f);
                mControlsCont.setAlpha(1f);
                mPbUploadTips.setVisibility(View.INVISIBLE);
                mIvNewMsgTips.setVisibility(View.INVISIBLE);
                mControlsCont.setVisibility(View.VISIBLE);
                mNoplayShader.setVisibility(View.INVISIBLE);


                mRlVideosInfo.setVisibility(View.GONE);
                break;
            case 2://新消息推送状态
                mPannelShader.setAlpha(0f);
                mPbUploadTips.setVisibility(View.INVISIBLE);
                mIvNewMsgTips.setVisibility(View.VISIBLE);
                mControlsCont.setVisibility(View.INVISIBLE);
                mNoplayShader.setVisibility(View.VISIBLE);
                mRlVideosInfo.setVisibility(View.VISIBLE);
                break;
            case 3://信息更新状态
                Log.d("========", "ITEM_STATE_UPDATES");
                mPannelShader.setAlpha(1f);
                mPbUploadTips.setVisibility(View.VISIBLE);
                mIvNewMsgTips.setVisibility(View.INVISIBLE);
                mControlsCont.setVisibility(View.INVISIBLE);
                mNoplayShader.setVisibility(View.INVISIBLE);
                mRlVideosInfo.setVisibility(View.GONE);
                break;
        }
    }

    public void checkPlayerSt() {
        // Only alpha changes here, so both buttons keep their layout space; a state other than 0
        // or 1 leaves the buttons unchanged.
        switch (data.getPlayerState()) {
            case 0://活动状态(取消控制暂停等按钮一致设置不可见)
                mVideoStopBtn.setAlpha(0f);//正常的状态，暂停按钮是看不见的
                mVideoPlayBtn.setAlpha(1f);//播放按钮
                break;
            case 1://播放状态
                mVideoStopBtn.setAlpha(1f);
                mVideoPlayBtn.setAlpha(0f);
                break;
        }
    }


    /**
     * Fades the control panel between half and full opacity over 200 ms while the shader fades
     * between 0 and 1 over 150 ms, both started together.
     */
    private void doPannelAnimator(boolean show) {
        float fromVaule1 = show ? 0.5f : 1f, toVaule1 = show ? 1f : 0.5f;

        ObjectAnimator menuAnim1 = ObjectAnimator.ofFloat(mControlsCont, "Alpha", fromVaule1, toVaule1).setDuration(200);

        float fromVaule_pannelDeep = show ? 0f : 1f, toVaule_pannelDeep = !show ? 0f : 1f;

        ObjectAnimator pannelDepenAnim = ObjectAnimator.ofFloat(mPannelShader, "Alpha", fromVaule_pannelDeep, toVaule_pannelDeep).setDuration(150);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(pannelDepenAnim).with(menuAnim1);
        // Showing makes the panel visible as the fade starts; hiding waits for the fade to end
        // before making it invisible, so the panel is seen in both directions.
        if (show) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mControlsCont.setVisibility(View.VISIBLE);
                }
            });
        } else {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mControlsCont.setVisibility(View.INVISIBLE);
                }
            });
        }
        animatorSet.start();
    }


    /**
     * Swaps the two views at once by alpha, with no animation; the first argument becomes opaque
     * and the second transparent.
     */
    private synchronized void doStateAnimator(@NonNull View showView, @NonNull View hideView) {
        showView.setAlpha(1f);
        hideView.setAlpha(0f);
    }

    /**
     * The argument is the item height and the width is three quarters of it; 400 gives a 300 by
     * 400 item.
     */
    public void setHeight(int height) {
        //给视频页面设置宽高，分别设置宽高的权重。在这里视频宽度：视频高度 == 3:4；
        mHisVideoItem.setLayoutParams(new ViewGroup.LayoutParams((int) (height * (3f / 4)), height));
    }

    /**
     * Hides the new-message tip and the not-playing shader before the panel fades in;
     * exitsControlMode brings the shader back.
     */
    public void enterControlMode() {
        mIvNewMsgTips.setVisibility(View.INVISIBLE);
        mNoplayShader.setVisibility(View.INVISIBLE);
        doPannelAnimator(true);
    }

    public void exitsControlMode() {
        mIvNewMsgTips.setVisibility(View.INVISIBLE);
        mNoplayShader.setVisibility(View.VISIBLE);
        doPannelAnimator(false);
    }

    /**
     * Shows the play button and hides the pause button.
     */
    public synchronized void showStopedPlaySt() {
        doStateAnimator(mVideoPlayBtn, mVideoStopBtn);
    }

    /**
     * Shows the pause button and hides the play button, the inverse of showStopedPlaySt.
     */
    public synchronized void showStartsPlaySt() {
        doStateAnimator(mVideoStopBtn, mVideoPlayBtn);
    }
}
