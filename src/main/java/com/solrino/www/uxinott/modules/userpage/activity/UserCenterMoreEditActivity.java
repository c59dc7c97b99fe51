/*
 * Loads, shows and edits the user's own extended profile: avatar, tags, base fields, job and hobby
 * fields, and the girlWanted criteria summary. initData asks the presenter for the profile. The
 * "get" reply is parsed into editUserInfo, whose selectedInfo is the single working copy that
 * edits write into and that saving serializes as JSON under userInfoJsonStr. Edits arrive as
 * OnDataEvent posts from the editor screens, as wheel-dialog picks, or as activity results, and
 * most of them pass through setToLocal, which also sends the updated profile for tag suggestions.
 * On leaving, an MD5 of the current JSON is compared with the one taken at load to decide whether
 * to warn about unsaved changes.
 */
package com.solrino.www.uxinott.modules.userpage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.dialog.dialogplus.DialogPlus;
import com.solrino.www.uxinott.frame.dialog.dialogplus.OnClickListener;
import com.solrino.www.uxinott.frame.dialog.dialogplus.OnDismissListener;
import com.solrino.www.uxinott.frame.dialog.dialogplus.ViewHolder;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.frame.views.TitleBar;
import com.solrino.www.uxinott.frame.views.tagview.Tag;
import com.solrino.www.uxinott.frame.views.tagview.TagView;
import com.solrino.www.uxinott.frame.views.wheelpicker.WheelPicker;
import com.solrino.www.uxinott.frame.views.wheelpicker.widgets.WheelDatePicker;
import com.solrino.www.uxinott.modules.register.holder.menu.EUMenuHolder;
import com.solrino.www.uxinott.modules.userpage.domain.BaseInfo;
import com.solrino.www.uxinott.modules.userpage.domain.EditUserInfo;
import com.solrino.www.uxinott.modules.userpage.domain.Tags;
import com.solrino.www.uxinott.modules.userpage.event.OnDataEvent;
import com.solrino.www.uxinott.modules.userpage.presenter.UserCenterMorePresenter;
import com.solrino.www.uxinott.utils.AndroidUtil;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.UIUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the profile rows. initData, which initView calls, uses
 * morePresenter without a null check, so init has to have run before initView.
 */
