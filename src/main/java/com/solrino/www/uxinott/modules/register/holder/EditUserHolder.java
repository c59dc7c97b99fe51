package com.solrino.www.uxinott.modules.register.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.modules.register.holder.menu.EUMenuHolder;
import com.solrino.www.uxinott.modules.register.presenter.EditUserPresenter;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.constraint.SimpleTextWatcher;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.File;

/**
 * ClassName: EditUserHolder<br>
 * Function: 新用户填写昵称、性别和头像的Holder<br>
 * The start button stays disabled until a nick is typed, and a sex must be picked before the
 * profile is sent. The avatar is the login's default until a photo is picked, cropped and
 * uploaded.
 */
public class EditUserHolder extends BaseHolder implements View.OnClickListener {

    private static final int SEX_MALE = 1;
    private static final int SEX_FEMALE = 2;

    @Nullable
    private ImageView mIvUserPhoto;
    @Nullable
    private EditText mEtUserNick;
    @Nullable
    private TextView mTvSexMale;
    @Nullable
    private TextView mTvSexFemale;
    @Nullable
    private Button mBtnStart;

    private EUMenuHolder mMenuHolder;

    private final EditUserPresenter mPresenter;

    /**
     * 0 until a sex is picked.
     */
    private int mSex;

    /**
     * The uploaded avatar's URL, or the login's default one.
     */
    private String mAvatarUrl;

    public EditUserHolder(BaseActivity context, EditUserPresenter presenter) {
        super(context);
        mPresenter = presenter;
        // Holds the login's default avatar until an upload reports its URL. A start pressed before
        // the upload finishes sends the default.
        mAvatarUrl = presenter.getDefaultAvater();
        mPresenter.setOnUpdateListener(new EditUserPresenter.OnUpdateListener() {
            @Override
            public void onFileUpdate(String url) {
                mAvatarUrl = url;
            }
        });
        initWhenConstruct();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_signup_edit_user, null);
        mIvUserPhoto = (ImageView) view.findViewById(R.id.iv_user_photo);
        mEtUserNick = (EditText) view.findViewById(R.id.et_user_nick);
        mTvSexMale = (TextView) view.findViewById(R.id.tv_sex_male);
        mTvSexFemale = (TextView) view.findViewById(R.id.tv_sex_female);
        mBtnStart = (Button) view.findViewById(R.id.btn_start);

        mIvUserPhoto.setOnClickListener(this);
        mTvSexMale.setOnClickListener(this);
        mTvSexFemale.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);

        // The start button follows the nick: no name, no start.
        mBtnStart.setEnabled(false);
        mEtUserNick.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                mBtnStart.setEnabled(!Format.isEmpty(s.toString().trim()));
            }
        });

        if (!Format.isEmpty(mAvatarUrl)) {
            ImageLoader.loadImage(context, mAvatarUrl, mIvUserPhoto);
        }

        mMenuHolder = new EUMenuHolder(context);
        mMenuHolder.setOnCameraStateListener(new EUMenuHolder.OnCameraStateListener() {
            @Override
            public void onCameraOpen(File photoFile) {
                // The picked or shot photo goes to the presenter. Its URL comes back through
                // onFileUpdate.
                mPresenter.saveGallerysPhotoDirect(photoFile);
            }
        });
        return view;
    }

    /**
     * Shows the cropped photo while it uploads.
     */
    public void setUserPhotoBG(String uri) {
        ImageLoader.loadImage(context, uri, mIvUserPhoto);
    }

    private void selectSex(int sex) {
        mSex = sex;
        // Exactly one sex label is selected; mSex becomes 1 or 2.
        mTvSexMale.setSelected(sex == SEX_MALE);
        mTvSexFemale.setSelected(sex == SEX_FEMALE);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.iv_user_photo:
                // The keyboard is hidden first so it does not cover the photo menu.
                UIUtils.hideIME(mEtUserNick);
                mMenuHolder.showMenu();
                break;
            case R.id.tv_sex_male:
                selectSex(SEX_MALE);
                break;
            case R.id.tv_sex_female:
                selectSex(SEX_FEMALE);
                break;
            case R.id.btn_start:
                // The start button only checks the nick, so the sex is checked here.
                if (mSex == 0) {
                    UIUtils.showToastSafe(R.string.sign_up_choose_sex);
                    break;
                }
                UIUtils.hideIME(mEtUserNick);
                mPresenter.commitEditToServer(mEtUserNick.getText().toString().trim(), mSex, mAvatarUrl);
                break;
            default:
                break;
        }
    }

    @Override
    protected void clearAllResource() {
        mIvUserPhoto = null;
        mEtUserNick = null;
        mTvSexMale = null;
        mTvSexFemale = null;
        mBtnStart = null;
    }
}
