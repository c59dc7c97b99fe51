package com.solrino.www.uxinott.modules.userpage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.friends.repository.FriendCommonRepository;
import com.solrino.www.uxinott.modules.homepage.activity.HomeListActivity;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.roomcreate.domain.CreateGroupInfo;
import com.solrino.www.uxinott.modules.talkpage.Chats;
import com.solrino.www.uxinott.modules.talkpage.activity.GroupInfoActivity;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.modules.userpage.activity.UserPageActivity;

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
 * Another user's page, opened from the chat screens: add a friend, message a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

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
    public void aGroupMemberIsAskedToBeAFriend() throws Exception {
        Chats.User other = Chats.user("小黑");
        Chats.User me = Chats.user("小白");
        long roomId = new CommonRoomRepository().createGroupRoom(new CreateGroupInfo(String.valueOf(other.id), "", "")).getChatRoomId();
        host.start(new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra("room_info", Chats.room(me, roomId)));
        Activity group = host.front();
        host.waitUntil(() -> tapText(group.findViewById(R.id.gv_mumber_grid), "小黑"));
        Activity page = opened();
        assertEquals("加好友", text(page, R.id.tv_user_add_friend));
        page.findViewById(R.id.ll_user_add_or_send).performClick();
        host.waitUntil(page::isFinishing);
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
        CommonSPManager.putString("user_token", other.token);
        assertEquals(me.id, new FriendCommonRepository().getFromNetFriendApplyList().getInviteFriendList().get(0).getUserId());
    }

    @Test
    public void aFriendIsMessagedFromTheChat() throws Exception {
        Chats.User friend = Chats.user("小绿");
        Chats.User me = Chats.user("小紫");
        long roomId = Chats.befriend(me, friend);
        Activity chat = host.start(new Intent(RuntimeEnvironment.getApplication(), OnConverActivity.class)
                .putExtra("room_info", Chats.room(me, roomId)));
        chat.findViewById(R.id.ll_user_avatar_nickname).performClick();
        Activity page = opened();
        assertEquals("发消息", text(page, R.id.tv_user_im));
        messagesInRoom(page, chat, roomId);
    }

    @Test
    public void aFriendsPageOpenedByUserIdMessagesThemInTheSharedRoom() throws Exception {
        Chats.User friend = Chats.user("小青");
        Chats.User me = Chats.user("小红");
        long roomId = Chats.befriend(me, friend);
        Activity chat = host.start(new Intent(RuntimeEnvironment.getApplication(), OnConverActivity.class)
                .putExtra("room_info", Chats.room(me, roomId)));
        UserPageActivity.startActivity(chat, friend.id, new CommonUserRepository().getUserInfo(friend.id, 1));
        Activity page = opened();
        messagesInRoom(page, chat, roomId);
    }

    @Test
    public void aFriendIsDeletedFromTheMenu() throws Exception {
        Chats.User friend = Chats.user("小橙");
        Chats.User me = Chats.user("小蓝");
        Chats.befriend(me, friend);
        Activity page = host.start(new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class)
                .putExtra("user_info", new CommonUserRepository().getUserInfo(friend.id, 1)));
        page.findViewById(R.id.right_imgs).performClick();
        host.run(500);
        page.findViewById(R.id.btn_error).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        host.waitUntil(page::isFinishing);
        host.waitUntil(() -> new CommonUserRepository().getUserInfo(friend.id, 1).getIsFriend() == 0);
    }

    @Test
    public void aFriendCannotBeAddedBeforeTheChatIsClear() throws Exception {
        Chats.User other = Chats.user("小灰");
        Chats.user("小粉");
        YolaApplication.isNeedBulr = true;
        Activity page = host.start(new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class)
                .putExtra("user_info", new CommonUserRepository().getUserInfo(other.id, 1)).putExtra("mRound", 3));
        page.findViewById(R.id.ll_user_add_or_send).performClick();
        host.run(1000);
        assertEquals("先聊清晰才能加好友哦", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        CommonSPManager.putString("user_token", other.token);
        assertTrue(new FriendCommonRepository().getFromNetFriendApplyList().getInviteFriendList().isEmpty());
    }

    @Test
    public void theOfficialAccountShowsItsNotices() throws Exception {
        Chats.User friend = Chats.user("小金");
        Chats.User me = Chats.user("小银");
        Chats.befriend(me, friend);
        long official = 0;
        for (RoomInfo room : new CommonRoomRepository().getRoomList("0").getList()) {
            official = room.getType() == 4 ? room.getRoomId() : official;
        }
        Activity from = host.start(new Intent(RuntimeEnvironment.getApplication(), OnConverActivity.class)
                .putExtra("room_info", Chats.room(me, new CommonUserRepository().getUserInfo(friend.id, 1).getRoomId())));
        UserPageActivity.startActivity2(from, new CommonUserRepository().getUserInfo(friend.id, 1), String.valueOf(official), 8);
        Activity page = opened();
        assertEquals("查看消息", text(page, R.id.tv_user_im));
        page.findViewById(R.id.ll_user_add_or_send).performClick();
        host.waitUntil(() -> host.front() instanceof HomeListActivity);
        assertEquals(String.valueOf(official), host.front().getIntent().getStringExtra("roomId"));
    }

    /**
     * Once the page has the profile, its message bar opens the chat in the room shared with the
     * user, over the chat it was opened from.
     */
    private void messagesInRoom(Activity page, Activity chat, long roomId) {
        host.waitUntil(() -> text(page, R.id.tv_user_yolaid).length() > 0);
        page.findViewById(R.id.ll_user_add_or_send).performClick();
        host.waitUntil(() -> host.front() instanceof OnConverActivity && host.front() != chat);
        assertEquals(roomId, ((RoomInfo) host.front().getIntent().getSerializableExtra("room_info")).getRoomId());
    }

    private Activity opened() {
        host.waitUntil(() -> host.front() instanceof UserPageActivity && text(host.front(), R.id.tv_user_nick).length() > 0);
        return host.front();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the nearest clickable view around the text shown inside root; false while it is not shown.
     */
    private static boolean tapText(View root, String text) {
        View view = Host.withText(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }
}