public class UserCenterMoreEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Upper bound on how many distinct user tags initTags keeps. tagLimit starts from this value
     * and nothing in this class changes it.
     */
    public static final int DEFAULT_TAG_LIMIT = 9;
    private TitleBar titleBar;
    private TitleBar.TextAction saveAction;
    private RelativeLayout aiguan;
    private RelativeLayout xingge;
    private RelativeLayout teshu;
    private RelativeLayout waimao;
    private RelativeLayout jiaoyou_biaozhun;
    private LinearLayout lixiangxin;
    private TextView teshu_text;
    private TextView xingge_text;
    private TextView aiguan_text;
    private TextView waimao_text;
    private TextView jiaoyou_biaozhun_text;
    /**
     * Current selections for the multi-choice pickers, handed back to them as the preselected
     * values. After loadUserMoreInfo these can be the very value lists of the matching entries,
     * not copies. setToLocal clears each one and rebuilds it from the '、'-joined text it receives.
     */
    private List<String> placeList;
    private List<String> foodList;
    private List<String> videoList;
    private List<String> musicList;
    private List<String> appearanceList;
    private List<String> characterList;
    private List<String> lovePointList;
    private List<String> specialList;
    /**
     * Set by loadUserMoreInfo to the same list object as selectedInfo.girlWanted, and only when
     * that list is non-empty, so it can still be null when the criteria screen is opened with
     * request code 999.
     */
    public ArrayList<BaseInfo> girlWanted2;
    private HashMap<String, List<String>> girl = new HashMap<>();
    /**
     * userTag holds the Tag objects drawn by initTags, ending with the edit tag. userTagList holds
     * only the texts of the user's own tags, deduplicated and capped at tagLimit.
     */
    private List<Tag> userTag = new ArrayList<>();
    private List<String> userTagList = new ArrayList<>();
    private int tagLimit = DEFAULT_TAG_LIMIT;
    /**
     * MD5 of the selectedInfo JSON, taken in parseUserMoreInfo before any edit can reach
     * selectedInfo. It is null until a "get" reply has been parsed.
     */
    private String preMd5;
    /**
     * Starts true and is set to false when a friend, industry or height event arrives with null
     * text.
     */
    private boolean isSave = true;

    /**
     * Photo-source menu opened from the avatar. It is created in initData and set to null in
     * onDestroy.
     */
    @Nullable
    private EUMenuHolder mMenuHolder;

    @Nullable
    private UserCenterMorePresenter morePresenter;

    private ImageView ivUserPhotoIn;
    private TagView tagViewUser;

    private RelativeLayout rlUserNick;
    private TextView tvUserNick;
    private RelativeLayout rlUserGender;
    private TextView tvUserGender;
    private RelativeLayout rlUserBirthday;
    private TextView tvUserBirthday;
    private RelativeLayout rlUserMakeFriend;

    /**
     * Arrows beside the rows that loadUserMoreInfo treats as required. Each is shown, with the
     * row's hint recolored, while the field is empty, and hidden once a value is loaded or chosen.
     */
    private ImageView iv_arrow_right_birthday2;
    private ImageView iv_arrow_right_friend2;
    private ImageView iv_arrow_right_industry2;
    private ImageView iv_arrow_right_height2;
    private TextView tvUserMakeFriend;

    private RelativeLayout rlUserMood;
    private TextView tvUserMood;


    private RelativeLayout rlUserIndustry;
    private TextView tvUserIndustry;

    private RelativeLayout rlUserCompany;
    private TextView tvUserCompany;
    private RelativeLayout rlUserIncome;
    private TextView tvUserIncome;

    private RelativeLayout rlUserHeight;
    private TextView tvUserHeight;

    private RelativeLayout rlUserMusic;
    private TextView tvUserMusic;
    private RelativeLayout rlUserVideo;
    private TextView tvUserVideo;
    private RelativeLayout rlUserFood;
    private TextView tvUserFood;
    private RelativeLayout rlUserPlace;
    private TextView tvUserPlace;


    private RelativeLayout rlUserPersonality;
    private TextView tvUserPersonality;


    /**
     * 当前用户信息表
     */
    private EditUserInfo editUserInfo;
    /**
     * True only when the loaded XB entry's first value is empty, as judged by Format.isEmpty. The
     * gender row opens its wheel only then, so a gender that is already set can't be changed from
     * this screen. It stays false when there is no XB entry or its value list is null or empty.
     */
    private boolean hasGenderEditable;

    @Override
    protected void init() {
        // Registration here pairs with the unregister in onDestroy, and OnDataEvent posts reach
        // onDataEvent only in between.
        EventBus.getDefault().register(this);
        morePresenter = new UserCenterMorePresenter(this);
        // The save button calls doCommitEdit instead of saving when a cropped avatar is pending.
        // When the presenter then reports onUpdateFinish, this listener shows the returned avatar
        // and writes it into selectedInfo before building the JSON, so the save sent below carries
        // the new avatar value.
        morePresenter.setOnUpdateListener(new UserCenterMorePresenter.OnUpdateListener() {
            @Override
            public void onUpdateFinish(UserInfo selfInfo) {
                LogUtil.e("UserCenterMoreActivity", "onUpdateFinish");
                if (selfInfo != null) {
                    if (!TextUtils.isEmpty(selfInfo.getAvatar()) && !Format.isEmpty(selfInfo.getAvatar())) {
                        ImageLoader.loadImage(UserCenterMoreEditActivity.this, selfInfo.getAvatar(), ivUserPhotoIn);
                    }
                    // The avatar is stored only when selfInfo is present.
                    setToLocal(selfInfo.getAvatar(), "avatar");
                }
                // Without a parsed profile there is nothing to serialize, so no save is sent. In
                // that case the setToLocal call above has changed nothing either, because every
                // branch in it needs editUserInfo.
                if (editUserInfo == null) {
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                // This uses the same userInfoJsonStr key and Gson serialization as the save button
                // and generateTag, so the server receives one format from all three paths.
                params.put("userInfoJsonStr", new Gson().toJson(editUserInfo.selectedInfo));
                morePresenter.saveUserMoreInfo(params);
            }
        });
    }

    @Override
    protected void initView() {
        // The layout has to be inflated before the findViewById calls below, because each lookup
        // searches the content view set here.
        setContentView(R.layout.activity_user_center_more_edit);

        titleBar = findViewById(R.id.title_bar);
        iv_arrow_right_birthday2 = findViewById(R.id.iv_arrow_right_birthday2);
        iv_arrow_right_friend2 = findViewById(R.id.iv_arrow_right_friend2);
        iv_arrow_right_industry2 = findViewById(R.id.iv_arrow_right_industry2);
        iv_arrow_right_height2 = findViewById(R.id.iv_arrow_right_height2);

        waimao_text = findViewById(R.id.waimao_text);
        aiguan_text = findViewById(R.id.aiguan_text);
        xingge_text = findViewById(R.id.xingge_text);
        teshu_text = findViewById(R.id.teshu_text);
        jiaoyou_biaozhun_text = findViewById(R.id.jiaoyou_biaozhun_text);

        aiguan = findViewById(R.id.aiguan);
        xingge = findViewById(R.id.xingge);
        teshu = findViewById(R.id.teshu);
        waimao = findViewById(R.id.waimao);
        jiaoyou_biaozhun = findViewById(R.id.jiaoyou_biaozhun);
        lixiangxin = findViewById(R.id.lixiangxin);
        ivUserPhotoIn = (ImageView) findViewById(R.id.iv_user_photo_in);
        tagViewUser = (TagView) findViewById(R.id.tag_group_user);
        rlUserNick = (RelativeLayout) findViewById(R.id.rl_user_nick);
        tvUserNick = (TextView) findViewById(R.id.tv_user_nick);
        rlUserGender = (RelativeLayout) findViewById(R.id.rl_user_gender);
        tvUserGender = (TextView) findViewById(R.id.tv_user_gender);
        rlUserBirthday = (RelativeLayout) findViewById(R.id.rl_user_birthday);
        tvUserBirthday = (TextView) findViewById(R.id.tv_user_birthday);
        rlUserMakeFriend = (RelativeLayout) findViewById(R.id.rl_user_make_friend);
        tvUserMakeFriend = (TextView) findViewById(R.id.tv_user_make_friend);

        rlUserMood = (RelativeLayout) findViewById(R.id.rl_user_mood);
        tvUserMood = (TextView) findViewById(R.id.tv_user_mood);

        rlUserIndustry = (RelativeLayout) findViewById(R.id.rl_user_industry);
        tvUserIndustry = (TextView) findViewById(R.id.tv_user_industry);

        rlUserCompany = (RelativeLayout) findViewById(R.id.rl_user_company);
        tvUserCompany = (TextView) findViewById(R.id.tv_user_company);
        rlUserIncome = (RelativeLayout) findViewById(R.id.rl_user_income);
        tvUserIncome = (TextView) findViewById(R.id.tv_user_income);

        rlUserHeight = (RelativeLayout) findViewById(R.id.rl_user_height);
        tvUserHeight = (TextView) findViewById(R.id.tv_user_height);


        rlUserMusic = (RelativeLayout) findViewById(R.id.rl_user_music);
        tvUserMusic = (TextView) findViewById(R.id.tv_user_music);
        rlUserVideo = (RelativeLayout) findViewById(R.id.rl_user_video);
        tvUserVideo = (TextView) findViewById(R.id.tv_user_video);
        rlUserFood = (RelativeLayout) findViewById(R.id.rl_user_food);
        tvUserFood = (TextView) findViewById(R.id.tv_user_food);
        rlUserPlace = findViewById(R.id.rl_user_place);
        tvUserPlace = findViewById(R.id.tv_user_place);


        tvUserPersonality = (TextView) findViewById(R.id.tv_user_personality);
        rlUserPersonality = (RelativeLayout) findViewById(R.id.rl_user_personality);

        // initData runs after the view lookups because it configures titleBar and starts the
        // profile request whose handlers write into these views. setListener then attaches the row
        // click handlers.
        initData();
        setListener();

        // lixiangxin is shown only when the locally stored user record has sex 2 and is hidden for
        // any other value. If no local record is found, the visibility from the layout is left as
        // it is.
        UserInfo info = new CommonUserRepository().getSelfInfo2();
        if (info != null) {
            if (info.getSex() == 2) {
                lixiangxin.setVisibility(View.VISIBLE);

            } else {
                lixiangxin.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops further OnDataEvent posts from reaching this finished activity.
        EventBus.getDefault().unregister(this);
        mMenuHolder = null;
    }

    /**
     * Delivered on the main thread, so the view updates below need no posting. The type string
     * selects the row, matching the type extra that onClick puts on the editor intents (nick,
     * company, friend, and so on). Each known type shows the text in its row and passes it to
     * setToLocal. The "user" type instead rebuilds the tag list from selects. Types that no branch
     * matches fall through with no effect; that includes both strings of the OnDataEvent this
     * activity posts after a save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEvent(OnDataEvent onDataEvent) {

        if (onDataEvent != null) {
            final String type = onDataEvent.type;
            String text = onDataEvent.text;

            List<Tag> selects = onDataEvent.selects;

            // nick, company and mood are applied without a null check. A null text clears the row,
            // and setToLocal then stores a one-element value list holding null.
            if (type.equals("nick")) {
                tvUserNick.setText(text);
                setToLocal(text, "nick");
            } else if (type.equals("company")) {
                tvUserCompany.setText(text);
                setToLocal(text, "company");
            } else if (type.equals("mood")) {
                tvUserMood.setText(text);
                setToLocal(text, "mood");
            } else if (type.equals("friend")) {
                // For friend, industry and height, a value hides the row's arrow. A null text
                // leaves the row untouched and sets isSave to false instead.
                if (text != null) {
                    iv_arrow_right_friend2.setVisibility(View.GONE);
                    tvUserMakeFriend.setText(text);
                    setToLocal(text, "friend");
                } else {
                    isSave = false;
                }
            } else if (type.equals("industry")) {
                if (text != null) {
                    iv_arrow_right_industry2.setVisibility(View.GONE);
                    tvUserIndustry.setText(text);
                    setToLocal(text, "industry");
                } else {
                    isSave = false;
                }
            } else if (type.equals("income")) {
                // The remaining types are skipped when text is null. Besides income, they are
                // multi-value fields whose choices arrive joined by '、', and setToLocal splits
                // them on that character, which would throw on null.
                if (text != null) {
                    tvUserIncome.setText(text);
                    setToLocal(text, "income");
                }
            } else if (type.equals("height")) {
                if (text != null) {
                    iv_arrow_right_height2.setVisibility(View.GONE);
                    tvUserHeight.setText(text);
                    setToLocal(text, "height");
                } else {
                    isSave = false;
                }
            } else if (type.equals("music")) {
                if (text != null) {
                    tvUserMusic.setText(text);
                    setToLocal(text, "music");
                }
            } else if (type.equals("video")) {
                if (text != null) {
                    tvUserVideo.setText(text);
                    setToLocal(text, "video");
                }
            } else if (type.equals("food")) {
                if (text != null) {
                    tvUserFood.setText(text);
                    setToLocal(text, "food");
                }
            } else if (type.equals("place")) {
                if (text != null) {
                    tvUserPlace.setText(text);
                    setToLocal(text, "place");
                }
            } else if (type.equals("appearance")) {
                if (text != null) {
                    waimao_text.setText(text);
                    setToLocal(text, "appearance");
                }
            } else if (type.equals("character")) {
                if (text != null) {
                    xingge_text.setText(text);
                    Log.e("aaa", "setToLocal:" + "character");
                    setToLocal(text, "character");
                }

            } else if (type.equals("lovePoint")) {
                if (text != null) {
                    aiguan_text.setText(text);
                    setToLocal(text, "lovePoint");
                }
            } else if (type.equals("special")) {
                if (text != null) {
                    teshu_text.setText(text);
                    setToLocal(text, "special");
                }
            } else if (type.equals("user") && selects != null) {
                List<String> tags = new ArrayList<>();
                userTagList.clear();
                for (Tag tag : selects) {
                    if (!tag.text.equals("编辑") && !tag.text.equals("编辑标签")) {
                        tags.add(tag.text);
                    }

                }
                initTags(tags);

            }


        }
    }

    /**
     * Writes one edited value into the working selectedInfo and then requests tags for the updated
     * profile. Each type maps to one identifier in one group: nick, gender and birthday go to
     * baseInfo (NC, XB, SR); friend goes to wantMeet (JY); mood, industry, company, income,
     * height, appearance, character, lovePoint and special go to userJobInfo (XQ, HY, GS, YSR, SG,
     * WX, XG, AQG, TS); music, video, food and place go to userHobbyInfo (YY or Y, YS, SW, DF). An
     * existing entry has its value replaced, and a missing entry is created with a display key and
     * a default value.
     */
    private void setToLocal(String text, String type) {
        // The avatar is kept in headImgImg, not in a BaseInfo entry. Like the other types, it is
        // written only when both editUserInfo and selectedInfo exist.
        if (type.equals("avatar")) {
            if (editUserInfo != null && editUserInfo.selectedInfo != null) {
                editUserInfo.selectedInfo.headImgImg = text;

            }
        }

        // Single-value types end with a one-element list. For example, text "abc" leaves NC with
        // value [abc], whatever the list held before.
        if (type.equals("nick")) {
            if (editUserInfo != null && editUserInfo.selectedInfo != null) {

                // Identifiers are matched ignoring case. Every entry with a matching identifier is
                // rewritten, so duplicate entries all receive the same text. A null value list is
                // replaced with a new list instead of being appended to.
                if (hasField(editUserInfo.selectedInfo.baseInfo, "NC")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.baseInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("NC")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                baseInfo.value.add(text);
                            } else {
                                baseInfo.value = new ArrayList<>();
                                baseInfo.value.add(text);
                            }
                        }
                    }
                } else {
                    // A field the group lacks is added to it, and a missing group is made.
                    if (editUserInfo.selectedInfo.baseInfo == null) {
                        editUserInfo.selectedInfo.baseInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();
                    baseInfo.key="昵称";
                    // A created NC entry gets the non-empty default "Yola". The created XQ entry
                    // also gets a non-empty default, and the other created entries get empty
                    // defaults.
                    baseInfo.defaultValue = "Yola";
                    baseInfo.identifier = "NC";
                    baseInfo.value = new ArrayList<>();
                    baseInfo.value.add(text);
                    editUserInfo.selectedInfo.baseInfo.add(baseInfo);
                }
            }
        } else if (type.equals("gender")) {
            // Gender and birthday follow the same replace-or-create pattern in baseInfo. They are
            // reached from the wheel dialogs in selectGender and selectBirthday, not from events.
            if (editUserInfo != null && editUserInfo.selectedInfo != null) {
                if (hasField(editUserInfo.selectedInfo.baseInfo, "XB")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.baseInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("XB")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                baseInfo.value.add(text);
                            } else {
                                baseInfo.value = new ArrayList<>();
                                baseInfo.value.add(text);
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.baseInfo == null) {
                        editUserInfo.selectedInfo.baseInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();
                    baseInfo.key="性别";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "XB";
                    baseInfo.value = new ArrayList<>();
                    baseInfo.value.add(text);
                    editUserInfo.selectedInfo.baseInfo.add(baseInfo);
                }
            }
        } else if (type.equals("birthday")) {
            if (editUserInfo != null && editUserInfo.selectedInfo != null) {
                if (hasField(editUserInfo.selectedInfo.baseInfo, "SR")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.baseInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("SR")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                baseInfo.value.add(text);
                            } else {
                                baseInfo.value = new ArrayList<>();
                                baseInfo.value.add(text);
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.baseInfo == null) {
                        editUserInfo.selectedInfo.baseInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();
                    baseInfo.key="生日";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "SR";
                    baseInfo.value = new ArrayList<>();
                    baseInfo.value.add(text);
                    editUserInfo.selectedInfo.baseInfo.add(baseInfo);
                }
            }
        } else if (type.equals("friend")) {

            if (editUserInfo != null && editUserInfo.selectedInfo != null) {

                // friend is the only type kept in wantMeet. If wantMeet is null, a new list is
                // created before the JY entry is added.
                if (hasField(editUserInfo.selectedInfo.wantMeet, "JY")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.wantMeet) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("JY")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                baseInfo.value.add(text);
                            } else {
                                baseInfo.value = new ArrayList<>();
                                baseInfo.value.add(text);
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.wantMeet == null) {
                        editUserInfo.selectedInfo.wantMeet = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();
                    baseInfo.key="交友目的";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "JY";
                    baseInfo.value = new ArrayList<>();
                    baseInfo.value.add(text);
                    editUserInfo.selectedInfo.wantMeet.add(baseInfo);

                }
            }

        } else if (type.equals("mood")) {
            if (editUserInfo != null && editUserInfo.selectedInfo != null) {

                // Mood, industry, company, income and height all live in userJobInfo, next to the
                // multi-value WX, XG, AQG and TS entries written further down.
                if (hasField(editUserInfo.selectedInfo.userJobInfo, "XQ")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.userJobInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("XQ")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                baseInfo.value.add(text);
                            } else {
                                baseInfo.value = new ArrayList<>();
                                baseInfo.value.add(text);
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.userJobInfo == null) {
                        editUserInfo.selectedInfo.userJobInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();
                    baseInfo.key="心情";
                    baseInfo.defaultValue = "聊聊今天的心情";
                    baseInfo.identifier = "XQ";
                    baseInfo.value = new ArrayList<>();
                    baseInfo.value.add(text);
                    editUserInfo.selectedInfo.userJobInfo.add(baseInfo);
                }
            }

        } else if (type.equals("industry")) {

            if (editUserInfo != null && editUserInfo.selectedInfo != null) {


                if (hasField(editUserInfo.selectedInfo.userJobInfo, "HY")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.userJobInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("HY")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                baseInfo.value.add(text);
                            } else {
                                baseInfo.value = new ArrayList<>();
                                baseInfo.value.add(text);
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.userJobInfo == null) {
                        editUserInfo.selectedInfo.userJobInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();
                    baseInfo.key="行业";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "HY";
                    baseInfo.value = new ArrayList<>();
                    baseInfo.value.add(text);
                    editUserInfo.selectedInfo.userJobInfo.add(baseInfo);
                }
            }

        } else if (type.equals("company")) {
            if (editUserInfo != null && editUserInfo.selectedInfo != null) {


                if (hasField(editUserInfo.selectedInfo.userJobInfo, "GS")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.userJobInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("GS")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                baseInfo.value.add(text);
                            } else {
                                baseInfo.value = new ArrayList<>();
                                baseInfo.value.add(text);
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.userJobInfo == null) {
                        editUserInfo.selectedInfo.userJobInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();

                    baseInfo.key="公司";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "GS";
                    baseInfo.value = new ArrayList<>();
                    baseInfo.value.add(text);
                    editUserInfo.selectedInfo.userJobInfo.add(baseInfo);
                }
            }

        } else if (type.equals("income")) {

            if (editUserInfo != null && editUserInfo.selectedInfo != null) {


                if (hasField(editUserInfo.selectedInfo.userJobInfo, "YSR")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.userJobInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("YSR")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                baseInfo.value.add(text);
                            } else {
                                baseInfo.value = new ArrayList<>();
                                baseInfo.value.add(text);
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.userJobInfo == null) {
                        editUserInfo.selectedInfo.userJobInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();

                    baseInfo.key="月收入";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "YSR";
                    baseInfo.value = new ArrayList<>();
                    baseInfo.value.add(text);
                    editUserInfo.selectedInfo.userJobInfo.add(baseInfo);
                }
            }
        } else if (type.equals("height")) {

            if (editUserInfo != null && editUserInfo.selectedInfo != null) {


                if (hasField(editUserInfo.selectedInfo.userJobInfo, "SG")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.userJobInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("SG")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                baseInfo.value.add(text);
                            } else {
                                baseInfo.value = new ArrayList<>();
                                baseInfo.value.add(text);
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.userJobInfo == null) {
                        editUserInfo.selectedInfo.userJobInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();

                    baseInfo.key="身高";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "SG";
                    baseInfo.value = new ArrayList<>();
                    baseInfo.value.add(text);
                    editUserInfo.selectedInfo.userJobInfo.add(baseInfo);
                }
            }
        } else if (type.equals("music")) {

            if (editUserInfo != null && editUserInfo.selectedInfo != null) {

                // Music treats either YY or Y as an existing identifier and rewrites every entry
                // carrying either one, while a newly created entry uses YY. The text is split on
                // '、': "A、B" gives [A, B], and "A、" gives [A] because String.split drops trailing
                // empty parts. An empty text gives one empty string.
                if (hasField(editUserInfo.selectedInfo.userHobbyInfo, "YY", "Y")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.userHobbyInfo) {
                        if (baseInfo.identifier != null && (baseInfo.identifier.equalsIgnoreCase("YY") || baseInfo.identifier.equalsIgnoreCase("Y"))) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }

                            } else {
                                baseInfo.value = new ArrayList<>();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.userHobbyInfo == null) {
                        editUserInfo.selectedInfo.userHobbyInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();

                    baseInfo.key="音乐";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "YY";
                    baseInfo.value = new ArrayList<>();
                    for (String s : text.split("、")) {
                        baseInfo.value.add(s);
                    }
                    editUserInfo.selectedInfo.userHobbyInfo.add(baseInfo);
                }
            }

            // musicList can be the YY entry's own value list, since loadUserMoreInfo assigns it
            // directly. Clearing it then empties that entry too, and the refill below puts the
            // same parts back. If Format.isEmpty treats the text as empty, nothing is refilled and
            // such a shared entry is left empty.
            if (musicList != null) {
                musicList.clear();
            } else {
                musicList = new ArrayList<>();
            }
            if (!Format.isEmpty(text)) {
                for (String tag : text.split("、")) {
                    musicList.add(tag);
                }
            }

        } else if (type.equals("appearance")) {

            // Appearance, character, lovePoint and special are multi-value entries in userJobInfo.
            // They repeat the split-and-replace steps used for music, but have no alternative
            // identifier.
            if (editUserInfo != null && editUserInfo.selectedInfo != null) {

                if (hasField(editUserInfo.selectedInfo.userJobInfo, "WX")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.userJobInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("WX")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }

                            } else {
                                baseInfo.value = new ArrayList<>();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.userJobInfo == null) {
                        editUserInfo.selectedInfo.userJobInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();
                    baseInfo.key="外形";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "WX";
                    baseInfo.value = new ArrayList<>();
                    for (String s : text.split("、")) {
                        baseInfo.value.add(s);
                    }
                    editUserInfo.selectedInfo.userJobInfo.add(baseInfo);
                }
            }
            // The same sharing rule as musicList applies: appearanceList may be the WX entry's own
            // list, so the clear and refill act on the entry as well.
            if (appearanceList != null) {
                appearanceList.clear();
            } else {
                appearanceList = new ArrayList<>();
            }
            if (!Format.isEmpty(text)) {
                for (String tag : text.split("、")) {
                    appearanceList.add(tag);
                }
            }

        } else if (type.equals("character")) {

            if (editUserInfo != null && editUserInfo.selectedInfo != null) {
                if (hasField(editUserInfo.selectedInfo.userJobInfo, "XG")) {
                    Log.e("aaa", "userJobInfo:::" + editUserInfo.selectedInfo.userJobInfo);
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.userJobInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("XG")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }

                            } else {
                                baseInfo.value = new ArrayList<>();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.userJobInfo == null) {
                        editUserInfo.selectedInfo.userJobInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();
                    baseInfo.key="性格";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "XG";
                    baseInfo.value = new ArrayList<>();
                    for (String s : text.split("、")) {
                        baseInfo.value.add(s);
                    }
                    Log.e("aaa", "baseInfo:::" + baseInfo);
                    editUserInfo.selectedInfo.userJobInfo.add(baseInfo);
                }
            }
            // characterList may share its list with the XG entry, and after this step both hold
            // the split parts of the text.
            if (characterList != null) {
                characterList.clear();
            } else {
                characterList = new ArrayList<>();
            }
            if (!Format.isEmpty(text)) {
                for (String tag : text.split("、")) {
                    characterList.add(tag);
                }
            }
        } else if (type.equals("lovePoint")) {


            if (editUserInfo != null && editUserInfo.selectedInfo != null) {

                if (hasField(editUserInfo.selectedInfo.userJobInfo, "AQG")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.userJobInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("AQG")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }

                            } else {
                                baseInfo.value = new ArrayList<>();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.userJobInfo == null) {
                        editUserInfo.selectedInfo.userJobInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();

                    baseInfo.key="爱情观";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "AQG";
                    baseInfo.value = new ArrayList<>();
                    for (String s : text.split("、")) {
                        baseInfo.value.add(s);
                    }
                    editUserInfo.selectedInfo.userJobInfo.add(baseInfo);
                }
            }
            // lovePointList is rebuilt the same way so that the next aiguan picker opens with the
            // choices just stored under AQG.
            if (lovePointList != null) {
                lovePointList.clear();
            } else {
                lovePointList = new ArrayList<>();
            }
            if (!Format.isEmpty(text)) {
                for (String tag : text.split("、")) {
                    lovePointList.add(tag);
                }
            }

        } else if (type.equals("special")) {


            if (editUserInfo != null && editUserInfo.selectedInfo != null) {


                if (hasField(editUserInfo.selectedInfo.userJobInfo, "TS")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.userJobInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("TS")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }

                            } else {
                                baseInfo.value = new ArrayList<>();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.userJobInfo == null) {
                        editUserInfo.selectedInfo.userJobInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();
                    baseInfo.key="特殊";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "TS";
                    baseInfo.value = new ArrayList<>();
                    for (String s : text.split("、")) {
                        baseInfo.value.add(s);
                    }
                    editUserInfo.selectedInfo.userJobInfo.add(baseInfo);
                }
            }
            // specialList feeds the preselection of the teshu picker. It is rebuilt here from the
            // same split as the TS entry.
            if (specialList != null) {
                specialList.clear();
            } else {
                specialList = new ArrayList<>();
            }
            if (!Format.isEmpty(text)) {
                for (String tag : text.split("、")) {
                    specialList.add(tag);
                }
            }

        } else if (type.equals("video")) {

            if (editUserInfo != null && editUserInfo.selectedInfo != null) {

                // Video, food and place live in userHobbyInfo under YS, SW and DF. Each is split
                // on '、' like music, but without a second accepted identifier.
                if (hasField(editUserInfo.selectedInfo.userHobbyInfo, "YS")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.userHobbyInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("YS")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }

                            } else {
                                baseInfo.value = new ArrayList<>();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.userHobbyInfo == null) {
                        editUserInfo.selectedInfo.userHobbyInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();
                    baseInfo.key="影视";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "YS";
                    baseInfo.value = new ArrayList<>();
                    for (String s : text.split("、")) {
                        baseInfo.value.add(s);
                    }
                    editUserInfo.selectedInfo.userHobbyInfo.add(baseInfo);
                }
            }

            // videoList is rebuilt from the text so that the next video picker opens with what was
            // just chosen.
            if (videoList != null) {
                videoList.clear();
            } else {
                videoList = new ArrayList<>();
            }
            if (!Format.isEmpty(text)) {
                for (String tag : text.split("、")) {
                    videoList.add(tag);
                }
            }

        } else if (type.equals("food")) {


            if (editUserInfo != null && editUserInfo.selectedInfo != null) {
                if (hasField(editUserInfo.selectedInfo.userHobbyInfo, "SW")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.userHobbyInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("SW")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }

                            } else {
                                baseInfo.value = new ArrayList<>();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.userHobbyInfo == null) {
                        editUserInfo.selectedInfo.userHobbyInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();
                    baseInfo.key="食物";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "SW";
                    baseInfo.value = new ArrayList<>();
                    for (String s : text.split("、")) {
                        baseInfo.value.add(s);
                    }
                    editUserInfo.selectedInfo.userHobbyInfo.add(baseInfo);
                }
            }

            // foodList may share its list with the SW entry, so the clear and refill below act on
            // both.
            if (foodList != null) {
                foodList.clear();
            } else {
                foodList = new ArrayList<>();
            }
            if (!Format.isEmpty(text)) {
                for (String tag : text.split("、")) {
                    foodList.add(tag);
                }
            }


        } else if (type.equals("place")){

            if (editUserInfo != null && editUserInfo.selectedInfo != null) {

                if (hasField(editUserInfo.selectedInfo.userHobbyInfo, "DF")) {
                    for (BaseInfo baseInfo : editUserInfo.selectedInfo.userHobbyInfo) {
                        if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("DF")) {
                            if (baseInfo.value != null) {
                                baseInfo.value.clear();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }

                            } else {
                                baseInfo.value = new ArrayList<>();
                                for (String s : text.split("、")) {
                                    baseInfo.value.add(s);
                                }
                            }
                        }
                    }
                } else {
                    if (editUserInfo.selectedInfo.userHobbyInfo == null) {
                        editUserInfo.selectedInfo.userHobbyInfo = new ArrayList<>();
                    }
                    BaseInfo baseInfo = new BaseInfo();
                    baseInfo.key="地方";
                    baseInfo.defaultValue = "";
                    baseInfo.identifier = "DF";
                    baseInfo.value = new ArrayList<>();
                    for (String s : text.split("、")) {
                        baseInfo.value.add(s);
                    }
                    editUserInfo.selectedInfo.userHobbyInfo.add(baseInfo);
                }
            }

            // placeList is rebuilt last, after the DF entry, and is passed to the place picker as
            // its preselection.
            if (placeList != null) {
                placeList.clear();
            } else {
                placeList = new ArrayList<>();
            }
            if (!Format.isEmpty(text)) {
                for (String tag : text.split("、")) {
                    placeList.add(tag);
                }
            }


        }
        // This runs after any type, including avatar and types no branch matches. As a result,
        // each local edit also sends a tag request built from the updated profile JSON.
        generateTag();
    }

    /**
     * True when the group holds an entry of one of the identifiers.
     */
    private static boolean hasField(List<BaseInfo> group, String... identifiers) {
        // A null group counts as lacking the field, which sends setToLocal to its create branch.
        // Calling equalsIgnoreCase on the argument means an entry with a null identifier simply
        // fails to match.
        if (group != null) {
            for (BaseInfo baseInfo : group) {
                for (String identifier : identifiers) {
                    if (identifier.equalsIgnoreCase(baseInfo.identifier)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Posts the current selectedInfo JSON to the presenter's tag endpoint. Replies that reach the
     * OnCallBack with type "tag" are drawn by parseUserTagInfo. No request is sent before the
     * profile has been parsed.
     */
    private void generateTag() {

        if (editUserInfo != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userInfoJsonStr", new Gson().toJson(editUserInfo.selectedInfo));
            morePresenter.postUserTagInfo(params);
        }

    }


    /**
     * Handles the avatar photo chain and the criteria screen. Camera (1001) and gallery (1002)
     * results go to the presenter's cropper, UCrop.REQUEST_CROP refreshes the preview, and 999
     * rewrites the girlWanted entries from the returned tags. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //裁剪完成后显示头像
            case UCrop.REQUEST_CROP:
                // Back from cropping only the preview is updated here, and the cropped file is
                // uploaded on save.
                File cropFile = morePresenter.getCropFile();
                if (cropFile != null) {
                    ImageLoader.loadImage(this, cropFile.getAbsoluteFile(), ivUserPhotoIn);
                }
                break;
            //拍照后启动系统裁剪
            case 1001:
                // Request code 1001 returns from the camera and goes on to cropping once a photo
                // was taken.
                if (resultCode == RESULT_OK) {
                    morePresenter.openSystemCroper();
                }

                break;

            //从图库中选择图片后进行系统裁剪
            case 1002:
                // The gallery case checks that an intent came back. The picked image is handed to
                // saveGallerysPhoto before openSystemCroper is called.
                if (data != null) {

                    morePresenter.saveGallerysPhoto(data);
                    morePresenter.openSystemCroper();

                }
                break;
            case 999:
                // Result from UserCenterTagActivity, started with request code 999 in onClick. It
                // returns its tags as a Parcelable list under the "data" extra. Nothing changes
                // unless the loaded profile already has a girlWanted list.
                if (data != null) {
                    ArrayList<com.solrino.www.uxinott.modules.userpage.domain.Tag> data1 = data.getParcelableArrayListExtra("data");
                    if (data1 != null) {
                        if (editUserInfo != null && editUserInfo.selectedInfo != null && editUserInfo.selectedInfo.girlWanted != null) {
                            StringBuilder stringBuilder = new StringBuilder();
                            // Entries with identifiers not listed below are left unchanged.
                            for (BaseInfo baseInfo : editUserInfo.selectedInfo.girlWanted) {
                                // Each criteria identifier takes the tags of one style, as the
                                // checks below pair them: GTS 1, GSG 2, GXZ 3, GXG 4, GWX 5, GHX
                                // 6, GAQG 7, GNL 8. A tag also needs a non-zero type and must be
                                // selected. A matching entry is emptied first, so a style with
                                // nothing selected leaves its entry empty.
                                if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("GSG")) {
                                    if (baseInfo.value != null) {
                                        baseInfo.value.clear();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 2 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                // stringBuilder collects every kept text followed by
                                                // a comma, ordered first by girlWanted entry and
                                                // then by returned tag, for the summary built below.
                                                stringBuilder.append(tag.getText()).append(",");
                                            }
                                        }
                                    } else {
                                        baseInfo.value = new ArrayList<>();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 2 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");
                                            }
                                        }
                                    }
                                }

                                if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("GXZ")) {
                                    if (baseInfo.value != null) {
                                        baseInfo.value.clear();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 3 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");
                                            }
                                        }
                                    } else {
                                        baseInfo.value = new ArrayList<>();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 3 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");
                                            }
                                        }
                                    }
                                }

                                if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("GNL")) {
                                    if (baseInfo.value != null) {
                                        baseInfo.value.clear();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 8 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");
                                            }
                                        }
                                    } else {
                                        baseInfo.value = new ArrayList<>();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 8 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");
                                            }
                                        }
                                    }
                                }

                                if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("GWX")) {
                                    if (baseInfo.value != null) {
                                        baseInfo.value.clear();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 5 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");
                                            }
                                        }
                                    } else {
                                        baseInfo.value = new ArrayList<>();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 5 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");
                                            }
                                        }
                                    }
                                }


                                if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("GHX")) {
                                    if (baseInfo.value != null) {
                                        baseInfo.value.clear();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 6 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");
                                            }
                                        }
                                    } else {
                                        baseInfo.value = new ArrayList<>();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 6 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");
                                            }
                                        }
                                    }
                                }

                                if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("GAQG")) {
                                    if (baseInfo.value != null) {
                                        baseInfo.value.clear();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 7 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");
                                            }
                                        }
                                    } else {
                                        baseInfo.value = new ArrayList<>();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 7 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");

                                            }
                                        }
                                    }
                                }

                                if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("GXG")) {
                                    if (baseInfo.value != null) {
                                        baseInfo.value.clear();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 4 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");
                                            }
                                        }
                                    } else {
                                        baseInfo.value = new ArrayList<>();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 4 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");

                                            }
                                        }
                                    }
                                }

                                if (baseInfo.identifier != null && baseInfo.identifier.equalsIgnoreCase("GTS")) {
                                    if (baseInfo.value != null) {
                                        baseInfo.value.clear();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 1 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");
                                            }
                                        }
                                    } else {
                                        baseInfo.value = new ArrayList<>();
                                        for (com.solrino.www.uxinott.modules.userpage.domain.Tag tag : data1) {
                                            if (tag.getStyle() == 1 && (tag.getType() != 0) && tag.isSelected()) {
                                                baseInfo.value.add(tag.getText());
                                                stringBuilder.append(tag.getText()).append(",");

                                            }
                                        }
                                    }
                                }


                            }


                            // The summary shows at most three criteria. For example, "a,b,c,d,"
                            // splits into [a, b, c, d] because split drops the trailing empty
                            // string, k becomes 3, and the row reads "a,b,c"; "a," gives "a". When
                            // nothing was kept, res is empty and the previous summary text stays
                            // on screen.
                            String res = stringBuilder.toString();

                            if (res != null && !res.equals("")) {
                                String[] g = res.split(",");
                                int k;
                                if (g.length < 3) {
                                    k = g.length;
                                } else {
                                    k = 3;
                                }
                                StringBuilder str = new StringBuilder();
                                for (int i = 0; i < k; i++) {

                                    if (i == k - 1) {
                                        str.append(g[i]);
                                    } else {
                                        str.append(g[i]).append(",");
                                    }

                                }
                                jiaoyou_biaozhun_text.setText(str);
                            }
                        }
                    }
                }

                break;
            default:
                break;
        }
    }


    /**
     * 初始化数据
     */
    private void initData() {

        // Sets up the title bar's back and save actions, creates the photo menu, requests the
        // profile, and registers the callback that routes presenter replies by type.
        titleBar.setLeftImageResource(R.drawable.common_back_btn);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving shows the prompt when the profile JSON differs from the loaded one or a
                // cropped avatar is pending; otherwise the screen closes. Before the profile
                // loads, hasInfoChanged returns false, so only a crop file can bring up the prompt
                // then.
                if (hasInfoChanged()) {
                    showTip();
                } else if (morePresenter.getCropFile() != null) {
                    showTip();
                } else {
                    finish();
                }
            }
        });
        titleBar.setTitleColor(Color.parseColor("#21211f"));
        titleBar.setTitleSize(2, 18);
        titleBar.setTitle("编辑个人资料");
        titleBar.setActionTextColor(Color.parseColor("#21211f"));
        titleBar.setActionTextSize(UIUtils.sp2px(16));
        saveAction = new TitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {

                // userInfoIsFull is recomputed on each save press: it is set to true, then set to
                // false if the birthday, height, industry or make-friend text compares equal to an
                // empty string.
                YolaApplication.userInfoIsFull = true;
                if (tvUserBirthday.getText().equals("") || tvUserHeight.getText().equals("") || tvUserIndustry.getText().equals("") || tvUserMakeFriend.getText().equals("")) {
                    YolaApplication.userInfoIsFull = false;
                }
                File cropFile = morePresenter.getCropFile();

                // With a cropped avatar, only doCommitEdit runs here, and the profile JSON is left
                // to the update listener set up in init. Otherwise the JSON is saved directly.
                if (cropFile != null) {
                    morePresenter.doCommitEdit();
                } else if (editUserInfo != null) {
                    HashMap<String, String> params = new HashMap<>();
                    // Nothing is saved until the "get" response has set editUserInfo.
                    Log.e("aaa", "userInfoJsonStr:" + new Gson().toJson(editUserInfo.selectedInfo));
                    params.put("userInfoJsonStr", new Gson().toJson(editUserInfo.selectedInfo));
                    morePresenter.saveUserMoreInfo(params);
                }
            }
        };
        titleBar.addAction(saveAction);

        initMenuHolder();
        morePresenter.getUserMoreInfo();
        // Replies are routed by type. "save" announces the change on EventBus and closes this
        // screen, "get" parses and shows the profile, and "tag" redraws the user tags. A failure
        // is only logged, so after a failed save the screen stays open with its edits in place.
        morePresenter.setOnCallBack(new BasePresenter.OnCallBack() {
            @Override
            public void success(String type, String result) {
                LogUtil.e("success:" + result);
                if (type.equals("save")) {
                    EventBus.getDefault().post(new OnDataEvent("changed", "edit"));
                    UserCenterMoreEditActivity.this.finish();
                } else if (type.equals("get")) {
                    parseUserMoreInfo(result);
                } else if (type.equals("tag")) {
                    parseUserTagInfo(result);
                }
            }

            @Override
            public void fail() {
                LogUtil.e("fail");
            }
        });

    }

    /**
     * Gson turns the data string into Tags. Gson returns null for an empty string, which is what
     * optString yields when the reply has no data field.
     */
    private Tags fromJsonToTag(String json) {
        Gson gson = new Gson();
        Type objectType = new TypeToken<Tags>() {
        }.getType();
        return gson.fromJson(json, objectType);
    }


    private void parseUserTagInfo(String result) {
        // Empty payloads ("", "[]" and "{}") are skipped. A present tags list goes to initTags,
        // which appends to the current userTagList instead of replacing it. Tags already held
        // therefore stay first, and the suggested ones fill the remaining slots up to tagLimit.
        if (!isJsonEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String data = jsonObject.optString("data");

                Tags tags = fromJsonToTag(data);
                List<String> allTag = new ArrayList<>();
                if (tags != null && tags.tags != null) {
                    initTags(tags.tags);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Merges texts into userTagList, redraws the tag view with a trailing edit tag, and mirrors
     * the user's tags into selectedInfo.tag so that the next save and hasInfoChanged both see
     * them. A null list changes nothing.
     */
    private void initTags(List<String> tags) {

        if (tags != null) {

            for (String text : tags) {

                // A text is added only while fewer than tagLimit are held, and duplicates are
                // removed right after each add, so a repeat does not use up a slot. With the limit
                // of 9, [a, b, a, c] gives [a, b, c], and twelve distinct texts keep the first
                // nine.
                if (userTagList.size() < tagLimit) {
                    userTagList.add(text);
                    removeDuplicate();
                }
            }

            // userTag is rebuilt from scratch so that it matches userTagList plus one edit tag at
            // the end. The edit tag is labeled 编辑 when there are tags and 编辑标签 when there are
            // none.
            userTag.clear();
            for (String text : userTagList) {
                Tag tag = new Tag(text);
                tag.tagTextColor = 0xFF21211F;
                tag.layoutBorderSize = 0.5f;
                tag.layoutBorderColor = 0xff000000;
                tag.isDeletable = false;
                userTag.add(tag);
            }

            Tag tag = new Tag("编辑");
            if (userTagList.size() > 0) {
                tag.text = "编辑";
            } else {
                tag.text = "编辑标签";
            }
            tag.tagTextColor = 0xFF21211F;
            tag.layoutBorderSize = 0.5f;
            tag.layoutBorderColor = 0xff000000;
            tag.isDeletable = false;
            tag.leftDrawableRes = R.drawable.icon_profile_edit_label_selector;
            tag.drawablePadding = UIUtils.dip2px(5);
            userTag.add(tag);


            // The tag click handler in setListener opens the editor only for the last tag, so the
            // edit tag has to stay at the end of this list.
            tagViewUser.addTags(userTag);
            // The edit tag is appended just above, so a size above one means at least one real
            // tag, and selectedInfo.tag is refilled with every text except the last. A size of one
            // clears selectedInfo.tag, so removing all tags saves an empty list.
            if (userTag.size() > 1) {
                if (editUserInfo != null && editUserInfo.selectedInfo != null) {
                    if (editUserInfo.selectedInfo.tag != null) {
                        editUserInfo.selectedInfo.tag.clear();
                    } else {
                        editUserInfo.selectedInfo.tag = new ArrayList<>();
                    }

                }

                for (int i = 0; i < userTag.size(); i++) {
                    if (i < userTag.size() - 1) {
                        String textStr = userTag.get(i).text;
                        editUserInfo.selectedInfo.tag.add(textStr);
                    }

                }

            } else if (userTag.size() == 1) {
                if (editUserInfo != null && editUserInfo.selectedInfo != null) {
                    if (editUserInfo.selectedInfo.tag != null) {
                        editUserInfo.selectedInfo.tag.clear();
                    } else {
                        editUserInfo.selectedInfo.tag = new ArrayList<>();
                    }

                }
            }

        }
    }

    /**
     * LinkedHashSet keeps the first occurrence of each text in its original order, so [a, b, a]
     * becomes [a, b], and a later duplicate never moves an earlier tag.
     */
    private void removeDuplicate() {
        Set<String> set = new LinkedHashSet<>();
        set.addAll(userTagList);
        userTagList.clear();
        userTagList.addAll(set);
    }


    /**
     * Prompt that can't be cancelled, shown when leaving with changes. btn_cancel closes the
     * screen without saving, btn_submmit only closes the dialog so the user stays and can save,
     * and any click the dialog reports dismisses it.
     */
    private void showTip() {
        final DialogPlus tip = DialogPlus.newDialog(UserCenterMoreEditActivity.this)
                .setContentHolder(new ViewHolder(R.layout.dialog_edit_tip))
                .setContentBackgroundResource(R.drawable.shape_edit_nick_dialog_bg)
                .setMargin(UIUtils.dip2px(60), 0, UIUtils.dip2px(60), 0)
                .setGravity(Gravity.CENTER)
                .setInAnimation(R.anim.fade_in_center)
                .setOutAnimation(R.anim.fade_out_center)
                .setFullScreen(true)
                .setCancelable(false)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final DialogPlus dialog, View view) {
                        int id = view.getId();
                        if (id == R.id.btn_submmit) {

                        } else if (id == R.id.btn_cancel) {
                            finish();
                        }
                        dialog.dismiss();
                    }
                })
                .setExpanded(false)
                .create();
        tip.show();
    }

    /**
     * 用户的信息是否被改变
     */
    private boolean hasInfoChanged() {
        // Compares an MD5 of the current selectedInfo JSON with preMd5. Any edit that changes the
        // serialized JSON counts as a change, while storing the same text again leaves the digest
        // equal. Returns false while editUserInfo is null.
        boolean flag = false;
        if (editUserInfo != null) {
            EditUserInfo.SelectedInfo selectedInfo = editUserInfo.selectedInfo;
            String curMd5 = AndroidUtil.md5(new Gson().toJson(selectedInfo));
            LogUtil.e("selectedInfo:" + new Gson().toJson(selectedInfo));
            LogUtil.e("curMd5:" + curMd5);
            if (!curMd5.equals(preMd5)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 判断是否是空数据
     */
    private boolean isJsonEmpty(String result) {
        // A null or empty string and the literal "[]" and "{}" count as empty. A reply whose data
        // field is missing does not count as empty and is handled later by the null checks.
        return TextUtils.isEmpty(result) || result.equals("[]") || result.equals("{}");
    }

    /**
     * 将json转化为EditUserInfo对象
     */
    private EditUserInfo fromJson(String json) {
        // Gson returns null when data is empty, so a reply without a data field leaves
        // editUserInfo null and nothing is drawn.
        Gson gson = new Gson();
        Type objectType = new TypeToken<EditUserInfo>() {
        }.getType();
        return gson.fromJson(json, objectType);
    }

    /**
     * 解析UserMoreInfo
     */
    private void parseUserMoreInfo(String result) {
        // Replaces editUserInfo with the parsed data, records the baseline digest for
        // hasInfoChanged, decides hasGenderEditable from the XB entry, and then fills the views.
        // The digest is taken before loadUserMoreInfo and before any edit, so it reflects the
        // profile exactly as received.
        boolean jsonEmpty = isJsonEmpty(result);
        try {
            if (!jsonEmpty) {
                JSONObject jsonObject = new JSONObject(result);
                String data = jsonObject.optString("data");
                editUserInfo = fromJson(data);
                if (editUserInfo != null) {
                    EditUserInfo.SelectedInfo selectedInfo = editUserInfo.selectedInfo;
                    preMd5 = AndroidUtil.md5(new Gson().toJson(selectedInfo));
                    LogUtil.e("selectedInfo:" + new Gson().toJson(selectedInfo));
                    LogUtil.e("preMd5:" + preMd5);
                    if (selectedInfo != null && selectedInfo.baseInfo != null) {
                        for (BaseInfo baseinfo : selectedInfo.baseInfo) {
                            // XB is matched case-sensitively here, unlike the equalsIgnoreCase
                            // checks elsewhere. For example, value [X] makes gender fixed, while a
                            // first value that Format.isEmpty treats as empty leaves it editable.
                            if (baseinfo.identifier.equals("XB") && baseinfo.value != null && baseinfo.value.size() > 0) {
                                if (!Format.isEmpty(baseinfo.value.get(0))) {
                                    hasGenderEditable = false;
                                } else {
                                    hasGenderEditable = true;
                                }
                            }
                        }
                    }
                    loadUserMoreInfo();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Connects the avatar to the photo menu, the profile rows to onClick, and the tag view's last
     * tag to the tag editor.
     */
    private void setListener() {

        ivUserPhotoIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuHolder.showMenu();
            }
        });

        rlUserNick.setOnClickListener(this);
        rlUserCompany.setOnClickListener(this);
        rlUserMood.setOnClickListener(this);
        rlUserMakeFriend.setOnClickListener(this);
        rlUserIndustry.setOnClickListener(this);
        rlUserIncome.setOnClickListener(this);
        rlUserHeight.setOnClickListener(this);
        rlUserBirthday.setOnClickListener(this);
        rlUserGender.setOnClickListener(this);


        rlUserMusic.setOnClickListener(this);
        rlUserVideo.setOnClickListener(this);
        rlUserFood.setOnClickListener(this);
        rlUserPlace.setOnClickListener(this);

        waimao.setOnClickListener(this);
        xingge.setOnClickListener(this);
        teshu.setOnClickListener(this);
        aiguan.setOnClickListener(this);
        jiaoyou_biaozhun.setOnClickListener(this);

        /*
         * 编辑用户标签
         */
        tagViewUser.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                LogUtil.e("onTagClick:" + position);
                // Only the last tag, the edit tag that initTags and drawTags append, opens
                // UserCenterSelectTagActivity with type "user", and other tags do nothing. The
                // current tags and selectedInfo are passed along, and onDataEvent's "user" branch
                // handles selections of that type.
                if (position == (tagViewUser.getTags().size() - 1)) {
                    Intent user = new Intent(UserCenterMoreEditActivity.this, UserCenterSelectTagActivity.class);
                    user.putExtra("type", "user");
                    user.putExtra("data", (Serializable) tagViewUser.getTags());
                    user.putExtra("selectedInfo", editUserInfo.selectedInfo);
                    startActivity(user);
                }
            }
        });

        rlUserPersonality.setOnClickListener(this);

    }

    private void initMenuHolder() {
        // The menu's camera callback hands the captured file to the presenter through
        // saveGallerysPhotoDirect.
        mMenuHolder = new EUMenuHolder(this);
        mMenuHolder.setOnCameraStateListener(new EUMenuHolder.OnCameraStateListener() {
            @Override
            public void onCameraOpen(File data) {
                morePresenter.saveGallerysPhotoDirect(data);
            }
        });
    }


    /**
     * 展示更多的用户数据信息
     */

    private void loadUserMoreInfo() {
        // Fills the views from selectedInfo and recomputes userInfoIsFull: it starts true and
        // becomes false when XB, SR, JY, HY or SG is present with no value. A completely absent
        // entry leaves its view and the flag as they are. Multi-value entries are joined with '、'
        // for display, so [A, B] shows "A、B", and their lists are shared with the picker fields.
        if (editUserInfo != null && editUserInfo.selectedInfo != null) {
            YolaApplication.userInfoIsFull = true;

            // selectedInfo is checked above, so it is present for every read below.
            if (!Format.isEmpty(editUserInfo.selectedInfo.headImgImg)) {
                ImageLoader.loadImage(this, editUserInfo.selectedInfo.headImgImg, ivUserPhotoIn);
            }
            if (editUserInfo.selectedInfo != null) {
                // Loaded tags are drawn through drawTags, which does not fill userTagList. That
                // list stays empty until a tag reply or a "user" event arrives.
                if (editUserInfo.selectedInfo.tag != null && editUserInfo.selectedInfo.tag.size() > 0) {
                    drawTags("tag", editUserInfo.selectedInfo.tag);
                } else {
                    drawTags("tag", null);
                }
            }
            // Nick, gender and birthday come from the first value of their baseInfo entries. An
            // empty birthday shows its arrow and the recolored hint to mark the row as needing
            // input.
            if (editUserInfo.selectedInfo.baseInfo != null && editUserInfo.selectedInfo.baseInfo.size() > 0) {
                for (BaseInfo baseInfo : editUserInfo.selectedInfo.baseInfo) {
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("NC")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            tvUserNick.setText(baseInfo.value.get(0));
                        } else {
                            tvUserNick.setText("");
                        }
                    }

                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("XB")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            tvUserGender.setText(baseInfo.value.get(0));
                        } else {
                            YolaApplication.userInfoIsFull = false;
                            tvUserGender.setText("");
                        }
                    }

                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("SR")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            tvUserBirthday.setText(baseInfo.value.get(0));
                            iv_arrow_right_birthday2.setVisibility(View.GONE);
                        } else {
                            YolaApplication.userInfoIsFull = false;
                            iv_arrow_right_birthday2.setVisibility(View.VISIBLE);
                            tvUserBirthday.setHintTextColor(Color.parseColor("#F65447"));
                            tvUserBirthday.setText("");
                        }
                    }

                }
            }

            //交友标准
            if (editUserInfo.selectedInfo.girlWanted != null && editUserInfo.selectedInfo.girlWanted.size() > 0) {
                // The criteria summary concatenates the values of the GSG, GXZ, GNL, GWX, GHX,
                // GAQG, GXG and GTS entries in list order, then shows the first three, exactly as
                // the 999 branch of onActivityResult does.
                StringBuilder stringBuilder = new StringBuilder();
                // The same list object is kept, so the 999 result, which edits
                // selectedInfo.girlWanted in place, is also seen through girlWanted2 when the
                // criteria screen is opened again.
                girlWanted2 = (ArrayList<BaseInfo>) editUserInfo.selectedInfo.girlWanted;

                for (BaseInfo info : girlWanted2) {
                    if (!Format.isEmpty(info.identifier) && info.identifier.equalsIgnoreCase("GSG")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String s : info.value) {
                                stringBuilder.append(s).append(",");
                            }
                        }
                    }

                    if (!Format.isEmpty(info.identifier) && info.identifier.equalsIgnoreCase("GXZ")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String s : info.value) {
                                stringBuilder.append(s).append(",");
                            }
                        }
                    }

                    if (!Format.isEmpty(info.identifier) && info.identifier.equalsIgnoreCase("GNL")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String s : info.value) {
                                stringBuilder.append(s).append(",");
                            }
                        }
                    }

                    if (!Format.isEmpty(info.identifier) && info.identifier.equalsIgnoreCase("GWX")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String s : info.value) {
                                stringBuilder.append(s).append(",");
                            }
                        }
                    }

                    if (!Format.isEmpty(info.identifier) && info.identifier.equalsIgnoreCase("GHX")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String s : info.value) {
                                stringBuilder.append(s).append(",");
                            }
                        }
                    }

                    if (!Format.isEmpty(info.identifier) && info.identifier.equalsIgnoreCase("GAQG")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String s : info.value) {
                                stringBuilder.append(s).append(",");
                            }
                        }
                    }

                    if (!Format.isEmpty(info.identifier) && info.identifier.equalsIgnoreCase("GXG")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String s : info.value) {
                                stringBuilder.append(s).append(",");
                            }
                        }
                    }

                    if (!Format.isEmpty(info.identifier) && info.identifier.equalsIgnoreCase("GTS")) {
                        if (info.value != null && info.value.size() > 0) {
                            for (String s : info.value) {
                                stringBuilder.append(s).append(",");
                            }
                        }
                    }

                }

                String res = stringBuilder.toString();

                // Without any criteria values, res is empty and the summary row keeps its layout
                // text.
                if (res != null && !res.equals("")) {
                    String[] g = res.split(",");
                    int k;
                    if (g.length < 3) {
                        k = g.length;
                    } else {
                        k = 3;
                    }

                    StringBuilder str = new StringBuilder();
                    for (int i = 0; i < k; i++) {

                        if (i == k - 1) {
                            str.append(g[i]);
                        } else {
                            str.append(g[i]).append(",");
                        }

                    }


                    jiaoyou_biaozhun_text.setText(str);
                }


            }


            // wantMeet is read here only for JY. An empty value recolors the hint and shows the
            // arrow, the same way birthday is marked.
            if (editUserInfo.selectedInfo.wantMeet != null) {
                for (BaseInfo baseInfo : editUserInfo.selectedInfo.wantMeet) {
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("JY")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            tvUserMakeFriend.setText(baseInfo.value.get(0));
                            iv_arrow_right_friend2.setVisibility(View.GONE);
                        } else {
                            YolaApplication.userInfoIsFull = false;
                            iv_arrow_right_friend2.setVisibility(View.VISIBLE);
                            tvUserMakeFriend.setHintTextColor(Color.parseColor("#F65447"));
                            tvUserMakeFriend.setText("");
                        }
                    }
                }
            }


            // userJobInfo mixes single-value rows (XQ, HY, GS, YSR, SG), shown from their first
            // value, with multi-value rows (WX, AQG, XG, TS), shown joined and shared with the
            // picker lists.
            if (editUserInfo.selectedInfo.userJobInfo != null) {
                for (BaseInfo baseInfo : editUserInfo.selectedInfo.userJobInfo) {
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("XQ")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            tvUserMood.setText(baseInfo.value.get(0));
                        } else {
                            tvUserMood.setText("");
                        }
                    }


                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("HY")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            tvUserIndustry.setText(baseInfo.value.get(0));
                            iv_arrow_right_industry2.setVisibility(View.GONE);
                        } else {
                            YolaApplication.userInfoIsFull = false;
                            iv_arrow_right_industry2.setVisibility(View.VISIBLE);
                            tvUserIndustry.setHintTextColor(Color.parseColor("#F65447"));
                            tvUserIndustry.setText("");
                        }
                    }

                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("GS")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            tvUserCompany.setText(baseInfo.value.get(0));
                        } else {
                            tvUserCompany.setText("");
                        }
                    }


                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("YSR")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            tvUserIncome.setText(baseInfo.value.get(0));
                        } else {
                            tvUserIncome.setText("");
                        }
                    }


                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("SG")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            tvUserHeight.setText(baseInfo.value.get(0));
                            iv_arrow_right_height2.setVisibility(View.GONE);
                        } else {
                            YolaApplication.userInfoIsFull = false;
                            iv_arrow_right_height2.setVisibility(View.VISIBLE);
                            tvUserHeight.setHintTextColor(Color.parseColor("#F65447"));
                            tvUserHeight.setText("");
                        }
                    }

                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("WX")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            // From here on, appearanceList refers to the entry's own value list,
                            // so setToLocal's clear and refill of appearanceList also act on the
                            // WX entry.
                            appearanceList = baseInfo.value;
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < baseInfo.value.size(); i++) {
                                builder.append(baseInfo.value.get(i));
                                if (i < baseInfo.value.size() - 1) {
                                    builder.append("、");
                                }
                            }
                            waimao_text.setText(builder.toString());
                        } else {
                            waimao_text.setText("");
                        }
                    }

                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("AQG")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            lovePointList = baseInfo.value;
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < baseInfo.value.size(); i++) {
                                builder.append(baseInfo.value.get(i));
                                if (i < baseInfo.value.size() - 1) {
                                    builder.append("、");
                                }
                            }
                            aiguan_text.setText(builder.toString());
                        } else {
                            aiguan_text.setText("");
                        }
                    }

                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("XG")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            characterList = baseInfo.value;
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < baseInfo.value.size(); i++) {
                                builder.append(baseInfo.value.get(i));
                                if (i < baseInfo.value.size() - 1) {
                                    builder.append("、");
                                }
                            }
                            xingge_text.setText(builder.toString());
                        } else {
                            xingge_text.setText("");
                        }
                    }

                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("TS")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            specialList = baseInfo.value;
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < baseInfo.value.size(); i++) {
                                builder.append(baseInfo.value.get(i));
                                if (i < baseInfo.value.size() - 1) {
                                    builder.append("、");
                                }
                            }
                            teshu_text.setText(builder.toString());
                        } else {
                            teshu_text.setText("");
                        }
                    }


                }
            }


            if (editUserInfo.selectedInfo.userHobbyInfo != null) {
                for (BaseInfo baseInfo : editUserInfo.selectedInfo.userHobbyInfo) {
                    // Music accepts YY or Y here as well, matching the identifiers setToLocal
                    // rewrites.
                    if (!Format.isEmpty(baseInfo.identifier) && (baseInfo.identifier.equalsIgnoreCase("YY") || baseInfo.identifier.equalsIgnoreCase("Y"))) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            musicList = baseInfo.value;
                            LogUtil.e("musicList:" + new Gson().toJson(musicList));
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < baseInfo.value.size(); i++) {
                                builder.append(baseInfo.value.get(i));
                                if (i < baseInfo.value.size() - 1) {
                                    builder.append("、");
                                }
                            }
                            tvUserMusic.setText(builder.toString());

                        } else {
                            tvUserMusic.setText("");
                        }
                    }

                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("YS")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            videoList = baseInfo.value;
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < baseInfo.value.size(); i++) {
                                builder.append(baseInfo.value.get(i));
                                if (i < baseInfo.value.size() - 1) {
                                    builder.append("、");
                                }
                            }
                            tvUserVideo.setText(builder.toString());
                        } else {
                            tvUserVideo.setText("");
                        }
                    }

                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("SW")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            foodList = baseInfo.value;
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < baseInfo.value.size(); i++) {
                                builder.append(baseInfo.value.get(i));
                                if (i < baseInfo.value.size() - 1) {
                                    builder.append("、");
                                }
                            }
                            tvUserFood.setText(builder.toString());
                        } else {
                            tvUserFood.setText("");
                        }
                    }

                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("DF")){
                        if (baseInfo.value != null && baseInfo.value.size() > 0){
                            placeList = baseInfo.value;
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < baseInfo.value.size(); i++) {
                                builder.append(baseInfo.value.get(i));
                                if (i < baseInfo.value.size() - 1) {
                                    builder.append("、");
                                }
                            }
                            tvUserPlace.setText(builder.toString());
                        }else {
                            tvUserPlace.setText("");
                        }
                    }

                }
            }

            // individuality is only displayed: GX values are joined, and when there are none the
            // entry's defaultValue is shown. No setToLocal branch writes this group.
            if (editUserInfo.selectedInfo.individuality != null) {
                for (BaseInfo baseInfo : editUserInfo.selectedInfo.individuality) {
                    if (!Format.isEmpty(baseInfo.identifier) && baseInfo.identifier.equalsIgnoreCase("GX")) {
                        if (baseInfo.value != null && baseInfo.value.size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < baseInfo.value.size(); i++) {
                                builder.append(baseInfo.value.get(i));
                                if (i < baseInfo.value.size() - 1) {
                                    builder.append("、");
                                }
                            }
                            tvUserPersonality.setText(builder.toString());
                        } else {
                            tvUserPersonality.setText(baseInfo.defaultValue);
                        }
                    }
                }
            }


        }
    }


    /**
     * Draws loaded tags followed by an edit tag, labeled 编辑 when texts are given and 编辑标签 when
     * texts is null. Unlike initTags, it leaves isDeletable unset, uses a different border color
     * and padding for the edit tag, and does not touch userTagList or selectedInfo.tag. Only the
     * "tag" type reaches the view.
     */
    private void drawTags(String type, List<String> texts) {

        List<Tag> tags = new ArrayList<>();
        if (texts != null) {
            for (String text : texts) {
                Tag tag = new Tag(text);
                tag.tagTextColor = 0xFF21211F;
                tag.layoutBorderSize = 0.5f;
                tag.layoutBorderColor = 0xff000000;
                tags.add(tag);
            }

            Tag tag = new Tag("编辑");
            tag.tagTextColor = 0xFF21211F;
            tag.layoutBorderSize = 0.5f;
            tag.layoutBorderColor = 0xFF21211F;
            tag.leftDrawableRes = R.drawable.icon_profile_edit_label_selector;
            tag.drawablePadding = UIUtils.dip2px(4);
            tags.add(tag);

        } else {

            Tag tag = new Tag("编辑标签");
            tag.tagTextColor = 0xFF21211F;
            tag.layoutBorderSize = 0.5f;
            tag.layoutBorderColor = 0xFF21211F;
            tag.leftDrawableRes = R.drawable.icon_profile_edit_label_selector;
            tag.drawablePadding = UIUtils.dip2px(4);
            tags.add(tag);

        }

        // Text padding is set on the TagView before addTags, so the new tags are drawn with it.
        if (type.equalsIgnoreCase("tag")) {
            tagViewUser.setTextPaddingLeft(18);
            tagViewUser.setTextPaddingRight(18);
            tagViewUser.setTextPaddingTop(5);
            tagViewUser.settextPaddingBottom(5);
            tagViewUser.addTags(tags);

        }

    }


    /**
     * True once a profile with allInfo has been parsed. The picker rows that read option arrays
     * from allInfo ignore clicks until then.
     */
    private boolean hasOptionLists() {
        return editUserInfo != null && editUserInfo.allInfo != null;
    }

    /**
     * Opens the editor for the tapped row, passing the current text or selection and, for pickers,
     * the option array from allInfo. onDataEvent handles the same type strings, and the criteria
     * row returns through onActivityResult with 999.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //昵称
            case R.id.rl_user_nick:
                Intent nick = new Intent(this, UserCenterEditActivity.class);
                nick.putExtra("type", "nick");
                nick.putExtra("nick", tvUserNick.getText().toString().trim());
                startActivity(nick);
                break;

            //性别
            case R.id.rl_user_gender:
                // The gender wheel opens only while hasGenderEditable is true, so taps on a gender
                // that is already set are ignored.
                if (hasGenderEditable) {
                    selectGender();
                }
                break;
            //生日
            case R.id.rl_user_birthday:
                selectBirthday();
                break;
            //交友目的
            case R.id.rl_user_make_friend:
                // Each picker that reads allInfo returns early here when it is missing, so no
                // intent is built with a null option list.
                if (!hasOptionLists()) {
                    break;
                }
                Intent friend = new Intent(this, UserCenterSelectActivity.class);
                friend.putExtra("type", "friend");
                friend.putExtra("friend", tvUserMakeFriend.getText().toString().trim());
                // This and the other pickers open only once the profile and its option lists have
                // loaded.
                friend.putStringArrayListExtra("content", (ArrayList<String>) editUserInfo.allInfo.purposeArr);
                startActivity(friend);
                break;


            //交友标准
            case R.id.jiaoyou_biaozhun:
                // The criteria row has no allInfo guard and can open with a null girlWanted2
                // before the profile has loaded.
                Intent lixiang = new Intent(this, UserCenterTagActivity.class);
                lixiang.putParcelableArrayListExtra("girl", girlWanted2);
                // girlWanted2 stays null when the profile has no girlWanted entries.
                Log.e("aaa", "sss::" + (girlWanted2 != null ? girlWanted2.size() : 0));
                startActivityForResult(lixiang, 999);
                break;
            //心情
            case R.id.rl_user_mood:
                Intent mood = new Intent(this, UserCenterEditActivity.class);
                mood.putExtra("type", "mood");
                mood.putExtra("mood", tvUserMood.getText().toString().trim());
                startActivity(mood);
                break;

            //行业
            case R.id.rl_user_industry:
                if (!hasOptionLists()) {
                    break;
                }
                Intent industry = new Intent(this, UserCenterSelectActivity.class);
                industry.putExtra("type", "industry");
                industry.putExtra("industry", tvUserIndustry.getText().toString().trim());
                industry.putStringArrayListExtra("content", (ArrayList<String>) editUserInfo.allInfo.industryArr);
                startActivity(industry);
                break;
            //公司
            case R.id.rl_user_company:
                Intent company = new Intent(this, UserCenterEditActivity.class);
                company.putExtra("type", "company");
                company.putExtra("company", tvUserCompany.getText().toString().trim());
                startActivity(company);
                break;
            //收入
            case R.id.rl_user_income:
                // Income adds its options only when allInfo exists, but starts the picker either
                // way.
                Intent income = new Intent(this, UserCenterSelectActivity.class);
                income.putExtra("type", "income");
                income.putExtra("income", tvUserIncome.getText().toString().trim());
                if (editUserInfo != null && editUserInfo.allInfo != null) {
                    income.putStringArrayListExtra("content", (ArrayList<String>) editUserInfo.allInfo.incomeArr);
                }
                startActivity(income);
                break;

            case R.id.waimao:
                if (!hasOptionLists()) {
                    break;
                }
                Intent waimao = new Intent(this, UserCenterSelectMultiActivity.class);
                waimao.putExtra("type", "appearance");
                // A multi-choice picker gets the option list plus the current selection list,
                // which is still null for a field that has not been loaded with values or edited.
                waimao.putStringArrayListExtra("content", (ArrayList<String>) editUserInfo.allInfo.appearanceFeMale);
                waimao.putStringArrayListExtra("appearance", (ArrayList<String>) appearanceList);
                startActivity(waimao);
                break;

            //身高
            case R.id.rl_user_height:
                if (!hasOptionLists()) {
                    break;
                }
                Intent height = new Intent(this, UserCenterSelectActivity.class);
                height.putExtra("type", "height");
                height.putExtra("height", tvUserHeight.getText().toString().trim());
                height.putStringArrayListExtra("content", (ArrayList<String>) editUserInfo.allInfo.heightArr);
                startActivity(height);
                break;

            case R.id.aiguan:
                if (!hasOptionLists()) {
                    break;
                }
                Intent aiguan = new Intent(this, UserCenterSelectMultiActivity.class);
                aiguan.putExtra("type", "lovePoint");
                aiguan.putStringArrayListExtra("content", (ArrayList<String>) editUserInfo.allInfo.lovePointFeMale);
                aiguan.putStringArrayListExtra("lovePoint", (ArrayList<String>) lovePointList);
                startActivity(aiguan);
                break;

            case R.id.xingge:
                if (!hasOptionLists()) {
                    break;
                }
                Intent xingge = new Intent(this, UserCenterSelectMultiActivity.class);
                xingge.putExtra("type", "character");
                xingge.putStringArrayListExtra("content", (ArrayList<String>) editUserInfo.allInfo.characterFeMale);
                xingge.putStringArrayListExtra("character", (ArrayList<String>) characterList);
                startActivity(xingge);

                break;

            case R.id.teshu:
                if (!hasOptionLists()) {
                    break;
                }
                Intent teshu = new Intent(this, UserCenterSelectMultiActivity.class);
                teshu.putExtra("type", "special");
                teshu.putStringArrayListExtra("content", (ArrayList<String>) editUserInfo.allInfo.specialFeMale);
                teshu.putStringArrayListExtra("special", (ArrayList<String>) specialList);
                startActivity(teshu);
                break;

            //音乐
            case R.id.rl_user_music:
                if (!hasOptionLists()) {
                    break;
                }
                Intent music = new Intent(this, UserCenterSelectMultiActivity.class);
                music.putExtra("type", "music");
                music.putStringArrayListExtra("content", (ArrayList<String>) editUserInfo.allInfo.musicArr);
                music.putStringArrayListExtra("music", (ArrayList<String>) musicList);
                startActivity(music);

                break;

            //影视
            case R.id.rl_user_video:
                if (!hasOptionLists()) {
                    break;
                }
                Intent video = new Intent(this, UserCenterSelectMultiActivity.class);
                video.putExtra("type", "video");
                video.putStringArrayListExtra("content", (ArrayList<String>) editUserInfo.allInfo.movieArr);
                video.putStringArrayListExtra("video", (ArrayList<String>) videoList);
                startActivity(video);
                break;


            //食物
            case R.id.rl_user_food:
                if (!hasOptionLists()) {
                    break;
                }
                Intent food = new Intent(this, UserCenterSelectMultiActivity.class);
                food.putExtra("type", "food");
                food.putStringArrayListExtra("content", (ArrayList<String>) editUserInfo.allInfo.foodArr);
                food.putStringArrayListExtra("food", (ArrayList<String>) foodList);
                startActivity(food);

                break;

            case R.id.rl_user_place:
                if (!hasOptionLists()) {
                    break;
                }
                Intent place = new Intent(this, UserCenterSelectMultiActivity.class);
                place.putExtra("type","place");
                place.putStringArrayListExtra("content", (ArrayList<String>) editUserInfo.allInfo.placeArr);
                place.putStringArrayListExtra("place", (ArrayList<String>) placeList);
                startActivity(place);

                break;



            //个性
            case R.id.rl_user_personality:
                // Personality opens the tag selector with only its type and no current values.
                Intent personality = new Intent(this, UserCenterSelectTagActivity.class);
                personality.putExtra("type", "personality");
                startActivity(personality);
                break;
        }
    }


    /**
     * Bottom sheet with a date wheel. OK writes the wheel's date to the row and to selectedInfo
     * through setToLocal. OK and any dismissal both restore the system bars that were hidden when
     * the sheet opened.
     */
    private void selectBirthday() {
        DialogPlus birthday = DialogPlus.newDialog(UserCenterMoreEditActivity.this)
                .setContentHolder(new ViewHolder(R.layout.dialog_user_center_edit_birthday))
                .setGravity(Gravity.BOTTOM)
                .setInAnimation(R.anim.slide_in_bottom)
                .setOutAnimation(R.anim.slide_out_bottom)
                .setFullScreen(true)
                .setCancelable(true)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.ll_ok) {
                            LogUtil.e("onClick_ll_ok");
                            WheelDatePicker wheelPicker = (WheelDatePicker) dialog.getContentView().findViewById(R.id.wheel_birthday);
                            tvUserBirthday.setText(wheelPicker.getCurrentData());
                            iv_arrow_right_birthday2.setVisibility(View.GONE);
                            setToLocal(wheelPicker.getCurrentData(), "birthday");
                            dialog.dismiss();
                            showBottomUIMenu();
                        }
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        showBottomUIMenu();
                    }
                })
                .setExpanded(false)
                .create();
        // Prefill: text containing '-' is split, so "1995-06-20" gives year 1995, month 6 and day
        // 20. When there are not exactly three parts, the wheel is set to 0, 0 and 0. Each part
        // goes through Integer.valueOf, so it must be a plain integer. Text without '-' leaves the
        // wheel at its own default.
        String date = tvUserBirthday.getText().toString().trim();
        if (!TextUtils.isEmpty(date) && date.contains("-")) {
            String[] dates = date.split("-");
            int year = 0;
            int month = 0;
            int day = 0;
            if (dates.length == 3) {
                year = Integer.valueOf(dates[0]);
                month = Integer.valueOf(dates[1]);
                day = Integer.valueOf(dates[2]);
            }

            WheelDatePicker wheelPicker = (WheelDatePicker) birthday.getContentView().findViewById(R.id.wheel_birthday);
            wheelPicker.setSelectedYear(year);
            wheelPicker.setSelectedMonth(month);
            wheelPicker.setSelectedDay(day);
        }
        // The bars are hidden after show(), and OK or dismissal call showBottomUIMenu.
        birthday.show();
        hideBottomUIMenu();
    }

    /**
     * Gender wheel. On OK, the item at the wheel's current position is shown in the row and
     * written as the XB value through setToLocal.
     */
    private void selectGender() {
        DialogPlus gender = DialogPlus.newDialog(UserCenterMoreEditActivity.this)
                .setContentHolder(new ViewHolder(R.layout.dialog_user_center_edit_gender))
                .setGravity(Gravity.BOTTOM)
                .setInAnimation(R.anim.slide_in_bottom)
                .setOutAnimation(R.anim.slide_out_bottom)
                .setFullScreen(true)
                .setCancelable(true)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.ll_ok) {
                            // The wheel is looked up in the dialog's holder view, and its data
                            // list is indexed with the current item position.
                            WheelPicker wheelPicker = (WheelPicker) dialog.getHolderView().findViewById(R.id.wheel_gender);
                            List<String> data = wheelPicker.getData();
                            int position = wheelPicker.getCurrentItemPosition();
                            tvUserGender.setText(data.get(position));
                            setToLocal(data.get(position), "gender");
                            dialog.dismiss();
                            showBottomUIMenu();
                        }
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        showBottomUIMenu();
                    }
                })
                .setExpanded(false)
                .create();
        gender.show();
        hideBottomUIMenu();
    }

    /**
     * On API 19 and later, sets the layout-stable, layout-hide-navigation, hide-navigation and
     * immersive-sticky flags, so the navigation bar stays hidden while a sheet is open and a swipe
     * shows it only briefly. API 11 and lower is left unchanged.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (Build.VERSION.SDK_INT >= 19) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Keeps the layout-stable and immersive-sticky flags but drops the hide-navigation flags,
     * which brings the navigation bar back after a sheet closes. API 11 and lower is left
     * unchanged.
     */
    protected void showBottomUIMenu() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
