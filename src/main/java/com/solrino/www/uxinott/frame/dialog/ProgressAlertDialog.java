/*
 * Shows a fixed-size dialog with a circular gauge of the time left in a room and a button that
 * asks the server to extend that time. The owner builds it with a room id, calls setProgress with
 * the hours left, may call clickAble to pick the enabled or used-up state, and then calls show. A
 * tap on the extend button posts the room id. The reply either adds 24 hours and redraws the
 * gauge, or switches to the used-up state, and it reports the outcome through TimeCallback as
 * state 0, 1 or 2. Every method works on the views found in init, so those views exist from
 * construction on.
 */
package com.solrino.www.uxinott.frame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.NetUtil;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.frame.views.CircleProgress2;
import com.solrino.www.uxinott.utils.DisplayUtil;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义Dialog
 *
 */

public class ProgressAlertDialog extends AlertDialog {

    private View mDialog;
    private CircleProgress2 pro_text;
    private ImageView im_close;

    /**
     * Hours left, as last passed to setProgress; a successful extension adds 24 to it and redraws.
     */
    private long hour;

    private Context mContext;

    private TextView tv_progress_time,tv_text1,tv_text2;

    private TextView tv_extend;

    /**
     * Int copy of hour that drives both the gauge and the label.
     */
    private   int hour2 = 0;

    /**
     * Last state given to clickAble; only "yes" and "no" change the views.
     */
    private String button = "yes";

    /**
     * Sent as a string under "roomId" in the extend request.
     */
    private long roomId;

    private int sex;

    TimeCallback timeCallback;

    public void setTimeCallback(TimeCallback timeCallback) {
        this.timeCallback = timeCallback;
    }

    /**
     * Receives 1 after a successful extension when YolaApplication.sex is 0 or 1, and 0 after
     * success for any other value. It receives 2 when the server replies 2200. Network failures,
     * bad JSON and other codes report nothing.
     */
    public interface TimeCallback{
        public void ok(int state);
    }

    public ProgressAlertDialog(Context context,long roomId, int sex) {
        super(context);
        this.mContext = context;
        this.roomId = roomId;
        this.sex = sex;
        // init runs here so the views exist before setProgress or clickAble touch them.
        init();
    }



    public void showToast(){

    }

    /**
     * "yes" shows the extension rules and enables the button. "no" shows that no chance is left,
     * grays the button and blocks clicks. Any other string is stored but leaves the views as they
     * are.
     */
    public void clickAble(String bt){
        button = bt;
        if ("yes".equals(button)){
            tv_text2.setText("男生只有一次延长机会哦");
            tv_text1.setText("女生有特权无限延长时间，每次增加两小时");
            tv_extend.setBackgroundResource(R.drawable.edit_letter_se);
            tv_extend.setClickable(true);
        }else if ("no".equals(button)){
            tv_text2.setText("当前暂没有机会了");
            tv_text1.setText("已经主动和她延长24小时了");
            tv_extend.setBackgroundResource(R.drawable.color_picker_item_gray);
            tv_extend.setClickable(false);
        }
    }


    /**
     * Picks one of three bands. At 24 hours or more the gauge is pinned at 24 and the label shows
     * whole days by integer division, so 50 hours reads 2 days. From 3 to 23 the gauge shows the
     * hours themselves. Below 3 it uses the second color and pins the gauge at 3, while the label
     * still shows the real hours, e.g. 1. It returns this so calls can be chained.
     */
    public ProgressAlertDialog setProgress(long hour) {
        this.hour = hour;
        hour2 = (int) hour;
        if (hour2 >= 24){
            pro_text.setBackgroundProgressColor(Color.parseColor("#FFD933"));
            pro_text.setProgress(24);
            tv_progress_time.setText("剩余"+hour2/24+"天");

        }else if (24 > hour2 && hour2 >= 3) {
            pro_text.setBackgroundProgressColor(Color.parseColor("#FFD933"));
            pro_text.setProgress(hour2);
            tv_progress_time.setText("剩余"+hour2+"小时");

        }else {
            pro_text.setBackgroundProgressColor(Color.parseColor("#FF6B59"));
            pro_text.setProgress(3);
            tv_progress_time.setText("剩余"+hour2+"小时");

        }
        return this;
    }

    private void init() {

        mDialog = View.inflate(mContext, R.layout.proress_dialog_layout, null);
        pro_text = mDialog.findViewById(R.id.pro_time_dialog);
        im_close = mDialog.findViewById(R.id.im_close);
        tv_progress_time = mDialog.findViewById(R.id.tv_progress_time);
        tv_text1 = mDialog.findViewById(R.id.tv_text1);
        tv_text2 = mDialog.findViewById(R.id.tv_text2);
        tv_extend = mDialog.findViewById(R.id.tv_extend);
        tv_extend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the request, so it counts taps, not
                // successful extensions.
                MobclickAgent.onEvent(mContext, "chatroom_uptime");
                Map<String, String> map = new HashMap<>();
                map.put("roomId", roomId+"");
                NetUtil netUtil = new NetUtil();
                netUtil.post(NetworkConfig.UserModule.POST_USER_EXTEND_TIME, map, new NetUtil.NetCallBack() {
                    @Override
                    public void ok(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // optInt gives 0 when "code" is absent, which matches neither branch,
                            // so nothing happens.
                            int code = jsonObject.optInt("code");
                            if (code == 2000){
                                Toast.makeText(mContext, "加时成功", Toast.LENGTH_LONG).show();
                                dismiss();
                                // Adds a full day and reuses setProgress: 5 hours becomes 29, and
                                // the label switches to 1 day.
                                hour = hour+24;
                                setProgress(hour);
                               if (timeCallback != null){
                                   if (YolaApplication.sex == 1||YolaApplication.sex ==0){
                                       timeCallback.ok(1);
                                   }else {
                                       Log.e("aaa","==========--");
                                       timeCallback.ok(0);
                                   }
                               }
                            }else if (code == 2200){
                                // Applies the same used-up state that clickAble("no") sets,
                                // because the server reports that no extension is left.
                                if (mContext != null){
                                    tv_text2.setText("当前暂没有机会了");
                                    tv_text1.setText("已经主动和她延长24小时了");
                                    tv_extend.setBackgroundResource(R.drawable.color_picker_item_gray);
                                    tv_extend.setClickable(false);
                                    dismiss();
                                    if (timeCallback != null){
                                        timeCallback.ok(2);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only logged; there is no toast and
                            // no callback.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void error(String error) {
                        // A network failure shows a short toast and closes the dialog without
                        // calling the callback.
                        if (mContext != null) {
                            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                        dismiss();
                    }
                });
                // Closes the dialog as soon as the request is queued; the reply handlers above
                // still run later.
                dismiss();
            }
        });
        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    @Override
    public void show() {
        // super.show() comes first. The window attributes then apply to a created window, and
        // setContentView afterwards replaces the layout AlertDialog installs on creation.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int width = DisplayUtil.getScreenWidth(mContext) -
                DisplayUtil.dip2px(mContext, 20.0F) * 2;
        int height = DisplayUtil.getScreenHeight(mContext) -
                DisplayUtil.dip2px(mContext, 56.0F) * 2;

        // Fixed size of 268 x 336 dp, converted to pixels by dip2px.
        params.width = DisplayUtil.dip2px(mContext, 268);
        params.height = DisplayUtil.dip2px(mContext, 336);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));
        setContentView(mDialog);

    }
}
