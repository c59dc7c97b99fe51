package com.solrino.www.uxinott.modules.guidepage;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.register.activity.SUSetPhoneActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The guide shows its pages; its enter button, on the last page only, ends the first launch.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Test
    public void enterOnTheLastPageEndsTheFirstLaunch() {
        // Nothing is stored yet, so the launch is a first launch and shows the guide.
        Host host = new Host();
        host.launch();
        host.waitUntil(() -> host.front() instanceof GuidePageActivity);
        GuidePageActivity guide = (GuidePageActivity) host.front();
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        View enter = guide.findViewById(R.id.immediately_enter_iv);
        // The guide has two pages, and the enter button is hidden on the first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());

        // Page 1 is the last page, the only one that shows enter.
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();

        host.waitUntil(() -> host.front() instanceof SUSetPhoneActivity);
        // Entering stores isFirst as false. The default of true makes a missing key fail the
        // assert.
        assertFalse(SPUtils.getInstance("isFirst").getBoolean("isFirst", true));
    }
}
