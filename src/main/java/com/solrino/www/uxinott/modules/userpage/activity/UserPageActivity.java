/*
 * Shows a user profile page, either the signed-in user's own page (no user id given) or another
 * user's page, and fills it from the user-detail data that a presenter fetches. The launch helpers
 * put the user, room id and round count into the Intent and set a static mode flag. `init` reads
 * these values, `initView` binds the views and then runs `initData` and `setListener` in that
 * order. `initData` shows any cached copy of the data first, then asks the presenter for fresh
 * data, and `loadUserMoreInfo` renders each result into the sections. An event-bus "edit/changed"
 * event and the crop and gallery activity results re-enter the same presenter.
 */
package com.solrino.www.uxinott.modules.userpage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.lujun.androidtagview.TagContainerLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.frame.views.TitleBar;
import com.solrino.www.uxinott.modules.homepage.activity.HomeListActivity;
import com.solrino.www.uxinott.modules.register.holder.menu.EUMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.conversation.menu.VideoMenuHolder2;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.SDetailPresenter;
import com.solrino.www.uxinott.modules.userpage.domain.BaseInfo;
import com.solrino.www.uxinott.modules.userpage.domain.UserMoreInfo;
import com.solrino.www.uxinott.modules.userpage.event.OnDataEvent;
import com.solrino.www.uxinott.modules.userpage.presenter.OtherPagePresenter;
import com.solrino.www.uxinott.modules.userpage.presenter.UserCenterMorePresenter;
import com.solrino.www.uxinott.utils.DateUtil;
import com.solrino.www.uxinott.utils.DisplayUtil;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.NetworkUtil;
import com.solrino.www.uxinott.utils.SharedPreferenceUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle hooks `init`, `initView` and `onDestroy` drive the screen. The presenters report back
 * through listeners that are registered in `init` and `initData`. The bottom bar acts on
 * `isAddFriend`, `rType`, `mRound` and the two room id fields.
 */
public class UserPageActivity extends BaseActivity {
    private TitleBar titleBar;
    @Nullable
    private UserCenterMorePresenter morePresenter;

    private ImageView ivUserPhotoIn;
    private TextView tvUserNick;
    private ImageView ivUserGender;
    private LinearLayout llUserHeartCount;
    private TextView tvUserFrom;

    private LinearLayout lixiangxin_2;

    private TextView tvUserHeartCount;
    private TextView tvUserYolaId;

    private ImageView left_imgs;
    private ImageView right_imgs;
    private TextView right_texts;

    private LinearLayout llUserInfoMore;
    private TextView tvUserAge;
    private TextView tvUserConstellation;
    private TextView tvUserDistance;
    private TextView tvUserActive;

    private TagContainerLayout tagViewUser;
    private ImageView user_head_imgs;


    private LinearLayout llMakeFriendTo;
    private TextView tvMakeFriendTo;

    private LinearLayout llTodayMood;
    private TextView tvTodayMood;

    private LinearLayout llMyIsMine;
    private LinearLayout ll_user_waimao;
    private LinearLayout ll_user_teshu;
    private LinearLayout ll_user_aiguan;
    private LinearLayout ll_user_xingge;

    private TextView tv_waimao;
    private TextView tv_teshu;
    private TextView tv_aiguan;
    private TextView tv_xingge;

    private LinearLayout llUserIndustry;
    private LinearLayout llUserCompany;
    private LinearLayout llUserIncome;
    private LinearLayout llUserHeight;

    private TextView tvIndustry;
    private TextView tvCompany;
    private TextView tvIncome;
    private TextView tvHeight;

    private LinearLayout llMultiElementMe;
    private LinearLayout llUserMusic;
    private LinearLayout llUserVideo;
    private LinearLayout llUserFood;
    private LinearLayout llUserPlace;

    private TagContainerLayout tagViewMusic;
    private TagContainerLayout tagViewVideo;
    private TagContainerLayout tagViewFood;
    private TagContainerLayout tagViewPlace;

    private LinearLayout llPersonalityExplosion;

    /**
     * Target user id. It is 0 when the Intent carries neither "userid" nor a user, and 0 selects
     * the own-profile layout in `initData`.
     */
    private int userId;
    /**
     * Room id taken from the Intent. It only decides whether a chat may be started and is passed
     * to `HomeListActivity`. The id actually used to start a chat comes from `roomID`.
     */
    private String roomId;
    private UserInfo userInfo;

    private LinearLayout llUserAddOrSend;
    private TextView tvUserAddFriend;
    private TextView tvUserIm;
    private TagContainerLayout tagView;



    /**
     * Set by `initData` from the friend state. True makes the bottom bar send a friend request,
     * false makes it open messages or a chat.
     */
    private boolean isAddFriend = false;

    @Nullable
    private EUMenuHolder mMenuHolder;

    private TitleBar.TextAction editAction;
    private TitleBar.ImageAction moreAction;

    /**
     * Last decoded profile data, from the cache or from the network. It is replaced each time new
     * data is parsed.
     */
    private UserMoreInfo userMoreInfo = null;

    /**
     * Room id delivered by the presenter's room callback. It is parsed as a long when a chat is
     * started.
     */
    private String roomID;

