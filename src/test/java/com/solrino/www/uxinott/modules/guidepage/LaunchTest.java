package com.solrino.www.uxinott.modules.guidepage;

import com.blankj.utilcode.util.SPUtils;
import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.register.activity.SUSetPhoneActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The launcher routes by what the device has stored: first launch, signed out, signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Test
    public void firstLaunchShowsTheGuide() {
        Host host = new Host();
        // With nothing stored, the launcher opens the guide.
        host.launch();
        host.waitUntil(() -> host.front() instanceof GuidePageActivity);
    }

    @Test
    public void laterLaunchWithoutTokenShowsThePhoneScreen() {
        // First launch is already done and no token is stored, so the phone screen with 下一步 opens.
        SPUtils.getInstance("isFirst").put("isFirst", false);
        Host host = new Host();
        host.launch();
        host.waitUntil(() -> host.front() instanceof SUSetPhoneActivity);
        assertTrue(host.texts().contains("下一步"));
    }

    @Test
    public void laterLaunchWithTokenOpensTheHomePage() throws Exception {
        // A stored token sends the launch to the home page. opened() is checked rather than
        // front(), since the new-user guide can open over it.
        Host.signedInUser("小李");
        Host host = new Host();
        host.launch();
        host.waitUntil(() -> host.opened(HomePageActivity.class));
    }
}
