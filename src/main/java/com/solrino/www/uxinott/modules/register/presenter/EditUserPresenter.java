/*
 * Drives the profile-editing step: it picks an avatar source file, crops it with UCrop, uploads
 * the cropped image to Aliyun OSS and commits name, sex and background to the server. The static
 * cropPhotoFile links the steps, because openSystemCroper fills it and uploadAvatarToServer reads
 * it, so cropping has to come first. The upload's public URL goes to the OnUpdateListener. A
 * successful commit stores the user id and a timestamp, updates the local user record, opens the
 * home page and finishes the current activity. Both network calls run on the io scheduler and
 * report on the main thread.
 */
package com.solrino.www.uxinott.modules.register.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.umeng.analytics.MobclickAgent;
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
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.register.domain.UserLoginResult;
import com.solrino.www.uxinott.utils.BitmapUtil;
import com.solrino.www.uxinott.utils.FileUtil;
import com.solrino.www.uxinott.utils.UIUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description: 编辑用户的Presenter
 */

public class EditUserPresenter extends BasePresenter {
    @NonNull
    private final CommonUserRepository mMyInfoRepository;

    private final UserLoginResult mLoginResult;

    /**
     * Static, so every instance shares the crop target; openSystemCroper sets it and
     * uploadAvatarToServer reads it.
     */
    public static File cropPhotoFile;

    /**
     * Crop source, set by either save method and read by openSystemCroper.
     */
    @Nullable
    private File orisPhotoFile;
    private Context context;
    private long currentTime; //用于生成封面名比较唯一
    private final String yearAndMonth;

    public EditUserPresenter(Context context, UserLoginResult loginResult) {
        super(context);
        this.context = context;
        this.mLoginResult = loginResult;
        mMyInfoRepository = new CommonUserRepository();
        Calendar mcalendar = Calendar.getInstance(TimeZone.getDefault());
        // Calendar.MONTH is zero-based and not padded, so March gives the year followed by "2" and
        // December the year followed by "11"; the string prefixes the OSS object name together
        // with currentTime.
        yearAndMonth = String.valueOf(mcalendar.get(Calendar.YEAR))
                + String.valueOf(mcalendar.get(Calendar.MONTH));
    }

    public UserLoginResult getmLoginResult() {
        return mLoginResult;
    }

    public String getDefaultAvater() {
        return mLoginResult.getLongAvatar();
    }

    /**
     * A null file is ignored, so the previous crop source stays in place.
     */
    public void saveGallerysPhotoDirect(@Nullable File photoFile) {
        if (photoFile != null) {
            orisPhotoFile = photoFile;
        }
    }

    /**
     * Turns the picker's result intent into a file path through BitmapUtil and stores it as the
     * crop source; the read permission is requested on the same call, just before the lookup.
     */
    public void saveGallerysPhoto(@NonNull Intent data) {
        getActivity().requestPermission("android.permission.READ_EXTERNAL_STORAGE");
        orisPhotoFile = new File(BitmapUtil.getPath(getContext(), data));
    }

    /**
     * cropPhotoFile is replaced on every call, but UCrop starts only when the new target is
     * non-null and already exists on disk.
     */
    public void openSystemCroper() {
        String tempStr = FileRootConfig.FileRoot.getSystemDefualtCameraPath();
        cropPhotoFile = FileUtil.computeMD5ForImageCrop(tempStr, SystemConfig.DataEnum.JPEG);
        if (cropPhotoFile != null && cropPhotoFile.exists()) {
            // UCrop writes the cropped image to cropPhotoFile and reports back through the
            // activity's result callback.
            UCrop.of(Uri.fromFile(orisPhotoFile), Uri.fromFile(cropPhotoFile))
                    .start(getActivity());
        }
    }

