package com.solrino.www.uxinott.modules.stranger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.stranger.Strangers.User;
import com.solrino.www.uxinott.modules.talkpage.activity.StrangerSingleInfoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The settings of a stranger room, opened from its chat: the partner, blocking them and taking
 * it back, and the chat's network warning once the settings are closed, against the stub backend.
 */
@RunWith(RobolectricTestRunner.class)
public class StrangerRoomSettingsTest {

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void phone() {
        Strangers.phone();
        // Every test here starts with the chat in front, not a guide screen.
        Strangers.chatGuidesSeen();
    }

    @Test
    public void theSettingsShowThePartnerAndBlockAndUnblockThem() throws Exception {
        User her = Strangers.withGreeting("设置里的她");
        User me = Strangers.withGreeting("设置里的我");
        Activity chat = host.start(Strangers.chatWith(her, 0));
        host.waitUntil(() -> host.texts().contains("设置里的她"));
        chat.findViewById(R.id.btn_detail).performClick();
        host.waitUntil(() -> host.front() instanceof StrangerSingleInfoActivity);
        Activity settings = host.front();
        // The nickname loads after the screen opens, so it is polled for.
        host.waitUntil(() -> "设置里的她".equals(((TextView) settings.findViewById(R.id.tv_user_nick)).getText().toString()));

        // One click blocks (9), the second takes it back (1), each checked through the backend.
        settings.findViewById(R.id.cb_block).performClick();
        host.waitUntil(() -> block(me, her) == 9);
        settings.findViewById(R.id.cb_block).performClick();
        host.waitUntil(() -> block(me, her) == 1);
    }

    @Test
    public void aBlockedRoomAsksToUnblockBeforeRecording() throws Exception {
        User her = Strangers.withGreeting("屏蔽的她");
        User me = Strangers.withGreeting("屏蔽的我");
        long roomId = Strangers.api(me, "POST", "/chat/stranger/chat", "type=0&isOverturn=0&userToId=" + her.id)
                .getLong("roomId");
        // Blocked through the backend before the chat opens, so the screen starts blocked.
        Strangers.api(me, "POST", "/block/v1", "block=9&roomId=" + roomId);
        // Face up (1), since the room already exists.
        Activity chat = host.start(Strangers.chatWith(her, 1));
        host.waitUntil(() -> host.texts().contains("屏蔽的她"));

        chat.findViewById(R.id.btn_record).performClick();
        // The question shows as the record button is clicked, so it is the latest dialog.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("你已屏蔽对方，解除屏蔽后才能发送视频，是否解除？",
                ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        // Recording has not started while the question is open.
        assertFalse(chat.findViewById(R.id.btn_recording).isShown());
        ask.findViewById(R.id.btn_ok).performClick();
        host.waitUntil(() -> block(me, her) == 1);
    }

    @Test
    public void aDroppedNetworkIsWarnedAfterTheSettingsScreenClosed() throws Exception {
        User her = Strangers.withGreeting("断网的她");
        Strangers.withGreeting("断网的我");
        Activity chat = host.start(Strangers.chatWith(her, 0));
        host.waitUntil(() -> host.texts().contains("断网的她"));
        chat.findViewById(R.id.btn_detail).performClick();
        host.waitUntil(() -> host.front() instanceof StrangerSingleInfoActivity);
        // Closed with back, then the chat must be in front again before the network changes.
        host.front().onBackPressed();
        host.waitUntil(() -> host.front() == chat);

        // The network goes down first so that the state read on the broadcast is already the lost
        // one.
        Host.network(false);
        host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.waitUntil(() -> host.texts().contains("网络连接不可用，请检查网络设置"));
    }

    /**
     * The viewer's block mark on the stranger room with the other user (9 blocked, 1 not).
     */
    private static int block(User viewer, User other) {
        // Wraps the checked exception so the helper can be called inside waitUntil lambdas.
        try {
            return Strangers.api(viewer, "POST", "/chat/stranger/chat", "type=5&isOverturn=1&userToId=" + other.id)
                    .getInt("block");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
