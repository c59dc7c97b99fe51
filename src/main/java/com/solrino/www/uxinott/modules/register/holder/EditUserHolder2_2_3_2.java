package com.solrino.www.uxinott.modules.register.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.frame.callback.CallBack;
import com.solrino.www.uxinott.frame.dialog.UserDialog;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.register.holder.menu.EUMenuHolder;
import com.solrino.www.uxinott.modules.register.holder.menu.EUMenuHolder2;
import com.solrino.www.uxinott.modules.register.presenter.EditUserPresenter2;
import com.solrino.www.uxinott.modules.talkpage.activity.StrangerChatActivity;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.File;

/**
 * Content of the profile dialog (UserDialog) of the dialog-based sign-in: nick, sex and avatar of
 * a new user. The start button needs a nick, and a sex must be picked; the avatar is the login's
 * default unless a photo was uploaded. Once saved, the dialog closes (FinishCallback 1) and the
 * screen below is refreshed as signed in.
 */
public class EditUserHolder2_2_3_2 implements View.OnClickListener {
    private static final int SEX_MALE = 1;
    private static final int SEX_FEMALE = 2;

    @Nullable
    private final AlertDialog mVerficateDialog;
    private final Activity mContext;
    private final EditUserPresenter2 mPresenter;
    private final int mWidth;
    private final int mHeight;
    private final UserDialog mUserDialog;

    private ImageView mIvUserPhoto;
    private EditText mEtUserNick;
    private TextView mTvSexMale;
    private TextView mTvSexFemale;
    private Button mBtnStart;
    private EUMenuHolder2 mMenuHolder;

    private int mSex;
    private String mAvatarUrl;
    @Nullable
    private CallBack mCallBack;
    @Nullable
    private FinishCallback mFinishCallback;

    /**
     * phonenum is the number just verified; width and height size the dialog's view.
     */
    public EditUserHolder2_2_3_2(String phonenum, @Nullable AlertDialog verficateDialog, Activity context,
                                 EditUserPresenter2 presenter, int width, int height, UserDialog userDialog) {
        mVerficateDialog = verficateDialog;
        mContext = context;
        mPresenter = presenter;
        mWidth = width;
        mHeight = height;
        mUserDialog = userDialog;
        // With no login result there is no default avatar, and mAvatarUrl stays null until an
        // upload.
        mAvatarUrl = presenter.getmLoginResult() == null ? null : presenter.getDefaultAvater();
        mPresenter.setOnUpdateListener(new EditUserPresenter2.OnUpdateListener() {
            @Override
            public void onFileUpdate(String url) {
                mAvatarUrl = url;
                // Unlike EditUserHolder, the uploaded photo is shown as soon as its URL arrives.
                ImageLoader.loadImage(mContext, url, mIvUserPhoto);
            }
        });
    }

    /**
     * Builds the dialog's view: the profile form over a frame that also holds the photo menu.
     */
    public View initView() {
        FrameLayout root = (FrameLayout) View.inflate(mContext, R.layout.dialog_signup_edit_user, null);
        // Sizes the dialog's content to the width and height the caller gave.
        root.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        mIvUserPhoto = (ImageView) root.findViewById(R.id.iv_user_photo);
        mEtUserNick = (EditText) root.findViewById(R.id.et_user_nick);
        mTvSexMale = (TextView) root.findViewById(R.id.tv_sex_male);
        mTvSexFemale = (TextView) root.findViewById(R.id.tv_sex_female);
        mBtnStart = (Button) root.findViewById(R.id.btn_start);

        mIvUserPhoto.setOnClickListener(this);
        mTvSexMale.setOnClickListener(this);
        mTvSexFemale.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);
        mBtnStart.setEnabled(false);
        mEtUserNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mBtnStart.setEnabled(!Format.isEmpty(s.toString().trim()));
            }
        });
        if (!Format.isEmpty(mAvatarUrl)) {
            ImageLoader.loadImage(mContext, mAvatarUrl, mIvUserPhoto);
        }

        // The menu is built inside root, so it lies over the form within the same dialog.
        mMenuHolder = new EUMenuHolder2(mContext, root);
        mMenuHolder.setOnCameraStateListener(new EUMenuHolder.OnCameraStateListener() {
            @Override
            public void onCameraOpen(File photoFile) {
                mPresenter.saveGallerysPhotoDirect(photoFile);
            }
        });
        return root;
    }

    public void setCallBack(@Nullable CallBack callBack) {
        mCallBack = callBack;
    }

    public void setFinishCallback(@Nullable FinishCallback finishCallback) {
        mFinishCallback = finishCallback;
    }

    public void openCamera() {
        if (mCallBack != null) {
            // The host is told which source was chosen before the menu opens it.
            mCallBack.onCallBack("type_open_camera");
        }
        // The camera is opened after the host callback has run.
        mMenuHolder.openCamera();
    }

    public void openGallery() {
        if (mCallBack != null) {
            mCallBack.onCallBack("type_open_gallery");
        }
        mMenuHolder.openGallery();
    }

    private void selectSex(int sex) {
        mSex = sex;
        mTvSexMale.setSelected(sex == SEX_MALE);
        mTvSexFemale.setSelected(sex == SEX_FEMALE);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.iv_user_photo:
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
                if (mSex == 0) {
                    Toast.makeText(mContext, R.string.sign_up_choose_sex, Toast.LENGTH_SHORT).show();
                    break;
                }
                UIUtils.hideIME(mEtUserNick);
                mPresenter.commitEdit(mEtUserNick.getText().toString().trim(), mSex, Format.null2Blank(mAvatarUrl),
                        new EditUserPresenter2.OnCommitListener() {
                            @Override
                            public void onCommitted(UserInfo userInfo) {
                                // Runs only once the server has saved the profile.
                                onSignedIn();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Closes the sign-in dialogs and refreshes the screen below, like the code dialog does for a
     * returning user.
     */
    private void onSignedIn() {
        if (mVerficateDialog != null && mVerficateDialog.isShowing()) {
            mVerficateDialog.dismiss();
        }
        // A host that set a FinishCallback closes the dialog itself; otherwise this holder
        // dismisses UserDialog.
        if (mFinishCallback != null) {
            mFinishCallback.ok(1);
        } else {
            mUserDialog.dismiss();
        }
        Toast.makeText(mContext, "信息已完善，欢迎来到Yola", Toast.LENGTH_SHORT).show();
        // Only these two hosts are refreshed; any other activity just sees the dialog close.
        if (mContext instanceof HomePageActivity) {
            ((HomePageActivity) mContext).updateInfo();
        } else if (mContext instanceof StrangerChatActivity) {
            ((StrangerChatActivity) mContext).getStrangeRoom(false);
        }
    }

    /**
     * This holder only ever passes 1.
     */
    public interface FinishCallback {
        void ok(int finish);
    }
}
