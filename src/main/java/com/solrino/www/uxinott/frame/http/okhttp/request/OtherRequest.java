package com.solrino.www.uxinott.frame.http.okhttp.request;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

/**
 * One request of any method. GET and HEAD put the parameters into the query string; the other
 * methods send requestBody if given, else content as plain text, else the parameters as a form.
 */
public class OtherRequest {
    /**
     * The charset in the type makes OkHttp encode a plain content body as UTF-8.
     */
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    @Nullable
    private final RequestBody requestBody;
    @Nullable
    private final String content;
    private final String method;
    private final String url;
    private final Object tag;
    @Nullable
    private final Map<String, String> params;
    @Nullable
    private final Map<String, String> headers;
    private final int id;

    public OtherRequest(@Nullable RequestBody requestBody, @Nullable String content, String method, String url,
                        Object tag, @Nullable Map<String, String> params, @Nullable Map<String, String> headers, int id) {
        // Only the url is checked here, so a missing one fails when the request is built, not when
        // it is sent.
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    public int getId() {
        return id;
    }

    /**
     * The OkHttp request this one stands for. Header entries with a null value are left out.
     */
    Request generateRequest() {
        // The tag goes with the OkHttp request, where Request.tag() returns it.
        Request.Builder builder = new Request.Builder().tag(tag);
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    headerBuilder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // When headers is null, or every entry was left out, the request is sent with an empty
        // header set.
        builder.headers(headerBuilder.build());

        // OkHttp lets only GET and HEAD go without a body. For those, params go into the URL and
        // content and requestBody are not sent.
        if (!HttpMethod.permitsRequestBody(method)) {
            builder.url(appendParams(url, params)).method(method, null);
        } else {
            // Params stay out of the URL here. buildRequestBody never returns null, so POST and
            // PUT, which OkHttp requires to have a body, always get one.
            builder.url(url).method(method, buildRequestBody());
        }
        return builder.build();
    }

    /**
     * Only one body is sent: requestBody wins over content, and content over params. Empty content
     * counts as none and falls through to the form.
     */
    private RequestBody buildRequestBody() {
        if (requestBody != null) {
            return requestBody;
        }
        if (!TextUtils.isEmpty(content)) {
            return RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        // With no params the form is empty, a body of zero bytes.
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return form.build();
    }

    private static String appendParams(String url, @Nullable Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
