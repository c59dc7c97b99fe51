package com.solrino.www.uxinott.modules.friends;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.modules.contactors.domain.LocalContactInfo;
import com.solrino.www.uxinott.modules.contactors.domain.LocalContactorInfo;
import com.solrino.www.uxinott.modules.friends.activity.FriendApplyActivity;
import com.solrino.www.uxinott.modules.friends.repository.FriendCommonRepository;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The friends tab of the home page (tab 0) against the stub backend.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    /**
     * A phone whose camera the chat screen may use.
     */
    @Before
    public void phone() {
        Host.grantRecording();
    }

    /**
     * Launches the app to the home page (its first-run guides seen before).
     */
    static Activity home(Host host) {
        // Marks both guide keys as seen, so the launch lands on the home page with no guide over
        // it. commit() writes before launch() reads the keys.
        RuntimeEnvironment.getApplication().getSharedPreferences("GuiderKey", Context.MODE_PRIVATE).edit()
                .putBoolean("OverturnKey", true).putBoolean("ShuffleKey", true).commit();
        host.launch();
        host.waitUntil(() -> host.front() instanceof HomePageActivity);
        return host.front();
    }

    /**
     * Taps the friends button of the home page and lets the pager scroll there, frame by frame
     * as the screen draws it.
     */
    private void swipeToFriends(Activity home) {
        // The left indicator selects tab 0, the friends tab.
        home.findViewById(R.id.iv_indicator_left).performClick();
        ViewPager pager = home.findViewById(R.id.vp_fragment);
        // 30 frames of 20 ms, about 600 ms. computeScroll() is called by hand to step the pager's
        // scroll on each frame.
        for (int frame = 0; frame < 30; frame++) {
            pager.computeScroll();
            host.run(20);
        }
    }

    /**
     * Opens the home page on the friends tab and waits until the text shows.
     */
    private Activity friendsTab(String waitFor) {
        Activity home = home(host);
        swipeToFriends(home);
        View lists = home.findViewById(R.id.fl_content_container);
        // Waiting on a known text makes sure the tab's lists have loaded, not just that the pager
        // moved.
        host.waitUntil(() -> Host.withText(lists, waitFor) != null);
        return home;
    }

    @Test
    public void friendsAndPeopleYouMayKnowShowAndAFriendOpensTheChat() throws Exception {
        Users friend = Users.signUp("好友甲");
        Users known = Users.signUp("熟人乙");
        Users me = Users.signUp("我");
        FriendCommonRepository repository = new FriendCommonRepository();
        // Sent with the device session (我, signed up last); the friend then agrees as itself.
        repository.postAddFiendApply(friend.id);
        friend.as(() -> repository.postAgreeFriendApply(me.id));
        // An address book holding the acquaintance's phone is sent to the server, which then lists
        // that user among the suggestions.
        LocalContactInfo book = new LocalContactInfo();
        book.add(new LocalContactorInfo(known.phone, "乙"));
        new CommonUserRepository().sendContactToServer(book);

        // Friends and suggestions can fill in separately, so the friend's row gets its own wait
        // below.
        Activity home = friendsTab("熟人乙");
        View lists = home.findViewById(R.id.fl_content_container);
        host.waitUntil(() -> Host.withText(lists, "好友甲") != null);
        Taps.tapRow(lists, "好友甲");
        host.waitUntil(() -> host.front() instanceof OnConverActivity);
    }

    @Test
    public void anIgnoredSuggestionLeavesTheList() throws Exception {
        Users known = Users.signUp("熟人丙");
        Users.signUp("我");
        LocalContactInfo book = new LocalContactInfo();
        book.add(new LocalContactorInfo(known.phone, "丙"));
        new CommonUserRepository().sendContactToServer(book);

        Activity home = friendsTab("熟人丙");
        View lists = home.findViewById(R.id.fl_content_container);
        Taps.tapInRow(lists, "熟人丙", "忽略");
        // A fixed 500 ms, then the row must be gone. The server's suggestion list must be empty
        // too, so the ignore was stored, not only hidden.
        host.run(500);
        assertNull(Host.withText(lists, "熟人丙"));
        assertTrue(new FriendCommonRepository().getFromNetFriendPageList().getPreFriendList().isEmpty());
    }

    @Test
    public void theSearchFiltersMyListsAndEnterFindsAUserByPhoneToAdd() throws Exception {
        Users stranger = Users.signUp("路人丁");
        Users friend = Users.signUp("好友戊");
        Users me = Users.signUp("我");
        FriendCommonRepository repository = new FriendCommonRepository();
        repository.postAddFiendApply(friend.id);
        friend.as(() -> repository.postAgreeFriendApply(me.id));

        Activity home = friendsTab("好友戊");
        EditText search = home.findViewById(R.id.fl_search_container).findViewById(R.id.et_search_input);
        // "好友" matches the friend's name as a part of it. Without Enter it filters my own lists,
        // which show under the heading 我的好友.
        Taps.type(search, "好友", false);
        View searchList = home.findViewById(R.id.fl_search_list_container);
        host.waitUntil(() -> Host.withText(searchList, "好友戊") != null);
        assertNotNull(Host.withText(searchList, "我的好友"));

        // Cleared first, so only the phone number is searched; Enter looks up a user by that
        // number.
        search.setText("");
        Taps.type(search, stranger.phone, true);
        View found = home.findViewById(R.id.fl_search_user_container);
        host.waitUntil(() -> Host.withText(found, "路人丁") != null);
        Taps.tapInRow(found, "路人丁", "添加");
        host.waitUntil(() -> Host.withText(found, "等待验证") != null);
        // Gives the add request time to reach the server. get(0) takes it to be the stranger's
        // only request.
        host.run(500);
        assertEquals(me.id, stranger.as(() -> repository.getFromNetFriendApplyList()).getInviteFriendList().get(0).getUserId());
    }

    @Test
    public void aNewRequestShowsTheDotsUntilTheRequestsAreOpened() throws Exception {
        Users asker = Users.signUp("申请人己");
        Users me = Users.signUp("我");
        FriendCommonRepository repository = new FriendCommonRepository();
        asker.as(() -> repository.postAddFiendApply(me.id));

        Activity home = home(host);
        // A new request first lights the contacts point on the home page's indicator.
        host.waitUntil(() -> home.findViewById(R.id.iv_contact_red_point).isShown());

        swipeToFriends(home);
        View entryDot = home.findViewById(R.id.iv_apply_red_dot);
        // On the friends tab the point moves to the requests entry: the entry dot shows and the
        // indicator point hides.
        host.waitUntil(() -> entryDot.isShown() && !home.findViewById(R.id.iv_contact_red_point).isShown());
        ((View) entryDot.getParent()).performClick();
        // The tap above goes to the dot's parent, the entry itself. Opening the requests hides the
        // dot and clears the server's new-invite flag.
        host.waitUntil(() -> host.front() instanceof FriendApplyActivity);
        assertFalse(entryDot.getVisibility() == View.VISIBLE);
        assertFalse(repository.getFromNetApplyState().isHasNewInvite());
    }
}
