package com.solrino.www.uxinott.modules.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.friends.repository.FriendCommonRepository;
import com.solrino.www.uxinott.modules.qrcode.activity.MyQrcodeActivity;
import com.solrino.www.uxinott.modules.qrcode.activity.ScanActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import static org.junit.Assert.assertEquals;

/**
 * My QR code (MyQrcodeActivity) and the scanner of the friends tab (扫一扫), which reads a QR code
 * from a picture and offers to add the user it names.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    /**
     * Uses FriendsTabTest.home so no guide covers the home page, then taps the scan entry of the
     * friends tab.
     */
    private Activity scanner() {
        FriendsTabTest.home(host).findViewById(R.id.tv_scan).performClick();
        host.waitUntil(() -> host.front() instanceof ScanActivity);
        return host.front();
    }

    /**
     * Taps the album button and answers its ACTION_PICK intent with RESULT_OK and the picture's
     * file Uri.
     */
    private void pick(File picture) {
        host.front().findViewById(R.id.tv_scan_album).performClick();
        host.answer(i -> Intent.ACTION_PICK.equals(i.getAction()), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void myCodeShowsMyIdAndTheScannerFindsTheUserInIt() throws Exception {
        Users owner = Users.signUp("码主丑");
        // Opened with the owner's session, since the owner is the last user signed up at this
        // point.
        Activity mine = host.start(new Intent(RuntimeEnvironment.getApplication(), MyQrcodeActivity.class));
        ImageView code = mine.findViewById(R.id.iv_qrcode);
        host.waitUntil(() -> code.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The code holds the user's yolaId, not the numeric id.
        assertEquals(owner.yolaId, QRCodeDecoder.syncDecodeQRCode(bitmap));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        // Saved to the cache dir as PNG, which is lossless (the quality value does not apply), so
        // the scanner decodes the same pixels.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Signed up after the owner, so the scan and the add run with this user's session.
        Users me = Users.signUp("我");
        scanner();
        pick(photo);
        View result = host.front().findViewById(R.id.fl_scan_result);
        host.waitUntil(() -> Host.withText(result, "码主丑") != null);
        host.run(500);
        Taps.tapInRow(result, "码主丑", "添加");
        FriendCommonRepository repository = new FriendCommonRepository();
        // Waits for exactly one request on the owner's side, then checks that it came from me.
        host.waitUntil(() -> owner.as(repository::getFromNetFriendApplyList).getInviteFriendList().size() == 1);
        assertEquals(me.id, owner.as(repository::getFromNetFriendApplyList).getInviteFriendList().get(0).getUserId());
    }

    @Test
    public void aPictureWithoutCodeSaysSo() throws Exception {
        Users.signUp("我");
        scanner();
        // A 64×64 image of one flat color carries no code, so the scanner must show its
        // scan_no_qrcode message.
        Bitmap plain = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xFF2F80ED);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            plain.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(photo);
        // Waits for any toast, then checks that its text is the no-code message.
        host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.scan_no_qrcode),
                ShadowToast.getTextOfLatestToast());
    }
}
