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
 * The stub backend's operator paths (/stub/...), as its console would use them.
 */
public final class StubAdmin {

    private StubAdmin() {
    }

    /**
     * Calls an operator path with form parameters (name, value, ...) and returns the envelope's
     * data as text.
     */
    public static String call(String method, String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        boolean get = "GET".equals(method);
        URL url = new URL(System.getProperty("yola.server") + path + (get ? "?" + form : ""));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        if (!get) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            JSONObject envelope = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (envelope.getInt("code") != 2000) {
                throw new IOException(path + ": " + envelope);
            }
            return envelope.opt("data") == null ? "" : envelope.get("data").toString();
        }
    }
}
