/*
 * Binds one VideoInfo into a fixed-ratio cell of the history video list. refreshView fills the
 * name, date and size text, sets the overlays from the item mode, and shows the play or stop
 * button from the player state. loadUserPhoto picks the thumbnail. If a GIF preview has already
 * been built for the item's mp4, it shows that preview beside the cover. Otherwise it queues
 * createBitmaps on the app thread pool, which encodes the preview and posts MSG_REFRESH_ITEM to
 * the list's UIHandler so the cell is bound again. The shared YolaApplication.gifList marks mp4
 * paths whose encoding has started.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.conversation.bottom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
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
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.utils.FileUtil;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;

import pl.droidsonroids.gif.GifImageView;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class HistoryVideoItemHolder extends RecyclerBaseItemHolder<VideoInfo> {

    private TextView mTvCreateDate;
    private TextView mUserNickname;
    private TextView mTvVideosBulk;
    private RelativeLayout mHisVideoItem;//父视图
    private LinearLayout mControlsCont;//控制盘

    private ImageView mNoplayShader;//未播放 遮罩
    private ImageView mIvVideoThumb;//视频封面
    private ImageView mPannelShader;//遮罩层
    private ImageView mVideoStopBtn;//停止按钮
    private ImageView mVideoPlayBtn;//播放按钮
    private ImageView mIvNewMsgTips;//新消息提示
    private View mPbUploadTips;//正在上传提示
    private AnimatorSet btnAnimatorSet;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * List-level handler that receives MSG_REFRESH_ITEM once a background GIF preview has been
     * written.
     */
    private HistoryVideoListHolder.UIHandler mUIHandler;
    /**
     * Plays the generated GIF preview through Fresco; it is set GONE whenever no preview file
     * exists.
     */
    private SimpleDraweeView main_drawview;
    private GifImageView mGifView;
    /**
     * Position set by the owner through setPos. It is separate from getAdapterPosition, which
     * loadUserPhoto uses for its refresh message.
     */
    private int pos;
    /**
     * Path of the mp4 found for the current item, or empty when none is found. The pool task reads
     * this field when it runs, so it sees the value at that moment rather than the value at
     * scheduling time.
     */
    private String mp4Path = "";
    /**
     * mItemWidth is handed to setHeight as the cell height, and setHeight derives the width from
     * it. The tag lets code holding only the item view get back to this holder.
     */
    public HistoryVideoItemHolder(Context mContext, int mItemWidth, HistoryVideoListHolder.UIHandler mUIHandler) {
        super(mContext, View.inflate(mContext, R.layout.holder_history_video_list_item, null));
        this.mUIHandler = mUIHandler;
        initWhenConstruct();
        setHeight(mItemWidth);
        itemView.setTag(this);
    }
    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public void initView() {
        mHisVideoItem       = (RelativeLayout) itemView.findViewById(R.id.rl_item_cont);
        mNoplayShader       = (ImageView) itemView.findViewById(R.id.iv_notplay_shader);
        mIvVideoThumb       = (ImageView) itemView.findViewById(R.id.iv_video_thumb);
        mIvNewMsgTips       = (ImageView) itemView.findViewById(R.id.iv_new_msg_tip);
        mPbUploadTips       = itemView.findViewById(R.id.pb_upload);
        mPannelShader       = (ImageView) itemView.findViewById(R.id.iv_shader);
        mControlsCont       = (LinearLayout) itemView.findViewById(R.id.ll_control_pannel);
        mUserNickname       = (TextView) itemView.findViewById(R.id.tv_user_nike);//用户名字
        mTvCreateDate       = (TextView) itemView.findViewById(R.id.tv_create_date);//创建时间
        mTvVideosBulk       = (TextView) itemView.findViewById(R.id.tv_video_bulk);
        mVideoPlayBtn       = (ImageView) itemView.findViewById(R.id.btn_play);
        mVideoStopBtn       = (ImageView) itemView.findViewById(R.id.btn_pause);
        main_drawview       = (SimpleDraweeView) itemView.findViewById(R.id.main_drawview);
        mGifView = (GifImageView) itemView.findViewById(R.id.gif1);
        mGifView.setFreezesAnimation(true);
    }

    @Override
    public void refreshView() {
        // With no bound data, the views keep whatever the previous binding left in them.
        if (data != null) {
            loadUserInfos();//用户信息
            checkItemMode();
            checkPlayerSt();
        }
    }

    private void  loadUserInfos(){
        // An empty user name falls back to the literal "Yola".
        if(!Format.isEmpty(data.getUserName())){
            mUserNickname.setText(data.getUserName());
        }else{
            mUserNickname.setText("Yola");
        }
        // An empty date skips the update, so the view keeps its previous text.
        if(!Format.isEmpty(data.getCreateTimeStr())) {
            mTvCreateDate.setText(data.getCreateTimeStr());
        }
        // A bulk of "0" or "0.0" is treated like an empty one and also leaves the old text in
        // place. Other values, such as "12.5", are formatted with the video_bulk_unit string.
        if(!Format.isEmpty(data.getBulk()) && !data.getBulk().equals("0") && !data.getBulk().equals("0.0")) {
            mTvVideosBulk.setText(UIUtils.getString(R.string.video_bulk_unit, data.getBulk()));
        }
    }
    /**
     * Re-encodes the frame as JPEG at the given quality, decodes the bytes back into a Bitmap, and
     * scales the result to exactly 240x320. That is the size the GIF encoder is initialised with
     * in createBitmaps.
     */
    private Bitmap ratio(Bitmap image, int quality) {
        //质量压缩，把压缩后的数据存放到baos中，再缩放到240x320
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Log.i("wechat", "压缩后图片的大小" + (bitmap.getByteCount() / 1024 / 1024)
                + "M" +
                "宽度为" + bitmap.getWidth() + "高度为" + bitmap.getHeight() + "bytes.length=  " + (bytes.length / 1024) + "KB" + "quality=" + quality);

        return Bitmap.createScaledBitmap(bitmap, 240, 320, true);
    }
    /**
     * Builds a GIF preview for the mp4 at path and writes it as frame_<name>.gif under the cache
     * picture folder, the same name loadUserPhoto looks for. It runs on a pool thread. The path is
     * added to gifList first, so later binds skip queuing it again. It is removed once encoding
     * finishes or when an exception is caught.
     */
    private void createBitmaps(String path) {
        YolaApplication.gifList.add(path);
        try {
            long time1 = System.currentTimeMillis();
            Log.e("aaa","time1:::"+time1);
            File file = new File(path);
            if (file != null && file.exists() && file.length() > 0) {
                FFmpegMediaMetadataRetriever fmmr = new FFmpegMediaMetadataRetriever();
                fmmr.setDataSource(path);
                // The duration is in milliseconds. A missing value makes parseLong throw, which
                // lands in the catch below.
                String timeStr = fmmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
                long time = Long.parseLong(timeStr);
                Log.e("aaa","time:::"+time);
                int index = 0;
                // Only the first five seconds are sampled, so time is capped at 5000 ms.
                if(time > 5000){
                    time = 5000;
                }
                if (time != 0) {
                    // The encoder is kept in one application-wide field, so each call replaces the
                    // encoder stored there before.
                    YolaApplication.gifEncoder = new GifEncoder();
                    YolaApplication.gifEncoder.setDither(true);
                    int tag = 0;
                    String[] split = path.split("/");
                    // For /a/b/clip.mp4 this yields clip, giving frame_clip.gif. replace drops
                    // every ".mp4" in the name, not only the suffix.
                    String fileName = split[split.length - 1];
                    fileName = fileName.replace(".mp4", "");
                    String gifName = "frame_" + fileName;
                    String gifPath =FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/picture/" + gifName + ".gif";
                    YolaApplication.gifEncoder.init(240, 320, gifPath, GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
                    // The loop steps by a third of time. With time 5000 the step is 1666, and i
                    // takes 1, 1667, 3333 and 4999, so four frames are requested. getFrameAtTime
                    // takes microseconds, so 600 * i asks for 600, 1000200, 1999800 and 2999400.
                    for (long i = 1; i < time; i += time / 3) {
                        Bitmap bitmap = fmmr.getFrameAtTime(600 * i, 3);
                        String path2 = "frame_" + fileName + "_" + index++;
                        Log.e("aaa","path2:"+path2);
                        if (bitmap != null) {
                            bitmap = ratio(bitmap, 30);
                            // Only frames whose scaled width is 240 are encoded, with a delay
                            // argument of 350, and tag counts them.
                            if (bitmap.getWidth() == 240) {
                                YolaApplication.gifEncoder.encodeFrame(bitmap, 350);
                                bitmap.recycle();
                                tag++;
                            }
                        }
                    }
                    // The encoder is closed only when at least one frame was written; with zero
                    // frames, no close call is made.
                    if (tag > 0) {
                        YolaApplication.gifEncoder.close();
                    }
                    long time2 = System.currentTimeMillis();
                    Log.e("aaa","time2:::"+(time2 - time1));
                    fmmr.release();
                    YolaApplication.gifList.remove(path);
                }
            }
        } catch (Exception mE) {
            // On any exception the path leaves gifList, so a later bind can queue encoding again.
            YolaApplication.gifList.remove(path);
            mE.printStackTrace();
        }
    }
    /**
     * Chooses the thumbnail for the bound item. The mp4 comes from getLocalPath when that is set;
     * otherwise it is the file FileUtil maps getFregmentMergeUrl to in the mtvideo cache folder. A
     * local path that is set but whose file is missing does not fall back to the cache. With no
     * mp4, only the cover is shown. With the mp4 and its GIF, both play side by side. With an mp4
     * but no GIF, the cover is shown and encoding is queued.
     */
    void loadUserPhoto() {
        Log.e("aaa","localpath_"+data.getLocalPath()+"_"+data.getFregmentMergeUrl());
        if (data != null) {
            String fileName = "";
            mp4Path = "";
            if(data.getLocalPath() != null && !data.getLocalPath().equals("")){
                File file = new File(data.getLocalPath());
                if (file != null && file.exists() && file.length() > 0) {
                    mp4Path = data.getLocalPath();
                    String[] split = file.getAbsolutePath().split("/");
                    fileName = split[split.length - 1];
                    fileName = fileName.replace(".mp4", "");
                }
            }else {
                File file = FileUtil.getUrlFile(FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/mtvideo/", data.getFregmentMergeUrl());
                if (file != null && file.exists() && file.length() > 0) {
                    mp4Path = file.getAbsolutePath();
                    String[] split = file.getAbsolutePath().split("/");
                    fileName = split[split.length - 1];
                    fileName = fileName.replace(".mp4", "");
                }
            }
            Log.e("aaa","mp4Path:"+mp4Path);
            // mp4Path is reset on each bind, so it stays empty when the new item has no file.
            if(mp4Path.equals("")){
                main_drawview.setVisibility(View.GONE);
                mIvVideoThumb.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, data.getCoverUrl(), mIvVideoThumb);
            }else {
                // This is the same frame_<name>.gif name that createBitmaps writes, so a finished
                // encode is picked up on the next bind.
                String gifPath = FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/picture/frame_" + fileName + ".gif";
                File gifF = new File(gifPath);
                Log.e("aaa","gifF:"+gifF);
                if (gifF != null && gifF.exists() && gifF.length() > 0) {
                    main_drawview.setVisibility(View.VISIBLE);
                    DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(Uri.parse("file://" + gifPath))
                            .build();
                    main_drawview.setController(draweeController);
                    mIvVideoThumb.setVisibility(View.VISIBLE);
                    Log.e("aaa","data.getCoverUrl()::"+data.getCoverUrl());
                    ImageLoader.loadImage(context, data.getCoverUrl(), mIvVideoThumb);
                } else {
                    main_drawview.setVisibility(View.GONE);
                    mIvVideoThumb.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, data.getCoverUrl(), mIvVideoThumb);
                    final int position = getAdapterPosition();
                    // A path already in gifList means its encode has started, so no second task is
                    // queued.
                    if(!YolaApplication.gifList.contains(mp4Path)) {
                        Log.e("aaa", "gifFmp4Path:" + mp4Path);
                        // 后台生成gif，完成后通知列表刷新该位置
                        YolaApplication.mThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on a pool thread. MSG_REFRESH_ITEM with the adapter position
                                // asks the list handler to rebind that cell. The position is taken
                                // before the work starts, so it may be stale after the list
                                // changes.
                                createBitmaps(mp4Path);
                                Message message = Message.obtain();
                                message.what = HistoryVideoListHolder.UIHandler.MSG_REFRESH_ITEM;
                                message.arg1 = position;
                                mUIHandler.sendMessage(message);
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * 检测Item状态
     */
    private void checkItemMode() {
        // Mode 0 shows only the not-played shade. Mode 1 shows the controls over an opaque panel
        // shader. Mode 2 is like 0 plus the new-message tip. Mode 3 shows the upload progress over
        // the opaque shader. Any other value changes nothing, so a recycled cell keeps its
        // previous overlay.
        switch (data.getItemMode()) {
            case 0:
                mPannelShader.setAlpha(0.0f);
                mPbUploadTips.setVisibility(View.INVISIBLE);
                mIvNewMsgTips.setVisibility(View.INVISIBLE);
                mControlsCont.setVisibility(View.INVISIBLE);
                mNoplayShader.setVisibility(View.VISIBLE);
                break;
            case 1:
                mPannelShader.setAlpha(1.0f);
                // Mode 1 also resets the controls' alpha, which a hide in doPannelAnimator leaves
                // at 0.5.
                mControlsCont.setAlpha(1.0f);
                mPbUploadTips.setVisibility(View.INVISIBLE);
                mIvNewMsgTips.setVisibility(View.INVISIBLE);
                mControlsCont.setVisibility(View.VISIBLE);
                mNoplayShader.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mPannelShader.setAlpha(0.0f);
                mPbUploadTips.setVisibility(View.INVISIBLE);
                mIvNewMsgTips.setVisibility(View.VISIBLE);
                mControlsCont.setVisibility(View.INVISIBLE);
                mNoplayShader.setVisibility(View.VISIBLE);
                break;
            case 3:
                mPannelShader.setAlpha(1.0f);
                mPbUploadTips.setVisibility(View.VISIBLE);
                mIvNewMsgTips.setVisibility(View.INVISIBLE);
                mControlsCont.setVisibility(View.INVISIBLE);
                mNoplayShader.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 检测播放状态
     */
    public void checkPlayerSt() {
        // State 0 shows the play button and state 1 the stop button, switched by alpha alone.
        // Other values leave both buttons untouched.
        switch (data.getPlayerState()) {
            case 0:
                mVideoStopBtn.setAlpha(0.0f);
                mVideoPlayBtn.setAlpha(1.0f);
                break;
            case 1:
                mVideoStopBtn.setAlpha(1.0f);
                mVideoPlayBtn.setAlpha(0.0f);
                break;
        }
    }

    /**
     * 显示规定的control面板
     */
    private void doPannelAnimator(boolean isShow) {
        // Showing fades the controls from 0.5 to 1 over 200 ms and the shader from 0 to 1 over 150
        // ms; hiding runs the same ranges in reverse. Both animations start together, and the
        // "Alpha" property name resolves to setAlpha.
        ObjectAnimator menuAnim1 = ObjectAnimator.ofFloat(mControlsCont, "Alpha", isShow ? 0.5f : 1.0f, isShow ? 1.0f : 0.5f).setDuration(200L);
        ObjectAnimator shaderAnim = ObjectAnimator.ofFloat(mPannelShader, "Alpha", isShow ? 0.0f : 1.0f, isShow ? 1.0f : 0.0f).setDuration(150L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shaderAnim).with(menuAnim1);
        // The controls become VISIBLE when a show starts and INVISIBLE only when a hide ends, so
        // they stay visible for the whole fade.
        if (isShow) {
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

    /*切换播放状态按钮*/
    private synchronized void doStateAnimator(@NonNull View showView, @NonNull View hideView) {
        // The buttons swap by alpha alone and their visibility is left as it is, so both stay laid
        // out.
        showView.setAlpha(1.0f);
        hideView.setAlpha(0.0f);
    }
    public void setHeight(int height) {
        // Width is three quarters of height, so 400 gives 300x400. It reads mHisVideoItem, which
        // initView assigns, so it must not run before the views are found.
        mHisVideoItem.setLayoutParams(new ViewGroup.LayoutParams((int) (height * 0.75f), height));
    }
    /*进入控制模式*/
    public void enterControlMode() {
        mIvNewMsgTips.setVisibility(View.INVISIBLE);
        mNoplayShader.setVisibility(View.INVISIBLE);
        doPannelAnimator(true);
    }
    /*退出控制模式*/
    public void exitsControlMode() {
        mIvNewMsgTips.setVisibility(View.INVISIBLE);
        mNoplayShader.setVisibility(View.VISIBLE);
        doPannelAnimator(false);
    }
    /*显示播放按钮*/
    public synchronized void showStopedPlaySt() {
        doStateAnimator(mVideoPlayBtn, mVideoStopBtn);
    }
    /*显示停止按钮*/
    public synchronized void showStartsPlaySt() {
        doStateAnimator(mVideoStopBtn, mVideoPlayBtn);
    }

}
