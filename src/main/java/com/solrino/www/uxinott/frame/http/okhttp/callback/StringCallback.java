package com.solrino.www.uxinott.frame.http.okhttp.callback;

import okhttp3.Call;

/**
 * Callback of a RequestCall whose response body is handed over as text. Both methods run on the
 * main thread; id is the one given to the builder.
 */
public abstract class StringCallback {

    /**
     * The request failed: no connection, or an HTTP status other than 2xx.
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * The body of a successful (2xx) response.
     */
    public abstract void onResponse(String response, int id);
}
