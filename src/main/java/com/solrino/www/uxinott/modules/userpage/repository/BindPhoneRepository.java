package com.solrino.www.uxinott.modules.userpage.repository;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonBaseRepository;
import com.solrino.www.uxinott.frame.http.okhttp.callback.StringCallback;
import com.solrino.www.uxinott.frame.http.okhttp.request.OtherRequest;
import com.solrino.www.uxinott.utils.NetworkUtil;

import java.util.HashMap;

/**
 * Binding a phone to the signed-in account: the SMS code, the check whether the number already
 * belongs to another account (2000 free, 7004 registered, 7002 bad number, 7003 wrong code) and
 * the binding itself. Check and bind answer through the callback with the server's whole reply.
 */
public class BindPhoneRepository extends CommonBaseRepository {
    /**
     * Check and bind share one base URL and post the same phone and code fields. Only the path
     * differs.
     */
    static final String POST_PHONE_CHECK = NetworkConfig.SERVER_URL_PAYCHECK_REPLESE + "/user/phone/check/v1";
    static final String POST_PHONE_BIND = NetworkConfig.SERVER_URL_PAYCHECK_REPLESE + "/user/phone/bind/v1";

    /**
     * Asks the server to send an SMS code to the 11-digit number. Blocking; null without network.
     */
    @WorkerThread
    @Nullable
    public CommonStringResult getSmsCode(String phoneNum) {
        // The number goes into the query string, and Uri.Builder encodes it.
        String url = Uri.parse(NetworkConfig.CommonModule.GET_REQUEST_SMS).buildUpon()
                .appendQueryParameter("phone", phoneNum)
                .build().toString();
        // The map is empty because the phone is already in the URL.
        return parseDireFromNet(url, GET, new HashMap<String, String>(), CommonStringResult.class);
    }

    public void checkPhoneRegist(String phoneNum, String code, StringCallback callback) {
        post(POST_PHONE_CHECK, phoneNum, code, callback);
    }

    public void bindPhone(String phoneNum, String code, StringCallback callback) {
        post(POST_PHONE_BIND, phoneNum, code, callback);
    }

    /**
     * Both check and bind go through here. The server's reply is handed to the caller's callback
     * without being parsed.
     */
    private void post(String url, String phoneNum, String code, StringCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("code", code);
        // No tag or extra body is passed. The form fields are the phone and code, and the headers
        // come from NetworkUtil.initHeader().
        new OtherRequest(null, null, "POST", url, null, params, NetworkUtil.initHeader(), 0)
                .build().execute(callback);
    }
}
