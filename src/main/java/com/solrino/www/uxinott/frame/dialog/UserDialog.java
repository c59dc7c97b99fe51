/*
 * Full-screen dialog that hosts the profile editing view built by EditUserHolder2_2_3_2. The
 * constructor makes an EditUserPresenter2 from the login result, then builds the holder, handing
 * it the presenter, the verification dialog and this dialog. The holder's finish callback closes
 * the dialog, and onStop unbinds the presenter. Building the view also sends two GET requests to
 * the point endpoint, type 11 and type 12, through the app's Volley queue; their results are
 * ignored, and MyRequest adds the headers. openPermission checks camera and storage access before
 * letting the holder open the gallery or camera.
 */
package com.solrino.www.uxinott.frame.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.frame.callback.CallBack;
import com.solrino.www.uxinott.frame.permission.PermissionListener;
import com.solrino.www.uxinott.frame.permission.PermissionManager;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.register.activity.SUEditUserActivity;
import com.solrino.www.uxinott.modules.register.domain.UserLoginResult;
import com.solrino.www.uxinott.modules.register.holder.EditUserHolder2_2_3_2;
import com.solrino.www.uxinott.modules.register.presenter.EditUserPresenter2;
import com.solrino.www.uxinott.utils.DateUtil;
import com.solrino.www.uxinott.utils.DisplayUtil;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.NetworkUtil;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑信息页。
 */

public class UserDialog extends AlertDialog implements ActivityCompat.OnRequestPermissionsResultCallback {

    private View mDialogView;


    /**
     * Builds the dialog's content view; it is set in initView.
     */
    private EditUserHolder2_2_3_2 mPhoneHolder;
    private PermissionManager helper;
    private EditUserPresenter2 mPresenter;
    private Button mStartButton;
    private String phonenum = "";

    private UserLoginResult loginResult;

    private Activity mContext;

    /**
     * Passed unchanged to the holder; this dialog never shows or closes it itself.
     */
    private AlertDialog mVerficateDialog;

    /**
     * init must run before initView, because the view holder receives mPresenter, and so must the
     * assignment of mVerficateDialog, which the holder receives too.
     */
    public UserDialog(String phonenum, Activity context, UserLoginResult loginResult, AlertDialog mVerficateDialog) {
        super(context);
        this.phonenum = phonenum;
        this.loginResult = loginResult;
        mContext = context;
        this.mVerficateDialog = mVerficateDialog;
        init();
        initView();
    }


    protected void init() {
        UserLoginResult extra = loginResult;
        mPresenter = new EditUserPresenter2(mContext, extra);
    }

    /**
     * Sends a GET with type=13 and ignores both the response and any error.
     */
    public void getPoint1() {
        MyRequest stringRequest = new MyRequest(Request.Method.GET, null, NetworkConfig.StrangerModel.GET_POINT_MODEL + "?" + "type=" + 13,
                response -> {
                }, error -> {
        });
        YolaApplication.mQueue.add(stringRequest);
    }