    /**
     * Static, so it is shared by every instance and written by the launch helpers before the
     * Intent is sent. The value 8 switches the friend button into "view messages" mode, which
     * opens `HomeListActivity`. Every other value keeps the normal "send message" chat path.
     */
    private static int rType = 0;

    private OtherPagePresenter otherPagePresenter;

    /**
     * Round count from the Intent, defaulting to 9 when absent. Below 4 it can block friend
     * requests when the application-wide blur flag is set.
     */
    private int mRound;

    /**
     * Runs before `initView`. It only reads launch extras and creates the presenters, so no view
     * is touched here.
     */
    @Override
    protected void init() {
        // A launch type of "146" opens the edit screen on top of this page at once. The profile
        // page is still set up underneath it.
        if (getIntent() != null) {
            String type = getIntent().getStringExtra("type");
            if ("146".equals(type)) {
                Intent intent = new Intent(this, UserCenterMoreEditActivity.class);
                startActivity(intent);
            }
        }
        // Registration is paired with the unregister in `onDestroy`. Without it, the
        // "edit/changed" events would never reach `onDataEvent`.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            // The user object, when present, overrides this id. Launching with both a numeric id
            // and a user therefore uses the user's own id.
            userId = getIntent().getIntExtra("userid", 0);
            roomId = getIntent().getStringExtra("roomId");
            mRound = getIntent().getIntExtra("mRound",9);
            userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
            if (userInfo != null) {
                userId = userInfo.getId();
            }
        }

        morePresenter = new UserCenterMorePresenter(this);
        // Only refreshes the avatar image after an update, and only when the returned avatar
        // passes both emptiness checks. The rest of the page is left as is.
        morePresenter.setOnUpdateListener(new UserCenterMorePresenter.OnUpdateListener() {
            @Override
            public void onUpdateFinish(UserInfo selfInfo) {
                LogUtil.e("UserPageActivity", "onUpdateFinish");
                if (selfInfo != null) {
                    if(!TextUtils.isEmpty(selfInfo.getAvatar()) && !Format.isEmpty(selfInfo.getAvatar())){
                        com.solrino.www.uxinott.frame.glide.ImageLoader.loadImage(
                                UserPageActivity.this
                                , selfInfo.getAvatar()
                                , ivUserPhotoIn);
                    }
                }
            }
        });

