package com.solrino.www.uxinott.modules.talkpage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.frame.aliyun.UploadUtils;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;
import com.solrino.www.uxinott.utils.FileUtil;

import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Users, friendships, rooms and messages on the stub backend, made through the app's own client
 * and the backend's real endpoints, and a phone that may record: the device this test's user
 * holds, with the permissions granted.
 */
public final class Chats {

    /** One signed-up user: the token of the session and the user's id. */
    public static final class User {
        public final String token;
        public final int id;
        public final String name;

        User(String token, int id, String name) {
            this.token = token;
            this.id = id;
            this.name = name;
        }
    }

    private Chats() {
    }

    static CommonClient client() {
        // The app's own Retrofit, so a call goes out with whatever token the device holds at that
        // moment (see seenBy).
        return ReqNet.sIns.getRetrofit().create(CommonClient.class);
    }

    /** Runs a call to the backend and returns its parsed body. */
    static <T> T call(Call<T> call) {
        try {
            // Only transport failures throw; on an HTTP error status body() is null and that null
            // is returned.
            return call.execute().body();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Grants the capture permissions the chat screen asks for. */
    static void recordingPhone() {
        // Unlike the stranger phone, contacts are granted too.
        Host.grantRecording(Manifest.permission.FLASHLIGHT, Manifest.permission.READ_CONTACTS);
    }

    /** Signs a new user up; the device's session is now this user's. */
    public static User user(String name) throws IOException {
        Host.signedInUser(name);
        // Read right after signedInUser, so it is the new user's token; "" if none is stored.
        String token = CommonSPManager.getString("user_token", "");
        return new User(token, new CommonUserRepository().requestSelfInfo().getId(), name);
    }

    /** Makes the user the one signed in on the device. */
    static void as(User user) {
        CommonSPManager.putString("user_token", user.token);
        new CommonUserRepository().requestSelfInfo();
    }

    /**
     * a asks b to be friends and b agrees, which opens their one-to-one room; returns its id. The
     * device is left with a's session.
     */
    public static long befriend(User a, User b) {
        // Each step runs as its own side: a asks, b agrees, then a reads the room id.
        as(a);
        call(client().postFriendAdd(b.id));
        as(b);
        call(client().postAgreeAddFriend(a.id));
        as(a);
        return call(client().getUserInfo(String.valueOf(b.id), "1")).getRoomId();
    }

    /** Calls the backend with the user's session; the device keeps its own. */
    static <T> T seenBy(User user, Call<T> call) {
        // The device's token is put back in finally, even if the call throws.
        String own = CommonSPManager.getString("user_token", "");
        CommonSPManager.putString("user_token", user.token);
        try {
            return call(call);
        } finally {
            CommonSPManager.putString("user_token", own);
        }
    }

    /** The viewer's rooms, as the rooms tab lists them. */
    static List<RoomInfo> rooms(User viewer) {
        return seenBy(viewer, client().getChatIndex("")).getList();
    }

    /** Whether the viewer's rooms tab lists the room. */
    static boolean listed(User viewer, long roomId) {
        for (RoomInfo room : rooms(viewer)) {
            if (room.getRoomId() == roomId) {
                return true;
            }
        }
        return false;
    }

    /** The owner makes a group with the others (friends of the owner); returns its id. */
    static long group(User owner, String name, User... others) {
        as(owner);
        StringBuilder ids = new StringBuilder();
        for (User other : others) {
            // Joins the ids with commas: users 3 and 7 give "3,7"; no others give "".
            ids.append(ids.length() == 0 ? "" : ",").append(other.id);
        }
        return call(client().postGroup(ids.toString(), name, "", 1)).getChatRoomId();
    }

    /** A room as the viewer sees it now. */
    public static RoomInfo room(User viewer, long roomId) {
        return seenBy(viewer, client().getRoom(roomId));
    }

    /** The room's messages as the viewer sees them now. */
    static List<VideoInfo> videos(User viewer, long roomId) {
        return seenBy(viewer, client().getVideoList(String.valueOf(roomId))).getList();
    }

    /** Where the chat screen caches the clip at the URL once it downloaded it. */
    static File cachedClip(String url) {
        // Same root and folder the chat screen downloads into.
        return FileUtil.getUrlFile(FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/mtvideo/", url);
    }

    /**
     * The sender puts a clip into the stub storage and posts it to the room, as a phone that
     * recorded it would.
     */
    public static void sendVideo(User from, long roomId, byte[] clip) throws IOException {
        // Any bytes will do; the tests compare them byte for byte, not as a video.
        Path file = Files.createTempFile("clip", ".mp4");
        Files.write(file, clip);
        // The "android-video/" prefix matches where recorded messages go (see
        // aRecordedMessageReachesTheRoom).
        String key = "android-video/test" + System.nanoTime() + ".mp4";
        UploadUtils.uploadObjectSync(RuntimeEnvironment.getApplication(), "video-bucket", key, file.toString());
        String url = NetworkConfig.AliYunModel.ENDPOINT + "/video-bucket/" + key;
        // Posted as the sender without changing the device's session.
        seenBy(from, client().postVideoFragment(roomId, url, 1, "0.01", System.nanoTime(), "", "", ""));
    }

    /** Opens the room's chat screen the way the rooms tab does, with the RoomInfo it listed. */
    static OnConverActivity open(Host host, RoomInfo room) {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), OnConverActivity.class)
                .putExtra("room_info", room));
    }

    /** The first text view on the screen showing exactly the text, or null. */
    static TextView find(Activity screen, String text) {
        return Host.withText(screen.getWindow().getDecorView(), text);
    }

    /** The row of a friend picker showing the name. */
    static View row(Activity picker, String name) {
        View view = find(picker, name);
        // Walks up from the text to its row; the name must be shown and inside a row, or this
        // throws.
        while (view.getId() != R.id.ll_check_item) {
            view = (View) view.getParent();
        }
        return view;
    }
}
