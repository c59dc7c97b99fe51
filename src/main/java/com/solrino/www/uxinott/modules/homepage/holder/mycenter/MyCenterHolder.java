package com.solrino.www.uxinott.modules.homepage.holder.mycenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.modules.homepage.presenter.StrangerListPresenter;
import com.solrino.www.uxinott.modules.register.holder.menu.EUMenuHolder;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.File;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * "My center", the drawer of the strangers' tab: the user's avatar, nick and heart count, and
 * links to the contacts, contact-us and share screens. Tapping the avatar opens the camera /
 * gallery menu; the photo taken or picked goes through the cropper back to StrangerSocialFragment,
 * whose results upload it through the presenter (storage, then POST /user/v1). The nick is edited
 * in place and sent when the keyboard's done key is pressed.
 */
public class MyCenterHolder extends BaseHolder<UserInfo> implements View.OnClickListener {

    /**
     * Bound by MyCenterHolder_ViewBinding; optional in the layout.
     */
    @Nullable
    TextView mHeartCount;

    @Nullable
    private ImageView mIvAvatar;
    @Nullable
    private EditText mEtNick;
    @Nullable
    private Unbinder mUnbinder;
    @Nullable
    private EUMenuHolder mMenuHolder;
    @Nullable
    private StrangerListPresenter mPresenter;

    public MyCenterHolder(@NonNull BaseActivity context, @NonNull StrangerListPresenter presenter) {
        super(context);
        mPresenter = presenter;
        // Every user-info update the presenter reports shows the nick-saved toast.
        mPresenter.setOnUserInfoUpdateListener(new StrangerListPresenter.OnUserInfoUpdateListener() {
            @Override
            public void onUserInfoUpdated() {
                UIUtils.showToastSafe(R.string.my_center_nick_saved);
            }
        });
        initWhenConstruct();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_my_center, null);
        // ButterKnife binds mHeartCount. The other views are found by hand, and the unbinder is
        // released in clearAllResource().
        mUnbinder = ButterKnife.bind(this, view);
        mIvAvatar = (ImageView) view.findViewById(R.id.iv_my_avatar);
        mEtNick = (EditText) view.findViewById(R.id.et_my_nick);

        mIvAvatar.setOnClickListener(this);
        view.findViewById(R.id.rl_my_contacts).setOnClickListener(this);
        view.findViewById(R.id.rl_contact_us).setOnClickListener(this);
        view.findViewById(R.id.rl_share_app).setOnClickListener(this);

        mEtNick.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action sends the nick. Returning true consumes it, and other
                // actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commitNick();
                    return true;
                }
                return false;
            }
        });

        mMenuHolder = new EUMenuHolder(context);
        mMenuHolder.setOnCameraStateListener(new EUMenuHolder.OnCameraStateListener() {
            @Override
            public void onCameraOpen(File photoFile) {
                // mPresenter is null after clearAllResource(), so a photo arriving later is
                // dropped.
                if (mPresenter != null) {
                    mPresenter.saveGallerysPhotoDirect(photoFile);
                }
            }
        });
        return view;
    }

    /**
     * Loads the user's own info from the server; it arrives through the presenter's
     * OnUpdateListener, which the fragment forwards to setData.
     */
    public void firstInitData() {
        if (mPresenter != null) {
            mPresenter.firstInitSelfInfo();
        }
    }

    @Override
    public void refreshView() {
        // data is null before setData. The views are null after clearAllResource().
        if (data == null || mIvAvatar == null || mEtNick == null) {
            return;
        }
        ImageLoader.loadCircleImage(context, data.getAvatar(), mIvAvatar);
        // Overwrites any nick being edited but not yet sent.
        mEtNick.setText(data.getUserName());
        if (mHeartCount != null) {
            mHeartCount.setText(String.valueOf(data.getHeartbeat()));
        }
    }

    private void commitNick() {
        if (mEtNick == null || mPresenter == null) {
            return;
        }
        // The keyboard hides even when the nick is then rejected.
        UIUtils.hideIME(mEtNick);
        String nick = mEtNick.getText().toString().trim();
        // A blank nick, e.g. "  " after trimming, only shows the hint. Nothing is sent.
        if (Format.isEmpty(nick)) {
            UIUtils.showToastSafe(R.string.sign_up_nick_hint);
            return;
        }
        // An unchanged nick sends nothing. Before any data arrives, every non-blank nick is sent.
        if (data != null && nick.equals(data.getUserName())) {
            return;
        }
        mPresenter.setUserNick(nick, null);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Every tap is ignored after clearAllResource().
        if (mPresenter == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_my_avatar:
                // The keyboard is hidden so it does not stay over the menu.
                if (mEtNick != null) {
                    UIUtils.hideIME(mEtNick);
                }
                if (mMenuHolder != null) {
                    mMenuHolder.showMenu();
                }
                break;
            case R.id.rl_my_contacts:
                mPresenter.gotoContact();
                break;
            case R.id.rl_contact_us:
                mPresenter.gotoSetting();
                break;
            case R.id.rl_share_app:
                mPresenter.gotoShare();
                break;
            default:
                break;
        }
    }

    @Override
    protected void clearAllResource() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        mIvAvatar = null;
        mEtNick = null;
        mMenuHolder = null;
        mPresenter = null;
    }
}
