/*
 * Abstract presenter for the talk page. Subclasses implement the face list, face download, video
 * report, share, withdraw and cover actions for the video domain type T. The base supplies GIF
 * helpers built on CameraUtil and FileUtil. createRealGif does all its decoding and file work on
 * whatever thread calls it.
 */
package com.solrino.www.uxinott.modules.talkpage.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.http.constraint.ProgressResponseListener;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.utils.CameraUtil;
import com.solrino.www.uxinott.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 动画页的presenter
 */

public abstract class TalkPagePresenter<T extends BaseDomain> extends BasePresenter {

    public TalkPagePresenter(Context context) {
        super(context);
    }

    public abstract void initFaceList();

    public abstract void setRecorderFaceMod(FaceInfo faceInfo);

    public abstract void doReportStVideo(T stVideoInfo, int selectIndex);

    public abstract void showShareMenu(T stVideoInfo);

    public abstract void doSentErrorMsgs(T stVideoInfo);

    public abstract void showReportTypes(T stVideoInfo);

    public abstract void doWithdrawVideo(T stVideoInfo);

    public abstract void openFaceMenu(boolean falg);

    public abstract void doSetGifAsCover(T domain);

    public abstract void downloadFaceMod(FaceInfo faceInfo, ProgressResponseListener
            progressResponseListener);

    /**
     * May return null, so every caller must check the result before using it.
     */
    @Nullable public abstract BaseDomain getCurRoomInfo();

    /**
     * 伪gif的帧列表，最多取6帧
     */
    @NonNull
    protected List<String> createFakeGif(String localPath){
        List<String> rollImg = new ArrayList<>();
        return rollImg.size() >= 6 ? rollImg.subList(0,6) : rollImg.subList(0,rollImg.size());
    }



    /**
     * 生成真实的gif
     */
    @NonNull
    protected File createRealGif(String localVideoPath) {
        // Asks CameraUtil for four thumbnail frames from the local video, which become the input
        // list for the GIF.
        List<Bitmap> rollImg = CameraUtil.getVideoThumbnailFF(localVideoPath, 4);
        // Gets the target File from FileUtil for the cache root's UxinOTT/picture folder and the
        // GIF data type; the exact file name is decided there.
        File f = FileUtil.computeMD5ForFile(FileRootConfig.FileRoot
                .getRootCachePath() + "/UxinOTT/picture/", SystemConfig.DataEnum.GIF);
        // The File that createGif returns replaces f, so the caller receives whichever file
        // CameraUtil actually produced.
        f = CameraUtil.createGif(rollImg, f);
        // Empties the frame list once the GIF has been built from it.
        rollImg.clear();
        return f;
    }
}
