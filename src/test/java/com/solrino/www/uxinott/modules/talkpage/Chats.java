package com.solrino.www.uxinott.modules.talkpage;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.frame.aliyun.UploadUtils;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Users, friendships, rooms and messages on the stub backend, made through the app's own client
 * and the backend's real endpoints, and a phone that may record: the device this test's user
 * holds, with the permissions granted and a front camera.
 */
final class Chats {

    /** One signed-up user: the token of the session and the user's id. */
    static final class User {
        final String token;
        final int id;
        final String name;

        User(String token, int id, String name) {
            this.token = token;
            this.id = id;
            this.name = name;
        }
    }

    private Chats() {
    }

    static CommonClient client() {
        return ReqNet.sIns.getRetrofit().create(CommonClient.class);
    }

    /** Grants the capture permissions the chat screen asks for and adds a front camera. */
    static void recordingPhone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.FLASHLIGHT, Manifest.permission.READ_CONTACTS);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    /** Signs a new user up; the device's session is now this user's. */
    static User user(String name) throws IOException {
        Host.signedInUser(name);
        String token = CommonSPManager.getString("user_token", "");
        return new User(token, new CommonUserRepository().requestSelfInfo().getId(), name);
    }

    /** Makes the user the one signed in on the device. */
    static void as(User user) {
        CommonSPManager.putString("user_token", user.token);
        new CommonUserRepository().requestSelfInfo();
    }

    /** a asks b to be friends and b agrees; the device is left with a's session. */
    static void befriend(User a, User b) throws IOException {
        as(a);
        client().postFriendAdd(b.id).execute();
        as(b);
        client().postAgreeAddFriend(a.id).execute();
        as(a);
    }

    /** The viewer's rooms, as the rooms tab lists them; the device is left with the viewer's session. */
    static List<RoomInfo> rooms(User viewer) throws IOException {
        as(viewer);
        return client().getChatIndex("").execute().body().getList();
    }

    /** A room as the viewer sees it now. */
    static RoomInfo room(User viewer, long roomId) throws IOException {
        as(viewer);
        return client().getRoom(roomId).execute().body();
    }

    /** The room's messages as the viewer sees them now. */
    static List<VideoInfo> videos(User viewer, long roomId) throws IOException {
        as(viewer);
        return client().getVideoList(String.valueOf(roomId)).execute().body().getList();
    }

    /**
     * The sender puts a clip into the stub storage and posts it to the room, as a phone that
     * recorded it would.
     */
    static void sendVideo(User from, long roomId, byte[] clip) throws IOException {
        as(from);
        Path file = Files.createTempFile("clip", ".mp4");
        Files.write(file, clip);
        String key = "android-video/test" + System.nanoTime() + ".mp4";
        UploadUtils.uploadObjectSync(RuntimeEnvironment.getApplication(), "video-bucket", key, file.toString());
        String url = com.solrino.www.uxinott.base.config.NetworkConfig.AliYunModel.ENDPOINT + "/video-bucket/" + key;
        client().postVideoFragment(roomId, url, 1, "0.01", System.nanoTime(), "", "", "").execute();
    }

    /** Opens the room's chat screen the way the rooms tab does, with the RoomInfo it listed. */
    static OnConverActivity open(Host host, RoomInfo room) {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), OnConverActivity.class)
                .putExtra("room_info", room));
    }

    static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
