package com.solrino.www.uxinott.modules.homepage;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.StubAdmin;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.modules.homepage.activity.HomeListActivity;
import com.solrino.www.uxinott.modules.homepage.bean.ListBean1;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.modules.webview.activity.WebviewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The official room's notices (HomeListActivity): the list, a web page notice, and a group
 * notice that checks, joins and opens the group's chat. Nothing in the app opens the list yet
 * (its opener is the official room's profile page, type 8), so it is started as that page
 * starts it: with the room's id as a text extra.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialNoticesTest {

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void signedIn() throws Exception {
        // Notices belong to the signed-in user's official room.
        Host.signedInUser("读者");
    }

    @Test
    public void theListShowsEveryKindOfNotice() throws Exception {
        // The list shows notices newest last. Scrolling the older one to the top brings the newer
        // one into view below it.
        StubAdmin.call("POST", "/stub/official", "type", "yolaGroupCopywriter", "title", "版本更新", "content", "新增广场");
        StubAdmin.call("POST", "/stub/official", "type", "yolaGroupH5", "title", "活动说明", "content", "点开看看");
        openNotices();
        showNotice("版本更新");
        assertTrue(host.texts().containsAll(List.of("新增广场", "活动说明", "点开看看")));
    }

    @Test
    public void aWebNoticeOpensItsPage() throws Exception {
        // The web page is checked only by the URL the web view was last told to load.
        String page = System.getProperty("yola.server") + "/storage/static/official.png";
        StubAdmin.call("POST", "/stub/official", "type", "yolaGroupH5", "title", "网页公告", "videoUrl", page);
        openNotices();
        tapNotice("网页公告");
        host.waitUntil(() -> host.front() instanceof WebviewActivity);
        WebView web = host.front().findViewById(R.id.wv_browser);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("网页公告", ((TextView) host.front().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aGroupNoticeJoinsTheGroupAndOpensItsChat() throws Exception {
        String group = new JSONObject(StubAdmin.call("POST", "/stub/official", "type", "yolaGroupGroupRoom",
                "title", "官方交流群")).getString("roomId");
        openNotices();
        tapNotice("官方交流群");
        host.waitUntil(() -> host.front() instanceof OnConverActivity);
        // The chat screen receives the room as a serializable extra. Its id must be that of the
        // group the stub made.
        RoomInfo room = (RoomInfo) host.front().getIntent().getSerializableExtra("room_info");
        assertEquals(Long.parseLong(group), room.getRoomId());
        // The join must show in the user's own room list, not only on screen.
        assertTrue(new CommonRoomRepository().getRoomList("").getList().stream()
                .anyMatch(r -> r.getRoomId() == Long.parseLong(group)));
    }

    @Test
    public void aGroupThatCannotBeJoinedShowsTheServersMessage() throws Exception {
        // A room id given outright for a group that cannot be joined. The server's message is
        // shown and the list stays in front.
        StubAdmin.call("POST", "/stub/official", "type", "yolaGroupGroupRoom", "title", "已解散的群", "roomId", "99999");
        openNotices();
        tapNotice("已解散的群");
        host.waitUntil(() -> "该群不存在或已解散".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.front() instanceof HomeListActivity);
    }

    /**
     * Opens the notices of the user's official room, found in the user's room list.
     */
    private void openNotices() {
        // The user's first room of type 4. get() throws if there is none. The id is passed as
        // text, as the opener passes it.
        RoomInfo official = new CommonRoomRepository().getRoomList("").getList().stream()
                .filter(r -> r.getType() == 4).findFirst().get();
        host.start(new Intent(RuntimeEnvironment.getApplication(), HomeListActivity.class)
                .putExtra("roomId", String.valueOf(official.getRoomId())));
    }

    /**
     * Scrolls the list, newest last, until the notice is on top.
     */
    private void showNotice(String title) {
        host.waitUntil(() -> {
            ListView list = host.front().findViewById(R.id.lv_home);
            // The adapter is null until the list's data arrives. waitUntil retries until the
            // notice is in it.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(((ListBean1) list.getAdapter().getItem(i)).getTitle())) {
                    // Puts that notice at the top of the list, with newer ones after it.
                    list.setSelection(i);
                    return true;
                }
            }
            return false;
        });
        // setSelection takes effect on the next layout, so this waits until the title is drawn.
        host.waitUntil(() -> host.texts().contains(title));
    }

    private void tapNotice(String title) {
        showNotice(title);
        ListView list = host.front().findViewById(R.id.lv_home);
        // Only rows on screen are children of the list, which is why showNotice scrolls first.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_title1);
            // Rows without a title view are skipped.
            if (name != null && title.contentEquals(name.getText())) {
                // The click goes to the row's inner layout.
                row.findViewById(R.id.ll_home).performClick();
                return;
            }
        }
        throw new AssertionError(title + " not in " + host.texts());
    }
}
