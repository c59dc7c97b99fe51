/*
 * Drives the home page card pager, in which each card asks a question and offers four contacts to
 * pick. Loading runs as a callback chain through MagicPresenter: local contacts, or an empty
 * LocalContactInfo without read permission, are posted to the server. The reply is parsed into
 * MagicData and passed to the presenter's filter, and the filtered result becomes the Magic list
 * and the contact pools that getContactsToQuestion draws from. Tapping a contact builds an Answer
 * and posts it, and a success reply unlocks that card and advances the pager. The flags
 * contactsChanged and firstLoad, some mirrored into static fields on Magic, decide when loading
 * reruns and what is recorded about the first reply.
 */
package com.solrino.www.uxinott.modules.homepage.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.fragment.BaseFragment;
import com.solrino.www.uxinott.base.selfdefined.scroller.ViewPagerScroller;
import com.solrino.www.uxinott.frame.dialog.CommonDialog2;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.modules.contactors.domain.LocalContactInfo;
import com.solrino.www.uxinott.modules.homepage.adapter.MagicAdapter;
import com.solrino.www.uxinott.modules.homepage.autoscrollviewpager.AutoLoopViewPager;
import com.solrino.www.uxinott.modules.homepage.domain.magic.Answer;
import com.solrino.www.uxinott.modules.homepage.domain.magic.Contact;
import com.solrino.www.uxinott.modules.homepage.domain.magic.Magic;
import com.solrino.www.uxinott.modules.homepage.domain.magic.MagicData;
import com.solrino.www.uxinott.modules.homepage.domain.magic.Question;
import com.solrino.www.uxinott.modules.homepage.presenter.MagicPresenter;
import com.solrino.www.uxinott.modules.homepage.transformer.ForegroundToBackgroundTransformer;
import com.solrino.www.uxinott.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页魔术卡fragment
 */
public class MagicFragment extends BaseFragment {

    private SimpleDraweeView ivMagic;
    private AutoLoopViewPager viewPager;
    private MagicAdapter magicAdapter;
    private RelativeLayout rlMagicBottom;
    private LinearLayout llChange, llNext;

    private MagicPresenter magicPresenter;
    /**
     * Card models shown by the pager. The list is created in initArguments, so the adapter built
     * in createLoadView receives a list, and it is cleared and refilled on each filtered reply.
     */
    private List<Magic> magics;
    private List<Contact> allContacts;//查询出来的所有通讯录
    /**
     * Rotation pool: getContactsToQuestion takes from the head of this list and moves each taken
     * contact into selectContacts. Both lists are rebuilt from allContacts on each filtered reply.
     */
    private List<Contact> unSelectContacts;//未被选中的通讯录

    private List<Contact> selectContacts;//被选中过的通讯录,把未选中的和选中过的做比对可以重复选取

    /**
     * Starts true so the first loadData runs. Each branch of loadData that sends a request sets it
     * false, and the permission paths set it true again before reloading.
     */
    private boolean contactsChanged = true;//通讯录有没有改变以决定是否请求数据
    /**
     * Cleared by parseJson after the first non-empty server reply, so the contact check there runs
     * once per fragment.
     */
    private boolean firstLoad = true;//有没有在插入通讯录前请求过接口

    /**
     * curView and currentPosition are set in the card click handler before the answer is posted.
     * parseAnswerJson reads them when the reply arrives.
     */
    private ImageView curView;//当前点击的view
    private int currentPosition;//当前点击的卡所在的position

    private boolean hasContactData = false;//是否从接口获取到了拥有通讯录的朋友
    private boolean showPermissionTip = false;//是否显示跳转到设置权限开关说明

    /**
     * Preferences file holding the flag that keeps the vote notice dialog appearing until its
     * button is pressed.
     */
    private SharedPreferences cacheSp;//投票显示提示

