package com.solrino.www.uxinott.modules.homepage;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * What other users (not on this device) and the operator do on the stub backend, through its
 * own endpoints: making friends, sending a video, sending a heart, publishing an app version.
 */
final class Backend {

    private Backend() {
    }

    /**
     * A user signed up through the app's own repositories; the session of the last one stays on
     * the device.
     */
    static final class User {
        final String token;
        final int id;

        User(String name) throws Exception {
            Host.signedInUser(name);
            token = CommonSPManager.getString("user_token", null);
            id = call("GET", "/user/v1", token).getJSONObject("data").getInt("id");
        }

        /**
         * Both users ask to be friends, which opens a room for the two; its roomId.
         */
        long befriend(User other) throws Exception {
            call("POST", "/user/friend/add/v1", token, "userToId", other.id);
            call("POST", "/user/friend/add/v1", other.token, "userToId", id);
            return call("GET", "/user/v1", token, "otherUserId", other.id).getJSONObject("data").getLong("roomId");
        }

        void sendVideo(long roomId) throws Exception {
            call("POST", "/video/fragment/v1", token, "roomId", roomId, "fragmentUrl",
                    System.getProperty("yola.server") + "/video-bucket/v" + System.nanoTime() + ".mp4");
        }
    }

    /**
     * Calls the stub backend with form parameters (name, value, ...); its JSON answer.
     */
    static JSONObject call(String method, String path, String token, Object... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        String url = System.getProperty("yola.server") + path;
        boolean get = "GET".equals(method);
        HttpURLConnection connection = (HttpURLConnection) new URL(get && form.length() > 0 ? url + "?" + form : url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        if (!get) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
