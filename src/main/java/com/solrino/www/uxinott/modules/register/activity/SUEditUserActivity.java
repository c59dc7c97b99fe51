/*
 * Hosts the profile-editing step after login. It builds an EditUserPresenter from the
 * UserLoginResult passed in the intent and uses an EditUserHolder for the layout. Picture results
 * come back here and are routed through the presenter. Results for request codes 1001 and 1002
 * both lead to the crop step. A successful UCrop result updates the shown photo and starts the
 * avatar upload.
 */
package com.solrino.www.uxinott.modules.register.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Button;

import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.modules.register.domain.UserLoginResult;
import com.solrino.www.uxinott.modules.register.holder.EditUserHolder;
import com.solrino.www.uxinott.modules.register.presenter.EditUserPresenter;
import com.solrino.www.uxinott.utils.LogUtil;
import com.yalantis.ucrop.UCrop;

public class SUEditUserActivity extends BaseActivity {
    private Button mStartButton;

    private EditUserHolder mPhoneHolder;

    private EditUserPresenter mPresenter;

    @Override
    protected void init() {
        // Read from the "login_result" extra that startActivity below puts in; when the extra is
        // absent the presenter receives null.
        UserLoginResult result = (UserLoginResult) getIntent().getSerializableExtra("login_result");
        mPresenter = new EditUserPresenter(this, result);
    }

    @Override
    protected void initView() {
        // The holder takes mPresenter, so init must have run before this.
        mPhoneHolder = new EditUserHolder(this, mPresenter);

        setContentView(mPhoneHolder.getRootView());
        fullScreen(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.unbind();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 1001 moves on to cropping only when the result is RESULT_OK.
            case 1001 :
                if(resultCode == RESULT_OK) {
                    //打开系统裁剪
                    mPresenter.openSystemCroper();
                }
                break;
            case 1002 :
                // Request 1002 checks only that data came back, not the result code, and the
                // selection is saved before the cropper is opened.
                if(data != null) {
                    //保存刚刚选择的图片
                    mPresenter.saveGallerysPhoto(data);
                    //打开系统裁剪
                    mPresenter.openSystemCroper();
                }
                break;
            case UCrop.REQUEST_CROP : //裁剪结果
                if(resultCode == RESULT_OK){
                    // The cropped image's URI is shown in the holder first, then the presenter
                    // uploads the avatar.
                    Uri resultUri = UCrop.getOutput(data);

                    mPhoneHolder.setUserPhotoBG(resultUri.toString());
                    mPresenter.uploadAvatarToServer();
                }else if(resultCode == UCrop.RESULT_ERROR){
                    final Throwable cropError = UCrop.getError(data);
                    LogUtil.e("UCrop_ERROR:"+cropError.getMessage());
                }
                break;
        }
    }

    public static void startActivity(@NonNull Context context, UserLoginResult result){
        Intent intent = new Intent(context, SUEditUserActivity.class);
        intent.putExtra("login_result", result);
        context.startActivity(intent);
    }
}
