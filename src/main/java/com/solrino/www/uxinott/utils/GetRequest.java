package com.solrino.www.uxinott.utils;

import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley string request to the app's server: sends the user's token and the app's usual headers,
 * and reads the body as UTF-8 so the envelope's msg keeps its Chinese text. The caller parses the
 * envelope {code, msg, data} itself.
 */
public class GetRequest extends StringRequest {

    public GetRequest(int method, String url, Response.Listener<String> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    @NonNull
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The token is read on every request, so a new login takes effect with the next call.
        String token = CommonSPManager.getString("user_token", null);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", NetworkUtil.initUserAngent());
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // A fresh timestamp for each request, also when Volley retries it.
        headers.put("Timestamp", DateUtil.getISOTimestamp());
        // A missing token goes out as the text "null", as the app's other Volley requests send it.
        headers.put("token", "" + token);
        return headers;
    }

    /**
     * The server answers JSON in UTF-8 without always naming a charset, where Volley would fall
     * back to ISO-8859-1.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // "UTF-8" is used only when the response names no charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // This fallback decodes in the platform's default charset.
            parsed = new String(response.data);
        }
        // The server's cache headers are honoured by Volley's cache.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
