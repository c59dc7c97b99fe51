package com.solrino.www.uxinott.frame.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.Chats;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes reach the running app: the push service the app registers at its start hands its client
 * id to the server and gets what the server queues (the Getui stand-in); another phone's clip
 * becomes a notification in the background and a popup in front, on the home page as in a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Host host = new Host();

    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void permissions() {
        Host.grantRecording();
    }

    /**
     * Launches the app for a user who has seen the first-flip tip (it would otherwise open over
     * the home page), and returns the home page.
     */
    private Activity home() {
        // Must be set before launch, because the tip is decided when the app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("GuiderKey", Context.MODE_PRIVATE).edit()
                .putBoolean("OverturnKey", true).apply();
        host.launch();
        // The launch is asynchronous, so the test waits for the home page to reach the front.
        host.waitUntil(() -> host.front() instanceof HomePageActivity);
        return host.front();
    }

    @Test
    public void aMessageInTheBackgroundIsNotifiedAndItsTapOpensTheChat() throws Exception {
        Chats.User friend = Chats.user("阿强");
        long roomId = Chats.befriend(Chats.user("阿珍"), friend);
        home();
        // Going to the background before the clip is sent makes it arrive as a notification rather
        // than a popup.
        host.background(true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Chats.sendVideo(friend, roomId, "clip".getBytes());
        // Other notifications may exist, so the match is on this sender's content text.
        host.waitUntil(() -> shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> "阿强 发来一条视频消息".equals(shadowOf(n).getContentText())));
        Notification notification = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "阿强 发来一条视频消息".equals(shadowOf(n).getContentText())).findFirst().get();

        // The app is back in front before the tap, as when a user opens a notification.
        host.background(false);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap first targets the home page, which then opens the chat for the room.
        assertEquals(HomePageActivity.class.getName(), tap.getComponent().getClassName());
        host.start(tap);
        host.waitUntil(() -> host.front() instanceof OnConverActivity);
        // The chat must open on the room the clip was sent to.
        assertEquals(roomId, ((RoomInfo) host.front().getIntent().getSerializableExtra("room_info")).getRoomId());
    }

    @Test
    public void aMessageOnTheHomePagePopsUpAndItsTapOpensTheChat() throws Exception {
        Chats.User friend = Chats.user("阿杰");
        long roomId = Chats.befriend(Chats.user("阿月"), friend);
        Activity home = home();
        Chats.sendVideo(friend, roomId, "clip".getBytes());
        host.waitUntil(() -> home.findViewById(R.id.message_1) != null);
        assertEquals("阿杰 发来一条视频消息", ((TextView) home.findViewById(R.id.tv_msg_text)).getText().toString());
        home.findViewById(R.id.message_1).performClick();
        host.waitUntil(() -> host.front() instanceof OnConverActivity);
        assertEquals(roomId, ((RoomInfo) host.front().getIntent().getSerializableExtra("room_info")).getRoomId());
    }

    @Test
    public void aMessageInFrontPopsUpAndItsTapOpensTheChat() throws Exception {
        Chats.User first = Chats.user("阿美");
        Chats.User second = Chats.user("阿花");
        Chats.User me = Chats.user("阿良");
        long open = Chats.befriend(me, first);
        long other = Chats.befriend(me, second);
        Activity chat = host.start(new Intent(app, OnConverActivity.class).putExtra("room_info", Chats.room(me, open)));
        // The chat runs for a second before the clip goes to the other room, so the popup lands on
        // a chat that is already open.
        host.run(1000);
        Chats.sendVideo(second, other, "clip".getBytes());
        host.waitUntil(() -> chat.findViewById(R.id.message_1) != null);
        assertEquals("阿花 发来一条视频消息", ((TextView) chat.findViewById(R.id.tv_msg_text)).getText().toString());
        chat.findViewById(R.id.message_1).performClick();
        // A second chat instance must reach the front, not the one already showing.
        host.waitUntil(() -> host.front() instanceof OnConverActivity && host.front() != chat);
        // The chat for the first room is closed in favour of the other room's chat.
        assertTrue(chat.isFinishing());
        assertEquals(other, ((RoomInfo) host.front().getIntent().getSerializableExtra("room_info")).getRoomId());
    }
}
