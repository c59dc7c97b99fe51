package com.solrino.www.uxinott;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Calls on the stub backend from outside the app: its operator paths (/stub/...), as its console
 * would use them, and what other users (not on this device) do through its endpoints.
 */
public final class StubAdmin {

    private StubAdmin() {
    }

    /**
     * Calls an operator path with form parameters (name, value, ...) and returns the envelope's
     * data as text.
     */
    public static String call(String method, String path, Object... params) throws Exception {
        JSONObject envelope = send(method, path, null, params);
        // Any envelope code other than 2000 fails the call, and the message carries the whole
        // envelope.
        if (envelope.getInt("code") != 2000) {
            throw new IOException(path + ": " + envelope);
        }
        // An absent "data" key gives an empty string. A JSON null is not absent to opt(), so it
        // comes back as its text form.
        return envelope.opt("data") == null ? "" : envelope.get("data").toString();
    }

    /**
     * Calls the backend with form parameters (name, value, ...) under the session token (null:
     * none); its whole answer.
     */
    public static JSONObject send(String method, String path, String token, Object... params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Parameters alternate name, value. Names go in unencoded; values go through
        // String.valueOf and are URL-encoded as UTF-8. For example, ("a", 1, "b", "x y") gives
        // "a=1&b=x+y".
        for (int i = 0; i < params.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        return sendForm(method, path, token, form.toString());
    }

    /**
     * The same with the form already encoded (null or empty: none); a GET puts it in the query.
     */
    public static JSONObject sendForm(String method, String path, String token, String form) throws Exception {
        // The base comes from the yola.server system property, and the path is appended exactly as
        // given.
        String url = System.getProperty("yola.server") + path;
        boolean get = "GET".equals(method);
        boolean hasForm = form != null && !form.isEmpty();
        HttpURLConnection connection = (HttpURLConnection) new URL(get && hasForm ? url + "?" + form : url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        // Only a non-GET request with a form writes a body. A GET already carries the form in its
        // query string.
        if (!get && hasForm) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an HTTP error status, so only a successful answer gets parsed.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
