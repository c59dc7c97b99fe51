package com.solrino.www.uxinott.modules.talkpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.Chats.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu of a video message in a friend's room (a long press on it in the history): withdraw
 * one's own, report or flag another's, set it as the room's cover, save it to the album, share it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMenuTest {

    private final Host host = new Host();
    private User me;
    private User friend;
    private long roomId;

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void friends() throws Exception {
        Chats.recordingPhone();
        friend = Chats.user("乙");
        me = Chats.user("甲");
        roomId = Chats.befriend(me, friend);
    }

    @Test
    public void myOwnMessageIsWithdrawn() throws Exception {
        Chats.sendVideo(me, roomId, "mine".getBytes());
        Activity chat = openMenu();
        assertTrue(chat.findViewById(R.id.btn_withdraw).isShown());
        chat.findViewById(R.id.btn_withdraw).performClick();
        host.waitUntil(() -> Chats.videos(friend, roomId).isEmpty());
        RecyclerView history = chat.findViewById(R.id.rv_video_list);
        host.waitUntil(() -> history.getChildCount() == 0);
    }

    @Test
    public void theFriendsMessageIsReported() throws Exception {
        Chats.sendVideo(friend, roomId, "theirs".getBytes());
        Activity chat = openMenu();
        assertFalse(chat.findViewById(R.id.btn_withdraw).isShown());
        View report = chat.findViewById(R.id.btn_report);
        report.performClick();
        host.run(500);
        // closed and opened again while it still fades out
        chat.findViewById(R.id.iv_close_btn).performClick();
        report.performClick();
        host.run(500);
        chat.findViewById(R.id.btn_type_garbage).performClick();
        host.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBrokenMessageIsFlagged() throws Exception {
        Chats.sendVideo(friend, roomId, "theirs".getBytes());
        Activity chat = openMenu();
        chat.findViewById(R.id.btn_error).performClick();
        host.waitUntil(() -> "反馈成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMessageBecomesTheRoomsAnimatedCover() throws Exception {
        Chats.sendVideo(friend, roomId, "theirs".getBytes());
        Activity chat = openMenu();
        String url = Chats.videos(me, roomId).get(0).getFregmentMergeUrl();
        String clip = Chats.cachedClip(url).getPath();
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        int[] colours = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835};
        for (int i = 0; i < 4; i++) {
            Bitmap frame = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colours[i]);
            ShadowMediaMetadataRetriever.addFrame(clip, i * 1000000L, frame);
        }
        chat.findViewById(R.id.btn_set_cover).performClick();

        host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "已设为群封面".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));
        RoomInfo room = Chats.room(me, roomId);
        assertEquals(2, room.getCoverType());
        assertTrue(room.getCoverUrl().contains("/img-bucket/android-img/"));
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(Host.download(room.getCoverUrl())))) {
            ImageReader gif = ImageIO.getImageReaders(in).next();
            gif.setInput(in);
            assertEquals("gif", gif.getFormatName());
            assertEquals(4, gif.getNumImages(true));
        }
    }

    @Test
    public void aSavedMessageIsInTheAlbum() throws Exception {
        Chats.sendVideo(friend, roomId, "theirs".getBytes());
        Activity chat = Chats.open(host, Chats.room(me, roomId));
        RecyclerView history = chat.findViewById(R.id.rv_video_list);
        host.waitUntil(() -> history.getChildCount() == 1);
        history.getChildAt(0).performClick();
        String url = Chats.videos(me, roomId).get(0).getFregmentMergeUrl();
        File clip = Chats.cachedClip(url);
        host.waitUntil(clip::exists);
        history.getChildAt(0).performLongClick();
        host.run(500);
        chat.findViewById(R.id.btn_save).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), clip.getName());
        assertEquals("theirs", new String(Files.readAllBytes(saved.toPath())));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(saved.getAbsolutePath(), scan.getData().getPath());
    }

    @Test
    public void sharingToWechatSaysItIsNotInstalled() throws Exception {
        Chats.sendVideo(friend, roomId, "theirs".getBytes());
        Activity chat = openMenu();
        chat.findViewById(R.id.btn_share).performClick();
        host.run(500);
        chat.findViewById(R.id.btn_share_wechat).performClick();
        host.waitUntil(() -> "未安装微信，无法分享".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens the room as the rooms tab does, and long-presses its only message.
     */
    private Activity openMenu() throws Exception {
        Activity chat = Chats.open(host, Chats.room(me, roomId));
        RecyclerView history = chat.findViewById(R.id.rv_video_list);
        host.waitUntil(() -> history.getChildCount() == 1);
        history.getChildAt(0).performLongClick();
        host.run(500);
        return chat;
    }
}