    public void uploadAvatarToServer() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(@NonNull final Subscriber<? super String> subscriber) {
                // With no crop file the observable emits nothing, so no dialog opens and the
                // subscriber below is never called.
                if (cropPhotoFile != null) {
                    MessageManager.showProgressDialog(getActivity());
                    final String uploadPhotoPath = cropPhotoFile.getAbsolutePath();
                    // Kept in a field so the object key here and the URL built in onSuccess use
                    // the same millisecond stamp.
                    currentTime = System.currentTimeMillis();
                    // The object key built here has to match the path appended to IMG_ROOT_URL in
                    // onSuccess, or the emitted URL would point at a different object.
                    new UploadUtils(context.getApplicationContext(), "yola-img", "android-img/" + yearAndMonth + currentTime + ".jpg", uploadPhotoPath, new OSSCompletedCallback() {
                        @Override
                        public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
                            Log.d("PutObject", "UploadSuccess");
                            Log.d("陌生人","上传封面");
                            // The public URL is built from the same key used for the upload, not
                            // read from ossResult.
                            String url = NetworkConfig.AliYunModel.IMG_ROOT_URL + "/android-img/" + yearAndMonth + currentTime + ".jpg";
                            subscriber.onNext(url);
                        }

                        // On failure null is emitted, so the progress dialog opened above is
                        // closed and the listener is not called.
                        @Override
                        public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            // Request exception
                            if (clientExcepion != null) {
                                // Local exception, such as a network exception
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                // Service exception
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                            }
                            subscriber.onNext(null);
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<String>() {
                    // Runs on the main thread and closes the progress dialog on both outcomes;
                    // setOnUpdateListener must have been called before a successful upload
                    // arrives, since a non-null URL goes straight to mOnUpdateListener.
                    @Override
                    public void call(@Nullable String url) {
                        MessageManager.closeProgressDialog();
                        if (url != null) {
                            mOnUpdateListener.onFileUpdate(url);
                        }
                    }
                });
    }

    /**
     * On success it moves on to the home page; a null or unsuccessful result goes to dealErrorMsg.
     */
    public void commitEditToServer(final String newUserName, final int newSex, final String newBg) {
        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                MessageManager.showProgressDialog(getActivity());
                // The UserInfo pairs the new values with the id from the login result, so the
                // local copy matches what was sent to the server.
                subscriber.onNext(updateUserInfo(newUserName, newSex, newBg,
                        new UserInfo(newUserName, newSex, newBg, mLoginResult.getYolaId())));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult commonStringResult) {
                        Log.d("result = ", String.valueOf(commonStringResult));
                        MessageManager.closeProgressDialog();
                        // Success triggers the analytics event, stores the commit time under
                        // "user_token_time", then replaces the current screen with the home page.
                        if (commonStringResult != null && commonStringResult.isSuccess()) {
                            MobclickAgent.onEvent(getContext(),"statistic_next_in_nickset");
                            CommonSPManager.putLong("user_token_time", System.currentTimeMillis());
                            MessageManager.closeProgressDialog();
                            HomePageActivity.startActivity(getActivity(), true);
                            getActivity().finish();
                        } else {
                            dealErrorMsg(commonStringResult);
                        }
                    }
                });
    }

    /**
     * Runs on the io thread; the stored user id and local user record are written only when the
     * server reports success, so a failed call changes nothing locally.
     */
    @Nullable
    private CommonStringResult updateUserInfo(String newUserName, int newSex, String newBg, @NonNull UserInfo userInfo) {
        CommonStringResult result = mMyInfoRepository.updateUserInfo(newUserName, newSex, newBg);
        if (result != null && result.isSuccess()) {
            CommonSPManager.putInt("user_idnum", userInfo.getId());
            mMyInfoRepository.updateLocalSelfInfo(userInfo);
        }
        return result;
    }

    /**
     * Decodes the crop source in two passes: the first reads only its bounds, the second decodes
     * with a sample size. If an exception is caught it is printed and null is returned, since a
     * bounds-only decode yields no bitmap.
     */
    @Deprecated
    @Nullable
    public Bitmap dealCameraResult() {
        int canvasWidth = UIUtils.getScreenWidth();
        int canvasHeight = UIUtils.getScreenHeight();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(orisPhotoFile.getAbsolutePath(), options);
            int widthRatio = (int) Math.ceil(options.outWidth / (float) canvasWidth);
            int heightRatio = (int) Math.ceil(options.outHeight / (float) canvasHeight);
            // Downsampling applies only when both ratios exceed 1, and the larger one is used.
            // Example: a 4000x3000 image on a 1080x1920 screen gives widthRatio ceil(3.70)=4 and
            // heightRatio ceil(1.56)=2, so inSampleSize is 4.
            if (widthRatio > 1 && heightRatio > 1) {
                if (widthRatio > heightRatio) {
                    options.inSampleSize = widthRatio;
                } else {
                    options.inSampleSize = heightRatio;
                }
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(orisPhotoFile.getAbsolutePath(), options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    @Nullable
    private OnUpdateListener mOnUpdateListener;

    public interface OnUpdateListener {
        void onFileUpdate(String url);
    }

    /**
     * A null argument is ignored, so an existing listener cannot be cleared here.
     */
    public void setOnUpdateListener(@Nullable OnUpdateListener onUpdateListener) {
        if (onUpdateListener != null) {
            this.mOnUpdateListener = onUpdateListener;
        }
    }
}
