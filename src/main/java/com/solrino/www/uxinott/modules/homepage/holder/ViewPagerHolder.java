/*
 * Manages a three-page home pager (friends, stranger, my room) and a row of three indicator
 * buttons whose positions and sizes follow the pager's scroll. initView computes pixel slots from
 * the screen width, wires up the indicator views and the pager, then builds the fragment list
 * whose order matches the index constants; the pager opens on the stranger page. Each
 * onPageScrolled frame feeds performAnim, which interpolates button margins and sizes from the
 * scroll offset, while onPageSelected and indicator clicks keep curFragIndex in step with the
 * pager. The center button's Boolean tag and the isClicked flag from setShuffleIcon decide its
 * icon and whether tapping it moves to or reloads the stranger page. The host calls onCreate and
 * onDestroy as a pair so the local message-tip receiver is registered and removed.
 */
package com.solrino.www.uxinott.modules.homepage.holder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.base.selfdefined.imageview.ShadowImageView;
import com.solrino.www.uxinott.base.selfdefined.scroller.ViewPagerScroller;
import com.solrino.www.uxinott.base.selfdefined.viewpager.NonscrollViewPager;
import com.solrino.www.uxinott.modules.homepage.fragment.FriendsFragment;
import com.solrino.www.uxinott.modules.homepage.fragment.MyRoomFragment;
import com.solrino.www.uxinott.modules.homepage.fragment.StrangerSocialFragment;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to both the indicator buttons and the pager, so taps and swipes end up in the same
 * curFragIndex and layout code.
 */
