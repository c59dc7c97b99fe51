package com.solrino.www.uxinott.modules.friends;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.BootConfig;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.frame.aliyun.UploadUtils;
import com.solrino.www.uxinott.modules.friends.repository.FriendCommonRepository;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sharing through the share sheet: the app to WeChat and QQ (not installed on this phone, or
 * with an account signed in), and a conversation video to my own square.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    /**
     * Opens the share sheet of the home page's drawer (分享给好友) and taps the target.
     */
    private void shareApp(Activity home, int target) {
        home.findViewById(R.id.rl_share_app).performClick();
        host.run(400);
        home.findViewById(target).performClick();
    }

    /**
     * Matches a part of the text in any log under the tag. Logs accumulate within a test, so
     * earlier shares match too.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void theAppSharedToWechatAndQqSaysTheyAreNotInstalled() throws Exception {
        Users me = Users.signUp("我");
        Activity home = FriendsTabTest.home(host);
        // The invitation built from my name and yolaId ends every share message checked below.
        String invitation = "我 邀请你加入 Yola，我的 Yola 号 " + me.yolaId;

        shareApp(home, R.id.btn_share_moments);
        host.waitUntil(() -> "未安装微信，无法分享".equals(ShadowToast.getTextOfLatestToast()));
        // The share is still logged with the full text even though the toast reports WeChat as
        // missing.
        assertTrue(logged("WXAPIFactory", "scene 1: 来 Yola 和我视频聊天, " + invitation));

        shareApp(home, R.id.btn_share_qq_zone);
        host.waitUntil(() -> "未安装QQ，无法分享".equals(ShadowToast.getTextOfLatestToast()));
        // The QQ stub logs the attempt with the message, then the toast reports QQ as missing.
        assertTrue(logged("Tencent", "shareToQzone: QQ is not installed (来 Yola 和我视频聊天, " + invitation));
    }

    @Test
    public void theAppSharedToWechatAndQqWithAnAccountIsTaken() throws Exception {
        Users me = Users.signUp("我");
        // Both stubs now answer with a signed-in account; nanoTime gives a distinct QQ id on each
        // run.
        WXAPIFactory.answerSignIn("code");
        Tencent.answerSignIn("qq" + System.nanoTime(), "小企鹅", "女", "");
        Activity home = FriendsTabTest.home(host);

        shareApp(home, R.id.btn_share_wechat);
        // Waits for a share whose description ends with this user's yolaId, so an older last share
        // is not taken for this one.
        host.waitUntil(() -> WXAPIFactory.lastShare() != null && WXAPIFactory.lastShare().description.endsWith(me.yolaId));
        WXMediaMessage shared = WXAPIFactory.lastShare();
        assertEquals("来 Yola 和我视频聊天", shared.title);
        // The shared page link points at the local server.
        assertTrue(shared.mediaObject.webpageUrl.startsWith(BootConfig.LOCAL_SERVER_URL));

        shareApp(home, R.id.btn_share_qq_friend);
        host.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aConversationVideoIsPostedToMySquare() throws Exception {
        Users friend = Users.signUp("好友辰");
        Users me = Users.signUp("我");
        FriendCommonRepository repository = new FriendCommonRepository();
        repository.postAddFiendApply(friend.id);
        friend.as(() -> repository.postAgreeFriendApply(me.id));
        // Built on the app's own Retrofit, so each call carries whatever session token is stored
        // at the time.
        CommonClient client = ReqNet.sIns.getRetrofit().create(CommonClient.class);
        // The friend's info gives the room of our conversation.
        long roomId = client.getUserInfo(String.valueOf(friend.id), "1").execute().body().getRoomId();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // Only a small placeholder file; it just has to exist to be uploaded.
        Files.write(clip.toPath(), "clip".getBytes());
        // Uploaded under the same bucket and path that the clip URL below names.
        UploadUtils.uploadObjectSync(RuntimeEnvironment.getApplication(), "video-bucket", "android-video/clip.mp4", clip.getPath());
        // Posted as the friend, so the clip arrives in my chat history; nanoTime keeps each post
        // distinct.
        friend.as(() -> client.postVideoFragment(roomId, NetworkConfig.AliYunModel.ENDPOINT + "/video-bucket/android-video/clip.mp4",
                1, "0.01", System.nanoTime(), "", "", "").execute());

        // Recording is granted before the chat screen opens.
        Host.grantRecording();
        Activity chat = host.start(new Intent(RuntimeEnvironment.getApplication(), OnConverActivity.class)
                .putExtra("room_info", client.getRoom(roomId).execute().body()));
        RecyclerView history = chat.findViewById(R.id.rv_video_list);
        // The history must hold exactly the one clip posted above.
        host.waitUntil(() -> history.getChildCount() == 1);
        // Long press, then share, then square, with 500 ms for each view to show.
        history.getChildAt(0).performLongClick();
        host.run(500);
        chat.findViewById(R.id.btn_share).performClick();
        host.run(500);
        chat.findViewById(R.id.btn_share_square).performClick();
        host.waitUntil(() -> "已发布到我的广场".equals(ShadowToast.getTextOfLatestToast()));
        // Page 1 of my moments holds exactly one post, the shared clip.
        assertEquals(1, client.getMoments(String.valueOf(me.id), 1).execute().body().getList().size());
    }
}
