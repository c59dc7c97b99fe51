package com.solrino.www.uxinott.modules.talkpage;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.contactors.activity.SelectFriendsActivity;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.activity.NewerGuideActivity;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.roomcreate.activity.CreateGroupActivity;
import com.solrino.www.uxinott.modules.talkpage.Chats.User;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Creating a group from the rooms tab's "create group" tile: picking friends, naming the group,
 * and the new group's chat opening.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    private final Host host = new Host();
    private User me;

    @BeforeClass
    public static void server() {
        // Set once for the class, before any test builds its users or launches a screen.
        Host.useStubServer();
    }

    @Before
    public void friends() throws Exception {
        // Runs before the users are created, so every test makes them on the same fresh setup.
        Chats.recordingPhone();
        User friend = Chats.user("乙");
        User other = Chats.user("丙");
        me = Chats.user("甲");
        Chats.befriend(me, friend);
        Chats.befriend(me, other);
    }

    @Test
    public void aNamedGroupIsCreatedAndItsChatOpens() {
        Activity create = pickAndConfirm("乙", "丙");
        TextView suggestion = create.findViewById(R.id.tv_name_2);
        // The name suggestions fill in after the screen opens, so wait for this exact text before
        // tapping it.
        host.waitUntil(() -> "快乐一家人".contentEquals(suggestion.getText()));
        suggestion.performClick();
        create.findViewById(R.id.btn_create).performClick();

        host.waitUntil(() -> host.front() instanceof OnConverActivity);
        // Once the chat is in front, the create screen must be finished while the home page stays
        // open beneath it.
        assertFalse(host.opened(CreateGroupActivity.class));
        assertTrue(host.opened(HomePageActivity.class));
        RoomInfo group = Chats.rooms(me).get(0);
        assertEquals("快乐一家人", group.getName());
        // Three members: me plus the two friends picked.
        assertEquals(3, group.getMemberCount());
        assertEquals(2, group.getCoverType());
        assertTrue(group.getCoverUrl().endsWith(".gif"));
        host.waitUntil(() -> host.texts().contains("快乐一家人"));
    }

    @Test
    public void aGroupWithoutANameIsNotCreated() {
        Activity create = pickAndConfirm("乙");
        // Half a second for the screen to settle, so nothing it fills in later overwrites the
        // cleared name.
        host.run(500);
        ((EditText) create.findViewById(R.id.et_group_name)).setText("");
        create.findViewById(R.id.btn_create).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("请输入群名称", ((TextView) warning.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(host.front() instanceof CreateGroupActivity);
        // Every room is checked because me still has the one-to-one rooms that befriending made;
        // none of them may be of type 2.
        for (RoomInfo room : Chats.rooms(me)) {
            assertNotEquals(2, room.getType());
        }
    }

    /**
     * From the launcher: the home page's rooms tab, its "create group" tile, then picks the
     * friends in the picker and confirms.
     */
    private Activity pickAndConfirm(String... names) {
        host.launch();
        host.waitUntil(() -> host.front() instanceof NewerGuideActivity);
        host.front().findViewById(R.id.rl_guide_root).performClick();
        host.waitUntil(() -> host.front() instanceof HomePageActivity);
        Activity home = host.front();
        home.findViewById(R.id.iv_indicator_right).performClick();
        host.waitUntil(() -> Chats.find(home, "创建群聊") != null);
        View tile = Chats.find(home, "创建群聊");
        // The view found by its text is a label inside the tile, so climb to the RecyclerView's
        // direct child and tap that item view.
        while (!(tile.getParent() instanceof RecyclerView)) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        host.waitUntil(() -> host.front() instanceof SelectFriendsActivity);
        Activity picker = host.front();
        // Only the first name is waited for; the other rows are expected to be on screen by then.
        host.waitUntil(() -> Chats.find(picker, names[0]) != null);
        // Confirm stays disabled until at least one friend is picked.
        assertFalse(picker.findViewById(R.id.btn_confirm).isEnabled());
        for (String name : names) {
            Chats.row(picker, name).performClick();
        }
        // The label counts the picks: two names give "完成(2)".
        assertEquals("完成(" + names.length + ")", ((TextView) picker.findViewById(R.id.btn_confirm)).getText().toString());
        picker.findViewById(R.id.btn_confirm).performClick();
        host.waitUntil(() -> host.front() instanceof CreateGroupActivity);
        return host.front();
    }
}
