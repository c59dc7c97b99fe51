/*
 * Hosts the phone verification-code screen in a dialog and tries to fill the code in from an
 * incoming SMS. The constructor builds a presenter for the phone number, then a view holder that
 * produces the dialog's content, and queues a Volley GET with custom headers. While the dialog is
 * started, a ContentObserver watches the SMS provider. When the newest inbox message contains a
 * marker phrase, four characters after the full-width colon are posted through a Handler to the
 * holder. On success, the presenter's ok() callback stores login flags in SharedPreferences, sets
 * the application's static login flag and refreshes the hosting activity.
 */
package com.solrino.www.uxinott.frame.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.register.holder.VerificateHolder2;
import com.solrino.www.uxinott.modules.register.presenter.VerficatePresenter2;
import com.solrino.www.uxinott.modules.talkpage.activity.StrangerChatActivity;
import com.solrino.www.uxinott.utils.DateUtil;
import com.solrino.www.uxinott.utils.DisplayUtil;
import com.solrino.www.uxinott.utils.NetworkUtil;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class VerficateDialog extends AlertDialog {
    private MyObserver mMyObserver;
    private Handler handler;
    private Activity mContext;
    private View mDialogView;
    private String phoneNum;
    private VerificateHolder2 mVerifyHolder;
    private VerficatePresenter2 mPresenter;
    AlertDialog mVerficateDialog;
    /**
     * Forwards the dialog to the presenter, which exists only once the constructor has run init().
     */
    public void setVerficateDialog(AlertDialog verficateDialog) {
        mPresenter.setVerficateDialog(verficateDialog);
    }
    /**
     * init() must run before initView(), because the holder is built with the presenter that
     * init() creates. In the finish callback, codes 1 and 2 both dismiss the dialog, and any other
     * code leaves it open.
     */
    public VerficateDialog(Activity ctx,String phoneNum) {
        super(ctx);
        mContext=ctx;
        this.phoneNum=phoneNum;
        init();
        initView();
        mVerifyHolder.setFinishCallback(new VerificateHolder2.FinishCallback() {
            @Override
            public void ok(int i) {
                if (i==1){
                    dismiss();
                }else if (i==2){
                    dismiss();
                }
            }
        });
    }

    protected void init(){
        String phone =phoneNum;
        Log.e("aaa--------",phone+"kkkkkkkkkkk");
        mPresenter = new VerficatePresenter2(mContext, phone, VerficateDialog.this);
        mPresenter.setOnResultListener(new VerficatePresenter2.OnResultListener() {
            @Override
            public void onResult() {
                // Called by the presenter to stop the countdown and show the option to request the
                // code again.
                mVerifyHolder.stopTimer();
                mVerifyHolder.showReget();
            }

            @Override
            public void ok() {
                dismiss();
                // Mode 0 is a private preference file. apply() updates memory at once and writes
                // to disk in the background.
                SharedPreferences pref = mContext.getSharedPreferences("GuiderKey", 0);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("user_is_login", true);
                editor.putInt("user_is_login2", 2);
                editor.apply();
                YolaApplication.isLogin = true;
                Toast.makeText(mContext, "信息已完善，欢迎回到Yola", Toast.LENGTH_SHORT).show();
            try{
                // The host is cast to each activity type in turn. A host of another type throws
                // ClassCastException, which is caught and ignored, so only the matching activity
                // is refreshed.
                HomePageActivity homePageActivity= (HomePageActivity) mContext;
                if (homePageActivity!=null){
                    homePageActivity.updateInfo();
                }
            }catch (Exception e){

            }
                try {
                    StrangerChatActivity strangerChatActivity= (StrangerChatActivity) mContext;
                    if (strangerChatActivity!=null){
                        strangerChatActivity.getStrangeRoom(false);
                    }
                }catch (Exception e){

                }
            }
        });
    }
    protected void initView(){
        mVerifyHolder=new VerificateHolder2(mContext,mPresenter,VerficateDialog.this);
        mDialogView=mVerifyHolder.initView();
        // A null parameter map means the GET sends no body. The query adds type=10, the headers
        // come from MyRequest, and the request goes on the application's shared Volley queue.
        StringRequest stringRequest = new MyRequest(Request.Method.GET,null, NetworkConfig.StrangerModel.GET_POINT_MODEL+"?type=10",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        YolaApplication.mQueue.add(stringRequest);
        mMyObserver = new MyObserver(handler);
        // The handler is tied to the looper of the thread running the constructor, normally the
        // main thread, so setCode runs there. It reads the code from the "number" key that
        // onChange puts in the message bundle.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String num = msg.getData().getString("number");
                if(mVerifyHolder!=null) {
                    mVerifyHolder.setCode(num.toCharArray());
                }
            }
        };
    }

    /**
     * Reacts to changes under the SMS provider by reading the newest inbox row and, when it
     * matches, passing the extracted code to the handler.
     */
    class MyObserver extends ContentObserver{
        public MyObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.e("aaa", "MyObserver:"+selfChange);
            // Changes reported for the raw SMS table are skipped, and only other URIs lead to an
            // inbox query.
            if (uri.toString().equals("content://sms/raw")){
                Log.e("aaa", "MyObserver3:"+selfChange);
                return;
            }
            Uri inboxUri = Uri.parse("content://sms/inbox");
            // 按照时间顺序排序短信数据表中的数据
            String query = "_id desc";
            // Sorting by _id descending puts the most recently inserted message in the first row.
            Cursor cursor = mContext.getContentResolver().query(inboxUri,
                    new String[]{"_id", "address", "read", "body"}, null,
                    null, query);
            Log.e("aaa", "MyObserver1:"+selfChange);
            if (cursor != null) {
                Log.e("aaa", "MyObserver2:"+selfChange+"_"+cursor.getCount());
                // The body always ends in break, so the loop runs at most once. Only the newest
                // inbox message is examined, and an empty cursor skips the loop.
                while (cursor.moveToFirst()) {
                    String address =cursor.getString(cursor.getColumnIndex("address"));
                    Log.e("aaa","ad:"+address);
                    // Messages that do not contain the marker phrase are ignored.
                    if ( cursor.getString(cursor.getColumnIndex("body")).contains("有信电话")){
                        String body=cursor.getString(cursor.getColumnIndex("body"));
                        // the four characters after the full-width colon are the code
                        int index = body.indexOf("：");
                        // For example, a colon at index 10 gives substring(11, 15). A body with
                        // fewer than index + 5 characters makes substring throw
                        // StringIndexOutOfBoundsException.
                        String code = body.substring(index + 1, index + 5);
                        Message ms = new Message();
                        Bundle bundle = new Bundle();
                        // The code is also kept in a static field on the application class as well
                        // as sent to the holder.
                        YolaApplication.verifiCode=code;
                        bundle.putString("number", code);
                        ms.setData(bundle);
                        handler.sendMessage(ms);
                    }
                    break;
                }
                cursor.close();
            }
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering on the whole sms URI with descendants set to true means inbox and raw-table
        // changes both arrive. Each onStart registration is paired with the unregister in onStop.
        mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mMyObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Besides removing the observer, stopping unbinds the presenter and halts the holder's
        // countdown timer.
        mContext.getContentResolver().unregisterContentObserver(mMyObserver);
        mPresenter.unbind();
        mVerifyHolder.stopTimer();
    }
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is the screen minus 20 dp on each side and 56 dp at top and bottom. At
        // density 3, a 1080 px wide screen gives 1080 minus 120, which is 960 px.
        int width = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext,20) * 2;
        int height = DisplayUtil.getScreenHeight(mContext) - DisplayUtil.dip2px(mContext,56) * 2;

        params.width = width;
        params.height = height;

        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));
        setContentView(mDialogView);
    }

    /**
     * StringRequest that takes form parameters from the map given to its constructor and adds its
     * own headers.
     */
    class MyRequest extends StringRequest {
        Map<String, String> map;
        MyRequest(int method, Map<String, String> params, String url,
                  Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.map = params;
        }
        @Override
        protected Map<String, String> getParams() {
            return map;
        }
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Headers are rebuilt on each call, so the timestamp and stored token are read fresh.
            // A missing token becomes the text "null" through the string concatenation.
            String timestamp = DateUtil.getISOTimestamp();
            String token = CommonSPManager.getString("user_token", null);
            Map<String, String> params = new HashMap<>(4);
            params.put("User-Agent", NetworkUtil.initUserAngent());
            params.put("Content-Type", "application/x-www-form-urlencoded");
            params.put("Timestamp", timestamp);
            params.put("token", "" + token);
            return params;
        }
    }
}