    /**
     * 初始化寄存对象等
     */
    @Override
    protected void initArguments() {
        super.initArguments();
        //实例化Presenter
        magicPresenter = new MagicPresenter(getActivity());
        //接口回调
        magicPresenter.setMagicFragment(this);
        // Every presenter result arrives through this callback as a type string plus a payload,
        // and parseContactsData dispatches on that string.
        magicPresenter.setCallBack(new MagicPresenter.CallBack() {
            @Override
            public void onSuccess(String type, Object data) {
                parseContactsData(type, data);
            }

            @Override
            public void onFail() {
                // On failure only the progress dialog is closed. loadData already set
                // contactsChanged false, so nothing reloads until a permission path sets it true
                // again.
                MessageManager.closeProgressDialog();
            }

        });
        // Resets the static first-load flag on Magic to match this instance's firstLoad, which
        // parseJson clears once.
        Magic.firstLoad = true;
        magics = new ArrayList<>();
        //先判断一下是否有读取联系人权限，以便后面的操作
        try {
            LogUtil.e("开始读取联系人");
            // Probes read access by querying the contacts provider. Any exception, including one
            // from closing a null cursor, counts as missing permission and is recorded in the
            // static Magic flag that loadData checks.
            Cursor cursor = getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null,
                    null, null);
            Magic.hasContactPermission = true;
            cursor.close();
        } catch (Exception e) {
            LogUtil.e("读取联系人异常");
            Magic.hasContactPermission = false;
            e.printStackTrace();
        }
    }

    /**
     * 处理返回的联系人数据
     */
    private void parseContactsData(String type, Object data) {
        // type decides both the payload's class and the next step. local_contacts carries a
        // LocalContactInfo to post, net_magic and net_answer carry raw JSON strings, and
        // filter_contacts carries MagicData. Unknown types are ignored.
        if (type.equals("local_contacts")) {
            //得到了本地通讯录
            LocalContactInfo localContactInfo = (LocalContactInfo) data;
            if (magicPresenter != null) {
                magicPresenter.postMagicPage(localContactInfo);
            }
        } else if (type.equals("net_magic")) {
            //得到了网络上的通讯录
            String result = (String) data;
            LogUtil.e("net_magic:" + result);
            parseJson(result);
        } else if (type.equals("net_answer")) {
            //得到了提交答案返回的数据
            String result = (String) data;
            LogUtil.e("net_answer:" + result);
            parseAnswerJson(result);
        } else if (type.equals("filter_contacts")) {
            //魔术初始化通讯录等数据全部准备完毕，把关系映射到魔术的对象上
            MessageManager.closeProgressDialog();
            // Contacts and questions are replaced independently, so a reply with only one of the
            // lists keeps the other from the previous load.
            MagicData magicData = (MagicData) data;
            if (magicData != null) {
                if (magicData.getContactList() != null) {
                    if (allContacts == null) {
                        allContacts = new ArrayList<>();
                    }
                    if (unSelectContacts == null) {
                        unSelectContacts = new ArrayList<>();
                    }
                    if (selectContacts == null) {
                        selectContacts = new ArrayList<>();
                    }
                    // Every filtered reply restarts the rotation: all contacts go back to
                    // unselected and the selected pool is emptied.
                    allContacts.clear();
                    unSelectContacts.clear();
                    selectContacts.clear();
                    allContacts.addAll(magicData.getContactList());
                    unSelectContacts.addAll(allContacts);
                    // This branch only ever sets hasContactData to true. An empty contact list
                    // leaves the earlier value in place, and false is written only in parseJson's
                    // first-load branch.
                    if (allContacts != null && allContacts.size() > 0) {
                        hasContactData = true;
                        Magic.hasContactData = true;
                    }

                }

                if (magicData.getQuestionList() != null) {
                    if (magics == null) {
                        magics = new ArrayList<>();
                    }
                    magics.clear();
                    // Each question becomes a fresh Magic holding only its question. This loop
                    // attaches no contacts to it.
                    for (Question question : magicData.getQuestionList()) {
                        Magic magic = new Magic();
                        magic.setQuestion(question);
                        magics.add(magic);
                    }
                }
            }
            if (magicAdapter != null) {
                magicAdapter.refreshPagerAdapter(3, -1);//为了次次显示都是从第一题出现
            }
        }
    }

    /**
     * 外部设置魔术卡底部控制区是否可见
     *
     * @param visible
     */
    public void setMagicBottomVisible(boolean visible) {
        // rlMagicBottom is bound in createLoadView, so this must not run before the view is
        // created.
        if (visible) {
            rlMagicBottom.setVisibility(View.VISIBLE);
        } else {
            rlMagicBottom.setVisibility(View.GONE);
        }
    }

    /**
     * 根据题的类型去获取4个联系人对象
     * 先取未选中过的联系人，不够4个时从选中过的联系人中随机选取
     *
     * @param questionType
     * @return
     */
    public List<Contact> getContactsToQuestion(int questionType) {
        // Returns null if the pools were never built, that is, before any filtered reply.
        // Otherwise it loops until exactly four contacts are collected.
        List<Contact> curContacts;
        int size = 0;
        if (unSelectContacts == null || selectContacts == null) {
            curContacts = null;
        } else {
            curContacts = new ArrayList<>();
            // Both question types follow the same steps. The head of unSelectContacts is taken and
            // moved to selectContacts, and once that list is empty a contact is picked at random
            // from selectContacts, which can repeat one. Example: unselected [A, B] with selected
            // empty gives A at position 0 and B at 1, then two random picks from {A, B} at 2 and
            // 3.
            while (curContacts.size() < 4) {
                if (questionType == 0) {
                    //先从未选中的数据取
                    if (unSelectContacts.size() > 0) {
                        Contact contact = unSelectContacts.get(0);
                        // setPosition writes the slot index, 0 to 3, onto the Contact object
                        // itself, the same object held in the pools.
                        contact.setPosition(size);
                        curContacts.add(contact);
                        selectContacts.add(unSelectContacts.get(0));
                        unSelectContacts.remove(0);
                        size++;
                    } else {
                        if (size >= 0) {//注意一轮选完后还没够4个，进行随机选取
                            if (selectContacts.size() > 0) {
                                // Math.random() lies in [0, 1), so the index runs from 0 to size -
                                // 1. With 3 contacts, a draw of 0.7 gives index 2.
                                int random = (int) (Math.random() * selectContacts.size());
                                Contact contact = selectContacts.get(random);
                                contact.setPosition(size);
                                curContacts.add(contact);
                                size++;
                            }
                        }
                    }
                } else {
                    //先从未选中的数据取
                    if (unSelectContacts.size() > 0) {
                        LogUtil.e("换题，unSelectContacts.size():" + unSelectContacts.size());
                        Contact contact = unSelectContacts.get(0);
                        contact.setPosition(size);
                        curContacts.add(contact);
                        selectContacts.add(unSelectContacts.get(0));
                        unSelectContacts.remove(0);
                        size++;
                    } else {
                        if (selectContacts.size() > 0) {
                            LogUtil.e("换题，selectContacts.size():" + selectContacts.size());
                            int random = (int) (Math.random() * selectContacts.size());
                            Contact contact = selectContacts.get(random);
                            contact.setPosition(size);
                            curContacts.add(contact);
                            size++;
                        }
                    }
                }
            }
        }
        return curContacts;
    }

    /**
     * 判断返回的json是否有数据
     *
     * @param result
     */
    private boolean isJsonEmpty(String result) {
        // A null or empty string, "[]" and "{}" all count as no data. Forms padded with
        // whitespace, such as "[ ]", do not match.
        return TextUtils.isEmpty(result) || result.equals("[]") || result.equals("{}");
    }

    /**
     * 解析接口返回的数据，转化为对象
     *
     * @param json
     */
    private MagicData fromJson(String json) {
        // The TypeToken hands Gson the MagicData type, and Gson builds the object from the JSON
        // text of the data member.
        Gson gson = new Gson();
        Type type = new TypeToken<MagicData>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * 解析提交答案返回的json
     *
     * @param json
     */
    private void parseAnswerJson(String json) {
        // Only code 2000 counts as success. Any other code, a missing code or malformed JSON
        // leaves the card locked and the pager where it is.
        if (!isJsonEmpty(json)) {
            try {
                final JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("code") && jsonObject.getInt("code") == 2000) {//返回正常成功码
                    // Uses the card index and view recorded by the last contact tap, so another
                    // tap before this reply arrives changes which card is unlocked. Setting a
                    // ClipDrawable to level 0 clips its whole image, which hides the tapped image.
                    magics.get(currentPosition).setViewLock(false);
                    ((ClipDrawable) (curView.getDrawable())).setLevel(0);
                    if (magicAdapter != null) {
                        magicAdapter.updateDatas(magics);
                    }
                    if (viewPager != null) {
                        viewPager.scrollOnce();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 解析返回的json
     *
     * @param result
     */
    private void parseJson(String result) {
        // An empty reply is dropped without closing the progress dialog or calling the presenter.
        boolean isEmpty = isJsonEmpty(result);
        try {
            if (!isEmpty) {
                JSONObject jsonObject = new JSONObject(result);
                // optString returns an empty string when data is absent and an object's JSON text
                // when it is an object, so fromJson always receives a string.
                String data = jsonObject.optString("data");
                //解析出Data解析到对象
                MagicData magicData = fromJson(data);
                // Only the first reply closes the dialog here and records whether the server
                // returned any contacts. Later replies leave the dialog to the filter_contacts
                // branch, which closes it.
                if (firstLoad) {
                    MessageManager.closeProgressDialog();
                    //第一次请求接口时，记录接口是否返回了联系人
                    if (magicData != null && magicData.getContactList() != null && magicData.getContactList().size() > 0) {
                        LogUtil.e("对象有数据");
                        hasContactData = true;
                        Magic.hasContactData = true;
                    } else {
                        LogUtil.e("对象没数据");
                        hasContactData = false;
                        Magic.hasContactData = false;
                    }
                    firstLoad = false;
                    Magic.firstLoad = false;
                }
                if (magicPresenter != null) {
                    // The filtered result is expected back as MagicData in the filter_contacts
                    // branch of parseContactsData, where the lists are rebuilt.
                    magicPresenter.filterContacts(magicData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新viewPager数据
     */
    public void notifyDataSetChanged(int isCurrentPage) {
        // With isCurrentPage 1 the adapter is reattached and the pager keeps its current item. Any
        // other value reattaches it through the one-argument setAdapter.
        if (magicAdapter != null) {
            magicAdapter.setList(magics);
            if (isCurrentPage == 1) {
                //保持在当前页
                viewPager.setAdapter(magicAdapter, false, viewPager.getCurrentItem());
            } else {
                viewPager.setAdapter(magicAdapter);
            }
        }
    }

    /**
     * 创建要加载的view
     *
     * @return
     */
    @Override
    protected View createLoadView() {
        LogUtil.e("createLoadView");
        View view = View.inflate(getActivity(), R.layout.fragment_magic_layout, null);
        ivMagic = (SimpleDraweeView) view.findViewById(R.id.iv_magic);
        viewPager = (AutoLoopViewPager) view.findViewById(R.id.vp_fragment);
        rlMagicBottom = (RelativeLayout) view.findViewById(R.id.rl_magic_bottom);
        llChange = (LinearLayout) view.findViewById(R.id.ll_change);
        llNext = (LinearLayout) view.findViewById(R.id.ll_next);

        // The adapter is built on the magics list from initArguments and on the same presenter
        // that handles answers.
        magicAdapter = new MagicAdapter(magics, getActivity(), magicPresenter);
        viewPager.setAdapter(magicAdapter);
        viewPager.setBoundaryCaching(true);
        viewPager.setInnerScroll(false);//屏蔽卡牌内部的滑动
        viewPager.setPageTransformer(true, new ForegroundToBackgroundTransformer(getActivity(), viewPager));
        // The callback passes the clicked view, the card position and the contact slot within the
        // card. The view id picks the action.
        magicAdapter.setOnItemClick(new MagicAdapter.OnItemClick() {
            @Override
            public void onItemClick(View v, int position, int itemPosition) {
                switch (v.getId()) {
                    case R.id.ll_open_permission://开启权限
                        // If the provider query now succeeds, the flags are reset and data
                        // reloads. Otherwise, devices whose model string contains the checked text
                        // get the settings dialog, and all others get a runtime READ_CONTACTS
                        // request with request code 4097.
                        if (hasReadContactPermission()) {
                            showPermissionTip = false;
                            contactsChanged = true;
                            Magic.hasContactPermission = true;
                            loadData();
                        } else {
                            if (Build.MODEL.contains("OPPO") || Build.MODEL.contains("oppo")) {//oppo手机跳转到设置页开启权限
                                LogUtil.e("oppo");
                                showSettingsDialog();
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 4097);
                            }
                        }
                        break;
                    case R.id.iv_first://第一张
                    case R.id.iv_second://第二张
                    case R.id.iv_three://第三张
                    case R.id.iv_four://第四张
                        // The tapped view and card index are stored for parseAnswerJson, which
                        // runs when the answer reply comes back.
                        curView = (ImageView) v;
                        currentPosition = position;
                        Answer answer = getAnswer(position, itemPosition);
                        if (magicPresenter != null) {
                            MobclickAgent.onEvent(getActivity(), "mirror_choosefriend");
                            if(getActivity()!=null) {
                                // The notice dialog appears while showtoupiao is still true, its
                                // default, and only the right button writes false, so it reappears
                                // until that button is pressed. The answer is posted straight
                                // away, whether or not the dialog is showing.
                                cacheSp = getActivity().getSharedPreferences("GuiderKey", Context.MODE_PRIVATE);
                            }
                            if(cacheSp!=null) {
                                boolean isFirst = cacheSp.getBoolean("showtoupiao", true);//第一次状态
                                if (isFirst) {
                                    final CommonDialog2 mDeleteConfirmDialog = new CommonDialog2(getActivity());
                                    mDeleteConfirmDialog.setIsCancelable(false);
                                    mDeleteConfirmDialog.setDialogStyle(1);
                                    mDeleteConfirmDialog.setTitle("提示");
                                    mDeleteConfirmDialog.setContent("对方已通过匿名方式收到你对ta的投票，\n" +
                                            "ta会有一定的概率在翻卡页找到你");
                                    // 设置右侧按钮文案
                                    mDeleteConfirmDialog.setBottomRightBtnText("我知道了");
                                    // 设置右侧按钮点击事件
                                    mDeleteConfirmDialog.setOnBottomRightBtnClickListener(new CommonDialog2.OnBottomRightClickListener() {
                                        @Override
                                        public void onClick(@NonNull CommonDialog2 dialog) {
                                            SharedPreferences.Editor editor = cacheSp.edit();
                                            editor.putBoolean("showtoupiao", false);
                                            editor.apply();
                                            mDeleteConfirmDialog.dismiss();

                                        }
                                    });
                                    mDeleteConfirmDialog.show();//显示
                                }
                            }
                            magicPresenter.postQuestion(answer);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        llChange.setOnClickListener(new View.OnClickListener() {//换一题
            @Override
            public void onClick(View v) {
                LogUtil.e("change:" + viewPager.getCurrentItem());
                if (magicAdapter != null) {
                    MobclickAgent.onEvent(getActivity(), "mirror_change");
                    magicAdapter.refreshPagerAdapter(1, viewPager.getCurrentItem());
                }
            }
        });

        llNext.setOnClickListener(new View.OnClickListener() {//下一题
            @Override
            public void onClick(View v) {
                if (magicAdapter != null) {

                    //当前是最后一张时使用另一种更新类型
                    MobclickAgent.onEvent(getActivity(), "mirror_next");
                    // The delayed scroll below runs in every case, 100 ms later, even when the
                    // adapter is null.
                    if (viewPager.getCurrentItem() == magics.size() - 1) {
                        magicAdapter.updateType(1);
                    } else {
                        magicAdapter.updateType(3);
                    }
                }
                viewPager.scrollOnceDelay(100);

            }
        });
        // Replaces the pager's scroller so that page changes take 500 ms at linear speed.
        ViewPagerScroller scroller = new ViewPagerScroller(getActivity(), new LinearInterpolator());
        scroller.setScrollDuration(500);
        scroller.initViewPagerScroll(viewPager);
        // isPrepared must be true before this loadData call, because loadData returns early
        // without it.
        isPrepared = true;
        loadData();
        return view;
    }

    /**
     * 检验是否有读取通讯录权限
     *
     * @return
     */
    private boolean hasReadContactPermission() {
        // Same provider probe as in initArguments, but it only returns the result and leaves
        // Magic's static flag unchanged.
        boolean hasReadContactPermission;
        try {
            LogUtil.e("开始读取联系人");
            Cursor cursor = getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null,
                    null, null);
            cursor.close();
            hasReadContactPermission = true;
        } catch (Exception e) {
            LogUtil.e("读取联系人异常");
            hasReadContactPermission = false;
        }
        return hasReadContactPermission;
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("请到应用详细页权限管理中设置，否则无法使用");
        builder.setTitle("您没有读取联系人权限");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPermissionTip = false;
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // API 9 and newer open the app details screen for this package. The else branch
                // targets the older settings component by class name with the package passed as an
                // extra.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                }
                startActivity(intent);
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);
        builder.show();

    }

    /**
     * 更新数据的已选择状态
     *
     * @param position
     * @param isSelected
     */
    public void updateViewLock(int position, boolean isSelected) {
        // position must be a valid index into magics, or get throws.
        if (magics != null) {
            magics.get(position).setViewLock(isSelected);
        }

    }

    /**
     * 构建一个answer对象
     */
    private Answer getAnswer(int position, int itemPosition) {
        // The card's contacts are reset so that only the tapped slot is hasSelected, and the whole
        // list goes with the answer. Without contacts the status is no, and no question ID or
        // contact list is set.
        Answer answer = new Answer();
        // The card's question must be non-null here, or this line throws.
        Integer questionId = magics.get(position).getQuestion().getId();
        if (magics.get(position).getContacts() != null) {
            //先把所有的联系人状态清空
            for (Contact contact : magics.get(position).getContacts()) {
                contact.setSelectStatus("noSelected");
            }
            //再把选中的联系人盖上标记
            magics.get(position).getContacts().get(itemPosition).setSelectStatus("hasSelected");
            answer.setAnswerStatus("yes");
            answer.setContactUserList(magics.get(position).getContacts());
            answer.setQuestionId(questionId);
        } else {
            answer.setAnswerStatus("no");
        }

        return answer;
    }

    @Override
    public int getKey() {
        return 0;
    }

    @Override
    @Nullable
    public String getHumanReadableFlag() {
        return null;
    }

    @Override
    public String getFlag() {
        return null;
    }

    @Override
    public void onResume() {
        // Reloads only when a permission path has flagged a change. Once a load starts,
        // contactsChanged is false, so returning to the fragment does not resend.
        super.onResume();
        LogUtil.e("onResume:" + contactsChanged);

        if (contactsChanged) {//通讯录状态改变时重新加载数据
            loadData();
        }

    }

    public void reloadContacts() {
        LogUtil.e("reloadContacts");
    }

    /**
     * 真正加载数据
     */
    @Override
    protected void loadData() {
        LogUtil.e("loadData:" + contactsChanged);
        // All four conditions are needed: an attached activity, views built, the fragment visible
        // and a pending change. The firstLoad branch and the later branch take the same steps.
        // With read permission the local contacts are read through the presenter, and without it
        // an empty LocalContactInfo is posted.
        if (getActivity() != null && isPrepared && isVisible && contactsChanged) {
            if (firstLoad) {
                //此为魔术卡首次加载,如果有权限，就发送本地通讯录,若没有就单独发一个空的通讯录给服务器
                if (magics != null) {
                    if (Magic.hasContactPermission) {//有权限
                        getLocalContacts();
                        // Setting contactsChanged false right after starting a request keeps
                        // onResume from starting a second one.
                        contactsChanged = false;
                    } else {
                        if (magicPresenter != null) {
                            MessageManager.showProgressDialog(getActivity());
                            magicPresenter.postMagicPage(new LocalContactInfo());
                            contactsChanged = false;
                        }
                    }
                } else {
                    //magics为空时直接发送空的通讯录
                    if (magicPresenter != null) {
                        MessageManager.showProgressDialog(getActivity());
                        magicPresenter.postMagicPage(new LocalContactInfo());
                        contactsChanged = false;
                    }
                }

            } else {
                if (magics != null) {
                    if (Magic.hasContactPermission) {//有权限
                        getLocalContacts();
                        contactsChanged = false;
                    } else {
                        if (magicPresenter != null) {
                            MessageManager.showProgressDialog(getActivity());
                            magicPresenter.postMagicPage(new LocalContactInfo());
                            contactsChanged = false;
                        }
                    }
                } else {
                    if (magicPresenter != null) {
                        MessageManager.showProgressDialog(getActivity());
                        magicPresenter.postMagicPage(new LocalContactInfo());
                        contactsChanged = false;
                    }
                }
            }
        }

    }

    /**
     * 获取本地联系人
     */
    private void getLocalContacts() {
        if (magicPresenter != null) {
            // The dialog opened here is closed by the callback, either on failure or when parsed
            // data arrives.
            MessageManager.showProgressDialog(getActivity());
            magicPresenter.getContacts();
        }
    }

    /**
     * 返回魔术卡当前显示的页码
     *
     * @return
     */
    public int getViewPagerCurrentItem() {
        // -1 means the views have not been built yet.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    public void setViewPagerCurrentItem(int currentItem) {
        if (viewPager != null) {
            viewPager.setCurrentItem(currentItem);
        }
    }

    public void grantedResultDeal(@NonNull String permission, int isGranted) {
        LogUtil.e("grantedResultDeal");
        //permission 一定是权限全名字符串，如 android.Manifest.permission.CAMERA
        if (permission.equals(Manifest.permission.READ_CONTACTS) && isGranted == PackageManager.PERMISSION_GRANTED) {
            //先在这换值，再加载
            showPermissionTip = false;
            // loadData returns early unless contactsChanged is true, and it reads local contacts
            // only when Magic.hasContactPermission is set, so both are needed for the reload.
            contactsChanged = true;
            Magic.hasContactPermission = true;
            loadData();
        } else {
            // A denial shows the dialog only while showPermissionTip is true. Its button clears
            // that flag, requests READ_CONTACTS again with request code 4096 and opens the app
            // details settings.
            if (showPermissionTip) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("请到应用详细页权限管理中设置，否则无法使用");
                builder.setTitle("您没有读取联系人权限");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPermissionTip = false;
                        dialog.dismiss();
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 4096);
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                        }
                        startActivity(intent);
                    }
                });

                builder.setCancelable(false);
                builder.show();
            }
        }
    }
}
