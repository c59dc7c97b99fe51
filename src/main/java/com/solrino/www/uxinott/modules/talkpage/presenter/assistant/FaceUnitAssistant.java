/*
 * Loads the face list and downloads a face's sound file on behalf of a presenter. Each is a
 * one-shot RxJava job: the blocking repository call runs on the io scheduler, and the result is
 * delivered on the Android main thread. Results reach the view through two optional callbacks that
 * must be set beforehand: FirstInitCallBack for the list and DownLoadListener for a finished
 * download. If a callback is not set when its result arrives, that result is silently dropped.
 * List failures go to the base class's dealErrorMsg, and download failures only to the log.
 */
package com.solrino.www.uxinott.modules.talkpage.presenter.assistant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.mvpbase.presenter.BaseAssistant;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.http.constraint.ProgressResponseListener;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceListResult;
import com.solrino.www.uxinott.modules.talkpage.repository.FaceUnitRepository;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.LogUtil;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 和表情处理有关的协助器
 */

public class FaceUnitAssistant<T extends BasePresenter> extends BaseAssistant<T> {

    /**
     * One repository is shared by both jobs; its calls block, which is why they run only inside
     * the io-scheduled observables.
     */
    @NonNull private final FaceUnitRepository mFaceUnitRepository = new FaceUnitRepository();
    @Nullable private FirstInitCallBack mFirstInitCallBack;
    @Nullable private DownLoadListener mDownLoadListener;

    public FaceUnitAssistant(@NonNull T presenter) {
        super(presenter);
    }

    /** 刷新 表情列表 */
    public void initFaceList() {
        Observable
                .create(new Observable.OnSubscribe<FaceListResult>() {
            @Override
            public void call(@NonNull Subscriber<? super FaceListResult> subscriber) {
                // Emits exactly one item and never calls onCompleted; the repository result may be
                // null, which the main-thread branch treats as a failure.
                subscriber.onNext(mFaceUnitRepository.doLoadFaceInfos());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<FaceListResult>() {
                    @Override
                    public void call(@Nullable FaceListResult faceInfoListResult) {
                        // Only a non-null result whose code checks as success reaches the
                        // callback; a null or failed result is handed to dealErrorMsg, null
                        // included.
                        if (faceInfoListResult != null && faceInfoListResult.checkCodeSuccess()
                                ) {
                            if (mFirstInitCallBack != null) {
                                mFirstInitCallBack.onFaceUpdate(faceInfoListResult);
                            }
                        } else {
                            dealErrorMsg(faceInfoListResult);
                        }
                    }
                });
    }

    /**
     * 下载相应表情包
     *
     * @param faceInfo 下载信息
     */
    public  void downloadFaceMod(@NonNull final FaceInfo faceInfo, final
     ProgressResponseListener progressResponseListener) {
        Observable
                .create(new Observable.OnSubscribe<FaceInfo>() {
                    @Override
                    public void call(@NonNull Subscriber<? super FaceInfo> subscriber) {
                        // A face with an empty mp3 address is reported as a failure without any
                        // network call.
                        if (Format.isEmpty(faceInfo.getMp3())) {
                            subscriber.onNext(null);
                            return;
                        }
                        File file = mFaceUnitRepository.downloadFaceMod(faceInfo
                                .getMp3(), progressResponseListener);
                        // The downloaded file is not passed on: a non-null file only signals
                        // success, and the original FaceInfo is emitted so the listener knows
                        // which face finished.
                        subscriber.onNext((file != null) ? faceInfo : null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<FaceInfo>() {
                    @Override
                    public void call(@Nullable FaceInfo faceInfo) {
                        if (faceInfo != null) {
                            if (mDownLoadListener != null) {
                                mDownLoadListener.onLoadFinish(faceInfo);
                            }
                        } else {
                            LogUtil.e("download facemod failure");
                        }
                    }
                });
    }

    /**
     * A null argument is ignored, so an earlier callback stays registered and this setter cannot
     * clear it.
     */
    public void setFirstInitCallBack(@Nullable FirstInitCallBack firstInitCallBack) {
        if (firstInitCallBack != null) {
            mFirstInitCallBack = firstInitCallBack;
        }
    }

    /**
     * As with the init callback, null leaves any previous listener in place.
     */
    public void setDownLoadListener(@Nullable DownLoadListener downLoadListener) {
        if (downLoadListener != null) {
            mDownLoadListener = downLoadListener;
        }
    }

    public interface FirstInitCallBack{
        void onFaceUpdate(FaceListResult faceInfoListResult);
    }

    public interface DownLoadListener{
        void onLoadFinish(FaceInfo faceInfo);
    }
}