    protected void initView() {
        /* 手机号编辑View */
        int mWidth = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 20.0F) * 2;
        // Together with mWidth, this is the space left after a 20 dp margin on each side and 56 dp
        // at the top and bottom. If dip2px gives 60 and 168 px, a 1080 x 1920 screen yields 960 x
        // 1584.
        int mHeight = DisplayUtil.getScreenHeight(mContext) - DisplayUtil.dip2px(mContext, 56.0F) * 2;
        mPhoneHolder = new EditUserHolder2_2_3_2(phonenum, mVerficateDialog, mContext, mPresenter, mWidth, mHeight, this);
        mDialogView = mPhoneHolder.initView();
        mPhoneHolder.setCallBack(new CallBack() {
            @Override
            public void onCallBack(String type) {
                switch (type) {
                    case "type_open_gallery":
                    case "type_open_camera":
                        break;
                }
            }
        });
        mPhoneHolder.setFinishCallback(new EditUserHolder2_2_3_2.FinishCallback() {
            @Override
            public void ok(int finish) {
                // Both finish codes close the dialog; any other value leaves it open.
                if (finish == 1) {
                    dismiss();
                } else if (finish == 2) {
                    dismiss();
                }
            }
        });
        // Sent when the dialog is constructed, not when it is shown: type 11 first, then type 12,
        // with results ignored.
        MyRequest stringRequest = new MyRequest(Request.Method.GET, null, NetworkConfig.StrangerModel.GET_POINT_MODEL + "?" + "type=" + 11,
                response -> {
                }, error -> {
        });
        YolaApplication.mQueue.add(stringRequest);
        MyRequest stringRequest2 = new MyRequest(Request.Method.GET, null, NetworkConfig.StrangerModel.GET_POINT_MODEL + "?" + "type=" + 12,
                response -> {
                }, error -> {
        });
        YolaApplication.mQueue.add(stringRequest2);

    }

    @Override
    protected void onStop() {
        super.onStop();
        /* 界面结束，移除一些不必要的依赖 */
        mPresenter.unbind();
    }

    /**
     * Builds a manager for request code 257 and the three camera and storage permissions. If
     * checkPremission reports them granted, the holder opens the gallery or camera at once.
     * Otherwise request() asks for them and onGranted repeats the same dispatch. An unknown type
     * or a null holder does nothing, and denial or a rationale prompt is ignored.
     */
    private void openPermission(final String type) {
        helper = PermissionManager.with(mContext)
                .addRequestCode(257)
                .setIfRationale(false)
                .permissions(android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setPermissionsListener(new PermissionListener() {
                    @Override
                    public void onGranted() {
                        if (mPhoneHolder != null) {
                            switch (type) {
                                case "type_open_gallery":
                                    /* 开启相册 */
                                    mPhoneHolder.openGallery();
                                    break;
                                case "type_open_camera":
                                    /* 开启相机 */
                                    mPhoneHolder.openCamera();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onShowRationale(String[] permissions) {

                    }

                });

        boolean request = helper.checkPremission("com.solrino.www.uxinott", android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (request) {
            if (mPhoneHolder != null) {
                switch (type) {
                    case "type_open_gallery":
                        /* 开启相册 */
                        mPhoneHolder.openGallery();
                        break;
                    case "type_open_camera":
                        /* 开启相机 */
                        mPhoneHolder.openCamera();
                        break;
                    default:
                        break;
                }
            }
        } else {
            helper.request();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.e("onRequestPermissionsResult:" + requestCode);
        if (requestCode == 114 && permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                switch (requestCode) {
                    case 257:
                        helper.onPermissionResult(permissions, grantResults);
                        break;
                }
            }
        }
    }

    /**
     * Needs no dialog instance: it opens SUEditUserActivity with the login result under the
     * "login_result" extra.
     */
    public static void startActivity(@NonNull Context context, UserLoginResult loginResult) {
        Intent intent = new Intent(context, SUEditUserActivity.class);
        intent.putExtra("login_result", loginResult);
        context.startActivity(intent);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int width = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 20.0F) * 2;
        int height = DisplayUtil.getScreenHeight(mContext) - DisplayUtil.dip2px(mContext, 56.0F) * 2;

        // Covers the whole screen, unlike the margined size given to the holder; the content is
        // set after super.show() so it replaces AlertDialog's layout.
        params.width = DisplayUtil.getScreenWidth(mContext);
        params.height = DisplayUtil.getScreenHeight(mContext);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));
        setContentView(mDialogView);

    }


    /**
     * A StringRequest that adds the app's headers. Its form params come from map, which each shown
     * caller passes as null, so these GETs carry no body.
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
            // The headers are rebuilt on each call, with a fresh ISO timestamp and the token read
            // again from shared preferences. When no token is stored, token + "" sends the text
            // "null".
            String Timestamp = DateUtil.getISOTimestamp();
            String token = CommonSPManager.getString("user_token", null);
            Map<String, String> addHeaders = new HashMap<>(4);
            addHeaders.put("User-Agent", NetworkUtil.initUserAngent());
            addHeaders.put("Content-Type", "application/x-www-form-urlencoded");
            addHeaders.put("Timestamp", Timestamp);
            addHeaders.put("token", token + "");
            return addHeaders;
        }
    }


}
