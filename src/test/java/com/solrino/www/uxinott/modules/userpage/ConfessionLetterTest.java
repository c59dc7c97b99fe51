package com.solrino.www.uxinott.modules.userpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.strangerchat.activity.LetterSuccessActivity;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.modules.userpage.activity.EditLetterActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Anonymous confession letters (EditLetterActivity): the server answers "single" until the other
 * side has written back, then the two match and the match screen opens their chat. Nothing in
 * the app opens the letter screen yet (its opener, the confession contact list, is not in the
 * tree), so it is started as that list would start it: with the contact's name and phone and
 * the letter templates.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfessionLetterTest {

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
    public void aLetterIsSingleUntilTheOtherWritesBackThenTheyMatchAndChat() throws Exception {
        String phoneA = Host.signedInUser("小爱");
        // Each signed-in user replaces the stored token, so A's is kept to switch back to later.
        String tokenA = CommonSPManager.getString("user_token", null);
        String phoneB = Host.signedInUser("小博");

        // B, signed in last, writes to A; A has not written, so the answer is "single".
        Activity letter = write("小爱", phoneA);
        assertEquals("给小爱的匿名告白信", text(letter, R.id.tv_title_name));
        assertEquals("我喜欢你很久了", text(letter, R.id.edit_con));
        letter.findViewById(R.id.send_edit).performClick();
        // Returns "" while no dialog shows, so the wait polls without a null.
        host.waitUntil(() -> dialogText(R.id.tv_content).startsWith("已通过匿名的方式通知ta"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        host.waitUntil(() -> !host.opened(EditLetterActivity.class));

        // Back as A, writing to B, who has already written to A, so the two match.
        CommonSPManager.putString("user_token", tokenA);
        letter = write("小博", phoneB);
        letter.findViewById(R.id.send_edit).performClick();
        host.waitUntil(() -> host.front() instanceof LetterSuccessActivity);
        assertEquals("原来你和小博对彼此都藏匿了真心话", text(host.front(), R.id.success_ms));
        tap("和ta聊聊");
        host.waitUntil(() -> host.front() instanceof OnConverActivity);
        RoomInfo room = (RoomInfo) host.front().getIntent().getSerializableExtra("room_info");
        // The match opens a chat of type 1 named after the other person.
        assertEquals(1, room.getType());
        assertEquals("小博", room.getName());
    }

    @Test
    public void anEmptyLetterIsRefused() throws Exception {
        Host.signedInUser("小明");
        // An empty letter is refused on the screen itself, so the toast is there without waiting.
        Activity letter = write("小红", "13900001111");
        ((EditText) letter.findViewById(R.id.edit_con)).setText("");
        letter.findViewById(R.id.send_edit).performClick();
        assertEquals("请输入表白信", ShadowToast.getTextOfLatestToast());
        // Half a second to make sure no dialog follows and the screen stays open.
        host.run(500);
        assertTrue(host.front() instanceof EditLetterActivity);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLetterStopsAtFiftyCharacters() {
        // No sign-in is needed: the length limit is enforced on the screen.
        Activity letter = write("小红", "13900001111");
        EditText text = letter.findViewById(R.id.edit_con);
        text.setText("");
        // Sixty characters are typed; fifty are kept and the tip shows zero left.
        for (int i = 0; i < 60; i++) {
            text.append("爱");
        }
        assertEquals(50, text.length());
        assertEquals("还可以输入0个字符", text(letter, R.id.edit_tip));
    }

    @Test
    public void aRefusedLetterShowsTheServersMessage() throws Exception {
        String own = Host.signedInUser("小刚");
        // Writing to one's own phone is refused by the server, and its message is shown as a
        // toast.
        write("我自己", own).findViewById(R.id.send_edit).performClick();
        host.waitUntil(() -> "不能给自己写表白信".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.front() instanceof EditLetterActivity);
    }

    /**
     * Opens the letter screen for a contact, with two templates; the middle one is preset.
     */
    private Activity write(String name, String phone) {
        ArrayList<String> templates = new ArrayList<>(List.of("在吗", "我喜欢你很久了"));
        return host.start(new Intent(RuntimeEnvironment.getApplication(), EditLetterActivity.class)
                .putExtra("userName", name).putExtra("phone", phone).putStringArrayListExtra("gaobai", templates));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private void tap(String label) {
        // Finds the view by its label anywhere in the front screen's window and taps it.
        Host.withText(host.front().getWindow().getDecorView(), label).performClick();
    }
}
