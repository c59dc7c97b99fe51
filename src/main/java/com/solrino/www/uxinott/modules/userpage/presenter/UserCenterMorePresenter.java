/*
 * Backs a user-centre screen that loads, edits and uploads the current user's profile details and
 * avatar. The four detail requests (get, post, save, tag) use the repository's StringCallback API
 * and report to one OnCallBack with a tag naming the request, and posting also reads a room id for
 * Onroom. Nickname changes, QR info and avatar commits run on RxJava io threads and deliver on the
 * main thread, while getSelfInfo goes from a WorkHandler on a HandlerThread to UIHandler. Changing
 * the avatar needs the calls in order: saveGallerysPhoto or saveGallerysPhotoDirect, then
 * openSystemCroper, then commitEditToServer. selfInfo is a shared cache that setSelfInfo,
 * firstInitSelfInfo and the update paths write.
 */
package com.solrino.www.uxinott.modules.userpage.presenter;

import android.Manifest;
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
import com.google.gson.Gson;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.aliyun.UploadUtils;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.http.okhttp.callback.StringCallback;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.frame.message.new_frame.WarningDialog;
import com.solrino.www.uxinott.modules.contactors.activity.ContactActivity;
import com.solrino.www.uxinott.modules.homepage.presenter.StrangerListPresenter;
import com.solrino.www.uxinott.modules.settings.activity.ContactUsActivity;
import com.solrino.www.uxinott.modules.share.holder.ShareMenuHolder;
import com.solrino.www.uxinott.utils.BitmapUtil;
import com.solrino.www.uxinott.utils.FileUtil;
import com.solrino.www.uxinott.utils.LogUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserCenterMorePresenter extends BasePresenter {
    /**
     * Source image for cropping; it is null until a saveGallerysPhoto method sets it, and
     * openSystemCroper reads it.
     */
    @Nullable
    private File orisPhotoFile;
    /**
     * Destination of the UCrop output, named by openSystemCroper. commitEditToServer refuses to
     * upload unless this file exists, and it deletes the file after a successful upload.
     */
    private File cropPhotoFile;
    /**
     * Cached profile of the current user. The upload callback in commitEditToServer writes it, and
     * so do setUserNick, setSelfInfo and firstInitSelfInfo.
     */
    @Nullable
    private UserInfo selfInfo;

    /**
     * Used only for getSelfInfo reads in loadMyQrInfo and WorkHandler, while requests and writes
     * go through mMyInfoRepository.
     */
    private final CommonUserRepository mUserRepository;
    @NonNull
    private final CommonUserRepository mMyInfoRepository;

    @Nullable
    private OnUpdateListener mOnUpdateListener;

    private WorkHandler mHandler;
    private UIHandler mUiHandler;
    private OnSelfInfoGetListener mOnSelfInfoGetListener;
    private OnUserInfoUpdateListener mOnUserInfoUpdateListener;
    private HandlerThread handlerThread;
    private final Context context;
    /**
     * Set when an upload starts; the onSuccess callback rebuilds the public URL from this field,
     * so key and URL share one value.
     */
    private long currentTime;
    private final String yearAndMonth;
    /**
     * One receiver for all four detail requests; the first argument of success names the request
     * that answered.
     */
    private BasePresenter.OnCallBack onCallBack;
    /**
     * Receives the room id taken from a postUserMoreInfo response.
     */
    private Onroom onCallBack2;

    public void setOnCallBack(BasePresenter.OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }
    public void setOnCallBack2(Onroom onCallBack2) {
        this.onCallBack2 = onCallBack2;
    }

    public UserCenterMorePresenter(Context context) {
        super(context);
        this.context = context;

        mMyInfoRepository = new CommonUserRepository();

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Calendar.MONTH is zero-based and not padded, so January appends 0 and November appends
        // 10. The value is fixed at construction and does not change if the presenter outlives the
        // month.
        yearAndMonth = String.valueOf(calendar.get(Calendar.YEAR)) + String.valueOf(calendar.get(Calendar.MONTH));

        mUserRepository = new CommonUserRepository();
        // The thread is started before getLooper is called, so WorkHandler gets a running looper.
        handlerThread = new HandlerThread("list");
        handlerThread.start();
        // UIHandler binds to the constructing thread's looper, and getSelfInfo results are
        // delivered on that thread.
        mUiHandler = new UIHandler(this);
        mHandler = new WorkHandler(this, handlerThread.getLooper());
    }

    public void saveGallerysPhotoDirect(@Nullable File data) {
        // A null file leaves the earlier source photo in place.
        if (data != null) {
            orisPhotoFile = data;
        }
    }

    public void saveGallerysPhoto(@NonNull Intent data) {
        getActivity().requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        // BitmapUtil.getPath turns the gallery Intent into the file path used as the crop source.
        orisPhotoFile = new File(BitmapUtil.getPath(getContext(), data));
    }

    public void openSystemCroper() {
        String tempStr = FileRootConfig.FileRoot.getSystemDefualtCameraPath();
        // The crop target is placed in the system camera folder, and
        // FileUtil.computeMD5ForImageCrop builds its JPEG name.
        cropPhotoFile = FileUtil.computeMD5ForImageCrop(tempStr, SystemConfig.DataEnum.JPEG);
        // orisPhotoFile must be set first. The 1:1 ratio makes the result square, and UCrop
        // reports back through the activity's result callback.
        UCrop.of(Uri.fromFile(orisPhotoFile), Uri.fromFile(cropPhotoFile))
                .withAspectRatio(1, 1).start(getActivity());
    }

    public File getCropFile() {
        // Null until openSystemCroper has run.
        return cropPhotoFile;
    }

    public void getUserMoreInfo(){
        // Both callbacks do nothing when no OnCallBack is registered, and a success is tagged
        // "get".
        mMyInfoRepository.getUserMoreInfo(new StringCallback() { //获取用户详细
            @Override
            public void onError(Call call, Exception e, int id) {
                if (onCallBack!=null){
                    onCallBack.fail();
                }
            }
            @Override
            public void onResponse(String response, int id) {
                if (onCallBack!=null){//获取用户个人中心所有信息
                    onCallBack.success("get",response);
                }
            }
        });
    }

    public void postUserMoreInfo(HashMap<String,String> params){
        mMyInfoRepository.postUserMoreInfo(params,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (onCallBack!=null){
                    onCallBack.fail();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (onCallBack!=null){
                    // onCallBack gets the raw response before it is parsed for the room id.
                    onCallBack.success("post",response);
                }

                Log.e("hhhhhhh-----",response.toString()+"pppppppp");
                try {
                    // A body that is not JSON object text throws JSONException, which is printed
                    // and otherwise ignored.
                    JSONObject jsonObject=new JSONObject(response);
                    // The room id at data.userbaseInfo.roomId is read only when code equals 2000.
                    if (jsonObject.optInt("code")==2000){

                        String room_id = jsonObject.optJSONObject("data").optJSONObject("userbaseInfo").optString("roomId");//房间id
                        Log.e("hhhhh000000",room_id);
                        onCallBack2.setroom(room_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    public void saveUserMoreInfo(HashMap<String,String> params){
        // Same callback pattern as getUserMoreInfo, with a success tagged "save".
        mMyInfoRepository.saveUserMoreInfo(params,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (onCallBack!=null){
                    onCallBack.fail();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (onCallBack!=null){
                    onCallBack.success("save",response);
                }
            }
        });
    }

    public void postUserTagInfo(HashMap<String,String> params){
        // Same callback pattern as getUserMoreInfo, with a success tagged "tag".
        mMyInfoRepository.postUserTagInfo(params,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (onCallBack!=null){
                    onCallBack.fail();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (onCallBack!=null){
                    onCallBack.success("tag",response);
                }
            }
        });
    }

    /**
     * Sends the new nickname with the cached sex and avatar, so selfInfo must be loaded first,
     * through setSelfInfo or firstInitSelfInfo. The request runs on an io thread and its result is
     * handled on the main thread.
     */
    public void setUserNick(final String userNick, final StrangerListPresenter.OnUserInfoUpdateListener listener) {
        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                subscriber.onNext(
                        mMyInfoRepository.updateUserInfo(userNick,
                                selfInfo.getSex(), selfInfo.getAvatar()));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult result) {
                        // On success the cache is changed and saved locally before either listener
                        // fires, so both listeners see the new name, with the presenter's listener
                        // called before the argument.
                        if (result != null && result.isSuccess()) {
                            selfInfo.setUserName(userNick);
                            mMyInfoRepository.updateLocalSelfInfo(selfInfo);
                            if (mOnUserInfoUpdateListener != null) {
                                mOnUserInfoUpdateListener.onUserInfoUpdated();
                            }
                            if (listener != null) {
                                listener.onUserInfoUpdated();
                            }
                        }
                    }
                });
    }

    /**
     * Reads the self info on an io thread and calls the listener on the main thread, only for a
     * non-null result whose code check passes.
     */
    public void loadMyQrInfo(final StrangerListPresenter.OnUserInfoGetListener listener) {
        Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(@NonNull Subscriber<? super UserInfo> subscriber) {
                subscriber.onNext(mUserRepository.getSelfInfo());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<UserInfo>() {
                    @Override
                    public void call(@Nullable UserInfo result) {
                        if (result != null && result.checkCodeSuccess() && listener != null) {
                            listener.onUserInfoGet(result);
                        }
                    }
                });
    }

    public void doCommitEdit() {
        // Uploads only the avatar, passing a null nickname and sex 0 to the profile update.
        commitEditToServer(null, 0);
    }

    /**
     * The crop file is uploaded under a key built from yearAndMonth and the start time, and the
     * profile is then updated with the matching URL. The upload callback emits the update result,
     * or null if the upload failed, and on the main thread the dialog is closed and either
     * OnUpdateListener or dealErrorMsg runs.
     */
    public void commitEditToServer(final String userNick, final int sex) {
        // With no crop output the method shows a warning and returns before any dialog or upload
        // starts.
        if (cropPhotoFile == null || !cropPhotoFile.exists()) {
            WarningDialog.getDefault(getActivity())
                    .setDialogStyle(1)
                    .setContent(R.string.user_editor_photo_error)
                    .show();
            return;
        }

        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull final Subscriber<? super CommonStringResult> subscriber) {
                MessageManager.showProgressDialog(getActivity());

                //上传
                currentTime = System.currentTimeMillis();

                // The object key is "android-img/" + yearAndMonth + milliseconds + ".jpg", so
                // yearAndMonth "X" and time 123 give android-img/X123.jpg.
                new UploadUtils(context.getApplicationContext(), "yola-img",
                        "android-img/" + yearAndMonth + currentTime + ".jpg",
                        cropPhotoFile.getAbsolutePath(),
                        new OSSCompletedCallback() {
                            @Override
                            public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
                                LogUtil.e("PutObject", "UploadSuccess");
                                // The crop file is deleted before the profile update, so retrying
                                // after a failed update needs a new crop.
                                cropPhotoFile.delete();
                                // The URL repeats the key passed to UploadUtils, so the two must
                                // change together.
                                String url = "http://images.example/android-img/" +
                                        yearAndMonth + currentTime + ".jpg";
                                // The profile update runs inside the upload callback, and its
                                // result is what the subscriber receives.
                                CommonStringResult result =
                                        mMyInfoRepository.updateUserInfo(userNick, sex, url);
                                if (result!=null&&result.isSuccess()){
                                    // If the cache was never loaded, a new UserInfo that holds
                                    // only the avatar is stored locally.
                                    if (selfInfo==null){
                                        selfInfo = new UserInfo();
                                    }
                                    selfInfo.setAvatar(url);
                                    selfInfo.setAvatarLong(url);
                                    mMyInfoRepository.updateLocalSelfInfo(selfInfo);
                                }

                                // On upload failure onFailure passes a null result instead, so
                                // dealErrorMsg runs for that case.
                                subscriber.onNext(result);
                            }

                            @Override
                            public void onFailure(OSSRequest ossRequest,
                                                  ClientException e, ServiceException e1) {
                                // 请求异常
                                if (e != null) {
                                    // 本地异常如网络异常等
                                    e.printStackTrace();
                                }
                                if (e1 != null) {
                                    // 服务异常
                                    Log.e("ErrorCode", e1.getErrorCode());
                                    Log.e("RequestId", e1.getRequestId());
                                    Log.e("HostId", e1.getHostId());
                                    Log.e("RawMessage", e1.getRawMessage());
                                }
                                subscriber.onNext(null);
                            }
                        });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult result) {
                        LogUtil.e("call:" + new Gson().toJson(result));
                        // The dialog is closed for success and failure alike.
                        MessageManager.closeProgressDialog();
                        if (result!=null&&result.isSuccess()){
                            if (mOnUpdateListener != null) {
                                // The listener receives the cached selfInfo, which now carries the
                                // new avatar URL.
                                mOnUpdateListener.onUpdateFinish(selfInfo);
                            }
                        }else {
                            dealErrorMsg(result);
                        }
                    }
                });
    }

    public void gotoContact() {
        ContactActivity.startActivityForResult(getActivity());
    }

    public void gotoSetting() {
        ContactUsActivity.startActivity(getActivity());
    }

    public void gotoShare() {
        ShareMenuHolder holder = new ShareMenuHolder(getActivity(), new ShareMenuHolder.CallbackClick() {
            @Override
            public void cancel() {

            }

            @Override
            public void ensure() {

            }
        });
        holder.showMenu();
    }

    public void setOnUpdateListener(@Nullable OnUpdateListener onUpdateListener) {
        // A null argument keeps the current listener, so this setter cannot clear it.
        if (onUpdateListener != null) {
            mOnUpdateListener = onUpdateListener;
        }
    }

    public interface OnUpdateListener {
        void onUpdateFinish(UserInfo info);
    }

    public interface Onroom {
        void setroom(String roomId);
    }

    public void firstInitSelfInfo() {
        // selfInfo takes the repository's immediate return value. The asynchronous response goes
        // only to OnUpdateListener and does not change selfInfo.
        selfInfo = mMyInfoRepository.requestSelfInfo(new CommonUserRepository.MySelfInfoListener() {
            @Override
            public void getUserInfoSuccess(retrofit2.Call<UserInfo> mCall, Response<UserInfo> mResponse) {
                UserInfo result = mResponse.body();
                if (result != null && result.checkCodeSuccess() && mOnUpdateListener != null) {
                    mOnUpdateListener.onUpdateFinish(result);
                }
            }

            @Override
            public void getUserInfoFailure(retrofit2.Call<UserInfo> mCall, Throwable mThrowable) {

            }
        });

    }

    public void getSelfInfo() {
        // Runs on the worker thread, and the answer comes back through UIHandler to
        // OnSelfInfoGetListener.
        mHandler.sendEmptyMessage(WorkHandler.GET_USER_INFO);
    }

    public void setSelfInfo(UserInfo selfInfo) {
        this.selfInfo = selfInfo;
    }

    /**
     * work in thread
     */
    static class WorkHandler extends Handler {
        static final int GET_USER_INFO = 1;
        WeakReference<UserCenterMorePresenter> mPresenter;

        public WorkHandler(UserCenterMorePresenter presenter, Looper looper) {
            super(looper);
            mPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null after the presenter is collected, and the request is then dropped.
            UserCenterMorePresenter presenter = mPresenter.get();

            if (presenter != null) {
                switch (msg.what) {
                    case GET_USER_INFO:
                        Log.e("aaa", "ddd2:");
                        // Reads on the worker thread, so the UI thread does not wait.
                        UserInfo info = presenter.mUserRepository.getSelfInfo();
                        Message message = Message.obtain();
                        message.obj = info;//所有的用户信息
                        message.what = UIHandler.RECEIVE_USER_INFO;
                        presenter.mUiHandler.sendMessage(message);
                        break;
                }
            }
        }
    }

    static class UIHandler extends Handler {
        /**
         * The code differs from WorkHandler's, but each handler checks only its own codes.
         */
        static final int RECEIVE_USER_INFO = 2;
        WeakReference<UserCenterMorePresenter> mPresenter;

        public UIHandler(UserCenterMorePresenter presenter) {
            mPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {

            UserCenterMorePresenter presenter = mPresenter.get();
            if (presenter != null) {
                switch (msg.what) {
                    case RECEIVE_USER_INFO:
                        UserInfo result = (UserInfo) msg.obj;
                        // A null or failed result, or no listener, ends here with no message to
                        // the user.
                        if (result != null && result.checkCodeSuccess() &&
                                presenter.mOnSelfInfoGetListener != null) {
                            presenter.mOnSelfInfoGetListener.onSelfInfoGet(result);
                        }
                        break;
                }
            }
        }
    }

    public void setOnSelfInfoGetListener(OnSelfInfoGetListener listener) {
        mOnSelfInfoGetListener = listener;
    }

    public interface OnSelfInfoGetListener {
        void onSelfInfoGet(UserInfo userInfo);
    }

    public void setOnUserInfoUpdateListener(OnUserInfoUpdateListener listener) {
        mOnUserInfoUpdateListener = listener;
    }

    public void onDestroy() {
        // quit discards queued getSelfInfo requests; RxJava work and uploads already started are
        // not stopped by it.
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    public interface OnUserInfoUpdateListener {
        void onUserInfoUpdated();
    }

    public interface OnUserInfoGetListener {
        void onUserInfoGet(UserInfo userInfo);
    }
}
