package com.solrino.www.uxinott.modules.stranger;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.frame.player.BaseVideoView;
import com.solrino.www.uxinott.modules.stranger.Strangers.User;
import com.solrino.www.uxinott.modules.strangerchat.activity.StrangerChatGuideActivity;
import com.solrino.www.uxinott.modules.strangerchat.activity.StrangerChatGuideCountDownActivity;
import com.solrino.www.uxinott.modules.talkpage.activity.StrangerChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timed video chat with a stranger, opened as the cards and the room list open it, against
 * the stub backend: clips both ways, the countdown, the room's end, the guides, a denied camera,
 * the heart, adding a friend, and the clip menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StrangerChatTest {

    /**
     * JUnit makes a new test instance per test, so every test drives its own Host.
     */
    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        // Runs once, before any test, so every backend call in this class goes to the stub.
        Host.useStubServer();
    }

    @Before
    public void phone() {
        // Grants capture before every test; the denied-camera test takes the grant back
        // afterwards.
        Strangers.phone();
    }

    @Test
    public void aClipSentToAStrangerPlaysOnTheirSide() throws Exception {
        User her = Strangers.withGreeting("小红");
        // The user signed up last holds the device's session, so "me" must come after "her" to be
        // the one chatting.
        User me = Strangers.withGreeting("小明");
        // Without this the guide screens come to the front first and the text and front checks
        // below would see them instead.
        Strangers.chatGuidesSeen();
        host.start(Strangers.chatWith(her, 0));
        host.waitUntil(() -> host.texts().contains("小红"));
        // Only hours and minutes are matched, since the seconds keep ticking while the host waits.
        assertTrue(host.texts().stream().anyMatch(t -> t.startsWith("倒计时：23:59:")));

        Strangers.recordClip(host);
        // The room already held one video before recording (see the withdraw test), so two means
        // the clip arrived.
        host.waitUntil(() -> videos(her, me).length() == 2);
        // Read as her so the room can be handed over below as the room list would hand it.
        JSONObject room = Strangers.api(her, "POST", "/chat/stranger/chat", "type=5&isOverturn=1&userToId=" + me.id)
                .getJSONObject("room");
        // The chat is left before the session switches to her.
        host.front().findViewById(R.id.btn_quit).performClick();

        // From here the device's session is hers, so the next screen runs as her.
        Strangers.signIn(her);
        // Opened as the room list opens an existing room: type 5, face up, with its id and its
        // JSON.
        Activity chat = host.start(new Intent(RuntimeEnvironment.getApplication(), StrangerChatActivity.class)
                .putExtra("type", 5).putExtra("isOverturn", 1).putExtra("uid", me.id)
                .putExtra("roomId", room.getLong("roomId")).putExtra("sqar_info", room.toString())
                .putExtra("sqar_type", 5));
        RecyclerView clips = chat.findViewById(R.id.rv_video_list);
        host.waitUntil(() -> clips.getChildCount() == 2);
        // Child 1 is the newer clip, the one sent by "me".
        clips.getChildAt(1).performClick();
        BaseVideoView player = chat.findViewById(R.id.vp_video_player);
        host.waitUntil(player::isPlaying);
        // Checked through the backend as "me" sees it, so it proves her playback was reported.
        host.waitUntil(() -> videos(me, her).optJSONObject(1).optInt("eyeCount") == 1);
    }

    @Test
    public void aRoomPastItsEndClosesTheScreen() throws Exception {
        User her = Strangers.withGreeting("过期的她");
        User me = Strangers.withGreeting("过期的我");
        Strangers.chatGuidesSeen();
        JSONObject room = Strangers.api(me, "POST", "/chat/stranger/chat", "type=0&isOverturn=0&userToId=" + her.id)
                .getJSONObject("room");
        // Moves the stub's clock 25 * 3600 = 90000 seconds ahead, past the room's end.
        Strangers.call(null, "POST", "/stub/clock", "seconds=" + (25 * 3600));

        host.start(new Intent(RuntimeEnvironment.getApplication(), StrangerChatActivity.class)
                .putExtra("type", 5).putExtra("isOverturn", 1).putExtra("uid", her.id)
                .putExtra("roomId", room.getLong("roomId")).putExtra("sqar_info", room.toString())
                .putExtra("sqar_type", 5));
        // Either no screen is left or another one is in front; both mean the chat closed.
        host.waitUntil(() -> host.front() == null || !(host.front() instanceof StrangerChatActivity));
        assertEquals("房间已经销毁", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGuidesShowOnTheFirstChatAndThenTheNewestVideoPlays() throws Exception {
        User her = Strangers.withGreeting("引导的她");
        Strangers.withGreeting("引导的我");
        // Guides are not marked seen here, so both guide screens must come first.
        Activity chat = host.start(Strangers.chatWith(her, 0));
        host.waitUntil(() -> host.front() instanceof StrangerChatGuideActivity);
        host.front().findViewById(R.id.btn_ok).performClick();
        host.waitUntil(() -> host.front() instanceof StrangerChatGuideCountDownActivity);
        host.front().findViewById(R.id.btn_ok).performClick();
        // Both guides dismissed brings the same chat instance back to the front.
        host.waitUntil(() -> host.front() == chat);
        BaseVideoView player = chat.findViewById(R.id.vp_video_player);
        host.waitUntil(player::isPlaying);
    }

    @Test
    public void aDeniedCameraIsNotAskedForAgainWhenTheScreenResumes() throws Exception {
        User her = Strangers.withGreeting("拒绝的她");
        Strangers.withGreeting("拒绝的我");
        Strangers.chatGuidesSeen();
        // Taken back after phone() granted them in the setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Activity chat = host.start(Strangers.chatWith(her, 0));
        // The request is made after start, so it is polled for.
        host.waitUntil(() -> shadowOf(chat).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        // Every requested permission is answered with denied, as a user refusing all would.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

        // Going to the background and back resumes the screen, which is where a repeated request
        // would appear.
        host.background(true);
        host.background(false);
        host.run(500);
        // The same request object means none was made after resuming.
        assertSame(asked, shadowOf(chat).getLastRequestedPermission());
    }

    @Test
    public void aHeartReachesThePartner() throws Exception {
        User her = Strangers.withGreeting("心动的她");
        User me = Strangers.withGreeting("心动的我");
        Strangers.chatGuidesSeen();
        Activity chat = host.start(Strangers.chatWith(her, 0));
        host.waitUntil(() -> host.texts().contains("心动的她"));
        chat.findViewById(R.id.rl_heart).performClick();
        // The label changes at once, before the backend is checked.
        assertTrue(host.texts().contains("已心动"));
        // Checked as her, so it proves the heart reached the partner's side.
        host.waitUntil(() -> room(her, me).optInt("isBeckoning") == 3);
    }

    @Test
    public void inTheFourthRoundTheBubbleOffersToAddThePartner() throws Exception {
        User her = Strangers.withGreeting("第四轮的她");
        User me = Strangers.withGreeting("第四轮的我");
        Strangers.chatGuidesSeen();
        // The room is made first so that her round-4 fragment below can be posted into it.
        long roomId = Strangers.api(me, "POST", "/chat/stranger/chat", "type=0&isOverturn=0&userToId=" + her.id)
                .getLong("roomId");
        Strangers.api(her, "POST", "/video/fragment/v1", "round=4&coverUrl=&fragmentUrl=clip.mp4&roomId=" + roomId);

        // Face up (1), since the room already exists.
        Activity chat = host.start(Strangers.chatWith(her, 1));
        // The button may not be in the layout until the bubble shows, so it is polled for.
        host.waitUntil(() -> chat.findViewById(R.id.btn_add_friend) != null);
        chat.findViewById(R.id.btn_add_friend).performClick();
        host.waitUntil(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Her adding "me" back is answered as already friends, which proves my request reached the
        // backend.
        assertEquals("你们已经成为好友",
                Strangers.call(her, "POST", "/user/friend/add/v1", "userToId=" + me.id).getString("msg"));
    }

    @Test
    public void theClipMenuWithdrawsAnOwnClipAndReportsThePartners() throws Exception {
        User her = Strangers.withGreeting("撤回的她");
        User me = Strangers.withGreeting("撤回的我");
        Strangers.chatGuidesSeen();
        Activity chat = host.start(Strangers.chatWith(her, 0));
        RecyclerView clips = chat.findViewById(R.id.rv_video_list);
        // One video is there before recording.
        host.waitUntil(() -> clips.getChildCount() == 1);
        Strangers.recordClip(host);
        host.waitUntil(() -> videos(her, me).length() == 2);
        // Both the backend and the list must hold the clip before the menu is used on it.
        host.waitUntil(() -> clips.getChildCount() == 2);

        // Child 0 is the partner's: its menu offers report and error feedback.
        clips.getChildAt(0).performLongClick();
        // Gives the menu host time to show before its button is clicked.
        host.run(500);
        chat.findViewById(R.id.btn_report).performClick();
        host.run(500);
        chat.findViewById(R.id.btn_type_abuse).performClick();
        host.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The menu closed after the report, so it is opened again.
        clips.getChildAt(0).performLongClick();
        host.run(500);
        chat.findViewById(R.id.btn_error).performClick();
        host.waitUntil(() -> "反馈成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));

        // Child 1 is the clip "me" sent, which may be withdrawn.
        clips.getChildAt(1).performLongClick();
        host.run(500);
        View withdraw = chat.findViewById(R.id.btn_withdraw);
        assertTrue(withdraw.isShown());
        withdraw.performClick();
        host.waitUntil(() -> videos(her, me).length() == 1);
        host.waitUntil(() -> clips.getChildCount() == 1);
    }

    /**
     * The videos of the stranger room as the viewer sees it, oldest first.
     */
    private static JSONArray videos(User viewer, User other) {
        // Wraps the checked exception so the helper can be called inside waitUntil lambdas.
        try {
            return Strangers.api(viewer, "POST", "/chat/stranger/chat", "type=5&isOverturn=1&userToId=" + other.id)
                    .getJSONArray("video");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stranger room as the viewer sees it; wrapped the same way as videos.
     */
    private static JSONObject room(User viewer, User other) {
        try {
            return Strangers.api(viewer, "POST", "/chat/stranger/chat", "type=5&isOverturn=1&userToId=" + other.id)
                    .getJSONObject("room");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
