package com.solrino.www.uxinott.modules.friends;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;

import java.util.concurrent.Callable;

/**
 * Users on the stub backend for the friends tests: each is signed up through Host.signedInUser;
 * the last one signed up is the one on the device, the others act through as().
 */
final class Users {

    final String phone;
    final String token;
    final int id;
    final String yolaId;

    private Users(String phone, String token, UserInfo info) {
        this.phone = phone;
        this.token = token;
        this.id = info.getId();
        this.yolaId = info.getYolaId();
    }

    static Users signUp(String name) throws Exception {
        String phone = Host.signedInUser(name);
        // signedInUser leaves this user on the device, so the stored token and the self info both
        // belong to the new user.
        return new Users(phone, CommonSPManager.getString("user_token", null),
                new CommonUserRepository().requestSelfInfo());
    }

    /**
     * Runs the call with this user's session, then puts the device's session back.
     */
    <T> T as(Callable<T> call) {
        // Saves the device token and always restores it in finally, even when the call throws.
        String device = CommonSPManager.getString("user_token", null);
        CommonSPManager.putString("user_token", token);
        try {
            return call.call();
        } catch (Exception e) {
            // Checked exceptions are wrapped, so as() fits inside the lambdas passed to waitUntil.
            throw new IllegalStateException(e);
        } finally {
            CommonSPManager.putString("user_token", device);
        }
    }
}
