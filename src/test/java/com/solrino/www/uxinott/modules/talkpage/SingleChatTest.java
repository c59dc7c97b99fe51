package com.solrino.www.uxinott.modules.talkpage;

import android.app.Activity;
import android.widget.CheckBox;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.contactors.activity.SelectFriendsActivity;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.Chats.User;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.modules.talkpage.activity.SingleInfoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings of a one-to-one chat with a friend, opened from the chat: blocking, deleting the
 * friend, starting a group with them.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {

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
        // Befriending returns the id of the one-to-one room between the two.
        roomId = Chats.befriend(me, friend);
    }

    @Test
    public void theFriendIsBlockedAndUnblocked() {
        Activity settings = openSettings();
        CheckBox block = settings.findViewById(R.id.cb_block);
        // The friend's name shows once the details have arrived; a tap before that would be undone
        // by them.
        host.waitUntil(() -> host.texts().contains("乙"));
        block.performClick();
        // The block field reads 9 after the first tap and 1 after the second; the test pins both
        // values.
        host.waitUntil(() -> Chats.room(me, roomId).getBlock() == 9);
        block.performClick();
        host.waitUntil(() -> Chats.room(me, roomId).getBlock() == 1);
    }

    @Test
    public void deletingTheFriendClosesTheChat() {
        Activity settings = openSettings();
        settings.findViewById(R.id.btn_del_friend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Deleting closes both the chat and its settings.
        host.waitUntil(() -> !host.opened(OnConverActivity.class) && !host.opened(SingleInfoActivity.class));
        assertFalse(Chats.listed(me, roomId));
        // The room disappears from both sides' lists.
        assertFalse(Chats.listed(friend, roomId));
    }

    @Test
    public void aGroupChatStartsWithTheFriendPicked() {
        Activity settings = openSettings();
        settings.findViewById(R.id.rl_group_chat).performClick();
        host.waitUntil(() -> host.front() instanceof SelectFriendsActivity);
        Activity picker = host.front();
        host.waitUntil(() -> Chats.find(picker, "乙") != null);
        CheckBox mate = Chats.row(picker, "乙").findViewById(R.id.invite_check);
        // The friend is picked in advance and locked, so they cannot be unpicked from the new
        // group.
        assertTrue(mate.isChecked());
        assertFalse(mate.isEnabled());
    }

    /** Opens the chat as the rooms tab does, then its settings. */
    private Activity openSettings() {
        RoomInfo room = Chats.room(me, roomId);
        Activity chat = Chats.open(host, room);
        host.waitUntil(() -> chat.findViewById(R.id.btn_detail).isShown());
        chat.findViewById(R.id.btn_detail).performClick();
        host.waitUntil(() -> host.front() instanceof SingleInfoActivity);
        return host.front();
    }
}
