/*
 * Shows a web page in an embedded WebView. The static startActivity helper passes the URL and the
 * header title as intent extras, and a close button finishes the screen.
 */
package com.solrino.www.uxinott.modules.webview.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.utils.Format;

public class WebviewActivity extends BaseFragmentActivity implements View.OnClickListener {

    private WebView mWvBrowser;
    private Button mBtnClose;

    private TextView mTvTitle;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview);
        mWvBrowser = findViewById(R.id.wv_browser);
        mBtnClose = findViewById(R.id.btn_close);
        mTvTitle = findViewById(R.id.tv_title);

        mBtnClose.setOnClickListener(this);

        // Loading each followed link into this same WebView and returning true keeps navigation
        // inside this screen instead of handing the URL to another app.
        mWvBrowser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        loadData();
    }

    private void loadData() {
        // These keys must match the ones written in startActivity. A missing or empty URL leaves
        // the WebView blank, but the title is still set.
        String url = getIntent().getStringExtra("WEBVIEW_URL");
        String title = getIntent().getStringExtra("WEBVIEW_TITLE");

        mTvTitle.setText(title);

        if (!Format.isEmpty(url)) {
            mWvBrowser.loadUrl(url);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Both values go out as string extras, so a null argument arrives as a null extra when
     * loadData reads it back.
     */
    public static void startActivity(@NonNull Context cxt, String url, String title) {
        Intent intent = new Intent(cxt, WebviewActivity.class);
        intent.putExtra("WEBVIEW_URL",url);
        intent.putExtra("WEBVIEW_TITLE",title);
        cxt.startActivity(intent);
    }
}
