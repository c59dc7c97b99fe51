package com.solrino.www.uxinott.modules.homepage;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.StubAdmin;
import com.solrino.www.uxinott.modules.contactors.activity.ContactActivity;
import com.solrino.www.uxinott.modules.contactors.activity.SelectFriendsActivity;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.activity.NewerGuideActivity;
import com.solrino.www.uxinott.modules.talkpage.Chats;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rooms tab of the home page: the user's rooms from the server, their marks, the long-press
 * menu, and the create-group tile and the "+" button.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomsTabTest {

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void permissions() {
        Host.grantRecording(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void theTabListsTheUsersRoomsNewestFirstWithTheirUnreadMark() throws Exception {
        Chats.User first = Chats.user("房一");
        Chats.User second = Chats.user("房二");
        Chats.User me = Chats.user("房主");
        long firstRoom = Chats.befriend(me, first);
        Chats.befriend(me, second);
        // The video leaves an unread message in first's room and makes it the latest activity.
        // That puts it ahead of second's room, though that room was made after it.
        Chats.sendVideo(first, firstRoom, "clip".getBytes());

        Activity home = openRoomsTab();
        host.waitUntil(() -> names(home).size() == 3);
        // The create-group tile comes after the rooms.
        assertEquals(List.of("房一", "房二", "创建群聊"), names(home));
        // isShown needs the mark and all its parents visible.
        assertTrue(cell(home, "房一").findViewById(R.id.new_msg_tip).isShown());
        assertFalse(cell(home, "房二").findViewById(R.id.new_msg_tip).isShown());
    }

    @Test
    public void theLongPressMenuSwitchesNoDisturbAndQuitsARoom() throws Exception {
        Chats.User friend = Chats.user("菜单好友");
        Chats.User me = Chats.user("菜单");
        long roomId = Chats.befriend(me, friend);
        Activity home = openRoomsTab();
        host.waitUntil(() -> names(home).contains("菜单好友"));

        cell(home, "菜单好友").performLongClick();
        // While no-disturb is off, the menu offers to turn it on.
        assertTrue(host.texts().contains("开启免打扰"));
        home.findViewById(R.id.tv_no_disturb_btn).performClick();
        host.waitUntil(() -> cell(home, "菜单好友").findViewById(R.id.iv_no_distrub_shader).isShown());
        // The switch is stored on the server, not only shown by the shade on the cell.
        assertEquals(1, StubAdmin.send("GET", "/chat/room/v1", me.token, "roomId", roomId)
                .getJSONObject("data").getInt("noDisturb"));

        cell(home, "菜单好友").performLongClick();
        // Once no-disturb is on, the same menu offers to turn it off.
        assertTrue(host.texts().contains("关闭免打扰"));
        home.findViewById(R.id.tv_quit_room_btn).performClick();
        host.waitUntil(() -> !names(home).contains("菜单好友"));
        // The quit room must be gone from the server's list too.
        JSONArray rooms = StubAdmin.send("GET", "/chat/index/v1", me.token, "lastId", 1).getJSONArray("data");
        for (int i = 0; i < rooms.length(); i++) {
            assertFalse(rooms.getJSONObject(i).getLong("roomId") == roomId);
        }
    }

    @Test
    public void theCreateGroupTileAndThePlusOpenTheirScreens() throws Exception {
        Chats.user("建群");
        Activity home = openRoomsTab();
        host.waitUntil(() -> names(home).contains("创建群聊"));
        cell(home, "创建群聊").performClick();
        host.waitUntil(() -> host.front() instanceof SelectFriendsActivity);
        // Closing the picker must bring back the same home activity, not a new one.
        host.front().finish();
        host.waitUntil(() -> host.front() == home);

        home.findViewById(R.id.btn_add_friend).performClick();
        host.waitUntil(() -> host.front() instanceof ContactActivity);
    }

    @Test
    public void offlineTheTabIsEmptyAndPullingItDownOnlineLoadsTheRooms() throws Exception {
        Chats.User friend = Chats.user("离线好友");
        Chats.User me = Chats.user("离线");
        Chats.befriend(me, friend);
        // Offline from launch, so the first load of rooms fails.
        Host.network(false);
        host.launch();
        host.waitUntil(() -> host.front() instanceof HomePageActivity);
        Activity home = host.front();
        home.findViewById(R.id.iv_indicator_right).performClick();
        // Gives the failed load time to show the empty text.
        host.run(1000);
        View empty = home.findViewById(R.id.tv_empty_text);
        assertTrue(empty.isShown());

        Host.network(true);
        View swipe = empty;
        // The pull goes to the nearest SwipeRefreshLayout above the empty text.
        while (!(swipe instanceof SwipeRefreshLayout)) {
            swipe = (View) swipe.getParent();
        }
        pullDown((SwipeRefreshLayout) swipe);
        host.waitUntil(() -> names(home).contains("离线好友"));
        // Once the rooms arrive, the empty text is hidden.
        assertFalse(empty.isShown());
    }

    /**
     * A finger drags the view down; the spinner then moves into place, an animation that ends as
     * the screen draws (the host draws nothing): its end is reported here, when the layout calls
     * its listener.
     */
    private static void pullDown(SwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        // Down at y 20, then moves every 40 px up to 400, 40 ms apart, then up at 400: a 380 px
        // pull in all. The assert below checks it was long enough to start a refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 40; y <= 400; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
        assertTrue(swipe.isRefreshing());
        // mCircleView is a private field of the support library's layout, so this line depends on
        // that field name.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
    }

    private Activity openRoomsTab() {
        host.launch();
        host.waitUntil(() -> host.front() instanceof NewerGuideActivity);
        host.front().findViewById(R.id.rl_guide_root).performClick();
        host.waitUntil(() -> host.front() instanceof HomePageActivity);
        Activity home = host.front();
        home.findViewById(R.id.iv_indicator_right).performClick();
        return home;
    }

    /**
     * The names on the room grid's cells, in order.
     */
    private static List<String> names(Activity home) {
        List<String> names = new ArrayList<>();
        for (View cell : cells(home)) {
            names.add(((TextView) cell.findViewById(R.id.tv_user_nike)).getText().toString());
        }
        return names;
    }

    /**
     * Shared with UpdateTest, hence not private.
     */
    static View cell(Activity home, String name) {
        for (View cell : cells(home)) {
            if (name.equals(((TextView) cell.findViewById(R.id.tv_user_nike)).getText().toString())) {
                return cell;
            }
        }
        throw new AssertionError("no room " + name + " in " + names(home));
    }

    private static List<View> cells(Activity home) {
        ViewGroup container = home.findViewById(R.id.rl_content_container);
        List<View> cells = new ArrayList<>();
        RecyclerView grid = Host.first(container, RecyclerView.class);
        // With no grid yet, the list is empty, which keeps waitUntil waiting.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            // Only children with a name view count as cells. Only cells laid out at the time are
            // found.
            if (grid.getChildAt(i).findViewById(R.id.tv_user_nike) != null) {
                cells.add(grid.getChildAt(i));
            }
        }
        return cells;
    }
}
