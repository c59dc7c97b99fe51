/*
 * Settings screen with a phone row and a contact row. The phone row opens BindedPhoneActivity with
 * the number when one is known, otherwise BindPhoneActivity. The contact row opens
 * ContactUsActivity. The number is copied once from YolaApplication.mPhoneNumber in init, and
 * onResume styles the phone row from that copy.
 */
package com.solrino.www.uxinott.modules.userpage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.views.TitleBar;
import com.solrino.www.uxinott.modules.settings.activity.ContactUsActivity;

public class SettingActivity extends BaseActivity {

    private RelativeLayout rlPhoneNumber;
    private TextView tvPhoneNumber;
    private RelativeLayout rlContactUs;
    /**
     * Copy taken in init; later changes to YolaApplication.mPhoneNumber do not reach this
     * instance, not even in onResume.
     */
    private String mPhoneNumber;
    private ImageView iv_arrow2;
    private TitleBar titleBar;

    @Override
    protected void init() {
        mPhoneNumber = YolaApplication.mPhoneNumber;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting);
        iv_arrow2=findViewById(R.id.iv_arrow2);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.common_back_btn);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleColor(Color.parseColor("#21211f"));
        titleBar.setTitle("设置");
        rlPhoneNumber = findViewById(R.id.rl_bind_phone);
        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        rlContactUs = findViewById(R.id.rl_contact_us);

        rlPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已经绑定过手机号的
                if (!TextUtils.isEmpty(mPhoneNumber)) {
                    BindedPhoneActivity.startActivity(SettingActivity.this, mPhoneNumber);
                } else {//没有绑定手机号
                    BindPhoneActivity.startActivity(SettingActivity.this);
                }
            }
        });
        rlContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //联系我们
                ContactUsActivity.startActivity(SettingActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A known number hides the arrow and is shown in grey. Without one, the arrow is shown and
        // the text turns red, and the row's text stays as the layout set it.
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            iv_arrow2.setVisibility(View.GONE);
            tvPhoneNumber.setTextColor(Color.parseColor("#6e6e6e"));
            tvPhoneNumber.setText(mPhoneNumber);
        } else {
            tvPhoneNumber.setTextColor(Color.parseColor("#F65447"));
            iv_arrow2.setVisibility(View.VISIBLE);

        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing SettingActivity in the task to the front and
     * removes the screens above it, such as BindedPhoneActivity when it navigates back here.
     */
    public static void startActivity(@NonNull Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
