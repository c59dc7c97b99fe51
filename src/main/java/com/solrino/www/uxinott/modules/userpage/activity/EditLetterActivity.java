/*
 * Lets the user write an anonymous letter to another user and send it to the server. init reads
 * the target userName, phone, a list of suggested texts and an optional Bitmap from the intent.
 * initView builds a WheelView over the suggestions and copies the chosen one into the editor. It
 * also caps the text at textCount characters and keeps a remaining-characters hint. Send posts
 * phone and text as a form through MyRequest on YolaApplication.mQueue, and postSuccess reads the
 * JSON reply to show either a waiting dialog or LetterSuccessActivity.
 */
package com.solrino.www.uxinott.modules.userpage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.widget.WheelView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.dialog.CommonDialog3;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.activity.event.BackToForegroundEvent;
import com.solrino.www.uxinott.modules.homepage.activity.event.GaoBaiSuccessEvent;
import com.solrino.www.uxinott.modules.strangerchat.activity.LetterSuccessActivity;
import com.solrino.www.uxinott.utils.DateUtil;
import com.solrino.www.uxinott.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EditLetterActivity extends BaseActivity {

    /**
     * Limit used by both the LengthFilter and the hint text, so changing it updates both together.
     */
    private int textCount=50;
    private EditText edit_con;
    private WheelView wheelView;
    /**
     * Replaced in init by the "gaobai" list extra, which is null when the extra is absent;
     * loadData then leaves the wheel empty.
     */
    private List<String> data=new ArrayList<>();
    private TextView edit_tip;
    private String userName;
    private String phone;
    /**
     * Optional bitmap from the "ss" extra, handed on unchanged to LetterSuccessActivity.
     */
    private Bitmap bb;

    @Override
    protected void init() {
        userName=getIntent().getStringExtra("userName");
        phone=getIntent().getStringExtra("phone");
        data=getIntent().getStringArrayListExtra("gaobai");
        bb=getIntent().getParcelableExtra("ss");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_letter);
        TextView tv_title_name=findViewById(R.id.tv_title_name);
        edit_tip=findViewById(R.id.edit_tip);
        TextView send_edit=findViewById(R.id.send_edit);
        wheelView= findViewById(R.id.wheelview_single);
        wheelView.setCycleDisable(true);
        wheelView.setTextSize(17);
        wheelView.setTextColor(Color.parseColor("#D8D8D7"),Color.parseColor("#000000"));
        wheelView.setLineSpaceMultiplier(3.5f);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setRatio((0.05f));
        config.setColor(0xE6E6E6);
        config.setAlpha(100);
        config.setThick(ConvertUtils.toPx(this, 1));
        wheelView.setDividerConfig(config);
        wheelView.setVisibleItemCount(9);
        // The listener uses edit_con, which is assigned later in initView; loadData, the first
        // call that fills the wheel, runs after that assignment.
        wheelView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                // Guards against an index past the list; setSelection puts the cursor at the end
                // of the inserted text.
                if(index<data.size()){
                    edit_con.setText(data.get(index));
                    edit_con.setSelection(data.get(index).length());
                }
            }
        });

        send_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String con=edit_con.getText().toString();
                // Only a fully empty string is rejected; text made of spaces is still sent.
                if(con.equals("")){
                    Toast.makeText(EditLetterActivity.this,"请输入表白信", Toast.LENGTH_SHORT).show();
                }else{
                    // Both the success and error callbacks close this dialog, so every reply path
                    // dismisses it.
                    MessageManager.showProgressDialog(EditLetterActivity.this);
                    Map<String, String> param = new HashMap<>();
                    param.put("phone", phone);
                    param.put("copywriter",con);

        // Form POST whose body is param, returned by MyRequest.getParams, and whose headers carry
        // the stored token; the raw reply string goes to postSuccess.
        MyRequest stringRequest=new MyRequest(Request.Method.POST,param, NetworkConfig.FriendModel.POST_Letter, new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
        MessageManager.closeProgressDialog();

            postSuccess(response);


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(@NonNull VolleyError error) {
                MessageManager.closeProgressDialog();
                Toast.makeText(EditLetterActivity.this,"网络异常，请稍微再试", Toast.LENGTH_SHORT).show();
            }
        });

            YolaApplication.mQueue.add(stringRequest);

                }

            }
        });
        // Starts at the full allowance; once loadData fills the editor, the text watcher rewrites
        // this count.
        edit_tip.setText("还可以输入"+textCount+"个字符");

        if(userName!=null){
            tv_title_name.setText("给"+userName+"的匿名告白信");
        }
        edit_con=(EditText)findViewById(R.id.edit_con);
        //默认光标不可见  点击edittext EditText光标显示
        edit_con.setCursorVisible(false);
        edit_con.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edit_con.setCursorVisible(true);
                return false;
            }
        });
        // Input beyond textCount is cut off here, which keeps the hint's remaining count from
        // going negative.
        edit_con.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textCount)});
        //文本监视器
        edit_con.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole current text, not the change, e.g. 12 characters give 50 - 12 =
                // 38 remaining.
                String t=edit_con.getText().toString();
                edit_tip.setText("还可以输入"+(textCount-t.length())+"个字符");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Must run after edit_con is found, because it writes the middle suggestion into it.
        loadData();
    }



    /**
     * 成功之后数据处理
     */
    private void postSuccess(String res) {
        // Logged before the reply is parsed, so it is recorded even when the server returns a
        // failure code.
        MobclickAgent.onEvent(this,"statistic_anonymoussend");

        try {
            JSONObject json=new JSONObject(res);
            int code=json.optInt("code");
            String msg=json.optString("msg");
            // On any other code only msg is shown as a toast; parse errors are caught and printed,
            // leaving the screen open.
            if(code==BaseDomain.SUCCESS_CODE){
                JSONObject data=json.optJSONObject("data");
                String gStatus=data.optString("gaobaiStatus");
                Log.e("aaa","gaobaiStatus::"+gStatus);

                // For status "single", a non-cancelable dialog is shown whose button finishes the
                // screen and posts BackToForegroundEvent and GaoBaiSuccessEvent. Any other status
                // forwards avatar, userName and roomId to LetterSuccessActivity and finishes this
                // screen.
                if(gStatus.equals("single")){
                    final CommonDialog3 mDeleteConfirmDialog=new CommonDialog3(this);
                    mDeleteConfirmDialog.setIsCancelable(false);
                    mDeleteConfirmDialog.setDialogStyle(1);
                    mDeleteConfirmDialog.setContent("已通过匿名的方式通知ta\n如果ta也向你告白\n或者通过翻卡页找到你\n并和你聊清晰\n你们才会告白成功！");
                    mDeleteConfirmDialog.setOnBottomRightBtnClickListener(new CommonDialog3.OnBottomRightClickListener() {
                        @Override
                        public void onClick(@NonNull CommonDialog3 dialog) {
                            mDeleteConfirmDialog.dismiss();
                            EditLetterActivity.this.finish();
                            EventBus.getDefault().post(new BackToForegroundEvent(true));
                            EventBus.getDefault().post(new GaoBaiSuccessEvent(true));
                        }
                    });
                    mDeleteConfirmDialog.show();
                }else{
                    MobclickAgent.onEvent(this,"statistic_match");
                    Intent intent=new Intent(this, LetterSuccessActivity.class);
                    intent.putExtra("avatar",data.optString("avatar"));
                    intent.putExtra("userName",data.optString("userName"));
                    intent.putExtra("roomId",data.optInt("roomId"));
                    if(bb!=null){
                        intent.putExtra("ss",bb);
                    }
                    startActivity(intent);
                    finish();
                }
            }else{
                Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }

    /**
     * 填充数据
     */
    private void loadData() {
        // Opens the wheel on the middle item, e.g. 5 suggestions give index 2, and prefills the
        // editor with it; an empty list gives index 0, which the bounds check skips.
        if(data!=null){
            int index = data.size() / 2;
            wheelView.setItems(data, index);
            if(index<data.size()){
                edit_con.setText(data.get(index));
                edit_con.setSelection(data.get(index).length());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Public with a single View parameter so it can act as a click handler; it routes through
     * onBackPressed.
     */
    public void cancel(View mView) {
        onBackPressed();
    }

    /**
     * Volley StringRequest that sends a fixed form map as the body and builds auth headers for
     * each send.
     */
    class MyRequest extends StringRequest {
        Map<String, String> map;

        MyRequest(int method, Map<String, String> map, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.map = map;
        }

        @Override
        protected Map<String, String> getParams() {
            return map;
        }

        /**
         * Headers are rebuilt on each call, so the timestamp and the stored user_token are read
         * fresh; with no stored token, the string concatenation makes the header the text "null".
         */
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            String date= DateUtil.getISOTimestamp();
            String token= CommonSPManager.getString("user_token",null);
            Map<String, String> headers = new HashMap<>(4);
            headers.put("User-Agent", NetworkUtil.initUserAngent());
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Timestamp", date);
            headers.put("token", ""+token);
            return headers;
        }

    }
}
