package com.solrino.www.uxinott.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.modules.register.activity.event.WechatCodeEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen WeChat starts with its answers (the SDK requires this name, in the package
 * "<app>.wxapi"). The answer to a sign-in is posted as a WechatCodeEvent to the sign-in screen or
 * dialog that waits for it; this screen shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, NetworkConfig.WeChat.WECHAT_APP_ID, true);
        // handleIntent returns false for an intent it cannot parse. There is then nothing to show,
        // so the screen closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest intent when this instance is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled here; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // The code is sent only for ERR_OK. On cancel or denial the event carries the error
            // code and null.
            String code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : null;
            EventBus.getDefault().post(new WechatCodeEvent(resp.errCode, code));
        }
        finish();
    }
}
