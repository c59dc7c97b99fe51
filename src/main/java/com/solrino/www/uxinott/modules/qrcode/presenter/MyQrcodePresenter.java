/*
 * Loads the current user's info for the QR screen and hands it to one registered listener.
 * loadMyQrInfo reads the repository on the RxJava io scheduler and delivers the result on the
 * Android main thread. Only a non-null result whose code check passes reaches the listener.
 */
package com.solrino.www.uxinott.modules.qrcode.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyQrcodePresenter extends BasePresenter {
    private CommonUserRepository mUserRepository;
    /**
     * Single listener slot; setOnUserInfoGetListener replaces any earlier one.
     */
    private OnUserInfoGetListener mOnUserInfoGetListener;

    public interface OnUserInfoGetListener{
        public void onUserInfoGet(UserInfo info);
    }

    public MyQrcodePresenter(Context context){
        super(context);

        mUserRepository = new CommonUserRepository();
    }

    public void loadMyQrInfo(){
        Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(@NonNull Subscriber<? super UserInfo> subscriber) {
                // Runs on the io thread because of subscribeOn below, and emits one value per
                // subscription.
                subscriber.onNext(mUserRepository.getSelfInfo());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<UserInfo>() {
                    @Override
                    public void call(@Nullable UserInfo userInfo) {
                        // Null or failed results are dropped without any callback, so the screen's
                        // views stay unfilled.
                        if(userInfo != null && userInfo.checkCodeSuccess()){
                            if(mOnUserInfoGetListener != null)
                                mOnUserInfoGetListener.onUserInfoGet(userInfo);
                        }
                    }
                });
    }

    public void setOnUserInfoGetListener(OnUserInfoGetListener li){
        mOnUserInfoGetListener = li;
    }
}
