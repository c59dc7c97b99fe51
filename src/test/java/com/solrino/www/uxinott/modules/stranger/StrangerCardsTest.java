package com.solrino.www.uxinott.modules.stranger;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.activity.NewerGuideActivity;
import com.solrino.www.uxinott.modules.homepage.activity.NewerGuideShuffleActivity;
import com.solrino.www.uxinott.modules.stranger.Strangers.User;
import com.solrino.www.uxinott.modules.talkpage.activity.StrangerChatActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The strangers' cards, the home page's default tab, from the launcher against the stub backend:
 * the cards' pictures (drawn as on a phone: native graphics), flipping a card opens a chat with
 * its owner, the first-run guides, a new deck, and the day's quota of decks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrangerCardsTest {

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void phone() {
        Strangers.phone();
        Strangers.chatGuidesSeen();
    }

    @Test
    public void aFaceDownCardFlipsAndOpensTheChatWithItsOwner() throws Exception {
        Strangers.withGreeting("小蓝");
        User me = Strangers.withGreeting("翻牌人");
        // Marks the shuffle guide as seen. The shuffle test leaves it unset and expects that guide
        // after the last flip.
        RuntimeEnvironment.getApplication().getSharedPreferences("GuiderKey", 0).edit()
                .putBoolean("ShuffleKey", true).apply();
        RecyclerView grid = openCards();
        // Cards start at child 1. The loops and waits below also skip child 0.
        SimpleDraweeView back = grid.getChildAt(1).findViewById(R.id.imgBackCard);
        // The back picture is drawn with native graphics, so it must load like on a phone.
        host.waitUntil(() -> back.getHierarchy().hasImage());

        grid.getChildAt(1).findViewById(R.id.rl_item).performClick();
        host.waitUntil(() -> host.front() instanceof StrangerChatActivity);
        int owner = host.front().getIntent().getIntExtra("uid", 0);
        // The owner's name is fetched from the stub as this user for the same owner, independently
        // of the chat screen.
        JSONObject room = Strangers.api(me, "POST", "/chat/stranger/chat", "type=5&isOverturn=1&userToId=" + owner);
        String name = room.getJSONObject("user").getString("userName");
        host.waitUntil(() -> host.texts().contains(name));

        host.front().findViewById(R.id.btn_quit).performClick();
        host.waitUntil(() -> host.front() instanceof HomePageActivity);
        // After the chat the card stays face up. A second click reopens the same owner, marked as
        // already flipped.
        assertTrue(grid.getChildAt(1).findViewById(R.id.imgFrontCard).isShown());
        grid.getChildAt(1).findViewById(R.id.rl_item).performClick();
        host.waitUntil(() -> host.front() instanceof StrangerChatActivity);
        assertEquals(owner, host.front().getIntent().getIntExtra("uid", 0));
        assertEquals(1, host.front().getIntent().getIntExtra("isOverturn", 0));
    }

    @Test
    public void aNewUserRecordsAGreetingVideoAndThenGetsCards() throws Exception {
        Strangers.withGreeting("小黄");
        User me = Strangers.signUp("新来的");
        // A new phone: the recorder asks for the camera and the microphone itself.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        host.launch();
        closeFlipGuide();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你还没有打招呼视频，录一个才能翻别人的卡片哦",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitUntil(() -> host.front() instanceof StrangerChatActivity);
        // The recorder is opened for a greeting video, marked by type -2.
        assertEquals(-2, host.front().getIntent().getIntExtra("type", 0));
        host.waitUntil(() -> host.texts().contains("录制打招呼视频"));
        ShadowActivity.PermissionsRequest asked = shadowOf(host.front()).getLastRequestedPermission();
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every requested
        // permission is answered as granted.
        Strangers.phone();
        host.front().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);

        Strangers.recordClip(host);
        // Recording is done once the server holds exactly one greeting for this user.
        host.waitUntil(() -> Strangers.greetings(me) == 1);
        User other = Strangers.signUp("看卡的人");
        // Another user's deck now includes this user's card, with this user's greeting video.
        JSONObject card = Strangers.api(other, "POST", "/chat/stranger/chat", "type=0&isOverturn=0&userToId=" + me.id);
        assertEquals(me.id, card.getJSONArray("video").getJSONObject(0).getInt("userId"));

        Strangers.signIn(me);
        host.front().findViewById(R.id.btn_quit).performClick();
        host.waitUntil(() -> host.front() instanceof HomePageActivity);
        host.front().findViewById(R.id.iv_indicator_center).performClick();
        RecyclerView grid = host.front().findViewById(R.id.id_recycler_view);
        host.waitUntil(() -> grid.getChildCount() > 1);
        // A dealt deck must not show the empty-deck text.
        assertTrue(!host.texts().contains("暂时没有新的卡片，点击底部刷新试试"));
    }

    @Test
    public void afterTheLastFlipTheShuffleGuideShowsAndTheCentreButtonDealsANewDeck() throws Exception {
        Strangers.withGreeting("小绿");
        User me = Strangers.withGreeting("洗牌人");
        RecyclerView grid = openCards();
        // Flips every card and quits each chat. The last flip is what brings up the shuffle guide.
        for (int card = 1; card < grid.getAdapter().getItemCount(); card++) {
            grid.getChildAt(card).findViewById(R.id.rl_item).performClick();
            host.waitUntil(() -> host.front() instanceof StrangerChatActivity);
            host.front().findViewById(R.id.btn_quit).performClick();
            host.waitUntil(() -> !(host.front() instanceof StrangerChatActivity));
        }
        host.waitUntil(() -> host.front() instanceof NewerGuideShuffleActivity);
        host.front().findViewById(R.id.rl_guide_root).performClick();
        host.waitUntil(() -> host.front() instanceof HomePageActivity);

        host.front().findViewById(R.id.iv_indicator_center).performClick();
        // Leaves time for the new deck to be dealt.
        host.run(2500);
        for (int card = 1; card < grid.getChildCount(); card++) {
            assertTrue(grid.getChildAt(card).findViewById(R.id.imgBackCard).isShown());
        }
        // The launch deck, the centre-button deck and this call make three. The fourth request
        // gets 2002.
        Strangers.api(me, "GET", "/chat/stranger/list/v1", null);
        assertEquals(2002, Strangers.call(me, "GET", "/chat/stranger/list/v1", null).getInt("code"));
    }

    @Test
    public void whenTheDecksAreUsedUpSharingGivesOneMore() throws Exception {
        Strangers.withGreeting("小紫");
        User me = Strangers.withGreeting("分享人");
        // Three decks use up the day, so the launch offers sharing instead of cards.
        for (int i = 0; i < 3; i++) {
            Strangers.api(me, "GET", "/chat/stranger/list/v1", null);
        }
        host.launch();
        closeFlipGuide();
        AlertDialog quota = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("今天的翻卡机会已用完，分享给好友可以多一次机会",
                ((TextView) quota.findViewById(android.R.id.message)).getText().toString());
        quota.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitUntil(() -> host.texts().contains("分享到"));

        host.front().findViewById(R.id.iv_indicator_center).performClick();
        RecyclerView grid = host.front().findViewById(R.id.id_recycler_view);
        host.waitUntil(() -> grid.getChildCount() > 1);
        // The centre button used the share bonus, so the next request gets 2003.
        assertEquals(2003, Strangers.call(me, "GET", "/chat/stranger/list/v1", null).getInt("code"));
    }

    @Test
    public void theDayEndsWhenTheShareBonusIsUsedToo() throws Exception {
        User me = Strangers.withGreeting("用完人");
        // Three decks plus the shared bonus use up the day, so the launch only shows a toast and
        // no dialog.
        for (int i = 0; i < 3; i++) {
            Strangers.api(me, "GET", "/chat/stranger/list/v1", null);
        }
        Strangers.api(me, "GET", "/chat/shuffle/share", null);
        Strangers.api(me, "GET", "/chat/stranger/list/v1", null);
        host.launch();
        host.waitUntil(() -> "今天翻卡机会已经用完".equals(ShadowToast.getTextOfLatestToast()));
        Dialog shown = ShadowDialog.getLatestDialog();
        // The latest dialog may be null when none was ever shown.
        assertTrue(shown == null || !shown.isShowing());
    }

    /**
     * Launches the app to the cards, past the first-run guide; the grid once its deck is dealt.
     */
    private RecyclerView openCards() {
        host.launch();
        // The first-run flip guide comes before the cards on every launch.
        closeFlipGuide();
        RecyclerView grid = host.front().findViewById(R.id.id_recycler_view);
        // More than one child means at least one card past child 0.
        host.waitUntil(() -> grid.getChildCount() > 1);
        host.run(500);
        return grid;
    }

    private void closeFlipGuide() {
        host.waitUntil(() -> host.front() instanceof NewerGuideActivity);
        Activity guide = host.front();
        guide.findViewById(R.id.rl_guide_root).performClick();
        host.waitUntil(() -> host.front() instanceof HomePageActivity);
    }
}
