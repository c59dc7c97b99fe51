/*
 * Builds the login view, with a phone field and QQ and WeChat buttons, and drives each login path
 * through the presenter. The next-step button, or Enter while that button is enabled, sends the
 * zone prefix plus the number to doNextStep. WeChat login sends an auth request, and the resulting
 * code returns through the activity into setWechatCode, which chains the access-token request, the
 * user-info request and then loginThird. QQ login starts the SDK login, whose result comes back
 * through onActivityResult into LoginUiListener, then UserUiListener, then loginThird. The
 * certificate, nickName, avatar and sex fields are filled by these callbacks and read by
 * loginThird.
 */
package com.solrino.www.uxinott.modules.register.holder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.base.selfdefined.edittext.PhoneEditText;
import com.solrino.www.uxinott.frame.http.okhttp.callback.StringCallback;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.register.presenter.SignUpPresenter2;
import com.solrino.www.uxinott.utils.DateUtil;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.NetworkUtil;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPhoneHolder3 extends BaseHolder implements View.OnClickListener,View.OnKeyListener {
    /**
     * loginType takes these values, and loginThird is called with the literals 1 and 2, which
     * match them.
     */
    public static final int LOGIN_WECHAT=1;
    public static final int LOGIN_QQ=2;

    private TextView mBtnNextStep;                      //提交电话分机的下一步
    private TextView mPhonePrefix;
    private PhoneEditText mPhoneEditor;                 //手机号输入字段

    private SignUpPresenter2 mPresenter;

    private ImageView ivLoginWechat,ivLoginQQ;
    private int loginType;
    /**
     * Recreated on each QQ login. LoginUiListener stores the openid and token on it before user
     * info is fetched.
     */
    private Tencent mTencent;
    //微信应用
    private IWXAPI api;

    //用户信息
    private int sex;
    /**
     * Holds the provider's openid, from either WeChat or QQ, and loginThird sends it as the login
     * credential.
     */
    private String certificate;
    private String nickName;
    private String avatar;

    //监听器
    private LoginUiListener loginUiListener;
    /**
     * Both listeners are built once in the constructor and reused for every attempt;
     * onActivityResult hands QQ results to the same loginUiListener.
     */
    private UserUiListener userUiListener;

    public SetPhoneHolder3(BaseActivity context, SignUpPresenter2 mPresenter) {
        super(context);
        this.mPresenter = mPresenter;
        loginUiListener=new LoginUiListener();
        userUiListener=new UserUiListener();
        initWhenConstruct();
    }

    @Override
    public View initView() {
        // Inflates the login layout and wires all three buttons and the Enter key to this holder.
        View view = View.inflate(context, R.layout.login_dialog, null);
        mPhonePrefix = (TextView) view.findViewById(R.id.tv_zone_prefix);
        mPhoneEditor = (PhoneEditText) view.findViewById(R.id.pet_phone_editor);
        mBtnNextStep = (TextView) view.findViewById(R.id.btn_next_step);

        ivLoginQQ=(ImageView)view.findViewById(R.id.iv_login_qq);
        ivLoginWechat=(ImageView)view.findViewById(R.id.iv_login_wechat);

        ivLoginQQ.setOnClickListener(this);
        ivLoginWechat.setOnClickListener(this);
        mBtnNextStep.setOnClickListener(this);
        mPhoneEditor.setOnKeyListener(this);

        // The next-step button is enabled only while the editor reports max length;
        // reachMax(false) disables it, and onKey then ignores Enter too.
        mPhoneEditor.setOnOverLengthListener(new PhoneEditText.OnOverLengthListener() {
            @Override
            public void reachMax(boolean isMax) {
                mBtnNextStep.setEnabled(isMax);
            }
        });
        return view;
    }

    @Override
    protected void clearAllResource() {
        mBtnNextStep = null;
        mPhonePrefix = null;
        mPhoneEditor = null;
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.btn_next_step:
                UIUtils.hideIME(mPhoneEditor);
                // Prefix text and phone digits are joined with no separator.
                mPresenter.doNextStep(mPhonePrefix.getText() + mPhoneEditor.getPhoneNumber());
                // GET to the point endpoint with type 7 and empty listeners, so the reply is
                // ignored; the WeChat and QQ cases below send types 8 and 9 the same way.
                MyRequest stringRequest = new MyRequest(Request.Method.GET, null, NetworkConfig.StrangerModel.GET_POINT_MODEL+"?type=7",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
                YolaApplication.mQueue.add(stringRequest);
                break;
            case R.id.iv_login_wechat:
                MobclickAgent.onEvent(context, "signup_wechat");
                loginType=LOGIN_WECHAT;
                // The login request goes out before the point request is queued.
                loginWechat();
                MyRequest wechatPointRequest = new MyRequest(Request.Method.GET, null, NetworkConfig.StrangerModel.GET_POINT_MODEL+"?type=8",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
                YolaApplication.mQueue.add(wechatPointRequest);
                break;
            case R.id.iv_login_qq:
                MobclickAgent.onEvent(context, "signup_qq");
                loginType=LOGIN_QQ;
                loginQQ();
                MyRequest qqPointRequest = new MyRequest(Request.Method.GET, null, NetworkConfig.StrangerModel.GET_POINT_MODEL+"?type=9",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
                YolaApplication.mQueue.add(qqPointRequest);
                break;
        }
    }

    @Override
    public boolean onKey(View view, int i, @NonNull KeyEvent keyEvent) {
        boolean result = false;
        // Only the ACTION_DOWN half of Enter counts, so one keypress submits once. Returning true
        // consumes the key; other keys return false and pass through.
        if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN && mBtnNextStep.isEnabled()) {
            UIUtils.hideIME(mPhoneEditor);
            mPresenter.doNextStep(mPhonePrefix.getText() + mPhoneEditor.getPhoneNumber());
            result = true;
        }
        return result;
    }

    /**
     * 微信登录
     */
    private void loginWechat() {
        LogUtil.e("loginWechat");
        // The dialog stays up until a later WeChat or server callback closes it.
        MessageManager.showProgressDialog(context);

        loginType = LOGIN_WECHAT;
        // A new WeChat API object is created and registered on each click.
        api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID", true);
        api.registerApp("WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "uxin_yola";

        api.sendReq(req);
    }

    private void loginQQ() {
        LogUtil.e("loginQQ");
        MessageManager.showProgressDialog(context);

        loginType = LOGIN_QQ;
        // A fresh instance per attempt; the login result reaches loginUiListener through
        // onActivityResult.
        mTencent = Tencent.createInstance("QQ_APP_ID", context.getApplicationContext());
        mTencent.login(context, "all", loginUiListener);

        // The session check only logs and does not change the flow.
        if (!mTencent.isSessionValid())
            LogUtil.e("QQ has no session");
        else
            LogUtil.e("QQ session is valid");
    }

    /**
     * Posts the shared profile fields with the given provider type: 1 for WeChat, 2 for QQ.
     */
    private void loginThird(int mLoginType) {
        LogUtil.e("loginThird");

        mPresenter.postThirdLogin(avatar, certificate, sex, nickName, mLoginType, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.e("onError");
                // Closes the dialog that the WeChat or QQ login opened, then shows a toast.
                MessageManager.closeProgressDialog();
                Toast.makeText(context, "请求服务器出错,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("onResponse");
                 MessageManager.closeProgressDialog();
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.getInt("code");
                    // Code 2000 is the only success case. It stores the token, the current time in
                    // millis and the user id, sets the app-wide uid, opens the home page and
                    // finishes the host activity. Any other code only shows a toast, and malformed
                    // JSON is printed and ignored.
                    if (code == 2000) {
                        JSONObject jsonObject = jo.getJSONObject("data");
                        String token = jsonObject.getString("token");
                        int userId = jsonObject.getInt("userId");
                        YolaApplication.uid=userId;
                        CommonSPManager.putString("user_token",token);
                        CommonSPManager.putLong("user_token_time",System.currentTimeMillis());
                        CommonSPManager.putInt("user_idnum",userId);
                        if (context != null) {
                            HomePageActivity.startActivity(context, true);
                            context.finish();
                        }
                    } else {
                        if (context != null)
                            Toast.makeText(context, "服务器开小差去吃饭了,联系管理员", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called by the activity with the WeChat authorization code. The code is exchanged for an
     * access token and openid, then user info is fetched with them, then loginThird runs; a
     * failure at any step stops the chain.
     */
    public void setWechatCode(String code) {
        mPresenter.getWechatAccessToken(code, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MessageManager.closeProgressDialog();
                if(context!=null)
                    Toast.makeText(context,"获取微信AccessToken失败",Toast.LENGTH_SHORT).show();
                LogUtil.e("onError");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("onResponse");
                // The dialog is closed here even though more requests follow; the error callbacks
                // further down call closeProgressDialog again.
                MessageManager.closeProgressDialog();
                try {
                    JSONObject jo = new JSONObject(response);
                    String accessToken = jo.getString("access_token");
                    // The value is discarded, but getString throws when refresh_token is missing,
                    // which stops the chain at the catch below.
                    jo.getString("refresh_token");
                    String openid = jo.getString("openid");
                    certificate = openid;

                    mPresenter.getWechatUserInfo(accessToken, openid, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtil.e("onError");
                            MessageManager.closeProgressDialog();
                            Toast.makeText(context,"获取微信信息失败",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtil.e("onResponse:" + response);
                            try {
                                JSONObject jo = new JSONObject(response);

                                avatar = jo.getString("headimgurl");
                                nickName = jo.getString("nickname");
                                // WeChat sends sex as an integer; it is stored both here and
                                // app-wide.
                                sex = jo.getInt("sex");
                                loginType=LOGIN_WECHAT;
                                YolaApplication.sex=sex;
                                // The literal 1 equals LOGIN_WECHAT.
                                loginThird(1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwarded from the host activity's onActivityResult; every other request code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("onActivityResult:" + requestCode + "," + resultCode);

        // request code of the QQ login
        if (requestCode == 11101) {
            Tencent.handleResultData(data, loginUiListener);
        }
    }
    /**
     * Same request type as the activity's. A token that isn't stored is sent as the text "null".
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
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            String date = DateUtil.getISOTimestamp();
            String token =CommonSPManager.getString("user_token",null);
            Map<String, String> headers = new HashMap<>(4);
            headers.put("User-Agent", NetworkUtil.initUserAngent());
            headers.put("Content-Type","application/x-www-form-urlencoded");
            headers.put("Timestamp",date);
            headers.put("token",""+token);
            return headers;
        }
    }
    /**
     * Receives the QQ authorization result. On success it stores the credentials on mTencent and
     * requests the user's profile through userUiListener.
     */
    private class LoginUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            LogUtil.e("onComplete");

            // A null result is skipped. A non-JSONObject result fails the cast and is caught.
            if (o != null) {
                try {
                    JSONObject jo = (JSONObject) o;

                    doComplete(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        protected void doComplete(JSONObject jo) {
            LogUtil.e("doComplete");
            try {
                int ret = jo.getInt("ret");
                // Only ret 0 continues. Other values stop here without further callbacks.
                if (ret == 0) {
                    String openID = jo.getString("openid");
                    String accessToken = jo.getString("access_token");
                    String expires = jo.getString("expires_in");

                    mTencent.setOpenId(openID);
                    // The token must be set before getQQToken is read, so that UserInfo carries
                    // the new credentials.
                    mTencent.setAccessToken(accessToken, expires);
                    certificate = openID;
                    UserInfo userInfo = new UserInfo(context, mTencent.getQQToken());
                    userInfo.getUserInfo(userUiListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            MessageManager.closeProgressDialog();
            Toast.makeText(context,"调起QQ授权失败",Toast.LENGTH_SHORT).show();
            LogUtil.e("onError:" + e.errorCode + "," + e.errorMessage + "," + e.errorDetail);
        }

        @Override
        public void onCancel() {
            MessageManager.closeProgressDialog();
            LogUtil.e("onCancel");
        }
    }

    /**
     * Receives the QQ profile, fills the shared fields and starts the server login.
     */
    private class UserUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            LogUtil.e("onComplete");

            if (o != null) {
                try {
                    JSONObject jo = (JSONObject) o;

                    doComplete(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        protected void doComplete(JSONObject jo) {
            LogUtil.e("doComplete");
            // Logs the profile object serialized with Gson.
            LogUtil.e("doComplete:" + new Gson().toJson(jo));
            try {
                int ret = jo.getInt("ret");
                if (ret == 0) {
                    nickName = jo.getString("nickname");
                    String gender = jo.getString("gender");
                    // "男" maps to 1 and "女" to 2. Any other text leaves sex at its previous value,
                    // which is 0 before any login.
                    if (gender.equals("男")) {
                        sex = 1;
                    } else if (gender.equals("女")) {
                        sex = 2;
                    }
                    // figureurl_2 is used as the avatar URL.
                    avatar = jo.getString("figureurl_2");
                    loginType=LOGIN_QQ;
                    YolaApplication.sex=sex;
                    // The literal 2 equals LOGIN_QQ.
                    loginThird(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            MessageManager.closeProgressDialog();
            if(context!=null)
                Toast.makeText(context,"获取QQ信息失败", Toast.LENGTH_SHORT).show();
            LogUtil.e("onError:" + e.errorCode + "," + e.errorMessage + "," + e.errorDetail);
        }

        @Override
        public void onCancel() {
            MessageManager.closeProgressDialog();
            LogUtil.e("onCancel");
        }
    }


}
