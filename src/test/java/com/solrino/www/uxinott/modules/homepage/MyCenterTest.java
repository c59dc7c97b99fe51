package com.solrino.www.uxinott.modules.homepage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.StubAdmin;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.activity.NewerGuideActivity;
import com.solrino.www.uxinott.modules.talkpage.Chats;
import com.yalantis.ucrop.UCrop;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My center, the drawer of the strangers' tab: the user's own data from the server, a new
 * avatar and a new nick.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void permissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void theDrawerShowsTheUsersDataAndSavesANewAvatar() throws Exception {
        Chats.User admirer = Chats.user("仰慕者");
        Chats.User me = Chats.user("心主");
        long roomId = Chats.befriend(me, admirer);
        // The admirer beckons in the shared room, and the drawer's heart count should then read 1.
        StubAdmin.send("POST", "/user/clickBeckoning/v1", admirer.token, "roomId", roomId);
        Activity home = openDrawer();
        host.waitUntil(() -> "1".equals(text(home, R.id.heart_count_tv)));
        assertEquals("心主", text(home, R.id.et_my_nick));

        home.findViewById(R.id.iv_my_avatar).performClick();
        // Gives the avatar picker time to show before its camera button is tapped.
        host.run(500);
        home.findViewById(R.id.btn_use_camera).performClick();
        // The camera returns no data. Only the crop step's result leads to an image.
        host.answer(i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()), Activity.RESULT_OK, null);
        File cropped = Host.image("cropped.png", 0xFF9B51E0);
        // UCrop writes to the output URI its request names. The answer puts the cropped picture
        // there and hands the same URI back.
        host.answer(i -> i.getComponent() != null && i.getComponent().getClassName().endsWith("UCropActivity"),
                Activity.RESULT_OK, null, request -> {
                    Uri out = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                    Host.copy(cropped, new File(out.getPath()));
                    return new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out);
                });
        // The upload has ended once the server holds an avatar. Its bytes must be the cropped
        // picture's.
        host.waitUntil(() -> !self(me).optString("avatar").isEmpty());
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), Host.download(self(me).getString("avatar")));
    }

    @Test
    public void theNickIsChangedInTheDrawerButNotEmptied() throws Exception {
        Chats.User me = Chats.user("旧昵称");
        Activity home = openDrawer();
        host.waitUntil(() -> "旧昵称".equals(text(home, R.id.et_my_nick)));
        EditText nick = home.findViewById(R.id.et_my_nick);

        // A blank nick counts as empty and is refused with a toast.
        nick.setText(" ");
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Lets the toast be posted before it is read.
        host.run(500);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        nick.setText("新昵称");
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.waitUntil(() -> "昵称已修改".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("新昵称", self(me).getString("userName"));
    }

    /**
     * From the launcher past the first-run guide, and pulls the drawer down.
     */
    private Activity openDrawer() {
        host.launch();
        // A fresh launch shows the first-run guide, and a tap on it goes on to the home page.
        host.waitUntil(() -> host.front() instanceof NewerGuideActivity);
        host.front().findViewById(R.id.rl_guide_root).performClick();
        host.waitUntil(() -> host.front() instanceof HomePageActivity);
        Activity home = host.front();
        ((SlidingUpPanelLayout) home.findViewById(R.id.supl_slide_panel))
                .setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // Lets the expanded panel lay out before the caller reads it.
        host.run(500);
        return home;
    }

    private static JSONObject self(Chats.User user) {
        // Checked exceptions are wrapped so that self() can be called inside the lambdas given to
        // waitUntil.
        try {
            return StubAdmin.send("GET", "/user/v1", user.token).getJSONObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

}
