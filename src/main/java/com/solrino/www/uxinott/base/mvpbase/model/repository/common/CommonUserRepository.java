package com.solrino.www.uxinott.base.mvpbase.model.repository.common;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.google.gson.Gson;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserBlockResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.frame.storage.cache.CacheKeyEnum;
import com.solrino.www.uxinott.frame.storage.cache.CacheProvider;
import com.solrino.www.uxinott.frame.http.okhttp.builder.GetBuilder;
import com.solrino.www.uxinott.frame.http.okhttp.callback.StringCallback;
import com.solrino.www.uxinott.frame.http.okhttp.request.OtherRequest;
import com.solrino.www.uxinott.modules.contactors.domain.LocalContactInfo;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.NetworkUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonUserRepository extends CommonBaseRepository {

    /**
     * 上传通讯录到服务器
     *
     * @param localContactInfo
     * @return
     */
    @Nullable
    public CommonStringResult sendContactToServer(LocalContactInfo localContactInfo) {
        String url = NetworkConfig.UserModule.POST_USER_CONTACTS;
        HashMap<String, String> kvs = new HashMap<>();
        // The whole contact object goes as one JSON string in the content field.
        kvs.put("content", new Gson().toJson(localContactInfo));
        Log.d("通讯录信息",new Gson().toJson(localContactInfo));
        return this.<CommonStringResult>parseJsonFromNet(url, POST, kvs, CommonStringResult.class);
    }

    /**
     * 获取自己的信息
     *
     * @return
     */
    @WorkerThread
    public @Nullable
    UserInfo getSelfInfo() {
        // The cache is preferred; the network is hit only when nothing is cached.
        UserInfo mUserInfo = getLocalSelfInfo();

        if (mUserInfo == null) {
            mUserInfo = requestSelfInfo();
        }

        return mUserInfo;
    }

    /**
     * 重新请求获取自己的信息
     *
     * @return
     */
    @WorkerThread
    public @Nullable
    UserInfo requestSelfInfo() {
        UserInfo netUserInfo = getNetSelfInfo();
        // The cache is overwritten even when the request returned null, which clears the stored
        // info.
        updateLocalSelfInfo(netUserInfo);

        return netUserInfo;
    }


    /**
     * 获取本地自己的信息
     *
     * @return
     */
    public @Nullable
    UserInfo getLocalSelfInfo() {
        return CacheProvider.get(CacheKeyEnum.user_login_info.getKey(), UserInfo.class);
    }


    /**
     * 重置用户信息
     *
     * @param netUserInfo
     */
    public void updateLocalSelfInfo(UserInfo netUserInfo){
        CacheProvider.put(CacheKeyEnum.user_login_info.getKey(), netUserInfo);
    }


    /**
     * 获取网络上的用户自己的信息
     *
     * @return
     */
    private @Nullable
    UserInfo getNetSelfInfo() {
        String url = NetworkConfig.UserModule.GET_USER_INFO;
        return this.<UserInfo>parseJsonFromNet(url, GET, null, UserInfo.class);
    }

    /**
     * 获取其他用户信息
     *
     * @param userId
     * @return
     */
    @Nullable
    public UserInfo getUserInfo(long userId, int type) {
        // Same endpoint as getNetSelfInfo, told apart by the otherUserId and type query
        // parameters.
        String uri = Uri.parse(NetworkConfig.UserModule.GET_USER_INFO).buildUpon()
                .appendQueryParameter("otherUserId", "" + userId)
                .appendQueryParameter("type", "" + type)
                .build().toString();
        return this.<UserInfo>parseJsonFromNet(uri, GET, null, UserInfo.class);
    }

    /**
     * 请求服务端更改自己的名字或者性别。
     *
     * @param userName
     * @param gender
     * @return
     */
    @Nullable
    public CommonStringResult updateUserInfo(String userName, int gender,String avatar) {
        String uri = NetworkConfig.UserModule.POST_USER_EDITS;
        HashMap<String, String> kvs = new HashMap<>();
        // A null name is turned into a blank by Format.null2Blank, while avatar is sent as given.
        kvs.put("userName", Format.null2Blank(userName));
        kvs.put("sex", ""+gender);
        kvs.put("avatar", avatar);
        return this.<CommonStringResult>parseDireFromNet(uri, POST, kvs, CommonStringResult.class);
    }

    /**
     * 拉黑或者恢复好友服务
     *
     * @param userId
     * @param command
     * @return
     */
    @Nullable
    public UserBlockResult blockUser(long userId, int command) {
        String uri = NetworkConfig.UserModule.POST_USER_BLOCKED;
        HashMap<String, String> kvs = new HashMap<>();
        // The user id goes under the key roomId, as the server expects for this call.
        kvs.put("roomId", "" + userId);
        kvs.put("block", "" + command);

        Log.d("屏蔽／恢复好友",kvs.toString());
        return this.<UserBlockResult>parseJsonFromNet(uri, POST, kvs, UserBlockResult.class);
    }

    /**
     * The cached own info, without any request, so it may be called on the main thread.
     */
    public @Nullable
    UserInfo getSelfInfo2() {
        return getLocalSelfInfo();
    }

    /**
     * Requests the own info again: returns the cached copy at once; the server's answer is cached
     * when successful and then handed to the listener on the main thread.
     */
    public @Nullable
    UserInfo requestSelfInfo(@Nullable final MySelfInfoListener listener) {
        CommonClient client = ReqNet.sIns.getRetrofit().create(CommonClient.class);
        client.getUser(0, 0).enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                UserInfo result = response.body();
                if (result != null && result.checkCodeSuccess()) {
                    updateLocalSelfInfo(result);
                }
                if (listener != null) {
                    listener.getUserInfoSuccess(call, response);
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                if (listener != null) {
                    listener.getUserInfoFailure(call, t);
                }
            }
        });
        return getLocalSelfInfo();
    }

    public interface MySelfInfoListener {
        void getUserInfoSuccess(Call<UserInfo> mCall, Response<UserInfo> mResponse);

        void getUserInfoFailure(Call<UserInfo> mCall, Throwable mThrowable);
    }

    /**
     * The own detailed profile with the choices of each field: GET /user/more/v1, answering
     * {code, data: EditUserInfo}.
     */
    public void getUserMoreInfo(StringCallback callback) {
        new GetBuilder().url(NetworkConfig.SERVER_URL_PAYCHECK_REPLESE + "/user/more/v1")
                .headers(NetworkUtil.initHeader())
                .build().execute(callback);
    }

    /**
     * The detailed profile of the user otherUserId (0 = oneself): POST /user/more/info/v1,
     * answering {code, data: UserMoreInfo}.
     */
    public void postUserMoreInfo(HashMap<String, String> params, StringCallback callback) {
        postMore(NetworkConfig.SERVER_URL_PAYCHECK_REPLESE + "/user/more/info/v1", params, callback);
    }

    /**
     * Saves the own detailed profile, userInfoJsonStr = the SelectedInfo as JSON: POST
     * /user/more/v1.
     */
    public void saveUserMoreInfo(HashMap<String, String> params, StringCallback callback) {
        postMore(NetworkConfig.SERVER_URL_PAYCHECK_REPLESE + "/user/more/v1", params, callback);
    }

    /**
     * Tags suggested for a profile, userInfoJsonStr = the SelectedInfo as JSON: POST
     * /user/more/tags/v1, answering {code, data: Tags}.
     */
    public void postUserTagInfo(HashMap<String, String> params, StringCallback callback) {
        postMore(NetworkConfig.SERVER_URL_PAYCHECK_REPLESE + "/user/more/tags/v1", params, callback);
    }

    private void postMore(String url, HashMap<String, String> params, StringCallback callback) {
        new OtherRequest(null, null, "POST", url, null, params, NetworkUtil.initHeader(), 0)
                .build().execute(callback);
    }
}
