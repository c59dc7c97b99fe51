/*
 * Retrofit response converter that unwraps an envelope. When the JSON body has a data member, that
 * member alone is parsed as the result, and for BaseDomain results the envelope's code and message
 * are copied in. Otherwise, or when that step leaves the result null, the whole body is parsed
 * with the same adapter.
 */
package com.solrino.www.uxinott.request;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String result = null;
        T t = null;
        try {
            result = value.string();
            if (result == null) result = "";
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(result);
            // Example: {"code":0,"message":"ok","data":{...}} parses only the data object, because
            // getString returns an object member as its JSON text.
            if (jsonObject.has("data")) {
                // 返回有data
                t = adapter.fromJson(jsonObject.getString("data"));
                if (t instanceof BaseDomain) {
                    // 把外层的code和message写入结果
                    ((BaseDomain) t).setCode(jsonObject.getInt("code"));
                    ((BaseDomain) t).setMsg(jsonObject.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when the body is not a JSON object or has no data member, since that
        // exception is caught and printed above.
        if (t == null) {
            try {
                t = adapter.fromJson(result);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return t;
    }
}
