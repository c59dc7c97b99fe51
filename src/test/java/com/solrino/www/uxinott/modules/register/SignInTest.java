package com.solrino.www.uxinott.modules.register;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.register.activity.SUEditUserActivity;
import com.solrino.www.uxinott.modules.register.activity.SUSetPhoneActivity;
import com.solrino.www.uxinott.modules.register.activity.SUVerificateActivity;
import com.solrino.www.uxinott.modules.register.repository.SignUpRepository;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in with a phone number and an SMS code, and completing the profile of a new account,
 * from the launcher against the stub backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Added to the time-based part so two numbers made in the same microsecond still differ.
     */
    private static int sPhoneSeq;

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void signedOutDevice() {
        // Sets the "isFirst" flag to false before each test; every test then expects a launch to
        // reach the phone screen.
        SPUtils.getInstance("isFirst").put("isFirst", false);
        // Lets the avatar flow open the gallery and the crop screen without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void newUserSignsUpAndCompletesTheProfile() throws Exception {
        String phone = newPhone();
        signIn(phone, false);
        host.waitUntil(() -> host.front() instanceof SUEditUserActivity);
        Activity edit = host.front();

        type(edit, R.id.et_user_nick, "小明");
        edit.findViewById(R.id.tv_sex_female).performClick();
        edit.findViewById(R.id.iv_user_photo).performClick();
        // Gives the photo-source choice time to appear before its gallery button is clicked.
        host.run(500);
        edit.findViewById(R.id.btn_use_gallery).performClick();
        File picked = Host.image("picked.png", 0xFF2F80ED);
        host.answer(i -> Intent.ACTION_PICK.equals(i.getAction()), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        File cropped = Host.image("cropped.png", 0xFF27AE60);
        // The crop screen is matched by class name. The answer writes the cropped bytes to the
        // output URI the app asked for, so the uploaded avatar must equal them byte for byte
        // (checked below).
        host.answer(i -> i.getComponent() != null && i.getComponent().getClassName().endsWith("UCropActivity"),
                Activity.RESULT_OK, null, request -> {
                    Uri out = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                    Host.copy(cropped, new File(out.getPath()));
                    return new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out);
                });
        // Leaves time for the crop result and the avatar upload.
        host.run(3000);
        edit.findViewById(R.id.btn_start).performClick();
        host.waitUntil(() -> host.opened(HomePageActivity.class));

        UserInfo self = new CommonUserRepository().requestSelfInfo();
        assertEquals("小明", self.getUserName());
        // The female option was chosen above, so the server is expected to store 2.
        assertEquals(2, self.getSex());
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), Host.download(self.getAvatar()));
        assertTrue(CommonSPManager.getLong("user_token_time", 0) > 0);
    }

    @Test
    public void returningUserLandsOnTheHomePage() throws Exception {
        String phone = newPhone();
        SignUpRepository repository = new SignUpRepository();
        repository.registWithPhone(phone);
        // The token is stored only so the profile update runs as this user.
        CommonSPManager.putString("user_token", repository.loginWithVerification(phone, Host.smsCode(phone)).getToken());
        new CommonUserRepository().updateUserInfo("老用户", 1, "");
        // Clearing it makes the app start signed out, so the name checked below can only come from
        // the sign-in.
        CommonSPManager.putString("user_token", null);

        signIn(phone, false);
        host.waitUntil(() -> host.opened(HomePageActivity.class));
        assertEquals("老用户", new CommonUserRepository().getLocalSelfInfo().getUserName());
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        signIn(newPhone(), true);
        // Waits for a showing dialog whose text mentions the verification code; the user must stay
        // on the code screen.
        host.waitUntil(() -> dialogText(R.id.tv_content) != null && dialogText(R.id.tv_content).contains("验证码"));
        assertTrue(host.front() instanceof SUVerificateActivity);
    }

    @Test
    public void aShortNumberKeepsNextDisabled() {
        host.launch();
        host.waitUntil(() -> host.front() instanceof SUSetPhoneActivity);
        Activity screen = host.front();
        // Ten digits keep the button disabled. The eleventh enables it, and the field shows the
        // number grouped 3-4-4.
        type(screen, R.id.pet_phone_editor, "1380013800");
        assertFalse(screen.findViewById(R.id.btn_next_step).isEnabled());
        type(screen, R.id.pet_phone_editor, "13800138000");
        assertEquals("138 0013 8000", ((TextView) screen.findViewById(R.id.pet_phone_editor)).getText().toString());
        assertTrue(screen.findViewById(R.id.btn_next_step).isEnabled());
    }

    @Test
    public void anEmptyNickCannotBeSent() throws Exception {
        signIn(newPhone(), false);
        host.waitUntil(() -> host.front() instanceof SUEditUserActivity);
        Activity edit = host.front();
        // Spaces alone count as an empty nick.
        type(edit, R.id.et_user_nick, "  ");
        assertFalse(edit.findViewById(R.id.btn_start).isEnabled());
    }

    @Test
    public void anExpiredTokenSendsTheUserBackToThePhoneScreen() throws Exception {
        signIn(newPhone(), false);
        host.waitUntil(() -> host.front() instanceof SUEditUserActivity);
        Activity edit = host.front();
        // The stub does not know this token, so saving the profile with it must send the user back
        // to the phone screen.
        CommonSPManager.putString("user_token", "expired");
        type(edit, R.id.et_user_nick, "小红");
        edit.findViewById(R.id.tv_sex_male).performClick();
        edit.findViewById(R.id.btn_start).performClick();
        host.waitUntil(() -> host.front() instanceof SUSetPhoneActivity);
    }

    /**
     * From the launcher: types the phone number, confirms, and types the SMS code the stub
     * "sent" (or, when wrong, another one).
     */
    private void signIn(String phone, boolean wrongCode) throws IOException {
        host.launch();
        host.waitUntil(() -> host.front() instanceof SUSetPhoneActivity);
        Activity screen = host.front();
        type(screen, R.id.pet_phone_editor, phone);
        screen.findViewById(R.id.btn_next_step).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        host.waitUntil(() -> host.front() instanceof SUVerificateActivity);
        Activity verify = host.front();
        String digits = Host.smsCode(phone);
        if (wrongCode) {
            // Any other four digits make a wrong code. 1111 is used only when the real code is
            // 0000.
            digits = "0000".equals(digits) ? "1111" : "0000";
        }
        // One digit goes in each of the four boxes, so the stub's code must have at least four
        // characters, or charAt throws.
        int[] boxes = {R.id.verificate_item_1, R.id.verificate_item_2, R.id.verificate_item_3, R.id.verificate_item_4};
        for (int i = 0; i < 4; i++) {
            ((EditText) verify.findViewById(boxes[i]).findViewById(R.id.et_verificate_num))
                    .setText(String.valueOf(digits.charAt(i)));
        }
    }

    /**
     * Types like a keyboard: one character after another.
     */
    private void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        // Clearing first makes a second call replace the text, as at the eleven-digit step, rather
        // than append to it.
        field.setText("");
        // Appends one character at a time, so listeners on the field, such as the phone grouping,
        // see each keystroke.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
        host.run(100);
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts; a dismissed latest dialog gives null.
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static String newPhone() {
        // Gives 139 plus eight zero-padded digits, eleven in all. For example, a sum of 4207 gives
        // "13900004207".
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + ++sPhoneSeq) % 100000000);
    }

}
