package com.solrino.www.uxinott.modules.square;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.StubAdmin;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.domain.square.SquareInfo;
import com.solrino.www.uxinott.modules.homepage.fragment.SquareFragment;
import com.solrino.www.uxinott.modules.talkpage.activity.OnSquareActivity;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoListResult;
import com.solrino.www.uxinott.modules.talkpage.repository.square.SqrEventRepository;
import com.solrino.www.uxinott.modules.talkpage.repository.square.SqrUsersRepository;
import com.video.uxin.ottvideocapture.ShadowVideoMux;

import org.json.JSONArray;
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

/**
 * The square: the list of squares (SquareFragment) and a square's video page (OnSquareActivity):
 * topics, posting a clip, others watching it, the poster's bubble, withdrawing, reporting and
 * feedback. The page is started as the square list starts it, with the square's card.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    private final Host host = new Host();

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void device() {
        Host.grantRecording(Manifest.permission.FLASHLIGHT);
    }

    /**
     * Nothing in the app shows the square list yet, so it is put on the home page, the activity
     * that holds the app's tabs.
     */
    @Test
    public void theListShowsTheTopicsPageByPageAndATopicOpensItsPage() throws Exception {
        Host.signedInUser("逛广场");
        HomePageActivity home = host.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        SquareFragment square = new SquareFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
        RecyclerView list = recycler(square.getView());
        host.waitUntil(() -> item(list, "我的宠物") != null);
        int firstPage = list.getAdapter().getItemCount();
        list.smoothScrollToPosition(firstPage - 1);
        host.waitUntil(() -> list.getAdapter().getItemCount() > firstPage);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        host.waitUntil(() -> item(list, "一起看日出") != null);
        list.scrollToPosition(0);
        host.waitUntil(() -> item(list, "我的宠物") != null);
        item(list, "我的宠物").performClick();
        host.waitUntil(() -> host.front() instanceof OnSquareActivity);
        assertEquals("我的宠物", ((TextView) host.front().findViewById(R.id.tv_square_topic)).getText().toString());
    }

    @Test
    public void aClipPostedToATopicIsWatchedByOthersWithItsViewCount() throws Exception {
        Host.signedInUser("发布者");
        String poster = CommonSPManager.getString("user_token", null);
        OnSquareActivity page = openTopic(3, "一起去旅行");
        File clip = record(page);
        host.waitUntil(() -> "0次浏览".equals(firstClip(page)));
        SquareVideoListResult moments = new SqrEventRepository(3).getVideoList("3", 1);
        assertEquals("发布者", moments.getList().get(0).getUser().getUserName());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Host.download(moments.getList().get(0).getFirstVideoUrl()));

        Host.signedInUser("观众");
        OnSquareActivity other = openTopic(3, "一起去旅行");
        host.waitUntil(() -> "0次浏览".equals(firstClip(other)));
        clips(other).getChildAt(0).performClick();
        host.waitUntil(() -> new SqrEventRepository(3).getVideoList("3", 1).getList().get(0).getEyeCount() == 1);
        host.waitUntil(() -> "发布者".contentEquals(((TextView) other.findViewById(R.id.tv_user_nick)).getText()));
        other.findViewById(R.id.ll_user_infor).performClick();
        host.waitUntil(() -> other.findViewById(R.id.btn_add_friend) != null);
        assertEquals("发布者", overlayText(other, R.id.tv_user_nick));
        assertEquals("来自Yola", overlayText(other, R.id.tv_user_from));

        CommonSPManager.putString("user_token", poster);
        OnSquareActivity again = openTopic(3, "一起去旅行");
        host.waitUntil(() -> "1次浏览".equals(firstClip(again)));
    }

    @Test
    public void theNextPageOfClipsGoesAfterTheClipsShown() throws Exception {
        Host.signedInUser("翻页者");
        for (int i = 0; i < 11; i++) {
            post(5);
        }
        OnSquareActivity page = openTopic(5, "运动打卡");
        RecyclerView clips = clips(page);
        host.waitUntil(() -> clips.getAdapter().getItemCount() == 11);
        clips.scrollToPosition(10);
        host.waitUntil(() -> clips.findViewHolderForAdapterPosition(10) != null);
        clips.findViewHolderForAdapterPosition(10).itemView.performClick();
        host.waitUntil(() -> clips.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aClipFromTheOwnSquareGoesToTheTopicChosenForIt() throws Exception {
        Host.signedInUser("选话题");
        OnSquareActivity page = host.start(new Intent(RuntimeEnvironment.getApplication(), OnSquareActivity.class)
                .putExtra(SystemConfig.ExtraKey.SQAR_INFO, new SquareInfo(0, "选话题", "", "", SystemConfig.SquareType.SQUARE_SELF))
                .putExtra(SystemConfig.ExtraKey.SQAR_TYPE, SystemConfig.SquareType.SQUARE_SELF));
        ListView topics = page.findViewById(R.id.fv_square_topic).findViewById(R.id.lv_item);
        host.waitUntil(() -> topics.getAdapter() != null && topics.getAdapter().getCount() > 0);
        topics.getAdapter().getView(0, null, topics).findViewById(R.id.tv_topic).performClick();
        record(page);
        host.waitUntil(() -> "0次浏览".equals(firstClip(page)));
        SquareVideoInfo posted = new SqrUsersRepository(0).getVideoList("0", 1).getList().get(0);
        assertEquals("今日份开心", posted.getSquareName());
        assertEquals(posted.getId(), new SqrEventRepository(1).getVideoList("1", 1).getList().get(0).getId());
    }

    @Test
    public void anOwnClipCanBeWithdrawn() throws Exception {
        Host.signedInUser("撤回者");
        int clip = post(2);
        OnSquareActivity page = openTopic(2, "我的宠物");
        openMenuOfFirstClip(page);
        assertEquals(View.GONE, page.findViewById(R.id.btn_report).getVisibility());
        page.findViewById(R.id.btn_withdraw).performClick();
        host.waitUntil(() -> new SqrEventRepository(2).getVideoList("2", 1).getList().stream()
                .noneMatch(m -> m.getId() == clip));
    }

    @Test
    public void aReportOnAnothersClipCarriesTheChosenReason() throws Exception {
        Host.signedInUser("被举报");
        int clip = post(2);
        Host.signedInUser("举报者");
        OnSquareActivity page = openTopic(2, "我的宠物");
        openMenuOfFirstClip(page);
        assertEquals(View.GONE, page.findViewById(R.id.btn_withdraw).getVisibility());
        page.findViewById(R.id.btn_report).performClick();
        host.waitUntil(() -> page.findViewById(R.id.btn_type_violence) != null);
        page.findViewById(R.id.btn_type_violence).performClick();
        host.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject report = new JSONArray(StubAdmin.call("GET", "/stub/reports", "videoId", String.valueOf(clip)))
                .getJSONObject(0);
        assertEquals("2", report.getString("type"));
    }

    @Test
    public void aFaultyClipCanBeFedBack() throws Exception {
        OnSquareActivity page = menuOfANewClip("放不了");
        page.findViewById(R.id.btn_error).performClick();
        host.waitUntil(() -> "反馈成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aClipCanBeShared() throws Exception {
        OnSquareActivity page = menuOfANewClip("分享者");
        page.findViewById(R.id.btn_share).performClick();
        host.run(500);
        page.findViewById(R.id.btn_share_wechat).performClick();
        host.waitUntil(() -> "未安装微信，无法分享".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Posts a clip to a square through the app's repository, as the page does after its uploads.
     */
    private static int post(int squareId) throws Exception {
        UserInfo me = new CommonUserRepository().requestSelfInfo();
        String stored = System.getProperty("yola.server") + "/storage/static/official.png";
        SquareVideoInfo clip = new SquareVideoInfo(me.getId(), me.getUserName(), squareId, stored);
        clip.addFirstVideoUrl(stored);
        return new SqrEventRepository(squareId).sendVideoToServer(clip).getMomentId();
    }

    /**
     * Signs a new user in, who posts a clip to the first topic, opens it and its menu.
     */
    private OnSquareActivity menuOfANewClip(String user) throws Exception {
        Host.signedInUser(user);
        post(1);
        OnSquareActivity page = openTopic(1, "今日份开心");
        openMenuOfFirstClip(page);
        return page;
    }

    /**
     * A long press on the newest clip opens its menu.
     */
    private void openMenuOfFirstClip(OnSquareActivity page) {
        host.waitUntil(() -> firstClip(page) != null);
        clips(page).getChildAt(0).performLongClick();
        host.run(500);
    }

    /**
     * A text of the in-screen dialog shown last over the page.
     */
    private static String overlayText(OnSquareActivity page, int id) {
        ViewGroup content = page.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(content.getChildCount() - 1).findViewById(id)).getText().toString();
    }

    /**
     * Opens a topic square's page as the square list does.
     */
    private OnSquareActivity openTopic(int id, String name) {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), OnSquareActivity.class)
                .putExtra(SystemConfig.ExtraKey.SQAR_INFO, new SquareInfo(id, name, "", "", SystemConfig.SquareType.SQUARE_EVENT))
                .putExtra(SystemConfig.ExtraKey.SQAR_TYPE, SystemConfig.SquareType.SQUARE_EVENT));
    }

    /**
     * Records a clip with the record button; returns the file the recorder wrote.
     */
    private File record(OnSquareActivity page) throws Exception {
        host.run(500);
        page.findViewById(R.id.btn_record).performClick();
        host.run(1000);
        page.findViewById(R.id.btn_recording).performClick();
        return new File(ShadowVideoMux.getLastUrl());
    }

    private static RecyclerView clips(OnSquareActivity page) {
        return recycler(page.findViewById(R.id.rl_history_container));
    }

    private static String firstClip(OnSquareActivity page) {
        RecyclerView clips = clips(page);
        if (clips.getChildCount() == 0) {
            return null;
        }
        TextView count = clips.getChildAt(0).findViewById(R.id.tv_browse_nums);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View item(RecyclerView list, String topic) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_square_topic);
            if (name != null && topic.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
