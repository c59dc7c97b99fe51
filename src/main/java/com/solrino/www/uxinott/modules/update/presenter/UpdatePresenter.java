/*
 * Asks the update repository on an IO thread whether a newer version exists. On the main thread it
 * then records the outcome in the "Yola" preferences and routes it to a registered listener as a
 * normal, forced or no-update event. A listener must be set before the result arrives, or success
 * and 3201 results fall through to error handling. APK downloads are handed straight to the
 * repository.
 */
package com.solrino.www.uxinott.modules.update.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.modules.update.domain.UpdateInfo;
import com.solrino.www.uxinott.modules.update.repository.UpdateRepository;
import com.solrino.www.uxinott.utils.RJUnSubHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdatePresenter extends BasePresenter
{
    @NonNull
    private final Context      context;
    private       UpdateRepository mUpdateRepository;
    private final SharedPreferences sp;
    /**
     * The editor is created once and reused, and each write below commits it synchronously.
     */
    private final SharedPreferences.Editor editor;

    public UpdatePresenter(@NonNull final Context context)
    {
        super(context);
        this.context = context;
        mUpdateRepository = new UpdateRepository();
        sp = context.getSharedPreferences("Yola", 0);
        editor = sp.edit();
    }

    public void checkUpdate(final String versionName)
    {
        // subscribeOn runs the repository call on Schedulers.io(), and observeOn delivers its
        // result on the Android main thread.
        Observable.create(new Observable.OnSubscribe<UpdateInfo>()
        {
            @Override
            public void call(@NonNull final Subscriber<? super UpdateInfo> subscriber)
            {
                final UpdateInfo updateInfo = mUpdateRepository.checkUpdate(versionName);
                Log.e("--------", updateInfo.toString());
                subscriber.onNext(updateInfo);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(RJUnSubHelper.getInstance().sub(getSubTag(), new NetResultAction<UpdateInfo>()
          {
              @Override
              public void call(@NonNull final UpdateInfo updateInfo)
              {
                  // Success with a listener set stores IsUpdate as true before dispatching; type 1
                  // gives onNormalUpdate, type 2 gives onForceUpdate, and any other type only
                  // records the flag.
                  if(updateInfo.checkCodeSuccess() && mOnUpdateInfoListener != null)
                  {
                      //是更新的
                      editor.putBoolean("IsUpdate", true);
                      editor.commit();
                      int updateType = updateInfo.getType();
                      switch(updateType)
                      {
                          case 1:
                              mOnUpdateInfoListener.onNormalUpdate(updateInfo);
                              break;
                          case 2:
                              mOnUpdateInfoListener.onForceUpdate(updateInfo);
                              break;
                          default:
                              break;
                      }
                  }
                  else if(3201 == updateInfo.getCode() && mOnUpdateInfoListener != null)
                  {
                      // Code 3201 is treated as no update available, so the flag is stored as
                      // false and the listener is told.
                      editor.putBoolean("IsUpdate", false);
                      editor.commit();
                      mOnUpdateInfoListener.onNoUpdate();
                  }
                  else
                  {
                      // Any other outcome goes to the base presenter's error handling, including
                      // success or 3201 with no listener set.
                      dealErrorMsg(updateInfo);
                  }
              }
          }));
    }

    public void downloadApk(final String url)
    {
        mUpdateRepository.downloadApk(url);
    }

    /**
     * Null until setOnUpdateInfoListener is called; checkUpdate checks it before each dispatch.
     */
    private OnUpdateInfoListener mOnUpdateInfoListener;

    public void setOnUpdateInfoListener(final OnUpdateInfoListener onUpdateInfoListener)
    {
        mOnUpdateInfoListener = onUpdateInfoListener;
    }

    /**
     * checkUpdate invokes these callbacks on the main thread.
     */
    public interface OnUpdateInfoListener
    {
        void onNormalUpdate(UpdateInfo updateInfo);

        void onForceUpdate(UpdateInfo updateInfo);

        void onNoUpdate();
    }
}
