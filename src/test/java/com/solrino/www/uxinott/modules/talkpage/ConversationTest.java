package com.solrino.www.uxinott.modules.talkpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.register.activity.SUSetPhoneActivity;
import com.solrino.www.uxinott.modules.talkpage.Chats.User;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.modules.talkpage.repository.FaceUnitRepository;
import com.video.uxin.ottvideocapture.ShadowVideoMux;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The chat screen of a room with a friend, opened as the rooms tab opens it: recording and
 * sending a video message, playing one, hearts, the room's read state, blocking, stickers, text
 * and scrawl, the network warning, and the errors the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    private final Host host = new Host();
    private User me;
    private User friend;
    private RoomInfo room;

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void friends() throws Exception {
        Chats.recordingPhone();
        friend = Chats.user("乙");
        me = Chats.user("甲");
        room = Chats.room(me, Chats.befriend(me, friend));
    }

    @Test
    public void aRecordedMessageReachesTheRoom() throws Exception {
        Activity chat = Chats.open(host, room);
        host.run(500);
        chat.findViewById(R.id.btn_record).performClick();
        host.waitUntil(() -> chat.findViewById(R.id.btn_recording).isShown());
        host.run(1000);
        File recorded = new File(ShadowVideoMux.getLastUrl());
        chat.findViewById(R.id.btn_recording).performClick();

        host.waitUntil(() -> !Chats.videos(me, room.getRoomId()).isEmpty());
        VideoInfo sent = Chats.videos(friend, room.getRoomId()).get(0);
        assertEquals(me.id, sent.getUserId());
        assertEquals(0, sent.getIsRead());
        assertTrue(sent.getFregmentMergeUrl().contains("/video-bucket/android-video/"));
        assertArrayEquals(Files.readAllBytes(recorded.toPath()), Host.download(sent.getFregmentMergeUrl()));
        byte[] cover = Host.download(sent.getCoverUrl());
        assertNotNull(BitmapFactory.decodeByteArray(cover, 0, cover.length));
    }

    @Test
    public void aMessageIsPlayedFromTheHistoryAndMarkedRead() throws Exception {
        byte[] clip = "a friend's clip".getBytes();
        Chats.sendVideo(friend, room.getRoomId(), clip);
        Activity chat = Chats.open(host, room);
        RecyclerView history = chat.findViewById(R.id.rv_video_list);
        host.waitUntil(() -> history.getChildCount() == 1);
        history.getChildAt(0).performClick();

        ProgressBar progress = chat.findViewById(R.id.pb_video_progress);
        host.waitUntil(() -> progress.getProgress() > 0);
        File cached = Chats.cachedClip(Chats.videos(me, room.getRoomId()).get(0).getFregmentMergeUrl());
        assertArrayEquals(clip, Files.readAllBytes(cached.toPath()));
        assertEquals(1, Chats.videos(me, room.getRoomId()).get(0).getIsRead());
        host.waitUntil(() -> chat.findViewById(R.id.btn_record).isShown());
    }

    @Test
    public void aClipMissingOnTheServerLeavesTheNextOnePlaying() throws Exception {
        String missing = NetworkConfig.AliYunModel.ENDPOINT + "/video-bucket/android-video/missing.mp4";
        Chats.seenBy(friend, Chats.client().postVideoFragment(room.getRoomId(), missing, 1, "0.01", System.nanoTime(), "", "", ""));
        Chats.sendVideo(friend, room.getRoomId(), "the next clip".getBytes());
        Activity chat = Chats.open(host, room);
        RecyclerView history = chat.findViewById(R.id.rv_video_list);
        host.waitUntil(() -> history.getChildCount() == 2);
        history.getChildAt(0).performClick();
        host.run(500);
        history.getChildAt(1).performClick();

        host.waitUntil(() -> Chats.videos(me, room.getRoomId()).get(1).getIsRead() == 1);
        assertEquals(0, Chats.videos(me, room.getRoomId()).get(0).getIsRead());
        assertFalse(Chats.cachedClip(missing).exists());
    }

    @Test
    public void aHeartFromTheFriendIsSeenAndAnswered() throws Exception {
        Chats.seenBy(friend, Chats.client().postClickBeckoning(room.getRoomId()));
        Activity chat = Chats.open(host, Chats.room(me, room.getRoomId()));
        host.waitUntil(() -> host.texts().contains("ta对你心动"));
        host.waitUntil(() -> room(me).getShowBeckoning() == 0);

        chat.findViewById(R.id.rl_heart).performClick();
        host.waitUntil(() -> room(me).getIsBeckoning() == 4);
        assertTrue(host.texts().contains("互相心动"));
    }

    @Test
    public void leavingTheRoomMarksItRead() throws Exception {
        Chats.sendVideo(friend, room.getRoomId(), "clip".getBytes());
        Activity chat = Chats.open(host, Chats.room(me, room.getRoomId()));
        assertEquals(1, room(me).getUnreadVideoCount());
        host.run(500);
        chat.findViewById(R.id.btn_quit).performClick();
        host.waitUntil(() -> room(me).getUnreadVideoCount() == 0);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aBlockedFriendIsUnblockedBeforeRecording() throws Exception {
        Chats.call(Chats.client().postBlock(room.getRoomId(), 9));
        Activity chat = Chats.open(host, Chats.room(me, room.getRoomId()));
        host.run(500);
        chat.findViewById(R.id.btn_record).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("解除屏蔽", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(chat.findViewById(R.id.btn_record).isShown());
        confirm.findViewById(R.id.btn_ok).performClick();
        host.waitUntil(() -> room(me).getBlock() == 1);
    }

    @Test
    public void aStickerFromTheServerIsDownloadedAndWorn() throws Exception {
        Activity chat = Chats.open(host, room);
        host.run(500);
        chat.findViewById(R.id.btn_face).performClick();
        ViewGroup wheel = chat.findViewById(R.id.sw_face_picker);
        host.waitUntil(() -> wheel.isShown() && wheel.getChildCount() == 4);
        assertFalse(chat.findViewById(R.id.btn_record).isShown());

        View glasses = wheel.getChildAt(2);
        assertTrue(glasses.findViewById(R.id.iv_download_tip).isShown());
        tap(wheel, glasses.getLeft() + glasses.getWidth() / 2f, glasses.getHeight() / 2f);
        host.waitUntil(() -> !wheel.getChildAt(2).findViewById(R.id.iv_download_tip).isShown());
        FaceInfo chosen = new FaceUnitRepository().getLocalVideoList().getList().get(2);
        assertEquals("墨镜", chosen.getName());
        assertArrayEquals(Host.download(chosen.getMp3()), Files.readAllBytes(chosen.getLocalData().toPath()));
        assertTrue(chat.findViewById(R.id.iv_face_focus).isShown());
    }

    @Test
    public void textAndScrawlAreLaidOverTheCameraUntilTheRecordingEnds() throws Exception {
        Activity chat = Chats.open(host, room);
        host.run(500);
        chat.findViewById(R.id.btn_text).performClick();
        EditText input = chat.findViewById(R.id.et_text_input);
        host.waitUntil(input::isShown);
        input.append("周末见");
        TextView textLayer = chat.findViewById(R.id.tv_text_layer);
        assertEquals("周末见", textLayer.getText().toString());
        assertTrue(textLayer.isShown());

        chat.findViewById(R.id.btn_pencil).performClick();
        View canvas = chat.findViewById(R.id.iv_scrawel_draw);
        host.waitUntil(canvas::isShown);
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 80, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 60, 80, 0));
        assertNotNull(((ImageView) chat.findViewById(R.id.iv_scrawl_layer)).getDrawable());

        chat.findViewById(R.id.btn_record).performClick();
        host.waitUntil(() -> chat.findViewById(R.id.btn_recording).isShown());
        chat.findViewById(R.id.btn_recording).performClick();
        host.waitUntil(() -> textLayer.getText().length() == 0);
        assertFalse(canvas.isShown());
    }

    @Test
    public void losingTheNetworkShowsTheChatWarning() {
        Chats.open(host, room);
        host.run(500);
        Host.network(false);
        host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.waitUntil(() -> host.texts().contains("网络已断开，视频暂时无法发送和播放"));
        // closed by hand, and dropped again while the warning still slides out
        host.front().findViewById(R.id.iv_close_btn).performClick();
        host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(500);
        assertTrue(host.texts().contains("网络已断开，视频暂时无法发送和播放"));
    }

    @Test
    public void aRoomTheUserHasLeftShowsTheServersMessage() {
        long group = Chats.group(me, "老同学", friend);
        RoomInfo listed = Chats.room(me, group);
        Chats.call(Chats.client().postRoomQuit(String.valueOf(group)));
        Chats.open(host, listed);
        host.waitUntil(() -> "你不在这个房间里".equals(dialogText()));
    }

    @Test
    public void anExpiredSessionSendsTheUserToSignIn() {
        CommonSPManager.putString("user_token", "expired");
        Chats.open(host, room);
        host.waitUntil(() -> host.front() instanceof SUSetPhoneActivity);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_content);
        return content == null ? null : content.getText().toString();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private RoomInfo room(User viewer) {
        return Chats.room(viewer, room.getRoomId());
    }
}
