package com.solrino.www.uxinott.modules.friends;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.modules.friends.activity.AddFriendsActivity;
import com.solrino.www.uxinott.modules.friends.activity.FriendApplyActivity;
import com.solrino.www.uxinott.modules.friends.domain.Friend;
import com.solrino.www.uxinott.modules.friends.repository.FriendCommonRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The friend requests (好友申请): agree, add a former friend back, and the way to add friends
 * when there are none.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendApplyTest {

    /**
     * JUnit builds a new instance for each test, so every test drives its own Host.
     */
    private final Host host = new Host();

    private final FriendCommonRepository repository = new FriendCommonRepository();

    @BeforeClass
    public static void server() {
        // The stub backend is set up once, before any test signs users up against it.
        Host.useStubServer();
    }

    /**
     * Opens the requests screen and waits until the text shows in its list. It returns the list
     * container, so rows are looked up only there.
     */
    private View requests(String waitFor) {
        Activity screen = host.start(new Intent(RuntimeEnvironment.getApplication(), FriendApplyActivity.class));
        View list = screen.findViewById(R.id.fl_friend_apply_list_container);
        host.waitUntil(() -> Host.withText(list, waitFor) != null);
        return list;
    }

    /**
     * Returns the name of the user's only friend. It returns null for none or more than one, so a
     * wait on it holds until exactly one friend is listed.
     */
    private static String onlyFriend(Users user, FriendCommonRepository repository) {
        List<Friend> friends = user.as(repository::getFromNetFriendPageList).getFriendList();
        return friends.size() == 1 ? friends.get(0).getUserName() : null;
    }

    @Test
    public void anAgreedRequestMakesBothFriends() throws Exception {
        Users asker = Users.signUp("求友壬");
        Users me = Users.signUp("我癸");
        // Sent as the asker; the device keeps the session of 我癸, the last user signed up, who
        // opens the screen.
        asker.as(() -> repository.postAddFiendApply(me.id));

        View list = requests("求友壬");
        Taps.tapInRow(list, "求友壬", "同意");
        host.waitUntil(() -> Host.withText(list, "已添加") != null);
        // Agreeing reaches the server asynchronously, so this waits before checking both sides of
        // the friendship.
        host.waitUntil(() -> "求友壬".equals(onlyFriend(me, repository)));
        assertEquals("我癸", onlyFriend(asker, repository));
    }

    @Test
    public void aFormerFriendIsAddedBack() throws Exception {
        Users former = Users.signUp("旧友子");
        Users me = Users.signUp("我");
        former.as(() -> repository.postAddFiendApply(me.id));
        // Runs with the device session, so 我 agrees; the delete then leaves a former friend whose
        // old request offers 添加.
        repository.postAgreeFriendApply(former.id);
        new CommonRoomRepository().deleteFriend(former.id);

        View list = requests("旧友子");
        Taps.tapInRow(list, "旧友子", "添加");
        host.waitUntil(() -> Host.withText(list, "等待验证") != null);
        // The add shows up on the former friend's side as a request of type "invite_agree".
        host.waitUntil(() -> former.as(repository::getFromNetFriendApplyList).getInviteFriendList().stream()
                .anyMatch(request -> "invite_agree".equals(request.getType())));
    }

    @Test
    public void withoutRequestsTheButtonOpensAddFriends() throws Exception {
        Users.signUp("我");
        // With no requests the list holds only the 添加好友 button, so waiting on its text is also the
        // wait for the empty state.
        View list = requests("添加好友");
        Host.withText(list, "添加好友").performClick();
        host.waitUntil(() -> host.front() instanceof AddFriendsActivity);
    }
}
