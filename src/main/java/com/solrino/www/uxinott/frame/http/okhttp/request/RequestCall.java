package com.solrino.www.uxinott.frame.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.frame.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A built request ready to run. execute() sends it on OkHttp's own threads and hands the result to
 * the callback on the main thread.
 */
public class RequestCall {
    /**
     * One client shared by all calls, so connections and threads are pooled across requests.
     */
    private static final OkHttpClient sClient = new OkHttpClient();
    /**
     * Every callback is posted through this handler, so it runs on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final OtherRequest okHttpRequest;
    @Nullable
    private Call call;

    public RequestCall(OtherRequest request) {
        this.okHttpRequest = request;
    }

    /**
     * Each call replaces the stored one, so cancel() reaches only the last call built.
     */
    public Call buildCall() {
        call = sClient.newCall(okHttpRequest.generateRequest());
        return call;
    }

    public void execute(@Nullable final StringCallback callback) {
        final int id = okHttpRequest.getId();
        // enqueue runs the request on OkHttp's dispatcher threads, and both methods below run
        // there too.
        buildCall().enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliverError(callback, call, e, id);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // A non-2xx response goes to onError with an IOException naming the code, e.g.
                    // "request failed, response's code is : 404".
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, new IOException("request failed, response's code is : "
                                + response.code()), id);
                        return;
                    }
                    // The body is read here, off the main thread, because string() does I/O and
                    // may throw. A response with no body yields "".
                    final String text = body == null ? "" : body.string();
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(text, id);
                            }
                        }
                    });
                } catch (IOException e) {
                    deliverError(callback, call, e, id);
                } finally {
                    // Closed on every path, the error return included, so the connection is freed.
                    response.close();
                }
            }
        });
    }

    /**
     * OkHttp reports a cancelled call through onFailure, so the callback's onError still runs.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Posted so that onError, like onResponse, runs on the main thread. With a null callback the
     * result is dropped.
     */
    private static void deliverError(@Nullable final StringCallback callback, final Call call,
                                     final Exception e, final int id) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(call, e, id);
                }
            }
        });
    }
}
