/*
 * Edits one profile text field or adds one interest tag, chosen by the "type" extra, and reports
 * the result through EventBus rather than an activity result. init reads the type and at most one
 * prefilled value. initView then inflates the layout and calls initData, which sets the title,
 * hint, length limit and the "完成" action. Only after that does setListener attach the text
 * watcher, which depends on okAction already existing. Pressing the action posts an OnDataEvent
 * for nick, company and mood, or an OnDataAddTagEvent for music, video, food and place, then
 * closes; the back arrow goes through showTip so unsaved input is guarded.
 */
package com.solrino.www.uxinott.modules.userpage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.dialog.dialogplus.DialogPlus;
import com.solrino.www.uxinott.frame.dialog.dialogplus.OnClickListener;
import com.solrino.www.uxinott.frame.dialog.dialogplus.ViewHolder;
import com.solrino.www.uxinott.frame.views.TitleBar;
import com.solrino.www.uxinott.frame.views.XEditText;
import com.solrino.www.uxinott.modules.userpage.event.OnDataAddTagEvent;
import com.solrino.www.uxinott.modules.userpage.event.OnDataEvent;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

public class UserCenterEditActivity extends BaseActivity {
    private TitleBar titleBar;
    private XEditText etInputText;
    private TextView tvInputLimit;
    private View viewLine;
    /**
     * Kept so changeActionColor can find the action's TextView through getViewByAction.
     */
    private TitleBar.TextAction okAction;

    private String type;
    /**
     * Values passed in from the intent; showTip compares the trimmed input with them to decide
     * whether leaving would lose an edit.
     */
    private String nick;
    private String company;
    private String mood;


