package com.solrino.www.uxinott.modules.userpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.register.repository.SignUpRepository;
import com.solrino.www.uxinott.modules.settings.activity.ContactUsActivity;
import com.solrino.www.uxinott.modules.userpage.activity.BindPhoneActivity;
import com.solrino.www.uxinott.modules.userpage.activity.BindedPhoneActivity;
import com.solrino.www.uxinott.modules.userpage.activity.SettingActivity;
import com.solrino.www.uxinott.modules.userpage.activity.VerifyCodeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Settings: binding a phone number to the account, and the feedback of the contact-us screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Added to the clock in newPhone so two numbers made in one run differ even when the clock
     * reads the same.
     */
    private static int sPhones;

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void noBoundPhone() {
        // The field is static and outlives a test, so each test starts with no phone recorded.
        YolaApplication.mPhoneNumber = null;
    }

    @Test
    public void aPhoneIsBoundAndShown() throws Exception {
        Host.signedInUser("小周");
        int me = new CommonUserRepository().requestSelfInfo().getId();
        String phone = newPhone();
        bind(phone, false);
        host.waitUntil(() -> host.front() instanceof BindedPhoneActivity);
        // For example, 13612345678 should show as "+86 136 1234 5678".
        assertEquals("+86 " + phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7),
                text(host.front(), R.id.tv_phone));
        ((android.view.ViewGroup) host.front().findViewById(R.id.title_bar)).getChildAt(0).performClick();
        host.waitUntil(() -> host.front() instanceof SettingActivity);
        assertEquals(phone, text(host.front(), R.id.tv_phone_number));
        // Signing in with the new phone reaches this same account id, so the bind took effect on
        // the server.
        assertEquals(me, signIn(phone));
    }

    @Test
    public void anotherAccountsPhoneIsBoundAfterConfirming() throws Exception {
        // The first account's phone is kept. The second sign-in makes the other account the
        // current one.
        String taken = Host.signedInUser("小吴");
        Host.signedInUser("小郑");
        int me = new CommonUserRepository().requestSelfInfo().getId();
        bind(taken, false);
        host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The message quotes the number's tail from index 7, the last four digits of an 11-digit
        // number.
        assertEquals(taken + "已经是Yola用户，绑定后尾号" + taken.substring(7) + "的数据将清空，确定继续绑定吗?",
                ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        // The confirm dialog sits over the code screen, which stays in front until the user
        // agrees.
        assertTrue(host.front() instanceof VerifyCodeActivity);
        confirm.findViewById(R.id.btn_ok).performClick();
        host.waitUntil(() -> host.front() instanceof BindedPhoneActivity);
        // After confirming, the phone signs into the current account, not the one that held it
        // before.
        assertEquals(me, signIn(taken));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        Host.signedInUser("小王");
        bind(newPhone(), true);
        // The toast must carry the server's own wording for a rejected code.
        host.waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.front() instanceof VerifyCodeActivity);
    }

    @Test
    public void feedbackReachesTheServerAndTheBoxClears() throws Exception {
        Host.signedInUser("小冯");
        int me = new CommonUserRepository().requestSelfInfo().getId();
        host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class))
                .findViewById(R.id.rl_contact_us).performClick();
        host.waitUntil(() -> host.front() instanceof ContactUsActivity);
        Activity contact = host.front();
        type(contact.findViewById(R.id.et_commit), "视频加载有点慢");
        contact.findViewById(R.id.btn_commit).performClick();
        // The box empties only after the send, so this wait comes before checking the toast and
        // the server.
        host.waitUntil(() -> text(contact, R.id.et_commit).isEmpty());
        assertEquals("感谢反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(get("/stub/feedback?userId=" + me).contains("\"content\":\"视频加载有点慢\""));
    }

    @Test
    public void anEmptyFeedbackIsNotSent() throws Exception {
        Host.signedInUser("小陈");
        int me = new CommonUserRepository().requestSelfInfo().getId();
        Activity contact = host.start(new Intent(RuntimeEnvironment.getApplication(), ContactUsActivity.class));
        type(contact.findViewById(R.id.et_commit), "  ");
        contact.findViewById(R.id.btn_commit).performClick();
        // Nothing should happen here, so a fixed second is run instead of waiting for a condition.
        host.run(1000);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // An empty list on the stub server proves that whitespace-only text was never sent.
        assertTrue(get("/stub/feedback?userId=" + me).contains("\"data\":[]"));
    }

    private static String get(String path) throws IOException {
        // The server's base URL comes from the yola.server system property.
        try (InputStream in = new URL(System.getProperty("yola.server") + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * From the settings screen: types the number, then the code the stub sent (or a wrong one).
     */
    private void bind(String phone, boolean wrongCode) throws IOException {
        Activity settings = host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.rl_bind_phone).performClick();
        host.waitUntil(() -> host.front() instanceof BindPhoneActivity);
        type(host.front().findViewById(R.id.pet_phone_number), phone);
        host.front().findViewById(R.id.btn_next_step).performClick();
        host.waitUntil(() -> host.front() instanceof VerifyCodeActivity);
        String code = Host.smsCode(phone);
        if (wrongCode) {
            // Picks a code that is sure to differ from the real one.
            code = "0000".equals(code) ? "1111" : "0000";
        }
        int[] boxes = {R.id.verificate_item_1, R.id.verificate_item_2, R.id.verificate_item_3, R.id.verificate_item_4};
        // The code is expected to have exactly four characters, one digit per box. A shorter code
        // would throw here.
        for (int i = 0; i < 4; i++) {
            ((EditText) host.front().findViewById(boxes[i]).findViewById(R.id.et_verificate_num))
                    .setText(String.valueOf(code.charAt(i)));
        }
    }

    /**
     * Signs in with the phone's SMS code; the account's id.
     */
    private static int signIn(String phone) throws IOException {
        SignUpRepository repository = new SignUpRepository();
        repository.registWithPhone(phone);
        // The stored token makes the following repository call act as the account the phone signed
        // into.
        CommonSPManager.putString("user_token", repository.loginWithVerification(phone, Host.smsCode(phone)).getToken());
        return new CommonUserRepository().requestSelfInfo().getId();
    }

    private void type(TextView field, String text) {
        field.requestFocus();
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
        host.run(100);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String newPhone() {
        // The clock in microseconds plus the counter, kept below 10^8 and padded to eight digits:
        // 42 gives "13600000042".
        return "136" + String.format("%08d", (System.nanoTime() / 1000 + ++sPhones) % 100000000);
    }
}