        // Bound to the launch user, which may be null on the own-profile path. A successful friend
        // request closes this page.
        otherPagePresenter = new OtherPagePresenter(this, userInfo);
        otherPagePresenter.setOnAddFriendListener(new OtherPagePresenter.OnAddFriendListener() {
            @Override
            public void onAddFriendSuccess(CommonStringResult result) {
                finish();
            }
        });
    }

    /**
     * Views must be bound before `initData` runs, because `initData` sets visibility and listeners
     * on them. It may also render cached data straight away.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_center_more);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        left_imgs = (ImageView) findViewById(R.id.left_imgs);
        right_imgs = (ImageView) findViewById(R.id.right_imgs);
        right_texts = (TextView) findViewById(R.id.right_texts);

        ll_user_teshu = (LinearLayout) findViewById(R.id.ll_user_teshu);
        ll_user_xingge = (LinearLayout) findViewById(R.id.ll_user_xingge);
        ll_user_aiguan = (LinearLayout) findViewById(R.id.ll_user_aiguan);
        ll_user_waimao = (LinearLayout) findViewById(R.id.ll_user_waimao);

        tv_teshu = (TextView) findViewById(R.id.tv_teshu);
        tv_xingge = (TextView) findViewById(R.id.tv_xingge);
        tv_aiguan = (TextView) findViewById(R.id.tv_aiguan);
        tv_waimao = (TextView) findViewById(R.id.tv_waimao);


        ivUserPhotoIn = (ImageView) findViewById(R.id.iv_user_photo_in);
        tvUserNick = (TextView) findViewById(R.id.tv_user_nick);
        ivUserGender = (ImageView) findViewById(R.id.iv_user_gender);
        llUserHeartCount = (LinearLayout) findViewById(R.id.ll_user_heart_count);
        tvUserFrom = (TextView) findViewById(R.id.tv_user_from);
        tvUserHeartCount = (TextView) findViewById(R.id.tv_heart_count);
        tvUserYolaId = (TextView) findViewById(R.id.tv_user_yolaid);
        llUserInfoMore = (LinearLayout) findViewById(R.id.ll_user_info_more);

        tvUserAge = (TextView) findViewById(R.id.tv_user_age);
        tvUserConstellation = (TextView) findViewById(R.id.tv_user_constellation);
        tvUserDistance = (TextView) findViewById(R.id.tv_user_distance);
        tvUserActive = (TextView) findViewById(R.id.tv_user_active);
        user_head_imgs = (ImageView) findViewById(R.id.user_head_imgs);
        tagViewUser = (TagContainerLayout) findViewById(R.id.tag_group_user);
        // Padding is given in dp and converted to pixels for this screen. For example, 16 dp
        // becomes 32 px on a display with a density of 2.
        tagViewUser.setTagHorizontalPadding(DisplayUtil.dip2px(this, 16));
        tagViewUser.setTagVerticalPadding(DisplayUtil.dip2px(this, 5));

        llMakeFriendTo = (LinearLayout) findViewById(R.id.ll_make_friend_to);
        tvMakeFriendTo = (TextView) findViewById(R.id.tv_make_friend_to);
        llTodayMood = (LinearLayout) findViewById(R.id.ll_today_mood);
        tvTodayMood = (TextView) findViewById(R.id.tv_today_mood);

        llMyIsMine = (LinearLayout) findViewById(R.id.ll_my_is_mine);
        llUserIndustry = (LinearLayout) findViewById(R.id.ll_user_industry);
        llUserCompany = (LinearLayout) findViewById(R.id.ll_user_company);
        llUserIncome = (LinearLayout) findViewById(R.id.ll_user_income);
        llUserHeight = (LinearLayout) findViewById(R.id.ll_user_height);

        tvIndustry = (TextView) findViewById(R.id.tv_industry);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvIncome = (TextView) findViewById(R.id.tv_income);
        tvHeight = (TextView) findViewById(R.id.tv_height);

        llMultiElementMe = (LinearLayout) findViewById(R.id.ll_multielement_me);
        llUserMusic = (LinearLayout) findViewById(R.id.ll_user_music);
        llUserVideo = (LinearLayout) findViewById(R.id.ll_user_video);
        llUserFood = (LinearLayout) findViewById(R.id.ll_user_food);
        llUserPlace = (LinearLayout) findViewById(R.id.ll_user_place);

        tagViewMusic = (TagContainerLayout) findViewById(R.id.tag_group_music);
        tagViewMusic.setTagBorderRadius(7f);
        tagViewVideo = (TagContainerLayout) findViewById(R.id.tag_group_video);
        tagViewVideo.setTagBorderRadius(7f);
        tagViewFood = (TagContainerLayout) findViewById(R.id.tag_group_food);
        tagViewFood.setTagBorderRadius(7f);
        tagViewPlace = (TagContainerLayout) findViewById(R.id.tag_group_place);
        tagViewPlace.setTagBorderRadius(7f);

        llPersonalityExplosion = (LinearLayout) findViewById(R.id.ll_personality_explosion);
        llUserAddOrSend = (LinearLayout) findViewById(R.id.ll_user_add_or_send);
        tvUserAddFriend = (TextView) findViewById(R.id.tv_user_add_friend);
        tvUserIm = (TextView) findViewById(R.id.tv_user_im);




        lixiangxin_2 = (LinearLayout) findViewById(R.id.lixiangxin_2);
        tagView = (TagContainerLayout) findViewById(R.id.tag_view);

        // `initData` must come first, because the bottom-bar listener in `setListener` reads
        // `isAddFriend`, which `initData` sets.
        initData();
        setListener();
    }

    /**
     * Unregisters from the event bus and unbinds the friend presenter. After this, callbacks no
     * longer reach the destroyed page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in `init`, so the bus drops its reference to this page.
        EventBus.getDefault().unregister(this);
        mMenuHolder = null;
        otherPagePresenter.unbind();
    }

    /**
     * Delivered on the main thread, so the presenter call and any view updates it triggers start
     * from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEvent(OnDataEvent onDataEvent) {
        if (onDataEvent != null) {
            String text = onDataEvent.text;
            // Both `type` and `text` are compared by calling `equals` on them, so a non-null event
            // must carry both. Only the exact pair "edit"/"changed" triggers a reload.
            if (onDataEvent.type.equals("edit")) {
                if (text.equals("changed")) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("otherUserId", "" + userId);
                    morePresenter.postUserMoreInfo(params);
                    morePresenter.setOnCallBack2(new UserCenterMorePresenter.Onroom() {
                        @Override
                        public void setroom(String rooId) {
                            if (rooId != null) {
                                roomID = rooId;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Routes the photo flow's results back into the presenter. A crop result always commits the
     * edit. Request 1001 opens the cropper only on `RESULT_OK`, and 1002 needs non-null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The edit is committed without checking `resultCode`, so a cancelled crop still
            // reaches `doCommitEdit`.
            case UCrop.REQUEST_CROP:
                morePresenter.doCommitEdit();
                break;
            // `RESULT_OK` must hold before cropping, so a cancelled capture stops here.
            case 1001:
                if (resultCode == RESULT_OK) {
                    morePresenter.openSystemCroper();
                }
                break;
            // The gallery choice is saved first, because the cropper opened next works on that
            // saved photo.
            case 1002:
                if (data != null) {
                    morePresenter.saveGallerysPhoto(data);
                    morePresenter.openSystemCroper();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sets up the title bar and bottom bar for the own or the other-user layout. It then shows any
     * cached data and requests fresh data, so the page may render twice: once from the cache and
     * once from the network.
     */
    private void initData() {
        // Own profile: the back icon closes the page, the right text opens the editor, and the
        // heart count is shown.
        if (userId == 0) {
            llUserHeartCount.setVisibility(View.VISIBLE);
            tvUserFrom.setVisibility(View.GONE);
            left_imgs.setImageResource(R.drawable.common_back_btn);
            left_imgs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            right_imgs.setVisibility(View.GONE);
            right_texts.setVisibility(View.VISIBLE);
            right_texts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserPageActivity.this, UserCenterMoreEditActivity.class);
                    intent.putExtra("userinfo", userInfo);
                    startActivity(intent);
                }
            });
            // The cached JSON is the raw "data" string that `parseUserMoreInfo` saved last time.
            // Showing it first fills the page before the network reply arrives.
            SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(this);
            String data = sharedPreferenceUtil.getUserInfoMore();
            if (!Format.isEmpty(data)) {
                LogUtil.e("加载缓存数据");
                userMoreInfo = fromJson(data);
                loadUserMoreInfo(userMoreInfo);
            }
        } else {
            // Another user's profile: the close icon finishes the page, and the right image opens
            // a menu bound to this user's id.
            llUserHeartCount.setVisibility(View.GONE);
            tvUserFrom.setVisibility(View.GONE);
            left_imgs.setImageResource(R.mipmap.icon_profile_guest_close_n);
            left_imgs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            right_texts.setVisibility(View.GONE);
            right_imgs.setVisibility(View.VISIBLE);
            // A new menu holder and detail presenter are built on each tap, keyed by the user id
            // as a string.
            right_imgs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoMenuHolder2 mMenuHolder2 = new VideoMenuHolder2(UserPageActivity.this, new SDetailPresenter(UserPageActivity.this, userId + ""));
                    mMenuHolder2.showMenu();
                }
            });
            // The bottom bar stays hidden unless the friend state below is 0 or 1. A null user
            // also leaves it hidden.
            llUserAddOrSend.setVisibility(View.GONE);
            if (userInfo != null) {
                int isFriend = userInfo.getIsFriend();
                // Friend state from the launch user: 0 offers "add friend", 1 offers messaging,
                // and anything else leaves the bar hidden.
                switch (isFriend) {
                    // Not yet friends: the right menu image is hidden as well, and `isAddFriend`
                    // routes taps to the friend request.
                    case 0:
                        right_imgs.setVisibility(View.GONE);
                        llUserAddOrSend.setVisibility(View.VISIBLE);
                        isAddFriend = true;
                        tvUserAddFriend.setVisibility(View.VISIBLE);
                        user_head_imgs.setImageResource(R.drawable.icon_profile_guest_addfriend_selector);
                        tvUserIm.setVisibility(View.GONE);
                        break;
                    // Already friends: the label depends on the static launch mode. Mode 8 shows
                    // "查看消息" and opens the message list, while any other mode shows "发消息".
                    case 1:
                        isAddFriend = false;
                        llUserAddOrSend.setVisibility(View.VISIBLE);
                        Log.e("kkkk",rType+"oooooo");
                        if(rType == 8){
                            tvUserIm.setText("查看消息");
                        }else {
                            tvUserIm.setText("发消息");
                        }
                        tvUserIm.setVisibility(View.VISIBLE);
                        user_head_imgs.setImageResource(R.drawable.icon_profile_guest_im_selector);
                        tvUserAddFriend.setVisibility(View.GONE);
                        break;
                    default:

                        break;
                }
            }

        }
        //显示菜单
        initMenuHolder();

        // The user id is sent as the string "otherUserId". It is "0" on the own-profile path.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("otherUserId", userId + "");
        morePresenter.postUserMoreInfo(params);
        // Keeps the last non-null room id from the presenter. A null id leaves the previous
        // `roomID` in place.
        morePresenter.setOnCallBack2(new UserCenterMorePresenter.Onroom() {
            @Override
            public void setroom(String rooId) {
                if (rooId != null) {
                    roomID = rooId;
                }
            }
        });
        // Only results of type "post" are parsed. A failure is just logged, so the cached content
        // stays on screen.
        morePresenter.setOnCallBack(new BasePresenter.OnCallBack() {
            @Override
            public void success(String type, String result) {
                LogUtil.e("success:" + result);
                if (type.equals("post")) {
                    //post 的返回结果
                    parseUserMoreInfo(result);
                }
            }

            @Override
            public void fail() {
                LogUtil.e("fail");
            }
        });
    }

    /**
     * Treats null, "", "[]" and "{}" as empty, so these replies never reach the JSON parser or
     * overwrite the cache.
     */
    private boolean isJsonEmpty(String result) {
        return TextUtils.isEmpty(result) || result.equals("[]") || result.equals("{}");
    }

    /**
     * Decodes with Gson through a `TypeToken`. Gson returns null for an empty string, which
     * `loadUserMoreInfo` ignores.
     */
    private UserMoreInfo fromJson(String json) {
        Gson gson = new Gson();
        Type objectType = new TypeToken<UserMoreInfo>() {}.getType();
        return gson.fromJson(json, objectType);
    }

    /**
     * Takes the "data" member of the reply, decodes and renders it, and stores the raw text as the
     * new cache. A malformed reply is only printed, so the page and the cache stay unchanged.
     */
    private void parseUserMoreInfo(String result) {
        if (isJsonEmpty(result)) {
            //empty json
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // `optString` yields an empty string when "data" is missing, so the decoded value
                // is null and nothing is rendered.
                userMoreInfo = fromJson(jsonObject.optString("data"));
                SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(this);
                // The undecoded text is cached, and `initData` decodes it on the next open.
                sharedPreferenceUtil.setUserInfoMore(jsonObject.optString("data"));
                loadUserMoreInfo(userMoreInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * A null user launches nothing. Mode 0 means a normal chat button, and the result comes back
     * under request code 1008.
     */
    public static void startActivity(@NonNull Activity context, @Nullable UserInfo userInfo, String roomId) {
        rType = 0;
        if (null != userInfo) {
            Intent intent = new Intent(context, UserPageActivity.class);
            intent.putExtra("user_info", userInfo);
            if(roomId != null){
                intent.putExtra("roomId",roomId);
            }
            // Started for result with 1008, so the caller's `onActivityResult` sees this page
            // closing.
            context.startActivityForResult(intent, 1008);
        }
    }
    /**
     * Same as the previous launcher, but it also passes the round count that can block friend
     * requests below round 4.
     */
    public static void startActivity(@NonNull Activity context, @Nullable UserInfo userInfo, String roomId,int mRound) {
        rType = 0;
        if (null != userInfo) {
            Intent intent = new Intent(context, UserPageActivity.class);
            intent.putExtra("mRound",mRound);
            intent.putExtra("user_info", userInfo);
            if(roomId != null){
                intent.putExtra("roomId",roomId);
            }
            context.startActivityForResult(intent, 1008);
        }
    }
    /**
     * The form the chat and square pages call: the room shared with the user is the one set on
     * userInfo (0 when there is none).
     */
    public static void startActivity(@NonNull Context context, @Nullable UserInfo userInfo) {
        if (context instanceof Activity) {
            startActivity((Activity) context, userInfo, String.valueOf(userInfo == null ? 0 : userInfo.getRoomId()));
        }
    }

    /**
     * Launches in the given mode, such as 8 for the message-list button. The mode is written only
     * when the user is non-null, so a null user leaves the previous `rType` in place.
     */
    public  static void startActivity2(@NonNull Activity context, @Nullable UserInfo userInfo, String roomId,int type) {
        if (null != userInfo) {
            rType = type;
            Intent intent = new Intent(context, UserPageActivity.class);
            intent.putExtra("user_info", userInfo);
            if(roomId != null){
                intent.putExtra("roomId",roomId);
            }
            context.startActivityForResult(intent, 1008);
        }
    }

    /**
     * Always launches, even with a null user. The id is then taken from "userid", and 0 opens the
     * own-profile layout.
     */
    public static void startActivity(@NonNull Activity context, int userid, UserInfo userInfo) {
        rType = 0;
        Intent intent = new Intent(context, UserPageActivity.class);
        intent.putExtra("userid", userid);
        if (null != userInfo) {
            intent.putExtra("user_info", userInfo);
        }
        context.startActivityForResult(intent, 1008);
    }


    /**
     * Wires the avatar and bottom-bar taps. The avatar tap currently does nothing.
     */
    private void setListener() {

        ivUserPhotoIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // One bar serves three actions: a friend request when `isAddFriend` is true, opening the
        // message list in mode 8, or starting a chat otherwise.
        llUserAddOrSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAddFriend) {
                    // For example, launched with `mRound` 3 while the blur flag is set, the tap
                    // only shows a toast. Launches without an "mRound" extra default to 9 and are
                    // never blocked here.
                    if(mRound<4 && YolaApplication.isNeedBulr){
                        Toast.makeText(UserPageActivity.this,"先聊清晰才能加好友哦",Toast.LENGTH_SHORT).show();
                    }else {
                        otherPagePresenter.doAddFriend(userId);
                    }
                } else {
                    // Mode 8 passes the Intent's room id on to the message list.
                    if(rType == 8){
                        Intent intent = new Intent(UserPageActivity.this, HomeListActivity.class);
                        intent.putExtra("roomId",roomId);
                        Log.e("hhhh",roomId+"pppppp");
                        startActivity(intent);
                    }else if(!"null".equals(roomId) && !Format.isEmpty(roomID)){
                        otherPagePresenter.doStartChat(Long.parseLong(roomID));
                    }
                }
            }
        });

    }

    /**
     * A camera capture from this menu is handed straight to the presenter as a file, without the
     * gallery request code path.
     */
    private void initMenuHolder() {
        mMenuHolder = new EUMenuHolder(this);
        mMenuHolder.setOnCameraStateListener(new EUMenuHolder.OnCameraStateListener() {
            @Override
            public void onCameraOpen(File data) {
                // Saves the captured file directly, unlike the gallery path in `onActivityResult`,
                // which saves from the returned Intent.
                morePresenter.saveGallerysPhotoDirect(data);
            }
        });
    }

    /**
     * Renders every section from the decoded data and does nothing when it is null. `userbaseInfo`
     * is read right away, so it must be present whenever the data itself is.
     */
    private void loadUserMoreInfo(UserMoreInfo userMoreInfo) {
        if (userMoreInfo != null) {
            // The avatar and nickname are only replaced when non-empty, so an empty value keeps
            // whatever the view showed before.
            if (!Format.isEmpty(userMoreInfo.userbaseInfo.headImgImg))
                ImageLoader.loadImage(this, userMoreInfo.userbaseInfo.headImgImg, ivUserPhotoIn);
            if (!Format.isEmpty(userMoreInfo.userbaseInfo.name))
                tvUserNick.setText(userMoreInfo.userbaseInfo.name);
            
            // The ideal-partner block starts hidden and is shown again below only when it has tags
            // and `sex` is 2.
            lixiangxin_2.setVisibility(View.GONE);
            
            // Writes the shown user's sex into the application-wide `YolaApplication.sex`. Values
            // 0 and 2 use the female icon and 1 uses the male icon. Any other value keeps the
            // previous global.
            if (userMoreInfo.userbaseInfo.sex== 0){
                YolaApplication.sex = 0;
                ivUserGender.setImageResource(R.drawable.icon_profile_famale_n);
            }  else if (userMoreInfo.userbaseInfo.sex == 1){
                YolaApplication.sex = 1;
                ivUserGender.setImageResource(R.drawable.icon_profile_male_n);
            }else if (userMoreInfo.userbaseInfo.sex == 2 ){
                YolaApplication.sex = 2;
                ivUserGender.setImageResource(R.drawable.icon_profile_famale_n);
            }
            // Requests the tag dictionary for the current global sex value with the header-signing
            // request below. For example, a sex of 2 appends "?sex=2".
            MyRequest request = new MyRequest(Request.Method.GET, NetworkConfig.UserModule.GET_USER_TAGS+"?sex="+YolaApplication.sex, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("***********", response);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (json != null) {
                        int code = json.optInt("code");
                        json.optString("msg");
                        // Only code 2000 replaces the shared `tagRes` object. Any other code, an
                        // unparsable body or a network error leaves it unchanged.
                        if (code == 2000){
                            YolaApplication.tagRes = json.optJSONObject("data");
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // Queued on the shared Volley queue, so the response is delivered on the main thread
            // while the rest of this method continues.
            YolaApplication.mQueue.add(request);

            // The heart count is an int made into text by string concatenation, so 0 shows as "0".
            tvUserHeartCount.setText(userMoreInfo.userbaseInfo.heartbeat + "");
            tvUserYolaId.setText(userMoreInfo.userbaseInfo.yolaId);
            // Each of the four header fields is shown only when non-empty. This keeps empty values
            // from leaving gaps in the row.
            if (userMoreInfo == null || userMoreInfo.userbaseInfo == null) {
                llUserInfoMore.setVisibility(View.GONE);
            } else {
                llUserInfoMore.setVisibility(View.VISIBLE);
                if (!Format.isEmpty(userMoreInfo.userbaseInfo.ageStr)) {
                    tvUserAge.setText(userMoreInfo.userbaseInfo.ageStr);
                    tvUserAge.setVisibility(View.VISIBLE);
                } else {
                    tvUserAge.setVisibility(View.GONE);
                }
                if (!Format.isEmpty(userMoreInfo.userbaseInfo.constellation)) {
                    tvUserConstellation.setText(userMoreInfo.userbaseInfo.constellation);
                    tvUserConstellation.setVisibility(View.VISIBLE);
                } else {
                    tvUserConstellation.setVisibility(View.GONE);
                }
                if (!Format.isEmpty(userMoreInfo.userbaseInfo.distance)) {
                    tvUserDistance.setText(userMoreInfo.userbaseInfo.distance);
                    tvUserDistance.setVisibility(View.VISIBLE);
                } else {
                    tvUserDistance.setVisibility(View.GONE);
                }
                if (!Format.isEmpty(userMoreInfo.userbaseInfo.userState)) {
                    tvUserActive.setText(userMoreInfo.userbaseInfo.userState);
                    tvUserActive.setVisibility(View.VISIBLE);
                } else {
                    tvUserActive.setVisibility(View.GONE);
                }
            }
            drawTags("user", userMoreInfo.tag);

            // Gathers the values of the ideal-partner entries (GSG, GXZ, GNL, GWX, GHX, GAQG, GXG,
            // GTS, matched ignoring case) into one string. Each value is followed by a comma.
            if (userMoreInfo.girlWanted != null && userMoreInfo.girlWanted.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (BaseInfo info : userMoreInfo.girlWanted) {
                    if (!Format.isEmpty(info.identifier) && info
                            .identifier.equalsIgnoreCase("GSG")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String gg : info.value) {
                                stringBuilder.append(gg).append(",");
                            }
                        }
                    }


                    if (!Format.isEmpty(info.identifier) && info
                            .identifier.equalsIgnoreCase("GXZ")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String gg : info.value) {
                                stringBuilder.append(gg).append(",");
                            }
                        }
                    }
                    if (!Format.isEmpty(info.identifier) && info
                            .identifier.equalsIgnoreCase("GNL")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String gg : info.value) {
                                stringBuilder.append(gg).append(",");
                            }
                        }
                    }
                    if (!Format.isEmpty(info.identifier) && info
                            .identifier.equalsIgnoreCase("GWX")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String gg : info.value) {
                                stringBuilder.append(gg).append(",");
                            }
                        }

                    }
                    if (!Format.isEmpty(info.identifier) && info
                            .identifier.equalsIgnoreCase("GHX")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String gg : info.value) {
                                stringBuilder.append(gg).append(",");
                            }
                        }
                    }
                    if (!Format.isEmpty(info.identifier) && info
                            .identifier.equalsIgnoreCase("GAQG")){
                        if (info.value != null && info.value.size() > 0) {
                            for (String gg : info.value) {
                                stringBuilder.append(gg).append(",");
                            }
                        }

                    }
                    if (!Format.isEmpty(info.identifier) && info
                            .identifier.equalsIgnoreCase("GXG")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String gg : info.value) {
                                stringBuilder.append(gg).append(",");
                            }
                        }
                    }
                    if (!Format.isEmpty(info.identifier) && info
                            .identifier.equalsIgnoreCase("GTS")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String gg : info.value) {
                                stringBuilder.append(gg).append(",");
                            }
                        }

                    }
                }

                // For example, entries with values ["a","b"] and ["c"] build "a,b,c,".
                String res = stringBuilder.toString();

                tagView.setTagHorizontalPadding(DisplayUtil.dip2px(this, 16));
                tagView.setTagVerticalPadding(DisplayUtil.dip2px(this, 5));
                tagView.removeAllTags();
                if(res != null && !res.equals("")){
                    // `split` drops the trailing empty piece, so "a,b,c," gives three tags. A
                    // value that itself contains a comma becomes several tags.
                    String g[] = res.split(",");
                    for(int i = 0;i<g.length;i++){
                        tagView.addTag(g[i]);
                    }
                }
                // The block appears only when at least one tag was added and the user's `sex` is
                // 2. Otherwise it stays hidden.
                if(tagView.getTags().size()>0){
                    if(userMoreInfo.userbaseInfo.sex == 2){
                        lixiangxin_2.setVisibility(View.VISIBLE);
                    }else {
                        lixiangxin_2.setVisibility(View.GONE);
                    }
                }else {
                    lixiangxin_2.setVisibility(View.GONE);
                }

            }else {
                lixiangxin_2.setVisibility(View.GONE);
            }

            // The section is visible whenever the list exists. A JY entry (matched ignoring case)
            // then shows its first value, or hides the section when it has no values.
            if (userMoreInfo.wantMeet != null) {
                llMakeFriendTo.setVisibility(View.VISIBLE);
                for (BaseInfo baseInfo : userMoreInfo.wantMeet) {
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("JY")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            llMakeFriendTo.setVisibility(View.VISIBLE);
                            tvMakeFriendTo.setText(baseInfo.value.get(0));
                        } else {
                            llMakeFriendTo.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                llMakeFriendTo.setVisibility(View.GONE);
            }

            if (!Format.isEmpty(userMoreInfo.mood)) {
                llTodayMood.setVisibility(View.VISIBLE);
                tvTodayMood.setText(userMoreInfo.mood);
            } else {
                llTodayMood.setVisibility(View.GONE);
            }

            // Counts work-info entries that have no values. The section itself is driven by the
            // visibility calls below, not by this count.
            int jobEmptyNum = 0;
            if (userMoreInfo.userJobInfo != null) {
                // Hidden first and shown as soon as any recognised entry has values. A list with
                // no usable entries keeps the section hidden.
                llMyIsMine.setVisibility(View.GONE);
                for (BaseInfo baseInfo : userMoreInfo.userJobInfo) {
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("HY")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            llUserIndustry.setVisibility(View.VISIBLE);
                            llMyIsMine.setVisibility(View.VISIBLE);
                            tvIndustry.setText(baseInfo.value.get(0));
                        } else {
                            llUserIndustry.setVisibility(View.GONE);
                            jobEmptyNum++;
                        }
                    }
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("GS")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            llUserCompany.setVisibility(View.VISIBLE);
                            llMyIsMine.setVisibility(View.VISIBLE);
                            tvCompany.setText(baseInfo.value.get(0));
                        } else {
                            llUserCompany.setVisibility(View.GONE);
                            jobEmptyNum++;
                        }
                    }
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("YSR")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            llUserIncome.setVisibility(View.VISIBLE);
                            llMyIsMine.setVisibility(View.VISIBLE);
                            tvIncome.setText(baseInfo.value.get(0));
                        } else {
                            llUserIncome.setVisibility(View.GONE);
                            jobEmptyNum++;
                        }
                    }
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("SG")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            llUserHeight.setVisibility(View.VISIBLE);
                            llMyIsMine.setVisibility(View.VISIBLE);
                            tvHeight.setText(baseInfo.value.get(0));
                        } else {
                            llUserHeight.setVisibility(View.GONE);
                            jobEmptyNum++;
                        }
                    }
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("WX")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            Log.e("aaa","--+"+baseInfo.value.get(0));
                            llMyIsMine.setVisibility(View.VISIBLE);
                            ll_user_waimao.setVisibility(View.VISIBLE);

                            // Joins every value with commas and no trailing comma. For example,
                            // ["tall","slim"] becomes "tall,slim", while single-value fields such
                            // as HY show only their first value.
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < baseInfo.value.size(); i++) {
                                if (i == baseInfo.value.size() - 1) {
                                    builder.append(baseInfo.value.get(i));
                                } else {
                                    builder.append(baseInfo.value.get(i)).append(",");
                                }
                            }
                            tv_waimao.setText(builder.toString());


                        } else {
                            Log.e("aaa","--+2");
                            ll_user_waimao.setVisibility(View.GONE);
                            jobEmptyNum++;
                        }
                    }else {
                        Log.e("aaa","--+1");
                    }
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("AQG")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {

                            ll_user_aiguan.setVisibility(View.VISIBLE);
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < baseInfo.value.size(); i++) {
                                if (i == baseInfo.value.size() - 1) {
                                    builder.append(baseInfo.value.get(i));
                                } else {
                                    builder.append(baseInfo.value.get(i)).append(",");
                                }
                            }
                            tv_aiguan.setText(builder.toString());


                            llMyIsMine.setVisibility(View.VISIBLE);
                        } else {
                            ll_user_aiguan.setVisibility(View.GONE);
                            jobEmptyNum++;
                        }
                    }
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("XG")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            Log.e("aaa","====ll_user_xingge:"+baseInfo.value.get(0));
                            ll_user_xingge.setVisibility(View.VISIBLE);

                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < baseInfo.value.size(); i++) {
                                if (i == baseInfo.value.size() - 1) {
                                    builder.append(baseInfo.value.get(i));
                                } else {
                                    builder.append(baseInfo.value.get(i)).append(",");
                                }
                            }
                            tv_xingge.setText(builder.toString());
                            llMyIsMine.setVisibility(View.VISIBLE);

                        } else {
                            ll_user_xingge.setVisibility(View.GONE);
                            jobEmptyNum++;
                        }
                    }
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("TS")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            ll_user_teshu.setVisibility(View.VISIBLE);
                            llMyIsMine.setVisibility(View.VISIBLE);
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < baseInfo.value.size(); i++) {
                                if (i == baseInfo.value.size() - 1) {
                                    builder.append(baseInfo.value.get(i));
                                } else {
                                    builder.append(baseInfo.value.get(i)).append(",");
                                }
                            }
                            tv_teshu.setText(builder.toString());

                        } else {
                            ll_user_teshu.setVisibility(View.GONE);
                            jobEmptyNum++;
                        }
                    }

                }

            } else {
                llMyIsMine.setVisibility(View.GONE);
            }


            // Counts hobby entries found with no values. Only a count of exactly 4 hides the whole
            // section.
            int hobbyEmptyNum = 0;
            if (userMoreInfo.userHobbyInfo != null) {
                llMultiElementMe.setVisibility(View.VISIBLE);
                for (BaseInfo baseInfo : userMoreInfo.userHobbyInfo) {
                    // Music accepts both "YY" and "Y" and is drawn into the music tag group.
                    // Video, food and place follow below with their own tag groups.
                    if (!Format.isEmpty(baseInfo.identifier) && (baseInfo.identifier.equalsIgnoreCase("YY") || baseInfo.identifier.equalsIgnoreCase("Y"))) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            llUserMusic.setVisibility(View.VISIBLE);
                            drawTags("YY", baseInfo.value);
                        } else {
                            hobbyEmptyNum++;
                            llUserMusic.setVisibility(View.GONE);

                        }
                    }
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("YS")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            llUserVideo.setVisibility(View.VISIBLE);
                            drawTags("YS", baseInfo.value);
                        } else {
                            hobbyEmptyNum++;
                            llUserVideo.setVisibility(View.GONE);
                        }
                    }
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("SW")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            llUserFood.setVisibility(View.VISIBLE);
                            drawTags("SW", baseInfo.value);
                        } else {
                            hobbyEmptyNum++;
                            llUserFood.setVisibility(View.GONE);
                        }

                    }
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("DF")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            llUserPlace.setVisibility(View.VISIBLE);
                            drawTags("DF", baseInfo.value);
                        } else {
                            hobbyEmptyNum++;
                            llUserPlace.setVisibility(View.GONE);
                        }
                    }
                }
                // For example, four empty entries (music, video, food, place) make the count 4 and
                // hide the section. Three empty entries leave it visible.
                if (hobbyEmptyNum == 4) {
                    llMultiElementMe.setVisibility(View.GONE);
                }
            } else {
                llMultiElementMe.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Picks the tag container by type, ignoring case, then clears it and adds each text as a tag.
     * A null list or an unknown type leaves every container unchanged.
     */
    private void drawTags(String type, List<String> texts) {
        List<String> s = new ArrayList<>();
        if (type.equalsIgnoreCase("YY")) {
            // Clearing happens only after the null check, so a null list keeps the old tags
            // instead of emptying the group.
            if (texts != null) {
                tagViewMusic.removeAllTags();
                if (texts != null) {
                    for(String g:texts){
                        tagViewMusic.addTag(g);
                    }
                }
            }
        } else if (type.equalsIgnoreCase("YS")) {
            if (texts != null) {
                tagViewVideo.removeAllTags();
                for(String g:texts){
                    tagViewVideo.addTag(g);
                }
            }
        } else if (type.equalsIgnoreCase("SW")) {
            if (texts != null) {
                tagViewFood.removeAllTags();
                for(String g:texts){
                    tagViewFood.addTag(g);
                }
            }
        } else if (type.equalsIgnoreCase("DF")) {
            if (texts != null) {
                tagViewPlace.removeAllTags();
                for(String g:texts){
                    tagViewPlace.addTag(g);
                }
            }
        } else if (type.equalsIgnoreCase("user")) {
            if (texts != null) {
                tagViewUser.removeAllTags();
                for(String g:texts){
                    tagViewUser.addTag(g);
                }
            }
        }
    }

    /**
     * A Volley string request that adds this app's headers to every call. It is used here for the
     * tag dictionary fetch.
     */
    class MyRequest extends StringRequest{

        public MyRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        /**
         * Builds fresh headers on each call, so each request carries a new ISO timestamp and the
         * stored token.
         */
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            String date = DateUtil.getISOTimestamp();
            String token = CommonSPManager.getString("user_token", null);
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", NetworkUtil.initUserAngent());
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Timestamp", date);
            // Concatenating with an empty string turns a missing token into the text "null" rather
            // than leaving the header out.
            headers.put("token", "" + token);

            return headers;
        }
    }
}
