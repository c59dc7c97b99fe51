package com.solrino.www.uxinott.base;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.utils.NetworkUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Small asynchronous HTTP helper for screens that read the backend's JSON themselves: a GET or a
 * form POST with the app's usual headers (token, timestamp, network, user agent). The answer's
 * text, or the failure, is handed to the callback on the main thread.
 */
public class NetUtil {

    /**
     * One client for all requests, so they share its connection pool and dispatcher threads.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * OkHttp runs callbacks on its own worker threads; this handler moves every delivery to the
     * main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the answer of one request on the main thread.
     */
    public interface NetCallBack {
        /**
         * The body of an HTTP 2xx answer, whatever the envelope's code says.
         */
        void ok(String res);

        /**
         * The request failed or the server answered with another HTTP status.
         */
        void error(String error);
    }

    /**
     * GET; the url carries its own query string.
     */
    public void get(@NonNull String url, @Nullable NetCallBack callBack) {
        // The headers are built afresh for each request, so the token and timestamp are those
        // current at call time.
        Request request = new Request.Builder().url(url).headers(headers()).get().build();
        sClient.newCall(request).enqueue(dispatch(callBack));
    }

    /**
     * Form POST whose answer nobody waits for.
     */
    public void post(@NonNull String url, @Nullable Map<String, String> params) {
        post(url, params, null);
    }

    /**
     * Form POST; entries with a null value are left out.
     */
    public void post(@NonNull String url, @Nullable Map<String, String> params, @Nullable NetCallBack callBack) {
        // Entries with a null key or value are dropped. A null or empty map sends an empty form.
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(url).headers(headers()).post(form.build()).build();
        sClient.newCall(request).enqueue(dispatch(callBack));
    }

    @NonNull
    private Headers headers() {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> entry : NetworkUtil.initHeader().entrySet()) {
            // A header whose value is null is left out rather than sent.
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    @NonNull
    private Callback dispatch(@Nullable final NetCallBack callBack) {
        return new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // getMessage() can be null. String.valueOf turns it into the text "null", so
                // error() still gets a non-null string and deliver() takes the error branch.
                deliver(callBack, null, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Try-with-resources closes the body whatever happens. The body is read here on
                // the worker thread, before anything is posted.
                try (ResponseBody body = response.body()) {
                    // A missing body reads as the empty string, so a 2xx answer still reaches
                    // ok().
                    String text = body == null ? "" : body.string();
                    if (response.isSuccessful()) {
                        deliver(callBack, text, null);
                    } else {
                        // The body of a non-2xx answer is dropped and only the status is passed
                        // on, e.g. "HTTP 404".
                        deliver(callBack, null, "HTTP " + response.code());
                    }
                }
            }
        };
    }

    /**
     * Exactly one of res and error is set: a null error means ok(). With no callback the answer is
     * dropped, but the body has already been read and closed.
     */
    private void deliver(@Nullable final NetCallBack callBack, @Nullable final String res, @Nullable final String error) {
        if (callBack == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callBack.ok(res);
                } else {
                    callBack.error(error);
                }
            }
        });
    }
}
