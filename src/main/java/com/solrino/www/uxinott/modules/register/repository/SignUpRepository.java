/*
 * Builds the requests for sign-up by SMS code and for profile edits, and passes each to a
 * CommonBaseRepository helper. Each helper call takes a URL, a method string ("get" or "post"), an
 * optional parameter map and the result class. Every public method may return null, so callers
 * must check the result.
 */
package com.solrino.www.uxinott.modules.register.repository;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonBaseRepository;
import com.solrino.www.uxinott.modules.register.domain.UserLoginResult;
import com.solrino.www.uxinott.utils.Format;

import java.util.HashMap;

public class SignUpRepository extends CommonBaseRepository {

    @Nullable
    public CommonStringResult registWithPhone(String phoneNum) {
        // The phone number goes in as a "phone" query parameter, and Uri.Builder percent-encodes
        // it.
        String url = Uri.parse(NetworkConfig.CommonModule.GET_REQUEST_SMS)
                .buildUpon()
                .appendQueryParameter("phone", phoneNum)
                .build()
                .toString();
        return parseDireFromNet(url, "get", null, CommonStringResult.class);
    }

    @Nullable
    public UserLoginResult loginWithVerification(String phoneNum, String code) {
        String url = NetworkConfig.UserModule.POST_USER_LOGIN;
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("code", code);
        // Login alone goes through parseJsonFromNet; the other methods in this class use
        // parseDireFromNet.
        return parseJsonFromNet(url, "post", params, UserLoginResult.class);
    }

    /**
     * Sets only the user's sex (1 male, 2 female). May return null.
     */
    @Nullable
    public CommonStringResult updateUserSex(int sex) {
        HashMap<String, String> params = new HashMap<>();
        // The int is sent as its decimal string, so 2 becomes "2".
        params.put("sex", "" + sex);
        return parseDireFromNet(NetworkConfig.UserModule.POST_USER_EDITS, "post", params, CommonStringResult.class);
    }

    @Nullable
    public CommonStringResult updateUserInfo(String userName, String firstName, String lastName, String headImg) {
        String url = NetworkConfig.UserModule.POST_USER_EDITS;
        HashMap<String, String> params = new HashMap<>();
        // Null names are passed through Format.null2Blank, but headImg is put in unchanged.
        params.put("userName", Format.null2Blank(userName));
        params.put("firstName", Format.null2Blank(firstName));
        params.put("lastName", Format.null2Blank(lastName));
        params.put("avatar", headImg);
        return parseDireFromNet(url, "post", params, CommonStringResult.class);
    }

}
