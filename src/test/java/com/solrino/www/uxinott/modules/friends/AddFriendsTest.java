package com.solrino.www.uxinott.modules.friends;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.frame.dialog.QRDialog;
import com.solrino.www.uxinott.modules.contactors.domain.LocalContactInfo;
import com.solrino.www.uxinott.modules.contactors.domain.LocalContactorInfo;
import com.solrino.www.uxinott.modules.friends.activity.AddFriendsActivity;
import com.solrino.www.uxinott.modules.friends.repository.FriendCommonRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding friends (添加好友, from the friends tab's title bar): search by phone, add, invite a
 * number of the address book, my id and QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsTest {

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    private Activity addFriends() {
        FriendsTabTest.home(host).findViewById(R.id.tv_add_friend).performClick();
        host.waitUntil(() -> host.front() instanceof AddFriendsActivity);
        return host.front();
    }

    @Test
    public void aUserFoundByPhoneIsAddedAndANumberWithoutAccountInvited() throws Exception {
        Users other = Users.signUp("新朋友庚");
        Users.signUp("我");
        // Shares the friend's last eight digits under a different prefix, so it is not the
        // friend's number.
        String cousin = "158" + other.phone.substring(3);
        LocalContactInfo book = new LocalContactInfo();
        book.add(new LocalContactorInfo(cousin, "表哥"));
        // Uploaded before the screen opens, so a search can match the local contact.
        new CommonUserRepository().sendContactToServer(book);

        Activity screen = addFriends();
        EditText search = screen.findViewById(R.id.et_search_input);
        Taps.type(search, cousin, false);
        View local = screen.findViewById(R.id.fl_add_friend_search_list);
        host.waitUntil(() -> Host.withText(local, "表哥") != null);
        Taps.tapInRow(local, "表哥", "邀请");
        // The field still holds the cousin's number. This submits it to the server search, which
        // finds no account.
        Taps.type(search, "", true);
        View found = screen.findViewById(R.id.fl_add_friend_search_user);
        host.waitUntil(() -> Host.withText(found, "没有找到该用户") != null);
        FriendCommonRepository repository = new FriendCommonRepository();
        // The invited number is now recorded as contact_wait in the first row.
        assertEquals("contact_wait", repository.getSearchListFromServer().getContactFriendList().get(0).getType());

        // Cleared so that the friend's number is not appended to the previous one.
        search.setText("");
        Taps.type(search, other.phone, true);
        host.waitUntil(() -> Host.withText(found, "新朋友庚") != null);
        // Enter searches on key down and again on key up: both answers come before a finger.
        host.run(1000);
        Taps.tapInRow(found, "新朋友庚", "添加");
        host.waitUntil(() -> Host.withText(found, "等待验证") != null);
        // The request must reach the other user's list, read as that user.
        host.waitUntil(() -> other.as(repository::getFromNetFriendApplyList).getInviteFriendList().size() == 1);
    }

    @Test
    public void myIdShowsAndItsQrCodeReadsBackToIt() throws Exception {
        Users me = Users.signUp("我");
        Activity screen = addFriends();
        // The id line appears only once the user's own info has loaded.
        host.waitUntil(() -> host.texts().contains("我的Yola号：" + me.yolaId));

        screen.findViewById(R.id.iv_qrcode).performClick();
        host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof QRDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView code = dialog.findViewById(R.id.iv_qrcode);
        // The QR image must decode back to exactly the user's id.
        assertEquals(me.yolaId, QRCodeDecoder.syncDecodeQRCode(((BitmapDrawable) code.getDrawable()).getBitmap()));
    }
}
