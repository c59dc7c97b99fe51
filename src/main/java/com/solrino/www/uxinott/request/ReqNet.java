/*
 * Builds one shared Retrofit instance, which callers reach through sIns.getRetrofit(). Its OkHttp
 * client refuses requests while the device is offline. It stamps every request with headers for
 * form content type, the stored token, a timestamp, the network type and the user agent.
 */
package com.solrino.www.uxinott.request;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.NetworkUtils;
import com.solrino.www.uxinott.base.config.UrlData;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.utils.DateUtil;
import com.solrino.www.uxinott.utils.NetworkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public class ReqNet {

    /**
     * Declared before sIns so it is already set when the static initializer runs the constructor.
     * In the reverse order it would still be null there.
     */
    private static final String BASE_URL = UrlData.getInstance().getPaycheckUrl();
    public static volatile ReqNet sIns = new ReqNet();
    private Retrofit mRetrofit;

    private ReqNet() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(@NonNull Chain chain)
                            throws IOException {
                        // Thrown as an IOException subclass, so OkHttp reports it as a failed call
                        // rather than a response.
                        if (!NetworkUtils.isConnected()) {
                            throw new NoNetWorkException();
                        }
                        String timeStamp = DateUtil.getISOTimestamp();
                        // With no saved token the value is null, and the header below then carries
                        // the text "null".
                        String token = CommonSPManager.getString("user_token", null);
                        Request request = chain.request();
                        Request requestWithUA = request
                                .newBuilder()
                                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                                .addHeader("token", "" + token)
                                .addHeader("Timestamp", timeStamp)
                                .addHeader("Network", NetworkUtil.getNetType())
                                .addHeader("User-Agent", NetworkUtil.initUserAngent())
                                .build();
                        // The interceptor runs on each request, so connectivity, timestamp and
                        // network type are read fresh for every call.
                        return chain.proceed(requestWithUA);
                    }
                })
                .build();
        // GsonConverterFactory resolves to the class in this package, not to a Retrofit add-on,
        // since nothing imports it.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create());
        mRetrofit = builder.client(client).build();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    /**
     * As an inner class, each instance needs an enclosing ReqNet. The interceptor gets one
     * implicitly from the constructor's this.
     */
    public class NoNetWorkException extends IOException {

        /**
         * Constructs the exception with the message "Has no internet connected".
         */
        public NoNetWorkException() {
            this("Has no internet connected");
        }

        /**
         * Constructs the exception with the specified detail message.
         *
         * @param message The detail message
         */
        public NoNetWorkException(String message) {
            super(message);
        }

        /**
         * Constructs the exception with the specified detail message and cause.
         *
         * @param message The detail message
         * @param cause   The cause
         */
        public NoNetWorkException(String message, Throwable cause) {
            super(message, cause);
        }

        /**
         * Constructs the exception with the specified cause.
         *
         * @param cause The cause
         */
        public NoNetWorkException(Throwable cause) {
            super(cause);
        }
    }
}
