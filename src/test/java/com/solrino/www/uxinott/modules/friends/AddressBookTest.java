package com.solrino.www.uxinott.modules.friends;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.PhoneBook;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.friends.activity.AddFriendsActivity;
import com.solrino.www.uxinott.modules.friends.activity.AddressBookActivity;
import com.solrino.www.uxinott.modules.friends.repository.FriendCommonRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding friends in the phone's address book (手机联系人, from the add-friend screen).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    private Activity addressBook() {
        Activity add = host.start(new Intent(RuntimeEnvironment.getApplication(), AddFriendsActivity.class));
        add.findViewById(R.id.rl_address_book).performClick();
        host.waitUntil(() -> host.front() instanceof AddressBookActivity);
        return host.front();
    }

    @Test
    public void theContactsAreUploadedAndListedToAddOrInvite() throws Exception {
        Users mate = Users.signUp("同学辛");
        Users.signUp("我");
        // Same trailing digits as the mate's, under another prefix.
        String cousin = "159" + mate.phone.substring(3);
        // The address book is filled before the screen opens, because the screen reads it when it
        // starts.
        PhoneBook.holds("辛同学", mate.phone, "表妹", cousin);
        // Granted beforehand, so the contacts are read without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        Activity screen = addressBook();
        View list = screen.findViewById(R.id.contacts_friend_list);
        host.waitUntil(() -> Host.withText(list, "表妹") != null);
        // One row per address-book entry: two, not counting headers.
        assertEquals(2, ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) list).getAdapter().getCount());
        Taps.tapInRow(list, "同学辛", "添加");
        Taps.tapInRow(list, "表妹", "邀请");
        FriendCommonRepository repository = new FriendCommonRepository();
        // The invitation shows as contact_wait in the first row of the server's address-book list.
        host.waitUntil(() -> "contact_wait".equals(repository.getFromNetAddressBookList().getContactFriendList().get(0).getType()));
        // The add request must reach the mate, read as the mate.
        assertEquals(1, mate.as(repository::getFromNetFriendApplyList).getInviteFriendList().size());

        Taps.type(screen.findViewById(R.id.et_search_input), "表", false);
        // Gives the filter time to apply to the list.
        host.run(200);
        // "表" matches 表妹 but not 同学辛.
        assertNull(Host.withText(list, "同学辛"));
        assertTrue(Host.withText(list, "表妹") != null);
    }

    @Test
    public void theAnswerToThePermissionAskedWhileReadingDoesNotUploadAgain() throws Exception {
        Users.signUp("我");
        PhoneBook.holds("老王", "13600000000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity screen = addressBook();
        host.waitUntil(() -> Host.withText(screen.findViewById(R.id.contacts_friend_list), "老王") != null);

        // The presenter asks for the contacts permissions again from its reading thread; the
        // system answers that the contacts may be read.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(asked.requestCode, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        host.run(500);
        // The same request is still the last one, so answering the grant started no new request.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void withoutTheContactsPermissionTheEmptyViewLeadsToTheSettings() throws Exception {
        Users.signUp("我");
        Activity screen = addressBook();
        // Without the permission, opening the screen asks for READ_CONTACTS first.
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        // Gives the denial time to reach the list before the empty view is checked.
        host.run(200);
        View empty = screen.findViewById(R.id.ll_empty);
        assertTrue(empty.isShown());
        screen.findViewById(R.id.setting_btn).performClick();
        // The settings button opens the all-applications settings screen.
        assertEquals(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
