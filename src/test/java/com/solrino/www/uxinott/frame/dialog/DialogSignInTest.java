package com.solrino.www.uxinott.frame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.StubAdmin;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.register.activity.SUSetPhoneActivity2;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The dialog-based sign-in over the home page: phone, code and profile in dialogs; and the
 * WeChat and QQ sign-in of its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogSignInTest {

    private static int sPhones;

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Test
    public void aNewAccountSignsUpThroughTheDialogs() throws Exception {
        Host.signedInUser("小旧");
        String before = CommonSPManager.getString("user_token", null);
        HomePageActivity home = host.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        new PrompttologDialog(home).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pro_ok).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        String phone = newPhone();
        EditText field = login.findViewById(R.id.pet_phone_editor);
        // a space typed into the empty field is dropped
        field.append(" ");
        for (char c : phone.toCharArray()) {
            field.append(String.valueOf(c));
        }
        login.findViewById(R.id.btn_next_step).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        host.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.verificate_item_1) != null);
        Dialog verify = ShadowDialog.getLatestDialog();
        String code = Host.smsCode(phone);
        int[] boxes = {R.id.verificate_item_1, R.id.verificate_item_2, R.id.verificate_item_3, R.id.verificate_item_4};
        for (int i = 0; i < 4; i++) {
            ((EditText) verify.findViewById(boxes[i]).findViewById(R.id.et_verificate_num)).setText(String.valueOf(code.charAt(i)));
        }
        host.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_user_nick) != null);
        Dialog user = ShadowDialog.getLatestDialog();
        ((EditText) user.findViewById(R.id.et_user_nick)).setText("小新");
        user.findViewById(R.id.tv_sex_female).performClick();
        user.findViewById(R.id.btn_start).performClick();
        host.waitUntil(() -> !user.isShowing());
        assertEquals("信息已完善，欢迎来到Yola", ShadowToast.getTextOfLatestToast());
        assertTrue(host.opened(HomePageActivity.class) && !before.equals(CommonSPManager.getString("user_token", null)));
        UserInfo self = new CommonUserRepository().requestSelfInfo();
        assertEquals("小新", self.getUserName());
        assertEquals(2, self.getSex());
    }

    @Test
    public void theQqAndWechatButtonsSignInThroughTheServersThirdPartyLogin() throws Exception {
        Tencent.answerSignIn("qq" + System.nanoTime(), "小企鹅", "女", "");
        Activity screen = host.start(new Intent(RuntimeEnvironment.getApplication(), SUSetPhoneActivity2.class));
        screen.findViewById(R.id.iv_login_qq).performClick();
        host.waitUntil(() -> screen.isFinishing() && host.opened(HomePageActivity.class));
        UserInfo self = new CommonUserRepository().requestSelfInfo();
        assertEquals("小企鹅", self.getUserName());
        assertEquals(2, self.getSex());
        WXAPIFactory.answerSignIn(new JSONObject(StubAdmin.call("POST", "/stub/wechat/authorize",
                "nickname", "小微", "sex", "1")).getString("code"));
        Activity again = host.start(new Intent(RuntimeEnvironment.getApplication(), SUSetPhoneActivity2.class));
        again.findViewById(R.id.iv_login_wechat).performClick();
        host.waitUntil(again::isFinishing);
        self = new CommonUserRepository().requestSelfInfo();
        assertEquals("小微", self.getUserName());
        assertEquals(1, self.getSex());
    }

    private static String newPhone() {
        return "135" + String.format("%08d", (System.nanoTime() / 1000 + ++sPhones) % 100000000);
    }
}
