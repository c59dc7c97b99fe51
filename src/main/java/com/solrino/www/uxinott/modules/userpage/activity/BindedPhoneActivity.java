/*
 * Shows an already bound phone number on a read-only screen. init reads the number from the
 * "phone_number" extra. initView then reformats it with formatPhone and puts it in tv_phone, so it
 * relies on init having run first. The back button leads to the home page or to the settings
 * screen, depending on YolaApplication.mBindFrom.
 */
package com.solrino.www.uxinott.modules.userpage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.views.TitleBar;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;

public class BindedPhoneActivity extends BaseActivity {

    private TextView tvPhone;
    private TitleBar titleBar;
    private String mPhone;

    @Override
    protected void init() {
        if (getIntent() != null) {
            mPhone = getIntent().getStringExtra("phone_number");
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_binded_phone);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.common_back_btn);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the value "gaobai" opens HomePageActivity and finishes this screen. Any
                // other value, including null or empty, goes through
                // SettingActivity.startActivity, whose FLAG_ACTIVITY_CLEAR_TOP removes this screen
                // when a SettingActivity is already below it.
                if (!TextUtils.isEmpty(YolaApplication.mBindFrom) && YolaApplication.mBindFrom.equals("gaobai")){
                    Intent intent = new Intent(BindedPhoneActivity.this, HomePageActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    SettingActivity.startActivity(BindedPhoneActivity.this);
                }
            }
        });
        titleBar.setTitleColor(Color.parseColor("#21211f"));
        titleBar.setTitle("绑定手机号");
        tvPhone = findViewById(R.id.tv_phone);
        formatPhone();
        if (!TextUtils.isEmpty(mPhone)) {
            tvPhone.setText(mPhone);
        }
    }

    /**
     * Rewrites mPhone in place, with spaces stripped first. A 14-character "+86" number such as
     * +8613812345678 becomes "+86 138 1234 5678". An 11-character number such as 13812345678 gets
     * the prefix and the same grouping. Any other length stays unspaced, and null or empty input
     * is left untouched.
     */
    private void formatPhone() {
        if (!TextUtils.isEmpty(mPhone)) {
            if (mPhone.contains(" ")) {
                mPhone = mPhone.replace(" ", "");
            }
            StringBuilder builder = new StringBuilder();
            if (mPhone.startsWith("+86") && mPhone.length() == 14) {
                String[] seprators = new String[]{mPhone.substring(0, 3), mPhone.substring(3, 6), mPhone.substring(6, 10), mPhone.substring(10)};
                builder.append(seprators[0]).append(" ").append(seprators[1]).append(" ").append(seprators[2]).append(" ").append(seprators[3]);
            } else if (mPhone.length() == 11) {
                String[] seprators = new String[]{mPhone.substring(0, 3), mPhone.substring(3, 7), mPhone.substring(7)};
                builder.append("+86").append(" ").append(seprators[0]).append(" ").append(seprators[1]).append(" ").append(seprators[2]);
            } else {
                builder.append(mPhone);
            }
            mPhone = builder.toString();
        }

    }

    /**
     * Puts the number under the same "phone_number" key that init reads back.
     */
    public static void startActivity(@NonNull Context context, String phoneNum) {
        Intent intent = new Intent(context, BindedPhoneActivity.class);
        intent.putExtra("phone_number", phoneNum);
        context.startActivity(intent);
    }
}
