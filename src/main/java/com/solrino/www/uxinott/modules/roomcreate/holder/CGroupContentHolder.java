/*
 * Builds the body of the create-group screen: a cover image, an editable name field and six
 * suggested-name views. firstInitData asks the presenter to fetch suggestions. Once data is set,
 * refreshView copies the names into the name views and loads the first gif into the cover. Tapping
 * a name copies its text into the edit field. doSetUserEdit then pushes the typed name, and the
 * cover when one exists, into the presenter's CreateGroupInfo.
 */
package com.solrino.www.uxinott.modules.roomcreate.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.modules.roomcreate.domain.RecomendCreateInfo;
import com.solrino.www.uxinott.modules.roomcreate.presenter.CreateGroupPresenter;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

public class CGroupContentHolder extends BaseHolder<RecomendCreateInfo> implements View.OnClickListener {

    /**
     * Receives the typed name and cover URL, and handles the cover tap.
     */
    private CreateGroupPresenter mPresenter;

    @Nullable
    private ImageView mIMGroupIcon;
    @Nullable
    private TextView mTvRandomTx1;   //名字数据
    @Nullable
    private TextView mTvRandomTx2;
    @Nullable
    private TextView mTvRandomTx3;
    @Nullable
    private TextView mTvRandomTx4;
    @Nullable
    private TextView mTvRandomTx5;
    @Nullable
    private TextView mTvRandomTx6;

    /**
     * Read by doSetUserEdit and written by taps on the name views.
     */
    private EditText mEtGroupName;

    public CGroupContentHolder(BaseActivity context, CreateGroupPresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;
        initWhenConstruct();
    }

    @Override
    public View initView() {
        // Inflated with a null root, so the layout is built standalone and returned for the base
        // holder to use.
        View view = View.inflate(context, R.layout.holder_create_group_content, null);
        initContHolder(view);
        return view;
    }

    private void initContHolder(@NonNull View view) {
        mIMGroupIcon = view.findViewById(R.id.iv_group_thumb);
        mEtGroupName = view.findViewById(R.id.et_group_name);
        mTvRandomTx1 = view.findViewById(R.id.tv_name_1);
        mTvRandomTx2 = view.findViewById(R.id.tv_name_2);
        mTvRandomTx3 = view.findViewById(R.id.tv_name_3);
        mTvRandomTx4 = view.findViewById(R.id.tv_name_4);
        mTvRandomTx5 = view.findViewById(R.id.tv_name_5);
        mTvRandomTx6 = view.findViewById(R.id.tv_name_6);
        // All six name views share this holder's onClick, which tells them apart by view id.
        mTvRandomTx1.setOnClickListener(this);
        mTvRandomTx2.setOnClickListener(this);
        mTvRandomTx3.setOnClickListener(this);
        mTvRandomTx4.setOnClickListener(this);
        mTvRandomTx5.setOnClickListener(this);
        mTvRandomTx6.setOnClickListener(this);
    }

    @Override
    protected void clearAllResource() {
        mIMGroupIcon = null;
        mTvRandomTx1 = null;
        mTvRandomTx2 = null;
        mTvRandomTx3 = null;
        mTvRandomTx4 = null;
        mTvRandomTx5 = null;
        mTvRandomTx6 = null;
    }

    @Override
    public void refreshView() {
        // data stays null until suggestions are delivered, so nothing is filled before then.
        if (data != null) {
            loadUserNicks();
            loadUserPhoto();
        }
    }

    /**
     * Fills the six name views in order, up to as many names as the list holds.
     */
    private void loadUserNicks() {
        if (data.getNames() != null && !Format.isEmpty(data.getNames())) {
            TextView[] nameViews = {mTvRandomTx1, mTvRandomTx2, mTvRandomTx3, mTvRandomTx4, mTvRandomTx5, mTvRandomTx6};
            // Stops at the shorter of six views and the list. With 4 names, views 5 and 6 keep
            // their previous text; with 9 names, the last 3 are not shown.
            for (int i = 0; i < nameViews.length && i < data.getNames().size(); i++) {
                nameViews[i].setText(data.getNames().get(i));
            }
        }
    }

    /**
     * 加载头像
     */
    private void loadUserPhoto() {
        // The cover is made visible only after a non-empty gif URL has been handed to the image
        // loader.
        if (!Format.isEmpty(data.getFirstGif())) {
            ImageLoader.loadImageCrossFade(context, data.getFirstGif(), mIMGroupIcon);
            mIMGroupIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        // The keyboard is hidden on every tap, before the view id is checked.
        UIUtils.hideIME(view);
        switch (v.getId()) {
            case R.id.iv_group_thumb:    //看看图片界面
                mPresenter.gotoCoverPage();
                break;
            case R.id.tv_name_1:
                // Copies the text as shown in the view, so the field gets exactly what the user
                // tapped.
                mEtGroupName.setText(mTvRandomTx1.getText());
                break;
            case R.id.tv_name_2:
                mEtGroupName.setText(mTvRandomTx2.getText());
                break;
            case R.id.tv_name_3:
                mEtGroupName.setText(mTvRandomTx3.getText());
                break;
            case R.id.tv_name_4:
                mEtGroupName.setText(mTvRandomTx4.getText());
                break;
            case R.id.tv_name_5:
                mEtGroupName.setText(mTvRandomTx5.getText());
                break;
            case R.id.tv_name_6:
                mEtGroupName.setText(mTvRandomTx6.getText());
                break;
        }
    }

    /**
     * 初始加载数据
     */
    public void firstInitData() {
        // The presenter runs the fetch off the main thread, and the result comes back through its
        // OnUpdateListener.
        mPresenter.firstInitSelfInfo();
    }

    public void doSetUserEdit() {
        UIUtils.hideIME(view);
        // The name is passed on even when empty, because the presenter's doCreateGroup performs
        // the emptiness check and shows the warning.
        mPresenter.setName(mEtGroupName.getText().toString());
        // getFirstGif may return null, and setCoverUrl calls endsWith on it, so the cover is set
        // only when data has loaded and a gif is present.
        if (data != null && data.getFirstGif() != null) {
            mPresenter.setCoverUrl(data.getFirstGif());
        }
    }
}
