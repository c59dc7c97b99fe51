package com.solrino.www.uxinott.modules.userpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.frame.views.tagview.TagView;
import com.solrino.www.uxinott.frame.views.wheelpicker.widgets.WheelDatePicker;
import com.solrino.www.uxinott.modules.userpage.activity.UserCenterEditActivity;
import com.solrino.www.uxinott.modules.userpage.activity.UserCenterMoreEditActivity;
import com.solrino.www.uxinott.modules.userpage.activity.UserCenterSelectMultiActivity;
import com.solrino.www.uxinott.modules.userpage.activity.UserCenterSelectTagActivity;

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
 * The detailed profile editor against the stub backend: load, edit, save, and the limits.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /**
     * One instance per test, because JUnit makes a new test object for every test method.
     */
    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        // Runs once for the whole class, before any test signs in or calls a repository.
        Host.useStubServer();
    }

    @Test
    public void editedFieldsAreSavedAndShownAgain() throws Exception {
        Host.signedInUser("小明");
        Activity edit = openEditor();

        edit.findViewById(R.id.rl_user_nick).performClick();
        host.waitUntil(() -> host.front() instanceof UserCenterEditActivity);
        type(host.front(), R.id.xet_input_text, "小明同学");
        // The button is found by the text it shows, anywhere in the front screen's window.
        tap("完成");
        host.waitUntil(() -> host.front() == edit);

        edit.findViewById(R.id.rl_user_birthday).performClick();
        Dialog birthday = ShadowDialog.getLatestDialog();
        WheelDatePicker wheel = birthday.findViewById(R.id.wheel_birthday);
        wheel.setSelectedYear(1996);
        // The wheel is given month 3, and the field later reads "1996-03-21", so the month is
        // shown with two digits.
        wheel.setSelectedMonth(3);
        wheel.setSelectedDay(21);
        // The dialog is read right after the click with no wait, so it must be open by the time
        // performClick returns.
        birthday.findViewById(R.id.ll_ok).performClick();

        edit.findViewById(R.id.rl_user_music).performClick();
        host.waitUntil(() -> host.front() instanceof UserCenterSelectMultiActivity);
        // Rows 0 and 2 come back below as "流行、民谣", joined with 、 in row order.
        pick(0, 2);
        back();
        host.waitUntil(() -> host.front() == edit);

        tap("保存");
        // Saving closes the editor. The name is then read from the server, not from the screen.
        host.waitUntil(() -> edit.isFinishing());
        assertEquals("小明同学", new CommonUserRepository().requestSelfInfo().getUserName());

        // A fresh editor loads the profile again, so these three checks prove the values were
        // stored.
        Activity again = openEditor();
        assertEquals("小明同学", text(again, R.id.tv_user_nick));
        assertEquals("1996-03-21", text(again, R.id.tv_user_birthday));
        assertEquals("流行、民谣", text(again, R.id.tv_user_music));
    }

    @Test
    public void aNickOverTenCharactersIsRefused() throws Exception {
        Host.signedInUser("小红");
        openEditor().findViewById(R.id.rl_user_nick).performClick();
        host.waitUntil(() -> host.front() instanceof UserCenterEditActivity);
        // Eleven characters are typed one at a time. The field keeps the first ten and the counter
        // reads 0.
        type(host.front(), R.id.xet_input_text, "一二三四五六七八九十零");
        assertEquals("一二三四五六七八九十", text(host.front(), R.id.xet_input_text));
        assertEquals("还可以输入0个字符", text(host.front(), R.id.tv_input_limit));
    }

    @Test
    public void aFourthChoiceIsRefused() throws Exception {
        Host.signedInUser("小兰");
        openEditor().findViewById(R.id.waimao).performClick();
        host.waitUntil(() -> host.front() instanceof UserCenterSelectMultiActivity);
        // The fourth pick gets a toast. The text checked below shows only the first three were
        // kept.
        pick(0, 1, 2, 3);
        assertEquals("最多选三个", ShadowToast.getTextOfLatestToast());
        back();
        host.waitUntil(() -> host.front() instanceof UserCenterMoreEditActivity);
        assertEquals("可爱、清纯、性感", text(host.front(), R.id.waimao_text));
    }

    @Test
    public void aTenthTagIsRefused() throws Exception {
        Host.signedInUser("小刚");
        Activity edit = openEditor();
        edit.findViewById(R.id.rl_user_music).performClick();
        host.waitUntil(() -> host.front() instanceof UserCenterSelectMultiActivity);
        // Ten rows give ten tags on the editor, which is why the wait below looks for 10 children.
        pick(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        back();
        TagView tags = edit.findViewById(R.id.tag_group_user);
        host.waitUntil(() -> tags.getChildCount() == 10);
        tags.getChildAt(9).performClick();
        host.waitUntil(() -> host.front() instanceof UserCenterSelectTagActivity);
        TagView unselected = host.front().findViewById(R.id.tag_group_unselected);
        host.waitUntil(() -> unselected.getChildCount() == 1);
        unselected.getChildAt(0).performClick();
        // With nine tags chosen, the one left unselected is refused and the count stays at 9/9.
        assertEquals("最多选择9个标签", ShadowToast.getTextOfLatestToast());
        assertEquals("9/9", text(host.front(), R.id.tv_tag_limit));
    }

    @Test
    public void leavingWithChangesAsksFirst() throws Exception {
        Host.signedInUser("小丽");
        Activity edit = openEditor();
        edit.findViewById(R.id.rl_user_mood).performClick();
        host.waitUntil(() -> host.front() instanceof UserCenterEditActivity);
        type(host.front(), R.id.xet_input_text, "今天很开心");
        tap("完成");
        host.waitUntil(() -> host.front() == edit);
        back();
        Dialog tip = ShadowDialog.getLatestDialog();
        // Going back with an unsaved change shows the tip and keeps the editor open.
        assertTrue(tip.isShowing() && !edit.isFinishing());
        tip.findViewById(R.id.btn_cancel).performClick();
        host.waitUntil(() -> edit.isFinishing());
        // An empty mood after reopening proves that cancel left without saving.
        assertEquals("", text(openEditor(), R.id.tv_user_mood));
    }

    private Activity openEditor() {
        Activity edit = host.start(new Intent(RuntimeEnvironment.getApplication(), UserCenterMoreEditActivity.class));
        // Waits until the nickname is shown, that is, until the profile has loaded. Callers read
        // fields right after this returns.
        host.waitUntil(() -> !text(edit, R.id.tv_user_nick).isEmpty());
        return edit;
    }

    private void pick(int... rows) {
        ListView list = host.front().findViewById(R.id.listview);
        for (int row : rows) {
            // The row index is passed both as the position and as the id.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
    }

    /**
     * The title bar's back image of the screen in front.
     */
    private void back() {
        ViewGroup bar = host.front().findViewById(R.id.title_bar);
        bar.getChildAt(0).performClick();
        host.run(100);
    }

    private void tap(String label) {
        View view = Host.withText(host.front().getWindow().getDecorView(), label);
        view.performClick();
        host.run(100);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        // Cleared first so the typed text replaces the loaded value instead of adding to it.
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
        host.run(100);
    }
}
