package com.solrino.www.uxinott.modules.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.StubAdmin;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.frame.dialog.UpdateDialog;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.activity.NewerGuideActivity;
import com.solrino.www.uxinott.modules.talkpage.Chats;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.utils.ApkUpgradeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check of the rooms tab against the version the server publishes: the normal and
 * the forced dialog, the download it enqueues, the receiver of its end and the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Host host = new Host();

    /**
     * The version this test published, withdrawn after the test, or null if it published none.
     * JUnit makes a new instance for each test, so no value carries over to the next.
     */
    private String mPublished;

    /**
     * The archive of the version published last.
     */
    private byte[] mArchive;

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void permissions() {
        Host.grantRecording();
    }

    /**
     * The backend is shared by every test of the run: the version is taken back.
     */
    @After
    public void withdraw() throws Exception {
        if (mPublished != null) {
            StubAdmin.call("POST", "/stub/upgrade/withdraw", "version", mPublished);
        }
    }

    @Test
    public void aNewerVersionOffersItsDownload() throws Exception {
        Chats.user("更新");
        String url = publish("9.1.0", 1);
        host.launch();
        host.waitUntil(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals("V9.1.0", text(dialog, R.id.tv_update_version));
        assertEquals("修复了一些问题", text(dialog, R.id.tv_update_content));
        assertTrue(dialog.findViewById(R.id.btn_update_cancel).isShown());

        dialog.findViewById(R.id.btn_update_ok).performClick();
        // Accepting the update closes the dialog before the download is checked.
        assertFalse(dialog.isShowing());
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is found under the id the app kept, so a download under any other id would
        // not count.
        ShadowDownloadManager.ShadowRequest request =
                shadowOf(shadowOf(manager).getRequest(YolaApplication.Var.apkDownloadId));
        assertEquals(url, request.getUri().toString());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Yola.apk").getPath(), request.getDestination().getPath());
        assertEquals("application/vnd.android.package-archive", request.getMimeType());

        // The system reports downloads by id: only the app's own ends its download.
        downloadComplete(YolaApplication.Var.apkDownloadId + 1);
        // Still downloading, because the broadcast for another id changed nothing.
        assertTrue(YolaApplication.Var.isDownloadingApk);
        // Only the end of the real download clears the flag, and only then is the file complete.
        host.waitUntil(() -> !YolaApplication.Var.isDownloadingApk);
        assertArrayEquals(mArchive, Files.readAllBytes(Paths.get(ApkUpgradeUtil.APK_FILE_PATH)));
        Intent installer = host.outside(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI. Reading through it must give the same archive that was
        // published.
        assertEquals("content", installer.getData().getScheme());
        assertArrayEquals(mArchive, RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(installer.getData()).readAllBytes());
    }

    @Test
    public void aForcedUpdateBlocksTheRoomsAndReopensItsDialog() throws Exception {
        Chats.User friend = Chats.user("强制好友");
        Chats.befriend(Chats.user("强制"), friend);
        publish("9.2.0", 2);
        host.launch();
        host.waitUntil(() -> updateDialog() != null);
        Dialog forced = updateDialog();
        // The forced dialog has no cancel button, and its close button only hides it.
        assertFalse(forced.findViewById(R.id.btn_update_cancel).isShown());
        forced.findViewById(R.id.iv_update_close).performClick();
        assertFalse(forced.isShowing());

        // After the close, the launch goes on to the guide and the home page.
        host.waitUntil(() -> host.front() instanceof NewerGuideActivity);
        host.front().findViewById(R.id.rl_guide_root).performClick();
        host.waitUntil(() -> host.front() instanceof HomePageActivity);
        Activity home = host.front();
        home.findViewById(R.id.iv_indicator_right).performClick();
        host.waitUntil(() -> host.texts().contains("强制好友"));
        RoomsTabTest.cell(home, "强制好友").performClick();
        // Gives the tap time to open a chat screen, so its absence below means something.
        host.run(500);
        // A new dialog is shown instead of the closed one again, and the chat never opens.
        assertTrue(updateDialog() != null && updateDialog() != forced);
        assertFalse(host.opened(OnConverActivity.class));
    }

    @Test
    public void anOlderVersionOnTheServerShowsNothing() throws Exception {
        Chats.user("旧版");
        publish("1.0.0", 2);
        host.launch();
        host.waitUntil(() -> host.opened(HomePageActivity.class));
        // Two seconds for a dialog to appear. None must.
        host.run(2000);
        assertNull(updateDialog());
    }

    /**
     * Publishes the version, its archive (the app's package signed with the release key) in the
     * stub's storage.
     */
    private String publish(String version, int type) throws Exception {
        // The version is in the object's name, so each published version has its own archive.
        String url = NetworkConfig.AliYunModel.ENDPOINT + "/yola-apk/Yola-" + version + ".apk";
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        // The app's built package from target, signed with the release key.
        try (ZipFile apk = new ZipFile(new File("target", "uxinott.ap_"))) {
            new JarSigner.Builder(Host.releaseKey()).build().sign(apk, signed);
        }
        mArchive = signed.toByteArray();
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(mArchive);
        // The stub's storage must accept the upload before the version points at it.
        assertEquals(200, put.getResponseCode());
        StubAdmin.call("POST", "/stub/upgrade", "version", version, "type", type,
                "content", "修复了一些问题", "downloadUrl", url);
        // Set only once the version is published, so withdraw() runs only when there is something
        // to take back.
        mPublished = version;
        return url;
    }

    private static void downloadComplete(long id) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the receivers now, so the check after this sees their effect rather than a
        // broadcast still queued.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Dialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Any other dialog, or a dismissed update dialog, counts as none.
        return dialog instanceof UpdateDialog && dialog.isShowing() ? dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
