package com.solrino.www.uxinott.modules.stranger;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.StubAdmin;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.frame.aliyun.UploadUtils;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.strangerchat.bean.Stranger;
import com.solrino.www.uxinott.modules.talkpage.activity.StrangerChatActivity;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.repository.stranger.SCEventRepository;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * What the stranger tests share: a phone that can record and play, users on the stub backend
 * (with or without a greeting video), switching the device's session between them, and the
 * backend's answers to check a result by.
 */
final class Strangers {

    /**
     * Numbers the upload files; pre-incremented, so the first is "greeting1".
     */
    private static int sFiles;

    private Strangers() {
    }

    /**
     * A user on the backend: its id, phone and session token.
     */
    static final class User {
        int id;
        String name;
        String phone;
        String token;
    }

    /**
     * A phone with the capture permissions granted.
     */
    static void phone() {
        // The flashlight is passed along with the recording permissions.
        Host.grantRecording(Manifest.permission.FLASHLIGHT);
    }

    /**
     * Signs a new user up; the device's session is that user's.
     */
    static User signUp(String name) throws IOException {
        User user = new User();
        user.name = name;
        user.phone = Host.signedInUser(name);
        // Read after signedInUser, which leaves the new session's token stored.
        user.token = CommonSPManager.getString("user_token", null);
        // The id is asked of the backend with that same session.
        user.id = new CommonUserRepository().requestSelfInfo().getId();
        return user;
    }

    /**
     * Signs a new user up who has recorded a greeting video (its files in the stub's storage);
     * the device's session is that user's.
     */
    static User withGreeting(String name) throws IOException {
        User user = signUp(name);
        // upload writes the same PNG bytes whatever the extension, for the cover and the video
        // alike.
        SCVideoInfo greeting = new SCVideoInfo(user.id, name, 0, upload("yola-img", "png"));
        greeting.addFirstVideoUrl(upload("yola-video", "mp4"));
        greeting.setBulk("1");
        // Sent with type -2, the type greetings() reads them back with.
        new SCEventRepository(0).sendVideoToServer(greeting, -2, 0, 0);
        return user;
    }

    /**
     * Makes the user the one signed in on the device again.
     */
    static void signIn(User user) {
        CommonSPManager.putString("user_token", user.token);
        // Reloads the own info under the token just stored.
        new CommonUserRepository().requestSelfInfo();
    }

    /**
     * The stranger chat with the user, opened as a flipped card opens it (face down: isOverturn 0;
     * face up: 1).
     */
    static Intent chatWith(User other, int isOverturn) {
        // Only the id and name of the card are filled; the rest is empty.
        Stranger card = new Stranger("", "", other.id, other.name, 0, "", "");
        return new Intent(RuntimeEnvironment.getApplication(), StrangerChatActivity.class)
                .putExtra("type", 0).putExtra("uid", other.id).putExtra("isOverturn", isOverturn)
                .putExtra("sqar_info", new Gson().toJson(card)).putExtra("sqar_type", 0);
    }

    /**
     * The first-run guides of the chat are already seen.
     */
    static void chatGuidesSeen() {
        // Key names must match what the chat reads; apply updates the in-memory preferences at
        // once.
        RuntimeEnvironment.getApplication().getSharedPreferences("GuiderKey", 0).edit()
                .putBoolean("StrangerChatTipKey", true).apply();
    }

    /**
     * Records a clip on the chat screen in front and stops, which sends it.
     */
    static void recordClip(Host host) {
        Activity chat = host.front();
        chat.findViewById(R.id.btn_record).performClick();
        // Stopping only once recording shows and 500 ms have run gives the clip a length.
        host.waitUntil(() -> chat.findViewById(R.id.btn_recording).isShown());
        host.run(500);
        chat.findViewById(R.id.btn_recording).performClick();
    }

    /**
     * How many greeting videos the backend holds of the user.
     */
    static int greetings(User user) {
        try {
            // Asks with the user as both viewer and other, with type -2.
            return api(user, "POST", "/chat/stranger/chat", "type=-2&isOverturn=0&userToId=" + user.id)
                    .getJSONArray("video").length();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calls the backend as the user and returns its answer's data (an object, or an array under
     * "list"); fails on any code but 2000.
     */
    static JSONObject api(User user, String method, String path, String form) throws Exception {
        JSONObject answer = call(user, method, path, form);
        // 2000 is the only code taken as success; the whole answer goes into the failure.
        if (answer.getInt("code") != 2000) {
            throw new AssertionError(path + " answered " + answer);
        }
        Object data = answer.opt("data");
        // An array answer such as [a, b] comes back as {"list": [a, b]}, so callers always get an
        // object.
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject().put("list", data);
    }

    /**
     * Calls the backend as the user (null: no user) and returns its whole answer.
     */
    static JSONObject call(User user, String method, String path, String form) throws Exception {
        // With a null user no token is sent, as for the stub clock.
        return StubAdmin.sendForm(method, path, user == null ? null : user.token, form);
    }

    /**
     * A small file put into the stub's storage through the app's upload SDK; its public URL.
     */
    private static String upload(String bucket, String type) throws IOException {
        // Cache dir plus the counter keeps names distinct within one run.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "greeting" + ++sFiles + "." + type);
        Bitmap picture = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF27AE60);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The nanoTime part keeps keys distinct across tests sharing the stub's storage.
        String key = "test/" + System.nanoTime() + "-" + file.getName();
        UploadUtils.uploadObjectSync(RuntimeEnvironment.getApplication(), bucket, key, file.getPath());
        return NetworkConfig.AliYunModel.ENDPOINT + "/" + bucket + "/" + key;
    }
}
