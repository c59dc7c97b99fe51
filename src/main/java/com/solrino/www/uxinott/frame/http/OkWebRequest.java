package com.solrino.www.uxinott.frame.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.frame.http.constraint.IWebRequest;
import com.solrino.www.uxinott.frame.http.constraint.ProgressResponseListener;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * IWebRequest on OkHttp: blocking calls that return the body text, a form body for the writing
 * methods, and a streamed download.
 */
public class OkWebRequest implements IWebRequest {

    /**
     * One client is shared by every instance, so connections and threads are pooled across all
     * requests.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    @Nullable
    @Override
    public String get(@NonNull String url) throws IOException {
        // This blocks until the whole body has been read, so it must run off the main thread.
        return execute(new Request.Builder().url(url).get().build());
    }

    @Nullable
    @Override
    public String get(@NonNull String url, HashMap<String, String> headParams) throws IOException {
        return execute(new Request.Builder().url(url).headers(toHeaders(headParams)).get().build());
    }

    @Nullable
    @Override
    public String post(@NonNull String url, @NonNull HashMap<String, String> headParams, HashMap<String, String> params) throws IOException {
        // The body text is returned whatever the status code, so callers must read errors from the
        // text itself.
        return execute(new Request.Builder().url(url).headers(toHeaders(headParams)).post(toForm(params)).build());
    }

    @Nullable
    @Override
    public String put(@NonNull String url, @NonNull HashMap<String, String> headParams, HashMap<String, String> params) throws IOException {
        return execute(new Request.Builder().url(url).headers(toHeaders(headParams)).put(toForm(params)).build());
    }

    @Nullable
    @Override
    public String delete(@NonNull String url, @NonNull HashMap<String, String> headParams, HashMap<String, String> params) throws IOException {
        return execute(new Request.Builder().url(url).headers(toHeaders(headParams)).delete(toForm(params)).build());
    }

    @Override
    public void enqueue(@NonNull String url, @NonNull RequestBody body, @NonNull Callback callback) {
        // Returns at once. The callback runs on OkHttp's own thread, not the caller's.
        sClient.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }

    /**
     * The caller reads and closes the stream; the listener, when given, hears the progress.
     */
    @Nullable
    @Override
    public InputStream download(@NonNull String url, @Nullable final ProgressResponseListener listener) throws IOException {
        Response response = sClient.newCall(new Request.Builder().url(url).build()).execute();
        final ResponseBody body = response.body();
        // A failed status or an empty body gives null, and the response is closed here since no
        // stream reaches the caller.
        if (!response.isSuccessful() || body == null) {
            response.close();
            return null;
        }
        if (listener == null) {
            // Closing the returned stream is what releases the connection.
            return body.byteStream();
        }
        // This is -1 when the server sends no length, and the listener then receives -1 as the
        // total.
        final long total = body.contentLength();
        return new FilterInputStream(body.byteStream()) {
            private long read;

            @Override
            public int read(@NonNull byte[] b, int off, int len) throws IOException {
                // read(byte[]) also ends up here through FilterInputStream. The single-byte read()
                // reports no progress.
                int n = super.read(b, off, len);
                // End of stream returns -1, which adds nothing to the count but marks the final
                // report as done.
                read += Math.max(n, 0);
                listener.onResponseProgress(read, total, n == -1);
                return n;
            }
        };
    }

    @Nullable
    @Override
    public String upload(@NonNull String url, @NonNull RequestBody requestBody) throws IOException {
        return execute(new Request.Builder().url(url).post(requestBody).build());
    }

    @Nullable
    @Override
    public String upload(@NonNull String url, HashMap<String, String> params, String key) throws IOException {
        return execute(new Request.Builder().url(url).post(toForm(params)).build());
    }

    @Nullable
    private String execute(Request request) throws IOException {
        // Closing the response frees the connection. string() has already read the whole body into
        // memory by then.
        try (Response response = sClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            return body == null ? null : body.string();
        }
    }

    /**
     * Entries with a null value (e.g. no active network) are left out.
     */
    @NonNull
    private Headers toHeaders(@Nullable Map<String, String> headParams) {
        Headers.Builder builder = new Headers.Builder();
        if (headParams != null) {
            for (Map.Entry<String, String> entry : headParams.entrySet()) {
                // Headers.Builder rejects null values, so such entries are dropped instead of
                // failing the request.
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    @NonNull
    private RequestBody toForm(@Nullable Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are dropped here too. A null or empty map gives an empty form body.
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }
}
