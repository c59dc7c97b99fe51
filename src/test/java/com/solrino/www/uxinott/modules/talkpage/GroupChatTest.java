package com.solrino.www.uxinott.modules.talkpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.contactors.activity.SelectFriendsActivity;
import com.solrino.www.uxinott.modules.coverpage.activity.CoverPageActivity;
import com.solrino.www.uxinott.modules.coverpage.domain.CoverListResult;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.Chats.User;
import com.solrino.www.uxinott.modules.talkpage.activity.GroupInfoActivity;
import com.solrino.www.uxinott.modules.talkpage.holder.groupdetail.GroupMoreActivity;
import com.solrino.www.uxinott.modules.userpage.activity.UserPageActivity;
import com.solrino.www.uxinott.utils.UIUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A group's settings, opened from its chat: name, cover, no-disturb, members, leaving; and the
 * member list screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    private final Host host = new Host();
    private User me;
    private User friend;
    private User other;
    private long roomId;

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void group() throws Exception {
        Chats.recordingPhone();
        friend = Chats.user("乙");
        other = Chats.user("丙");
        me = Chats.user("甲");
        Chats.befriend(me, friend);
        Chats.befriend(me, other);
        roomId = Chats.group(me, "老同学", friend);
    }

    @Test
    public void aGroupTallerThanTheScreenIsRenamed() throws Exception {
        User fourth = Chats.user("丁");
        Chats.befriend(me, fourth);
        roomId = Chats.group(me, "老同学", friend, other, fourth);
        Activity settings = openSettings();
        host.waitUntil(() -> ((GridView) settings.findViewById(R.id.gv_mumber_grid)).getChildCount() == 5);
        assertTrue(settings.findViewById(R.id.btn_exit_group).getBottom() > UIUtils.getScreenHeight());
        EditText name = settings.findViewById(R.id.et_group_nick);
        settings.findViewById(R.id.iv_edit_group_nick).performClick();
        host.keyboard(true);
        name.setText("周末爬山群");
        host.keyboard(false);
        host.waitUntil(() -> "周末爬山群".equals(Chats.room(me, roomId).getName()));
    }

    @Test
    public void aNameOfSixteenCharactersIsRefused() throws Exception {
        Activity settings = openSettings();
        EditText name = settings.findViewById(R.id.et_group_nick);
        settings.findViewById(R.id.iv_edit_group_nick).performClick();
        host.keyboard(true);
        name.setText("");
        for (char c : "一二三四五六七八九十一二三四五六".toCharArray()) {
            name.append(String.valueOf(c));
        }
        assertEquals("一二三四五六七八九十一二三四五", name.getText().toString());
        assertEquals("群名称最多15个字", ShadowToast.getTextOfLatestToast());
        // a name pasted over the whole one is measured without the text it replaces
        name.getText().replace(0, name.length(), "一二三四五六七八九十一二三四五");
        assertEquals("一二三四五六七八九十一二三四五", name.getText().toString());
        host.keyboard(false);
        host.waitUntil(() -> "一二三四五六七八九十一二三四五".equals(Chats.room(me, roomId).getName()));
    }

    @Test
    public void aGifFromTheServerBecomesTheCover() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.iv_group_thumb).performClick();
        host.waitUntil(() -> host.front() instanceof CoverPageActivity);
        GridView covers = host.front().findViewById(R.id.gv_cover_grid);
        host.waitUntil(() -> covers.getAdapter().getCount() == 6);
        String chosen = ((CoverListResult.Cover) covers.getAdapter().getItem(3)).getUrl();
        covers.performItemClick(covers.getChildAt(3), 3, 3);
        host.waitUntil(() -> host.front() == settings);
        RoomInfo room = Chats.room(me, roomId);
        assertEquals(chosen, room.getCoverUrl());
        assertEquals(2, room.getCoverType());
    }

    @Test
    public void noDisturbIsSwitchedOnAndOff() throws Exception {
        Activity settings = openSettings();
        CheckBox noDisturb = settings.findViewById(R.id.cb_disturb);
        host.waitUntil(noDisturb::isShown);
        noDisturb.performClick();
        host.waitUntil(() -> Chats.room(me, roomId).getNoDisturb() == 1);
        noDisturb.performClick();
        host.waitUntil(() -> Chats.room(me, roomId).getNoDisturb() == 0);
    }

    @Test
    public void aFriendIsAddedToTheGroup() throws Exception {
        Activity settings = openSettings();
        GridView members = settings.findViewById(R.id.gv_mumber_grid);
        host.waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
        members.getChildAt(2).findViewById(R.id.btn_add_member).performClick();
        host.waitUntil(() -> host.front() instanceof SelectFriendsActivity);
        Activity picker = host.front();
        host.waitUntil(() -> Chats.find(picker, "丙") != null);
        assertFalse(Chats.row(picker, "乙").findViewById(R.id.invite_check).isEnabled());
        Chats.row(picker, "丙").performClick();
        picker.findViewById(R.id.btn_confirm).performClick();

        host.waitUntil(() -> host.front() == settings && members.getAdapter().getCount() == 4);
        assertEquals(3, Chats.room(me, roomId).getMemberCount());
    }

    @Test
    public void leavingTheGroupGoesHome() throws Exception {
        Activity settings = openSettings();
        host.waitUntil(() -> settings.findViewById(R.id.btn_exit_group).isShown());
        settings.findViewById(R.id.btn_exit_group).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        host.waitUntil(() -> host.opened(HomePageActivity.class));
        assertFalse(Chats.listed(me, roomId));
        assertEquals(1, Chats.room(friend, roomId).getMemberCount());
    }

    @Test
    public void theMemberListShowsEveryMember() throws Exception {
        Activity list = host.start(new Intent(RuntimeEnvironment.getApplication(), GroupMoreActivity.class)
                .putExtra("data", Chats.room(me, roomId)));
        assertTrue(host.texts().contains("群聊详情(2)"));
        host.waitUntil(() -> host.texts().contains("乙"));
        GridView members = list.findViewById(R.id.gv_mumber_grid);
        members.getChildAt(1).performClick();
        host.waitUntil(() -> host.front() instanceof UserPageActivity);
    }

    /** Opens the group's chat as the rooms tab does, then its settings. */
    private Activity openSettings() throws Exception {
        Activity chat = Chats.open(host, Chats.room(me, roomId));
        host.waitUntil(() -> chat.findViewById(R.id.btn_detail).isShown());
        chat.findViewById(R.id.btn_detail).performClick();
        host.waitUntil(() -> host.front() instanceof GroupInfoActivity);
        // The screen shows the room once its details arrive; a tap before that is undone by them.
        Activity settings = host.front();
        GridView members = settings.findViewById(R.id.gv_mumber_grid);
        host.waitUntil(() -> members.getAdapter() != null);
        return settings;
    }
}
