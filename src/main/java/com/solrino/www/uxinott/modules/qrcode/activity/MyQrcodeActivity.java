/*
 * Shows the signed-in user's QR card. The presenter fetches the user info off the main thread and
 * calls back here. The callback fills in the avatar, nickname and city, and encodes the QR image
 * from the yolaId. initView registers the listener, binds every view and starts the load last, so
 * the callback finds each view already bound. The only interaction is the quit icon, which closes
 * the screen.
 */
package com.solrino.www.uxinott.modules.qrcode.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.modules.qrcode.presenter.MyQrcodePresenter;
import com.solrino.www.uxinott.utils.UIUtils;

public class MyQrcodeActivity extends BaseFragmentActivity implements View.OnClickListener{
    private ImageView mIvQuit;
    private TextView mTvTitle;
    private ImageView mIvAvatar;
    private TextView mTvUserNick;
    private TextView mTvUserFrom;
    private ImageView mIvQrcode;

    private MyQrcodePresenter mPresenter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_myqrcode);

        mPresenter = new MyQrcodePresenter(this);
        // The listener is set before loadMyQrInfo runs, because the presenter drops the result
        // when no listener is set.
        mPresenter.setOnUserInfoGetListener(new MyQrcodePresenter.OnUserInfoGetListener() {
            @Override
            public void onUserInfoGet(@NonNull UserInfo info) {
                // Encodes the yolaId into a square bitmap 241 dp on a side, converted to pixels
                // for this display and drawn in the black_light color.
                Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(info.getYolaId(), BGAQRCodeUtil.dp2px(MyQrcodeActivity.this, 241), UIUtils.getColor(R.color.black_light));

                ImageLoader.loadImage(MyQrcodeActivity.this, info.getAvatar(), mIvAvatar);
                mTvUserNick.setText(info.getUserName());
                mTvUserFrom.setText(info.getCity());
                mIvQrcode.setImageBitmap(bitmap);
            }
        });

        mIvQuit = findViewById(R.id.iv_quit);
        mTvTitle = findViewById(R.id.tv_title);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvUserNick = findViewById(R.id.tv_user_nick);
        mTvUserFrom = findViewById(R.id.tv_user_from);
        mIvQrcode = findViewById(R.id.iv_qrcode);

        mTvTitle.setText(UIUtils.getString(R.string.myqrcode_title));

        mIvQuit.setOnClickListener(this);
        // Started only after every findViewById above, since the callback writes into those views.
        mPresenter.loadMyQrInfo();
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()){
            case R.id.iv_quit:
                finish();
                break;
        }
    }

    public static void startActivity(@NonNull Context context){
        Intent intent = new Intent(context, MyQrcodeActivity.class);
        context.startActivity(intent);
    }
}