public class ViewPagerHolder extends BaseHolder<String> implements View
        .OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Page positions in the pager. They must match the order in which initFragments adds
     * fragments, because the page handling here casts mFragments entries by these indexes.
     */
    public static final int FRIEND_FRAGMENT_INDEX = 0;
    public static final int STRANGER_FRAGMENT_INDEX = 1;
    public static final int MY_ROOM_FRAGMENT_INDEX = 2;

    /**
     * Boolean extra read from the message-tip broadcast; a missing extra counts as false.
     */
    public static final String MESSAGE_TIP_SHOW = "show_message";

    /**
     * Page shown first and the starting value of curFragIndex; 1 is the stranger page.
     */
    private static final int DEFAULT_INDEX = 1;
    /**
     * Indicator sizes and gaps in dp, turned into pixels once in initDistance.
     */
    private static final int BTN_BIG_DP = 60;
    private static final int BTN_SMALL_DP = 34;
    private static final int BTN_MARGIN_DP = 12;

    /**
     * Small-to-big size ratio, about 0.567; a button drawn at this scale of mBtnBigPx has the
     * small size. The float literal keeps the division from truncating to 0.
     */
    private static float btnScale = 34/60f;
    private List<Fragment> mFragments;
    private RelativeLayout mRlIndicator;
    private ImageView mIvRedPoint;
    private ShadowImageView mIvLeft,mIvCenter;//指示器
    public ShadowImageView mIvRight;
    private ImageView mMessageRedPoint;
    private ViewPagerAdapter mVpAdapter;
    /**
     * Nullable because clearAllResource sets it to null; setCurrentPage checks for that.
     */
    private @Nullable NonscrollViewPager mVpFragment;

    private FriendsFragment friendFragment;
    private MyRoomFragment myRoomFragment;
    private StrangerSocialFragment strangerFragment;

    /**
     * Pixel values set once by initDistance and used as left margins of the indicator buttons. The
     * three CenterX fields hold the same value, the margin that centers a big button; the others
     * are the small-button slots: outer left, inner left, inner right and outer right.
     */
    private int mScreenWidth;
    private int mBtnMarginX;
    private int mBtnSmallPx;
    private int mBtnBigPx;
    private int mCenterBtnCenterX;
    private int mLeftBtnCenterX;
    private int mRightBtnCenterX;
    private int mCenterBtnLeftX;
    private int mCenterBtnRightX;
    private int mRightBtnRightX;
    private int mLeftBtnLeftX;

    /**
     * Index of the page shown; updated by onPageSelected and onClick and read by the scroll-state,
     * reload and relayout code.
     */
    private int curFragIndex = DEFAULT_INDEX;

    /**
     * Created with the holder but listening only between onCreate and onDestroy.
     */
    private MyMessageTipBroadcast mReceiver = new MyMessageTipBroadcast();

    /**
     * Last value passed to setShuffleIcon; it picks between the two shuffle icons on the stranger
     * page and starts false.
     */
    private boolean isClicked;
    private View view;

    /**
     * The root view comes from the caller; initView only finds children in it and returns it.
     */
    public ViewPagerHolder(BaseActivity context, View mView) {
        super(context);
        view = mView;
        initWhenConstruct();
    }

    @Override
    public View initView() {
        // Order matters: performAnim inside initIndicator uses these distances, and initFragments
        // needs the pager found by initViewPager.
        initDistance();
        initIndicator(view);
        initViewPager(view);
        initFragments();
        return view;
    }

    public void onResume() {
        reComputePosition();
    }

    /**
     * Only the my-room page gets an explicit relayout here; indexes 0 and 1 leave the buttons as
     * they are.
     */
    public void reComputePosition() {
        switch (getCurrentPage()) {
            case 0:

                break;
            case 1:

                break;
            case 2:
                reComputeRightPos();

                break;
        }
    }

    public void onCreate() {
        // Paired with onDestroy, which unregisters the same receiver.
        registerLoginBroadcast();
    }

    public void onPause() {
        // Only the my-room fragment receives these forwarded lifecycle calls; the other two get
        // none from here.
        if(myRoomFragment!=null){
            myRoomFragment.onPause();
        }
    }

    public void onDestroy() {
        if(myRoomFragment!=null){
            myRoomFragment.onDestroy();
        }
        unRegisterLoginBroadcast();
    }

    private void initDistance() {
        mScreenWidth = UIUtils.getScreenWidth();
        mBtnMarginX = UIUtils.dip2px(BTN_MARGIN_DP);
        mBtnSmallPx = UIUtils.dip2px(BTN_SMALL_DP);
        mBtnBigPx = UIUtils.dip2px(BTN_BIG_DP);

        mLeftBtnLeftX = mBtnMarginX;
        // Example, if dip2px gives margin 36, small 102 and big 180 on a 1080 px wide screen:
        // (1080 - 180) / 2 = 450.
        mLeftBtnCenterX = (mScreenWidth - mBtnBigPx) / 2;
        // Inner left slot: gap, small button, gap from the edge; 36 + 102 + 36 = 174 in the
        // example.
        mCenterBtnLeftX = mBtnMarginX + mBtnSmallPx + mBtnMarginX;
        mCenterBtnCenterX = mLeftBtnCenterX;
        // Inner right slot, mirroring the inner left one: 1080 - 72 - 204 = 804, so a small button
        // there ends at 906, one gap before the outer right slot.
        mCenterBtnRightX = mScreenWidth - mBtnMarginX * 2 - mBtnSmallPx * 2;
        // Outer right slot: 1080 - 102 - 36 = 942, leaving one gap after the small button.
        mRightBtnRightX = mScreenWidth - mBtnSmallPx - mBtnMarginX;
        mRightBtnCenterX = mLeftBtnCenterX;
    }

    private void initIndicator(@NonNull View view) {
        mRlIndicator = (RelativeLayout) view.findViewById(R.id.rl_indicator);
        mIvLeft = (ShadowImageView) view.findViewById(R.id.iv_indicator_left);
        mIvCenter = (ShadowImageView) view.findViewById(R.id.iv_indicator_center);
        mIvRight = (ShadowImageView) view.findViewById(R.id.iv_indicator_right);
        mIvRedPoint = (ImageView) view.findViewById(R.id.iv_contact_red_point);
        mMessageRedPoint = (ImageView) view.findViewById(R.id.iv_msg_red_point);

        mIvLeft.setOnClickListener(this);
        mIvCenter.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        // Places the buttons for the starting page before any scroll event arrives; index 1 with
        // offset 0 gives the stranger-page layout.
        performAnim(curFragIndex, 0);
    }

    private void initViewPager(@NonNull View view) {
        mVpFragment = (NonscrollViewPager) view.findViewById(R.id.vp_fragment);
        // A limit of 3 keeps every page's view alive while pages change.
        mVpFragment.setOffscreenPageLimit(3);
        mVpFragment.addOnPageChangeListener(this);

        // Gives the pager's animated page changes, such as the one in onClick, a linear scroll
        // with duration 200.
        ViewPagerScroller scroller = new ViewPagerScroller(context, new LinearInterpolator());
        scroller.setScrollDuration(200);
        scroller.initViewPagerScroll(mVpFragment);

    }

    private void initFragments() {
        friendFragment = new FriendsFragment();
        myRoomFragment = new MyRoomFragment();
        strangerFragment = new StrangerSocialFragment();
        initStrangerRoomEvent(strangerFragment);

        mFragments = new ArrayList<>();
        mFragments.add(friendFragment);
        mFragments.add(strangerFragment);
        mFragments.add(myRoomFragment);

        // The adapter shares this same list, so its page count is the list size.
        mVpAdapter = new ViewPagerAdapter(context.getSupportFragmentManager(), mFragments);
        mVpFragment.setAdapter(mVpAdapter);
        mVpAdapter.notifyDataSetChanged();
        // Opens on curFragIndex, the stranger page unless it was changed before initView.
        mVpFragment.setCurrentItem(curFragIndex);
    }

    private void initStrangerRoomEvent(@NonNull StrangerSocialFragment strangerSocialFragment) {
        strangerSocialFragment.setOnPanelSlideListener(new StrangerSocialFragment
                .OnPanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Fades the indicator twice as fast as the panel slides: offset 0.25 gives alpha
                // 0.5, and from offset 0.5 the computed alpha is 0 or below.
                mRlIndicator.setAlpha(1 - 2 * slideOffset);
                // Past 0.8 the indicator leaves the layout; sliding back below 0.8 shows it again.
                if (slideOffset >= 0.8f) {
                    mRlIndicator.setVisibility(View.GONE);
                } else {
                    mRlIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState
                    previousState, @NonNull SlidingUpPanelLayout.PanelState newState) {
                // A fully expanded panel locks paging and hides the indicator, and a collapsed one
                // restores both. Other states change neither, so whichever of these two came last
                // stays in force.
                if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    mVpFragment.setCanScroll(false);
                    mRlIndicator.setVisibility(View.GONE);
                } else if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                    mVpFragment.setCanScroll(true);
                    mRlIndicator.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void clearAllResource() {
        // After this, setCurrentPage does nothing because it checks mVpFragment for null.
        this.mVpFragment = null;
        this.mIvRight = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.e("aaa","position:"+position+"__positionOffset:"+positionOffset);
        // position is the left of the two visible pages and positionOffset runs from 0 toward 1 as
        // the next page slides in, so each call covers the pair of pages being crossed.
        performAnim(position, positionOffset);
    }


    @Override
    public void onPageSelected(int position) {
        // Keeps curFragIndex in step with swipes; onPageScrollStateChanged reads it once scrolling
        // settles.
        curFragIndex = position;
        statisticFragment(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Acts only once the pager has settled, so icon changes and reloads happen once per page
        // change and not on every drag step.
        if (state != ViewPager.SCROLL_STATE_IDLE) return;
        switch (curFragIndex) {
            // Landing on friends clears its red dot and sets the center tag to true, so a later
            // center tap goes to the stranger page.
            case FRIEND_FRAGMENT_INDEX:
                ((FriendsFragment) mFragments.get(0)).setRedDotGone();
                mIvCenter.setImageResource(R.mipmap.icon_card_n);
                mIvCenter.setTag(true);
                break;
            // The tag is left alone here; the shuffle icon follows the last setShuffleIcon value.
            case STRANGER_FRAGMENT_INDEX:
                if (!isClicked) {
                    mIvCenter.setImageResource(R.mipmap.icon_shuffle_d);
                } else {
                    mIvCenter.setImageResource(R.mipmap.icon_shuffle_n);
                }
                break;
            // Landing on my room reloads that fragment each time the pager settles there, then
            // resets the center button as for friends.
            case MY_ROOM_FRAGMENT_INDEX:
                ((MyRoomFragment) mFragments.get(2)).doReloadData();
                mIvCenter.setImageResource(R.mipmap.icon_card_n);
                mIvCenter.setTag(true);
                break;
        }
    }

    /**
     * Reports an analytics event only for the friends and my-room pages; selecting the stranger
     * page reports nothing.
     */
    private void statisticFragment(int position) {
        switch (position) {
            case FRIEND_FRAGMENT_INDEX:
                MobclickAgent.onEvent(context, "statistic_to_home_contact");
                break;
            case MY_ROOM_FRAGMENT_INDEX:
                MobclickAgent.onEvent(context, "statistic_to_home_squares");
                break;
        }
    }

    /**
     * Interpolates the indicator layout for a scroll between page position and position + 1. At
     * offset exactly 0 the pager rests on that page, so the matching fixPosition method first
     * snaps the buttons to their slots.
     */
    private void performAnim(int position, float positionOffset) {
        switch (position) {
            case 0:


                // The snap gives the right button its small size; the two move calls at offset 0
                // then give the left button its big size and the center one its small size.
                if (positionOffset == 0.0) {
                    fixPositionLeftScreen();
                }
                // Between pages 0 and 1 the left button slides from the center to the outer left
                // slot and shrinks, while the center button goes from the inner right slot to the
                // center and grows.
                moveLeftBtn(positionOffset);

                moveCenterBtnC2R(positionOffset);

                break;

            case 1:

                // Between pages 1 and 2 the center button goes from the center to the inner left
                // slot and shrinks, while the right button comes from the outer right slot to the
                // center and grows.
                if (positionOffset == 0) {
                    fixPositionCenterScreen();
                }

                moveCenterBtnC2L(positionOffset);
                moveRightBtnToCenter(positionOffset);

                break;
            case 2:
                // Page 2 is the last, so the pager reports it only with offset 0 and there is
                // nothing to interpolate; sizes come from the end of the 1-to-2 scroll or from
                // reComputeRightPos.
                if (positionOffset == 0) {
                    fixPositionRightScreen();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The margin runs linearly from mLeftBtnCenterX at percent 0 to mBtnMarginX at 1, and the size
     * from big to small. With the example numbers at 0.5: distance 414, margin 36 + 207 = 243,
     * scale about 0.783, size about 141 px.
     */
    private void moveLeftBtn(float percent) {
        int distance = mLeftBtnCenterX - mLeftBtnLeftX;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvLeft
                .getLayoutParams();
        params.leftMargin = (int) (mBtnMarginX + distance * (1 - percent));
        float scale = (btnScale + (1 - btnScale) * (1 - percent));
        params.width = (int) (mBtnBigPx * scale);
        params.height = (int) (mBtnBigPx * scale);
        mIvLeft.setLayoutParams(params);
    }

    /**
     * Goes from the inner right slot at percent 0 to the center at 1 while growing; at 0.5 the
     * example margin is 450 + 354 * 0.5 = 627.
     */
    private void moveCenterBtnC2R(float percent) {
        int distance = mCenterBtnRightX - mCenterBtnCenterX;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvCenter
                .getLayoutParams();
        params.leftMargin = (int) (mCenterBtnCenterX + distance * (1 - percent));
        float scale = (btnScale + (1 - btnScale) * percent);
        params.width = (int) (mBtnBigPx * scale);
        params.height = (int) (mBtnBigPx * scale);
        mIvCenter.setLayoutParams(params);
    }

    /**
     * Goes from the center at percent 0 to the inner left slot at 1 while shrinking; at 0.5 the
     * example margin is 450 - 276 * 0.5 = 312.
     */
    private void moveCenterBtnC2L(float percent) {
        int distance = mCenterBtnCenterX - mCenterBtnLeftX;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvCenter
                .getLayoutParams();
        params.leftMargin = (int) (mCenterBtnCenterX - distance * percent);
        float scale = (btnScale + (1 - btnScale) * (1 - percent));
        params.width = (int) (mBtnBigPx * scale);
        params.height = (int) (mBtnBigPx * scale);
        mIvCenter.setLayoutParams(params);
    }

    // 设置联系人小红点的显示与隐藏
    public void setRedPointVisible(boolean visible) {
        mIvRedPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Comes from the outer right slot at percent 0 to the center at 1 while growing; at 0.5 the
     * example margin is 942 - 492 * 0.5 = 696.
     */
    private void moveRightBtnToCenter(float percent) {
        int distance = mRightBtnRightX - mRightBtnCenterX;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvRight
                .getLayoutParams();
        params.leftMargin = (int) (mRightBtnRightX - distance * percent);
        float scale = (btnScale + (1 - btnScale) * percent);
        params.width = (int) (mBtnBigPx * scale);
        params.height = (int) (mBtnBigPx * scale);
        mIvRight.setLayoutParams(params);
    }

    /**
     * Resting margins for the friends page: left button centered, center button at the inner right
     * slot, right button small at the outer right slot.
     */
    private void fixPositionLeftScreen() {
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) (mIvLeft
                .getLayoutParams());
        leftParams.leftMargin = mLeftBtnCenterX;
        mIvLeft.setLayoutParams(leftParams);

        RelativeLayout.LayoutParams centParams = (RelativeLayout.LayoutParams) (mIvCenter
                .getLayoutParams());
        centParams.leftMargin = mCenterBtnRightX;
        mIvCenter.setLayoutParams(centParams);

        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) (mIvRight
                .getLayoutParams());
        rightParams.leftMargin = mRightBtnRightX;
        rightParams.width = mBtnSmallPx;
        rightParams.height = mBtnSmallPx;
        mIvRight.setLayoutParams(rightParams);
    }


    /**
     * Resting layout for the stranger page: left button small at the outer left slot, center
     * button centered, right button at the outer right slot; performAnim's move calls then set the
     * center and right sizes.
     */
    private void fixPositionCenterScreen() {
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) (mIvLeft
                .getLayoutParams());
        leftParams.leftMargin = mLeftBtnLeftX;
        leftParams.width = mBtnSmallPx;
        leftParams.height = mBtnSmallPx;
        mIvLeft.setLayoutParams(leftParams);

        RelativeLayout.LayoutParams centParams = (RelativeLayout.LayoutParams) (mIvCenter
                .getLayoutParams());
        centParams.leftMargin = mCenterBtnCenterX;
        mIvCenter.setLayoutParams(centParams);

        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) (mIvRight
                .getLayoutParams());
        rightParams.leftMargin = mRightBtnRightX;
        mIvRight.setLayoutParams(rightParams);
    }

    /**
     * Full layout for the my-room page outside scrolling; unlike fixPositionRightScreen it also
     * sets every size and resets the center icon.
     */
    private void reComputeRightPos() {
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) (mIvLeft
                .getLayoutParams());
        leftParams.leftMargin = mLeftBtnLeftX;
        leftParams.width = mBtnSmallPx;
        leftParams.height = mBtnSmallPx;
        mIvLeft.setLayoutParams(leftParams);

        RelativeLayout.LayoutParams centParams = (RelativeLayout.LayoutParams) (mIvCenter
                .getLayoutParams());
        centParams.leftMargin = mCenterBtnLeftX;
        centParams.width = mBtnSmallPx;
        centParams.height = mBtnSmallPx;
        mIvCenter.setLayoutParams(centParams);
        mIvCenter.setImageResource(R.mipmap.icon_card_n);

        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) (mIvRight
                .getLayoutParams());
        rightParams.leftMargin = mRightBtnCenterX;
        rightParams.width = mBtnBigPx;
        rightParams.height = mBtnBigPx;
        mIvRight.setLayoutParams(rightParams);
    }

    /**
     * Margins only; the sizes stay as the last scroll frame left them.
     */
    private void fixPositionRightScreen() {
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) (mIvLeft
                .getLayoutParams());
        leftParams.leftMargin = mLeftBtnLeftX;
        leftParams.width = mBtnSmallPx;
        leftParams.height = mBtnSmallPx;
        mIvLeft.setLayoutParams(leftParams);

        RelativeLayout.LayoutParams centParams = (RelativeLayout.LayoutParams) (mIvCenter
                .getLayoutParams());
        centParams.leftMargin = mCenterBtnLeftX;

        mIvCenter.setLayoutParams(centParams);

        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) (mIvRight
                .getLayoutParams());
        rightParams.leftMargin = mRightBtnCenterX;

        mIvRight.setLayoutParams(rightParams);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.iv_indicator_left:
                curFragIndex = FRIEND_FRAGMENT_INDEX;
                mIvCenter.setImageResource(R.mipmap.icon_card_n);
                mIvCenter.setTag(true);
                break;
            case R.id.iv_indicator_center:
                // Tag is a Boolean set by the other branches and by setShuffleIcon; before either
                // has run it is null and counts as false. False blocks a switch to the stranger page.
                boolean isC = Boolean.TRUE.equals(mIvCenter.getTag());
                // When the tag allows it and the stranger page is already shown, the tap reloads
                // that page instead; through doReloadData this becomes readNetData(false).
                if (isC) {
                    if (curFragIndex == STRANGER_FRAGMENT_INDEX) {
                        doReloadData(curFragIndex);
                    }
                    curFragIndex = STRANGER_FRAGMENT_INDEX;
                }
                // The icon follows isClicked whether or not the page changed.
                if (!isClicked) {
                    mIvCenter.setImageResource(R.mipmap.icon_shuffle_d);
                } else {
                    mIvCenter.setImageResource(R.mipmap.icon_shuffle_n);
                }
                break;
            case R.id.iv_indicator_right:
                curFragIndex = MY_ROOM_FRAGMENT_INDEX;
                mIvCenter.setImageResource(R.mipmap.icon_card_n);
                mIvCenter.setTag(true);
                break;
        }
        // With a false tag on the stranger page this targets the page already shown, so nothing
        // scrolls.
        mVpFragment.setCurrentItem(curFragIndex, true);
    }

    /**
     * Returns the same list the adapter uses; null before initView.
     */
    public List<Fragment> getFragments() {
        return this.mFragments;
    }

    private void setMessagePointVisible(boolean visible) {
    }

    /**
     * Does nothing before initFragments has built the list. The stranger page fetches with
     * readNetData(false) when shown and calls refreshUserData otherwise.
     */
    public void doReloadData(int pageIndex) {
        if(mFragments != null) {
            switch (pageIndex) {
                case FRIEND_FRAGMENT_INDEX:
                    ((FriendsFragment) mFragments.get(FRIEND_FRAGMENT_INDEX)).doReloadData();
                    break;
                case STRANGER_FRAGMENT_INDEX:
                    if(getCurrentPage()==STRANGER_FRAGMENT_INDEX) {
                        ((StrangerSocialFragment) mFragments.get(STRANGER_FRAGMENT_INDEX))
                                .readNetData(false);
                    }else{
                        ((StrangerSocialFragment) mFragments.get(STRANGER_FRAGMENT_INDEX))
                                .refreshUserData();
                    }
                    break;
                case MY_ROOM_FRAGMENT_INDEX:
                    ((MyRoomFragment) mFragments.get(MY_ROOM_FRAGMENT_INDEX)).doReloadData();
                    break;
            }
        }
    }

    /**
     * Jumps without animation. reComputePosition reads curFragIndex, which the pager's
     * onPageSelected callback updates when the item changes.
     */
    public void setCurrentPage(int page) {
        if (mVpFragment != null) {
            mVpFragment.setCurrentItem(page, false);
            reComputePosition();
        }
    }

    /**
     * Stores the flag for later icon choices and, only while the stranger page is shown, updates
     * the center icon at once. The tag set here decides whether a center tap can switch to or
     * reload the stranger page.
     */
    public void setShuffleIcon(boolean isClicked) {
        this.isClicked = isClicked;
        if (!isClicked) {
            if (curFragIndex == STRANGER_FRAGMENT_INDEX) {
                mIvCenter.setImageResource(R.mipmap.icon_shuffle_d);
                mIvCenter.setTag(false);
            }
        } else {
            if (curFragIndex == STRANGER_FRAGMENT_INDEX) {
                mIvCenter.setImageResource(R.mipmap.icon_shuffle_n);
                mIvCenter.setTag(true);
            }
        }
    }

    public int getCurrentPage() {
        return curFragIndex;
    }

    // 注册广播
    private void registerLoginBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action checked in MyMessageTipBroadcast.onReceive.
        intentFilter.addAction("com.solrino.update.message.tip");
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, intentFilter);
    }

    // 取消注册广播
    private void unRegisterLoginBroadcast() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
    }

    /**
     * Receives the local message-tip broadcast and hands its flag to setMessagePointVisible.
     */
    class MyMessageTipBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The registered filter admits only this action, so the one case is the one reached.
            switch (intent.getAction()) {
                case "com.solrino.update.message.tip":
                    boolean show = intent.getBooleanExtra(MESSAGE_TIP_SHOW, false);
                    setMessagePointVisible(show);
                    break;
            }
        }
    }

    /**
     * FragmentPagerAdapter over the holder's fragment list; it holds the same list object, so each
     * count reflects that list's current size.
     */
    protected class ViewPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
