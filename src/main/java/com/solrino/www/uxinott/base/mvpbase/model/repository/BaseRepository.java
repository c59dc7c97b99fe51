package com.solrino.www.uxinott.base.mvpbase.model.repository;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.frame.http.NetWorkProvider;
import com.solrino.www.uxinott.frame.http.constraint.IWebRequest;

/**
 * Base of the repositories: the HTTP operator and the parsing of the server's response envelope
 * {code, msg, message, data}.
 */
public class BaseRepository {

    private final NetWorkProvider mProvider = new NetWorkProvider();

    private final Gson mGson = new Gson();

    protected IWebRequest getHttpOperater() {
        return mProvider.getHttpOperater();
    }

    /**
     * Parses a response whose payload is an object: the fields of "data" fill the result, and the
     * envelope's code and message are written on top. A body without an object "data" is parsed
     * whole.
     */
    @Nullable
    protected <T extends BaseDomain> T fromJson(@Nullable String json, Class<T> classOfT) {
        if (json == null) {
            return null;
        }
        // A body that is not valid JSON throws here to the caller. It does not yield null.
        JsonElement root = JsonParser.parseString(json);
        // An array or a bare value at the top level gives null.
        if (!root.isJsonObject()) {
            return null;
        }
        JsonObject envelope = root.getAsJsonObject();
        JsonElement data = envelope.get("data");
        if (data == null || !data.isJsonObject()) {
            // When "data" is missing, null, an array or a value, the fields are read straight from
            // the envelope. In that case only "msg", not "message", fills msg.
            return mGson.fromJson(envelope, classOfT);
        }
        // A "code" or "msg" inside "data" is written over below by the envelope's own.
        T result = mGson.fromJson(data, classOfT);
        if (envelope.has("code")) {
            // Without an envelope "code", the result keeps whatever "data" held, usually 0.
            result.setCode(envelope.get("code").getAsInt());
        }
        // "message" wins over "msg" when both are present. A JSON null leaves msg as it was.
        JsonElement message = envelope.has("message") ? envelope.get("message") : envelope.get("msg");
        if (message != null && !message.isJsonNull()) {
            result.setMsg(message.getAsString());
        }
        return result;
    }

    /**
     * Parses the whole body as the result, for results that declare the envelope's fields
     * themselves (a list under "data", or a string).
     */
    @Nullable
    protected <T extends BaseDomain> T fromJsonSimple(@Nullable String json, Class<T> classOfT) {
        if (json == null) {
            return null;
        }
        return mGson.fromJson(json, classOfT);
    }
}
