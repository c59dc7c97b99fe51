/*
 * Drives the signed-in user's own profile from the stranger list page: it loads the profile,
 * changes the nickname and replaces the avatar. Avatar changes run in order: a gallery pick stores
 * the source file, openSystemCroper crops it into a new file, and commitEditToServer uploads that
 * file to OSS and saves the resulting URL to the server and the local store. Profile loads and
 * saves run on RxJava's io scheduler with results delivered on the main thread. getSelfInfo
 * instead bounces a message through a private HandlerThread and back to a UI handler. The selfInfo
 * field, filled by firstInitSelfInfo, is shared by every edit path.
 */
package com.solrino.www.uxinott.modules.homepage.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.aliyun.UploadUtils;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.frame.message.new_frame.WarningDialog;
import com.solrino.www.uxinott.modules.contactors.activity.ContactActivity;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.settings.activity.ContactUsActivity;
import com.solrino.www.uxinott.modules.share.holder.ShareMenuHolder;
import com.solrino.www.uxinott.utils.BitmapUtil;
import com.solrino.www.uxinott.utils.FileUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StrangerListPresenter extends BasePresenter {

    /**
     * Year followed by the zero-based, unpadded month, used in the upload object key; January
     * gives the year then 0, and November the year then 10. It is fixed when the presenter is
     * built, so a presenter that lives past a month end keeps the old value.
     */
    private final String yearAndMonth;
    /**
     * Upload time in milliseconds, held in a field so the object key given to the uploader and the
     * URL saved afterwards use the same value.
     */
    private long currentTime;
    @Nullable
    private OnUpdateListener mOnUpdateListener;
    private OnUserInfoUpdateListener mOnUserInfoUpdateListener;

    /**
     * Builds two separate repository instances, computes the key prefix and starts the worker
     * thread whose looper backs WorkHandler; UIHandler is bound to the looper of the constructing
     * thread.
     */
    public StrangerListPresenter(Context context){
        super(context);
        this.context = context;
        mMyInfoRepository = new CommonUserRepository();
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        yearAndMonth = String.valueOf(calendar.get(Calendar.YEAR)) + String.valueOf(calendar.get(Calendar.MONTH));
        mUserRepository = new CommonUserRepository();
        handlerThread = new HandlerThread("list");
        handlerThread.start();
        mUiHandler = new UIHandler(this);
        mHandler = new WorkHandler(this, handlerThread.getLooper());
    }

    public interface OnUpdateListener{
        void onUpdateFinish(UserInfo userInfo);
    }

    private final Context context;
    /**
     * Destination of the crop, set by openSystemCroper; commitEditToServer uploads it only if the
     * file exists, and deletes it after a successful upload.
     */
    private File cropPhotoFile;
    /**
     * Own profile loaded by firstInitSelfInfo; setUserNick and commitEditToServer dereference it,
     * so that load must have finished first.
     */
    @Nullable
    private UserInfo selfInfo;
    @NonNull
    private final CommonUserRepository mMyInfoRepository;
    /**
     * Source image for the crop, set from a gallery pick.
     */
    @Nullable
    private File orisPhotoFile;

    /**
     * Keeps a previously chosen file as the crop source; null leaves the earlier choice in place.
     */
    public void saveGallerysPhotoDirect(@Nullable File data){
        if (data!=null){
            orisPhotoFile = data;
        }
    }

    /**
     * Resolves the picked image's path from the result intent through BitmapUtil and uses it as
     * the crop source.
     */
    public void saveGallerysPhoto(@NonNull Intent data){
        getActivity().requestPermission("android.permission.READ_EXTERNAL_STORAGE");
        orisPhotoFile = new File(BitmapUtil.getPath(getContext(), data));
    }


    /**
     * Needs orisPhotoFile set first, since its URI is the crop input. The output file name comes
     * from FileUtil under the default camera path, and UCrop starts its crop screen from the
     * current activity.
     */
    public void openSystemCroper() {
        String tempStr = FileRootConfig.FileRoot.getSystemDefualtCameraPath();
        cropPhotoFile = FileUtil.computeMD5ForImageCrop(tempStr, SystemConfig.DataEnum.JPEG);
        UCrop.of(Uri.fromFile(orisPhotoFile), Uri.fromFile(cropPhotoFile)).start(getActivity());
    }

    /**
     * The update carries the new nick together with the sex and avatar already in selfInfo. On
     * success the cached profile is renamed and saved locally, then the listener passed in is
     * told, or the registered one when none is passed; a null or failed result changes nothing.
     */
    public void setUserNick(final String userNick, final OnUserInfoUpdateListener listener) {
        Observable mObservable = Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                subscriber.onNext(mMyInfoRepository.updateUserInfo(userNick, selfInfo.getSex(), selfInfo.getAvatar()));
            }
        });
        mObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult result) {
                        if (result != null && result.isSuccess()) {
                            //更新数据库
                            selfInfo.setUserName(userNick);
                            mMyInfoRepository.updateLocalSelfInfo(selfInfo);
                            OnUserInfoUpdateListener target = listener != null ? listener : mOnUserInfoUpdateListener;
                            if (target != null) {
                                target.onUserInfoUpdated();
                            }

                        }
                    }
                });
    }

    /**
     * Commits only the cropped avatar, passing a null nick and sex 0 to the profile update.
     */
    public void doCommitEdit() {
        commitEditToServer(null, 0);
    }

    /**
     * Uploads the cropped file and then writes its URL as the avatar through updateUserInfo, both
     * inside the upload callback; the result is then handled on the main thread. Without an
     * existing cropped file it only shows the photo error dialog.
     */
    public void commitEditToServer(final String userNick, final int sex) {

        if (cropPhotoFile != null && cropPhotoFile.exists()) {

            Observable mObservable = Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
                @Override
                public void call(@NonNull final Subscriber<? super CommonStringResult> subscriber) {
                    MessageManager.showProgressDialog(getActivity());
                    currentTime = System.currentTimeMillis();
                    // The object key here and the URL built on success use the same yearAndMonth
                    // and currentTime, so the saved URL names the uploaded object.
                    new UploadUtils(context.getApplicationContext(), "yola-img",
                            "android-img/" + yearAndMonth + currentTime + ".jpg", cropPhotoFile.getAbsolutePath(),
                            new OSSCompletedCallback() {
                                @Override
                                public void onSuccess(OSSRequest request, OSSResult result) {
                                    Log.d("PutObject", "UploadSuccess");
                                    Log.d("陌生人", "上传封面");
                                    // The crop file is removed before the profile update, so once
                                    // it is deleted a second commit after a failed update finds no
                                    // file and shows the photo error dialog.
                                    cropPhotoFile.delete();
                                    String url = NetworkConfig.AliYunModel.ENDPOINT + "/yola-img/android-img/" + yearAndMonth + currentTime + ".jpg";
                                    CommonStringResult userInfo =
                                            mMyInfoRepository.updateUserInfo(userNick, sex, url);
                                    // Only a successful update writes the new URL into the cached
                                    // and locally stored profile.
                                    if (userInfo != null && userInfo.isSuccess()) {
                                        selfInfo.setAvatar(url);
                                        selfInfo.setAvatarLong(url);
                                        mMyInfoRepository.updateLocalSelfInfo(selfInfo);
                                    }
                                    // Called from the upload callback; onFailure emits null
                                    // instead.
                                    subscriber.onNext(userInfo);
                                }

                                @Override
                                public void onFailure(OSSRequest request,
                                                      ClientException clientExcepion,
                                                      ServiceException serviceException) {

                                    // Failure logs and emits null, so the subscriber closes the
                                    // progress dialog and reports the error.
                                    if (clientExcepion != null) {
                                        // 本地异常如网络异常等
                                        clientExcepion.printStackTrace();
                                    }
                                    if (serviceException != null) {
                                        // 服务异常
                                        Log.e("ErrorCode", serviceException.getErrorCode());
                                        Log.e("RequestId", serviceException.getRequestId());
                                        Log.e("HostId", serviceException.getHostId());
                                        Log.e("RawMessage", serviceException.getRawMessage());
                                    }
                                    subscriber.onNext(null);
                                }
                            });
                }
            });
            mObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetResultAction<CommonStringResult>() {
                        @Override
                        public void call(@Nullable CommonStringResult result) {
                            // Progress dialog closes on success and on failure.
                            MessageManager.closeProgressDialog();
                            // On success, shows a confirmation dialog, sets the static
                            // avatar-changed flag on HomePageActivity and passes the cached
                            // selfInfo to the update listener; a null or failed result goes to
                            // dealErrorMsg.
                            if (result != null && result.isSuccess()) {

                                WarningDialog.getDefault(getActivity())
                                        .setDialogStyle(2)
                                        .setButtonStyle(1)
                                        .setContent(R.string.user_center_edit_success)
                                        .show();
                                HomePageActivity.IsChangedAvatar = true;
                                if (mOnUpdateListener != null) {
                                    mOnUpdateListener.onUpdateFinish(selfInfo);
                                }

                            } else {
                                dealErrorMsg(result);
                            }
                        }
                    });
        } else {
            WarningDialog.getDefault(getActivity())
                    .setDialogStyle(1)
                    .setContent(R.string.user_editor_photo_error)
                    .show();
        }

    }

    public void gotoContact() {
        ContactActivity.startActivityForResult(getActivity());
    }

    public void gotoSetting() {
        ContactUsActivity.startActivity(getActivity());
    }

    public void gotoShare() {
        new ShareMenuHolder(getActivity()).showMenu();
    }

    /**
     * A null argument is ignored, so once set the listener can be replaced but not cleared.
     */
    public void setOnUpdateListener(@Nullable OnUpdateListener onUpdateListener){
        if (onUpdateListener != null) {
            mOnUpdateListener = onUpdateListener;
        }
    }


    /**
     * Requests the profile on the io thread and caches it in selfInfo whatever its status; only a
     * non-null result whose code check passes reaches the update listener, and anything else goes
     * to dealErrorMsg.
     */
    public void firstInitSelfInfo(){
        Observable mObservable = Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(@NonNull Subscriber<? super UserInfo> subscriber) {
                selfInfo = mMyInfoRepository.requestSelfInfo();
                subscriber.onNext(selfInfo);
            }
        });
        mObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<UserInfo>() {
                    @Override
                    public void call(@Nullable UserInfo result) {
                        if (result != null && result.checkCodeSuccess()) {
                            if (mOnUpdateListener != null) {
                                mOnUpdateListener.onUpdateFinish(result);
                            }
                        } else {
                            dealErrorMsg(result);
                        }
                    }
                });
    }

    private UIHandler mUiHandler;
    private WorkHandler mHandler;
    private final CommonUserRepository mUserRepository;
    private HandlerThread handlerThread;

    /**
     * Loads the profile through the worker thread instead of RxJava; the answer comes back to
     * OnSelfInfoGetListener, and selfInfo is not touched.
     */
    public void getSelfInfo() {
        mHandler.sendEmptyMessage(WorkHandler.GET_USER_INFO);
    }

    private OnSelfInfoGetListener mOnSelfInfoGetListener;

    public void setOnSelfInfoGetListener(OnSelfInfoGetListener onSelfInfoGetListener) {
        mOnSelfInfoGetListener = onSelfInfoGetListener;
    }

    public void setOnUserInfoUpdateListener(OnUserInfoUpdateListener onUserInfoUpdateListener) {
        mOnUserInfoUpdateListener = onUserInfoUpdateListener;
    }

    public interface OnSelfInfoGetListener {
        void onSelfInfoGet(UserInfo result);
    }

    public interface OnUserInfoUpdateListener {
        void onUserInfoUpdated();
    }

    /**
     * Receives the user's own info once it is loaded.
     */
    public interface OnUserInfoGetListener {
        void onUserInfoGet(UserInfo userInfo);
    }

    /**
     * Runs on the constructing thread's looper and holds the presenter only weakly, so a pending
     * message neither keeps it alive nor acts after it is collected.
     */
    static class UIHandler extends Handler {
        WeakReference<StrangerListPresenter> mPresenter;
        static final int RECEIVE_USER_INFO = 2;

        public UIHandler(StrangerListPresenter presenter) {
            mPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            StrangerListPresenter presenter = mPresenter.get();
            if (null == presenter) {
                return;
            }
            switch (msg.what) {
                case RECEIVE_USER_INFO:
                    UserInfo result = (UserInfo) msg.obj;
                    // Null or unsuccessful results reach no listener.
                    if (null != result && result.checkCodeSuccess()) {
                        if (presenter.mOnSelfInfoGetListener != null) {
                            presenter.mOnSelfInfoGetListener.onSelfInfoGet(result);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the private HandlerThread, so the repository call for GET_USER_INFO stays off the
     * thread that built the presenter; it hands the result, possibly null, to UIHandler as
     * RECEIVE_USER_INFO.
     */
    static class WorkHandler extends Handler {
        WeakReference<StrangerListPresenter> mPresenter;
        static final int GET_USER_INFO = 1;

        public WorkHandler(StrangerListPresenter presenter, Looper looper) {
            super(looper);
            mPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            StrangerListPresenter presenter = mPresenter.get();
            if (null == presenter) {
                return;
            }
            switch (msg.what) {
                case GET_USER_INFO:
                    UserInfo userInfo = presenter.mUserRepository.getSelfInfo();
                    // Message.obtain takes a message from the platform's pool rather than
                    // allocating a new one.
                    Message message = Message.obtain();
                    message.obj = userInfo;
                    message.what = UIHandler.RECEIVE_USER_INFO;
                    presenter.mUiHandler.sendMessage(message);
                    break;
            }
        }
    }

    /**
     * Stops the worker looper; after this, getSelfInfo requests are no longer handled.
     */
    public void onDestroy() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }
}
