package com.solrino.www.uxinott.modules.friends;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.contactors.activity.ContactActivity;
import com.solrino.www.uxinott.modules.friends.activity.AddFriendsActivity;
import com.solrino.www.uxinott.modules.friends.activity.AddressBookActivity;
import com.solrino.www.uxinott.modules.register.activity.SUSetPhoneActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the friend screens rest on: an expired session on the contacts page, and the WeChat
 * entry of the add-friend screen, which shares once until the screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRulesTest {

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Test
    public void anExpiredSessionOnTheContactsPageShowsTheMessageAndTheSignIn() throws Exception {
        Users.signUp("我");
        // Grants the address-book permission up front, so the tap on the contacts entry is not
        // held at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The home page opens while the session is still valid; the token is spoiled only
        // afterwards.
        Activity home = FriendsTabTest.home(host);
        // Overwrites the stored token, so the next request the contacts page makes is answered as
        // an expired session.
        CommonSPManager.putString("user_token", "expired");
        home.findViewById(R.id.rl_my_contacts).performClick();
        host.waitUntil(() -> host.front() instanceof SUSetPhoneActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先登录", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The contacts page was started even though the sign-in screen is now in front.
        assertEquals(true, host.opened(ContactActivity.class));
    }

    @Test
    public void theWechatEntrySharesOnceUntilTheScreenIsBack() throws Exception {
        Users.signUp("我");
        Activity screen = host.start(new Intent(RuntimeEnvironment.getApplication(), AddFriendsActivity.class));
        screen.findViewById(R.id.rl_wechat).performClick();
        // The second tap, 100 ms later, must not share again: the count stays 1.
        host.run(100);
        screen.findViewById(R.id.rl_wechat).performClick();
        host.run(1000);
        assertEquals(1, wechatShares());

        // Leaving for the address book and coming back is what makes the entry share a second
        // time.
        screen.findViewById(R.id.rl_address_book).performClick();
        host.waitUntil(() -> host.front() instanceof AddressBookActivity);
        host.front().finish();
        host.waitUntil(() -> host.front() == screen);
        screen.findViewById(R.id.rl_wechat).performClick();
        host.run(1000);
        assertEquals(2, wechatShares());
    }

    /**
     * Counts "sendReq" logs under the WXAPIFactory tag. Logs pile up within a test, so the counts
     * are running totals: 1, then 2.
     */
    private static long wechatShares() {
        return ShadowLog.getLogsForTag("WXAPIFactory").stream().filter(log -> log.msg.startsWith("sendReq")).count();
    }
}
