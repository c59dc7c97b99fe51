package com.solrino.www.uxinott.modules.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.activity.NewerGuideActivity;
import com.solrino.www.uxinott.modules.homepage.activity.event.BackToForegroundEvent;
import com.solrino.www.uxinott.modules.homepage.activity.event.ContactRedPointEvent;
import com.solrino.www.uxinott.modules.homepage.activity.event.PageChangeEvent;
import com.solrino.www.uxinott.modules.homepage.activity.event.PageRefreshEvent;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.Chats;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home page after sign-in: its three tabs, the indicator, the first-run guide over the
 * strangers' cards, the events the tabs post, and a notification's room.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void permissions() {
        Host.grantRecording();
    }

    @Test
    public void aSignedInLaunchShowsTheStrangersTabAndTheIndicatorSwitchesTabs() throws Exception {
        Host.signedInUser("首页");
        host.launch();
        // The first signed-in launch covers the home page with NewerGuideActivity; a tap on its
        // root dismisses it.
        host.waitUntil(() -> host.front() instanceof NewerGuideActivity);
        host.front().findViewById(R.id.rl_guide_root).performClick();
        host.waitUntil(() -> host.front() instanceof HomePageActivity);
        Activity home = host.front();
        ViewPager pager = home.findViewById(R.id.vp_fragment);
        // The home page starts on tab 1, the strangers' cards.
        assertEquals(1, pager.getCurrentItem());

        // Right selects tab 2, left tab 0, center tab 1; each scroll gets 500 ms.
        home.findViewById(R.id.iv_indicator_right).performClick();
        host.run(500);
        assertEquals(2, pager.getCurrentItem());
        home.findViewById(R.id.iv_indicator_left).performClick();
        host.run(500);
        assertEquals(0, pager.getCurrentItem());
        home.findViewById(R.id.iv_indicator_center).performClick();
        host.run(500);
        assertEquals(1, pager.getCurrentItem());

        // The guide was seen: the next start goes straight to the cards.
        host.launch();
        // After 2000 ms the home page must still be in front: no guide opened over it.
        host.run(2000);
        assertTrue(host.front() instanceof HomePageActivity);
    }

    @Test
    public void theEventsTheTabsPostChangeTheHomePage() throws Exception {
        Chats.User friend = Chats.user("事件好友");
        Chats.User me = Chats.user("事件");
        Activity home = openHome();
        ViewPager pager = home.findViewById(R.id.vp_fragment);

        // PageChangeEvent moves to the tab it names, and BackToForegroundEvent(true) returns to
        // tab 1.
        EventBus.getDefault().post(new PageChangeEvent(2));
        host.run(300);
        assertEquals(2, pager.getCurrentItem());
        EventBus.getDefault().post(new BackToForegroundEvent(true));
        host.run(300);
        assertEquals(1, pager.getCurrentItem());

        // Checked with no wait, so the red point follows the event's boolean as soon as it is
        // posted.
        EventBus.getDefault().post(new ContactRedPointEvent(true));
        assertTrue(home.findViewById(R.id.iv_contact_red_point).isShown());
        EventBus.getDefault().post(new ContactRedPointEvent(false));
        assertFalse(home.findViewById(R.id.iv_contact_red_point).isShown());

        // The friend is absent before befriending; only the refresh of tab 2 loads it.
        assertFalse(host.texts().contains("事件好友"));
        Chats.befriend(me, friend);
        EventBus.getDefault().post(new PageRefreshEvent(2));
        host.waitUntil(() -> host.texts().contains("事件好友"));
    }

    @Test
    public void aNotificationOpensItsRoom() throws Exception {
        Chats.User friend = Chats.user("通知好友");
        Chats.User me = Chats.user("通知");
        long roomId = Chats.befriend(me, friend);
        // The room just made must be the first of list "1", so the notification carries that room.
        RoomInfo room = new CommonRoomRepository().getRoomList("1").getList().get(0);
        assertEquals(roomId, room.getRoomId());

        // A user who has seen the first-flip tip, which would otherwise open over the chat.
        RuntimeEnvironment.getApplication().getSharedPreferences("GuiderKey", Context.MODE_PRIVATE).edit()
                .putBoolean("OverturnKey", true).apply();
        // What NotificationUtil puts in the intent of the notification it shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class);
        // These extras make the home page go straight to the chat of the given room.
        intent.putExtra("should_refresh", false);
        intent.putExtra("jump_to_talk", true);
        intent.putExtra("room_info", room);
        host.start(intent);
        host.waitUntil(() -> host.front() instanceof OnConverActivity);
        // The chat screen gets the same room the notification carried.
        RoomInfo opened = (RoomInfo) host.front().getIntent().getSerializableExtra("room_info");
        assertEquals(roomId, opened.getRoomId());
    }

    /**
     * Launches and dismisses the new-user guide the same way as the first test.
     */
    private Activity openHome() {
        host.launch();
        host.waitUntil(() -> host.front() instanceof NewerGuideActivity);
        host.front().findViewById(R.id.rl_guide_root).performClick();
        host.waitUntil(() -> host.front() instanceof HomePageActivity);
        return host.front();
    }
}
