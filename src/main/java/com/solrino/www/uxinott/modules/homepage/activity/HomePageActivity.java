package com.solrino.www.uxinott.modules.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.modules.homepage.activity.event.BackToForegroundEvent;
import com.solrino.www.uxinott.modules.homepage.activity.event.ChangeCardIconEvent;
import com.solrino.www.uxinott.modules.homepage.activity.event.ContactRedPointEvent;
import com.solrino.www.uxinott.modules.homepage.activity.event.GaoBaiSuccessEvent;
import com.solrino.www.uxinott.modules.homepage.activity.event.PageChangeEvent;
import com.solrino.www.uxinott.modules.homepage.activity.event.PageRefreshEvent;
import com.solrino.www.uxinott.modules.homepage.holder.ViewPagerHolder;
import com.solrino.www.uxinott.modules.register.holder.SetPhoneHolder2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home page: three tabs in a pager held by ViewPagerHolder (0 friends, 1 strangers' cards,
 * the default, 2 my rooms) with the indicator buttons below. It carries out the events the tabs
 * and the chat screens post: reload a tab, switch tabs, the friends red point and the shuffle
 * button's state. A notification opens it with jump_to_talk and room_info, which the rooms tab
 * reads to open that room.
 */
public class HomePageActivity extends BaseFragmentActivity {

    /**
     * Set when the user's avatar changed, so the tabs reload it.
     */
    public static boolean IsChangedAvatar;

    /**
     * Read only in onNewIntent. Only startActivity(context, true) sets it.
     */
    private static final String EXTRA_SHOULD_REFRESH = "should_refresh";

    private ViewPagerHolder mViewPagerHolder;

    /**
     * The sign-in form of the login dialog while it is open over this screen: QQ's sign-in
     * answers through this activity's onActivityResult, which hands it on.
     */
    @Nullable
    private SetPhoneHolder2 mPhoneHolder;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_home_page);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.rl_home_root);
        View pagerView = View.inflate(this, R.layout.holder_home_view_pager, null);
        root.addView(pagerView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mViewPagerHolder = new ViewPagerHolder(this, pagerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mViewPagerHolder was built by initView during super.onCreate, so this must follow that
        // call.
        mViewPagerHolder.onCreate();
        // Registered after the holder exists, since every event handler writes to it.
        EventBus.getDefault().register(this);
    }

    /**
     * Reached when the home page is opened again while it is on the stack (startActivity with
     * shouldRefresh, or a notification). The new intent replaces the old one so the rooms tab sees
     * its jump_to_talk extra on resume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Missing extra reads as false: no reload.
        if (intent.getBooleanExtra(EXTRA_SHOULD_REFRESH, false)) {
            // The strangers' deck is left as it is: fetching it again would use up a shuffle.
            mViewPagerHolder.doReloadData(ViewPagerHolder.FRIEND_FRAGMENT_INDEX);
            mViewPagerHolder.doReloadData(ViewPagerHolder.MY_ROOM_FRAGMENT_INDEX);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null unless a login dialog registered its form through setSetPhoneHolder2.
        if (mPhoneHolder != null) {
            mPhoneHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mViewPagerHolder.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mViewPagerHolder.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event reaches the holder once it is destroyed.
        EventBus.getDefault().unregister(this);
        mViewPagerHolder.onDestroy();
        super.onDestroy();
    }

    //=========================================sign-in==============================================

    /**
     * The login dialog opened over the home page registers its sign-in form here.
     */
    public void setSetPhoneHolder2(@Nullable SetPhoneHolder2 phoneHolder) {
        // Pass null when the dialog closes, so later results are not handed to a closed form.
        mPhoneHolder = phoneHolder;
    }

    /**
     * The user has just signed in from a dialog over the home page: every tab loads again with
     * the user's own data.
     */
    public void updateInfo() {
        mViewPagerHolder.doReloadData(ViewPagerHolder.FRIEND_FRAGMENT_INDEX);
        mViewPagerHolder.doReloadData(ViewPagerHolder.STRANGER_FRAGMENT_INDEX);
        mViewPagerHolder.doReloadData(ViewPagerHolder.MY_ROOM_FRAGMENT_INDEX);
    }

    //=========================================event================================================

    /**
     * A chat or detail screen changed what a tab shows (0 friends, 2 rooms).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefreshEvent(@NonNull PageRefreshEvent event) {
        // The index is passed on unchecked.
        mViewPagerHolder.doReloadData(event.getPageIndex());
    }

    /**
     * Brings a tab to the front, e.g. the rooms tab when the user leaves a chat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangeEvent(@NonNull PageChangeEvent event) {
        mViewPagerHolder.setCurrentPage(event.getChangToPage());
    }

    /**
     * A friend request arrived (true) or the requests were seen (false).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactRedPointEvent(@NonNull ContactRedPointEvent event) {
        mViewPagerHolder.setRedPointVisible(event.isShowRedPoint());
    }

    /**
     * The strangers' tab tells whether the centre button may reshuffle the cards now (true once
     * the flips are used up or the list failed, false while a new deck is loading).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeCardIconEvent(@NonNull ChangeCardIconEvent event) {
        // Forwarded as it is; the holder decides the button's look.
        mViewPagerHolder.setShuffleIcon(event.getShuffleCount());
    }

    /**
     * A confession letter was sent: the friends tab reloads, where a match shows up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGaoBaiSuccessEvent(@NonNull GaoBaiSuccessEvent event) {
        if (event.isGaoBaiSucess()) {
            mViewPagerHolder.doReloadData(ViewPagerHolder.FRIEND_FRAGMENT_INDEX);
        }
    }

    /**
     * A screen on top closed and the home page is in front again: it shows the default tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackToForegroundEvent(@NonNull BackToForegroundEvent event) {
        if (event.isBackToForeground()) {
            // Index 1, the tab the pager opens on.
            mViewPagerHolder.setCurrentPage(ViewPagerHolder.STRANGER_FRAGMENT_INDEX);
        }
    }

    //=========================================start================================================

    public static void startActivity(@NonNull Context context) {
        // No extras or flags: the tabs do not reload through onNewIntent by this path.
        context.startActivity(new Intent(context, HomePageActivity.class));
    }

    /**
     * Opens the home page on top of a cleared stack; with shouldRefresh its tabs reload.
     */
    public static void startActivity(@NonNull Context context, boolean shouldRefresh) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra(EXTRA_SHOULD_REFRESH, shouldRefresh);
        // CLEAR_TOP closes the screens above an existing home page. SINGLE_TOP hands it this
        // intent through onNewIntent instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