    @Override
    protected void init() {
        if (getIntent() != null){
            type = getIntent().getStringExtra("type");
            // Only the first present extra of nick, company and mood is read, so the caller should
            // send the one that matches type.
            if (getIntent().hasExtra("nick")){
                nick = getIntent().getStringExtra("nick");
            }else if (getIntent().hasExtra("company")){
                company = getIntent().getStringExtra("company");
            }else if (getIntent().hasExtra("mood")){
                mood = getIntent().getStringExtra("mood");
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_center_edit);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        etInputText = (XEditText) findViewById(R.id.xet_input_text);
        tvInputLimit = (TextView) findViewById(R.id.tv_input_limit);
        viewLine = findViewById(R.id.view_line);

        initData();
        setListener();
    }

    private void loadUserInfo(Intent intent) {

    }

    private void initData() {
        titleBar.setLeftImageResource(R.drawable.common_back_btn);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every recognised type goes through showTip, which may ask before closing; an
                // empty or unknown type closes directly.
                if (!TextUtils.isEmpty(type) && type.equals("nick")){
                    showTip();
                }else if (!TextUtils.isEmpty(type) && type.equals("company")){
                    showTip();
                }else if (!TextUtils.isEmpty(type) && type.equals("mood")){
                    showTip();
                }else if (!TextUtils.isEmpty(type) && type.equals("music")){
                    showTip();
                }else if (!TextUtils.isEmpty(type) && type.equals("video")){
                    showTip();
                }else if (!TextUtils.isEmpty(type) && type.equals("food")){
                    showTip();
                }else if (!TextUtils.isEmpty(type) && type.equals("place")){
                    showTip();
                }else {
                    finish();
                }
            }
        });

        // Each branch sets the title, hint and maximum length, and the limit label repeats that
        // maximum so it is correct before the first edit.
        if (!TextUtils.isEmpty(type) && type.equals("nick")){
            titleBar.setTitleColor(Color.parseColor("#21211f"));
            titleBar.setTitle("昵称");

            etInputText.setHint("请输入昵称");
            etInputText.setText(nick);
            etInputText.setMaxLength(10);
            tvInputLimit.setText("还可以输入10个字符");
        }else if (!TextUtils.isEmpty(type) && type.equals("company")){
            titleBar.setTitleColor(Color.parseColor("#21211f"));
            titleBar.setTitle("修改公司");

            etInputText.setHint("请输入公司名称");
            etInputText.setText(company);
            etInputText.setMaxLength(15);
            tvInputLimit.setText("还可以输入15个字符");
        }else if (!TextUtils.isEmpty(type) && type.equals("mood")){
            titleBar.setTitleColor(Color.parseColor("#21211f"));
            titleBar.setTitle("心情");
            // Mood is the multi-line case: the divider is shown, the field is 96dp tall with
            // unlimited lines and top padding, and the clear button is disabled.
            viewLine.setVisibility(View.VISIBLE);

            etInputText.setHint("聊聊今天的心情");
            etInputText.setText(mood);
            etInputText.setMaxLength(35);
            etInputText.setMaxLines(Integer.MAX_VALUE);
            etInputText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(96)));
            etInputText.setPadding(0, UIUtils.dip2px(15), 0, 0);
            etInputText.setDisableClear(true);
            tvInputLimit.setText("还可以输入35个字符");
        }else if (!TextUtils.isEmpty(type) && type.equals("music")){
            titleBar.setTitleColor(Color.parseColor("#21211f"));
            titleBar.setTitle("编辑音乐标签");

            etInputText.setHint("请输入音乐标签");
            etInputText.setMaxLength(10);
            tvInputLimit.setText("还可以输入10个字符");
        }else if (!TextUtils.isEmpty(type) && type.equals("video")){
            titleBar.setTitleColor(Color.parseColor("#21211f"));
            titleBar.setTitle("编辑影视标签");

            etInputText.setHint("请输入影视标签");
            etInputText.setMaxLength(10);
            tvInputLimit.setText("还可以输入10个字符");
        }else if (!TextUtils.isEmpty(type) && type.equals("food")){
            titleBar.setTitleColor(Color.parseColor("#21211f"));
            titleBar.setTitle("编辑食物标签");

            etInputText.setHint("请输入食物标签");
            etInputText.setMaxLength(10);
            tvInputLimit.setText("还可以输入10个字符");
        }else if (!TextUtils.isEmpty(type) && type.equals("place")){
            titleBar.setTitleColor(Color.parseColor("#21211f"));
            titleBar.setTitle("编辑地方标签");

            etInputText.setHint("请输入地方标签");
            etInputText.setMaxLength(10);
            tvInputLimit.setText("还可以输入10个字符");
        }
        // The action starts in the title colour with alpha 0x4d, so it looks dimmed;
        // afterTextChanged switches it to the full colour once the field has text.
        titleBar.setActionTextColor(Color.parseColor("#4d21211f"));
        titleBar.setActionTextSize(UIUtils.sp2px(16.0F));
        okAction = new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                // The raw text is posted untrimmed and may be empty, because an empty field only
                // recolours the action and does not disable it.
                String result = etInputText.getText().toString();

                if (!TextUtils.isEmpty(type) && type.equals("nick")){
                    /**
                     * 向发出该请求的页面发出一个event
                     */
                    OnDataEvent request = new OnDataEvent(result, "nick");
                    EventBus.getDefault().post(request);

                }else if (!TextUtils.isEmpty(type) && type.equals("company")){
                    OnDataEvent request = new OnDataEvent(result, "company");
                    EventBus.getDefault().post(request);
                }else if (!TextUtils.isEmpty(type) && type.equals("mood")){
                    OnDataEvent request = new OnDataEvent(result, "mood");
                    EventBus.getDefault().post(request);
                }else if (!TextUtils.isEmpty(type) && type.equals("music")){
                    // Tag types post a separate event class, so a subscriber can add a tag instead
                    // of replacing a field.
                    OnDataAddTagEvent request = new OnDataAddTagEvent(result, "music");
                    EventBus.getDefault().post(request);
                }else if (!TextUtils.isEmpty(type) && type.equals("video")){
                    OnDataAddTagEvent request = new OnDataAddTagEvent(result, "video");
                    EventBus.getDefault().post(request);
                }else if (!TextUtils.isEmpty(type) && type.equals("food")){
                    OnDataAddTagEvent request = new OnDataAddTagEvent(result, "food");
                    EventBus.getDefault().post(request);
                }else if (!TextUtils.isEmpty(type) && type.equals("place")){
                    OnDataAddTagEvent request = new OnDataAddTagEvent(result, "place");
                    EventBus.getDefault().post(request);
                }
                // The activity closes after any tap on the action, including for an unknown type
                // where no event is posted.
                finish();
                hintKeyboard();
            }
        };

        titleBar.addAction(okAction);
    }

    /**
     * Closes directly when there is nothing to lose and otherwise asks in a dialog. All three
     * strings hold the same trimmed text, and each branch pairs it with a type test. Example: type
     * nick, prefilled "Tom" and left unchanged gives "Tom" equal to nick, so the screen finishes;
     * changing it to "Tommy" reaches the dialog. For music, video, food or place, empty text
     * finishes through the first branch, and any text shows the dialog because nick, company and
     * mood stay null for those types.
     */
    private void showTip(){
        String nickStr = etInputText.getText().toString().trim();
        String companyStr = etInputText.getText().toString().trim();
        String moodStr = etInputText.getText().toString().trim();
        if (Format.isEmpty(nickStr) && !type.equals("company") && !type.equals("mood")){
            finish();
        }else if (Format.isEmpty(companyStr) && !type.equals("nick") && !type.equals("mood")){
            finish();
        }else if (Format.isEmpty(moodStr) && !type.equals("nick") && !type.equals("company")){
            finish();
        }else if (type.equals("nick") && !Format.isEmpty(nickStr) && !Format.isEmpty(nick) && nickStr.equals(nick)){
            finish();
        }else if (type.equals("company") && !Format.isEmpty(companyStr) && !Format.isEmpty(company) && companyStr.equals(company)){
            finish();
        }else if (type.equals("mood") && !Format.isEmpty(moodStr) && !Format.isEmpty(mood) && moodStr.equals(mood)){
            finish();
        }else {
            // Not cancelable, so only a button inside dialog_edit_tip closes it.
            DialogPlus tip = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(R.layout.dialog_edit_tip))
                    .setMargin(UIUtils.dip2px(60), 0, UIUtils.dip2px(60), 0)
                    .setGravity(Gravity.CENTER)
                    .setInAnimation(R.anim.fade_in_center)
                    .setOutAnimation(R.anim.fade_out_center)
                    .setFullScreen(true)
                    .setCancelable(false)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            // btn_submmit keeps the user on the page, btn_cancel discards the edit
                            // by finishing, and the dialog is dismissed either way.
                            if (view.getId() == R.id.btn_submmit) {
                                // 留在当前页面继续编辑
                            }else if (view.getId() == R.id.btn_cancel){
                                finish();
                            }
                            dialog.dismiss();
                        }
                    })
                    .setExpanded(false)
                    .create();

            tip.show();
        }

    }

    private void setListener() {
        etInputText.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence c, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // On every change, the remaining character count is recomputed and the action is
                // recoloured.
                changeLimitText(s);
                if (s.length() > 0) {
                    changeActionColor(1);
                }else {
                    changeActionColor(0);
                }
            }

        });
    }

    /**
     * Hides the soft keyboard for the focused view, and does nothing when the input method is
     * inactive or there is no focused window token.
     */
    private void hintKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * State 1 means the field has text; any other value restores the dimmed colour used at
     * startup.
     */
    private void changeActionColor(int state){
        TextView tvAction = (TextView) titleBar.getViewByAction(okAction);

        if (state == 1){
            tvAction.setTextColor(Color.parseColor("#21211f"));
        }else {
            tvAction.setTextColor(Color.parseColor("#4d21211f"));
        }
    }

    private void changeLimitText(Editable s){
        LogUtil.w("changeLimitText:" + s.toString());
        // The remaining count is the field's maximum minus its current length; for example, a nick
        // limit of 10 with 3 characters typed shows 还可以输入7个字符.
        tvInputLimit.setText("还可以输入" + (etInputText.getMaxLength() - s.length()) + "个字符");
    }
}
