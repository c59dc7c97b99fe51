package com.solrino.www.uxinott.modules.friends;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.view.View;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.modules.contactors.activity.ContactActivity;
import com.solrino.www.uxinott.modules.contactors.domain.LocalContactInfo;
import com.solrino.www.uxinott.modules.contactors.domain.LocalContactorInfo;
import com.solrino.www.uxinott.modules.friends.repository.FriendCommonRepository;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts page (我的好友, from the home page's drawer): the uploaded address book's people,
 * a friend request to a user, an SMS invitation to a number without an account.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsPageTest {

    private final Host host = new Host();

    /**
     * Set fresh for every test by addressBook().
     */
    private Users mate;
    private String cousin;

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    /**
     * A registered schoolmate and a cousin without an account in my uploaded address book.
     */
    @Before
    public void addressBook() throws Exception {
        mate = Users.signUp("同学寅");
        Users.signUp("我卯");
        // Same trailing digits as the mate's under another prefix, for a number without an
        // account.
        cousin = "157" + mate.phone.substring(3);
        LocalContactInfo book = new LocalContactInfo();
        book.add(new LocalContactorInfo(mate.phone, "寅"));
        book.add(new LocalContactorInfo(cousin, "表弟"));
        new CommonUserRepository().sendContactToServer(book);
        // Only reading contacts is granted here. SEND_SMS stays denied unless a test grants it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private View contactsPage() {
        FriendsTabTest.home(host).findViewById(R.id.rl_my_contacts).performClick();
        host.waitUntil(() -> host.front() instanceof ContactActivity);
        View list = host.front().findViewById(R.id.rl_content_container);
        // The page is usable once the registered schoolmate is listed.
        host.waitUntil(() -> Host.withText(list, "同学寅") != null);
        return list;
    }

    /**
     * Searches the page for the cousin, below the suggestions.
     */
    private void findCousin(View list) {
        // "表" narrows the list so that the cousin's row shows.
        Taps.type(host.front().findViewById(R.id.et_search_input), "表", false);
        host.waitUntil(() -> Host.withText(list, "表弟") != null);
    }

    @Test
    public void aUserGetsARequestAndAContactAnSmsInvitation() throws Exception {
        // With SEND_SMS granted, the invitation is sent through SmsManager instead of the SMS app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        View list = contactsPage();
        assertTrue(Host.withText(list, "可添加的好友") != null);

        // Tapping a registered user's row sends a friend request.
        Taps.tapRow(list, "同学寅");
        host.waitUntil(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        FriendCommonRepository repository = new FriendCommonRepository();
        assertEquals(1, mate.as(repository::getFromNetFriendApplyList).getInviteFriendList().size());

        findCousin(list);
        Taps.tapRow(list, "表弟");
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The SMS is sent asynchronously, so the test waits for it to be recorded.
        host.waitUntil(() -> sms.getLastSentTextMessageParams() != null);
        assertEquals(cousin, sms.getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(sms.getLastSentTextMessageParams().getText().contains("邀请你一起用 Yola"));
        // The invited number is recorded as contact_wait in the server's search list.
        host.waitUntil(() -> "contact_wait".equals(
                repository.getSearchListFromServer().getContactFriendList().get(0).getType()));
    }

    @Test
    public void withoutSmsPermissionTheInvitationOpensTheSmsApp() throws Exception {
        View list = contactsPage();
        Activity page = host.front();
        findCousin(list);
        Taps.tapRow(list, "表弟");
        // Without SEND_SMS, the tap asks for it first.
        host.waitUntil(() -> shadowOf(page).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.SEND_SMS, asked.requestedPermissions[0]);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial, the invitation opens the SMS app addressed to the cousin with the
        // invitation text.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + cousin, sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("邀请你一起用 Yola"));
    }
}
