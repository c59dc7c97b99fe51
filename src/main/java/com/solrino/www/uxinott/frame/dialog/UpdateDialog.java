package com.solrino.www.uxinott.frame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * The app update dialog: title, new version, what changed, and the buttons of its style. Style 1
 * (a forced update) has only the update button and a close button in the top right corner;
 * style 2 (a normal update) has "later" and "update" at the bottom. Clicks do not dismiss by
 * themselves: each listener decides.
 */
public class UpdateDialog extends AlertDialog {
    public static final int STYLE_FORCE_UPDATE = 1;
    public static final int STYLE_NORMAL_UPDATE = 2;

    private Context mContext;
    private View mDialogView;
    private TextView mTvTitle;
    private TextView mTvVersion;
    private TextView mTvContent;
    private ImageView mIvTopRight;
    private Button mBtnBottomLeft;
    private Button mBtnBottomRight;
    private View mVBtnSplit;

    private OnBottomLeftBtnClickListener mOnBottomLeftBtnClickListener;
    private OnBottomRightClickListener mOnBottomRightClickListener;
    private OnTopRightBtnClickListener mOnTopRightBtnClickListener;

    public UpdateDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        mDialogView = View.inflate(mContext, R.layout.dialog_update, null);
        mTvTitle = (TextView) mDialogView.findViewById(R.id.tv_update_title);
        mTvVersion = (TextView) mDialogView.findViewById(R.id.tv_update_version);
        mTvContent = (TextView) mDialogView.findViewById(R.id.tv_update_content);
        mIvTopRight = (ImageView) mDialogView.findViewById(R.id.iv_update_close);
        mBtnBottomLeft = (Button) mDialogView.findViewById(R.id.btn_update_cancel);
        mBtnBottomRight = (Button) mDialogView.findViewById(R.id.btn_update_ok);
        mVBtnSplit = mDialogView.findViewById(R.id.v_update_split);
    }

    /**
     * @param isCancelable false: back and outside taps do not close the dialog
     */
    @NonNull
    public UpdateDialog setIsCancelable(boolean isCancelable) {
        this.setCancelable(isCancelable);
        return this;
    }

    /**
     * @param dialogStyle STYLE_FORCE_UPDATE or STYLE_NORMAL_UPDATE; other values leave the buttons
     *                    as they are
     */
    @NonNull
    public UpdateDialog setDialogStyle(int dialogStyle) {
        switch (dialogStyle) {
            case STYLE_FORCE_UPDATE:
                mIvTopRight.setVisibility(View.VISIBLE);
                mBtnBottomLeft.setVisibility(View.GONE);
                mVBtnSplit.setVisibility(View.GONE);
                mBtnBottomRight.setVisibility(View.VISIBLE);
                break;
            case STYLE_NORMAL_UPDATE:
                mIvTopRight.setVisibility(View.GONE);
                mBtnBottomLeft.setVisibility(View.VISIBLE);
                mVBtnSplit.setVisibility(View.VISIBLE);
                mBtnBottomRight.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }

    @NonNull
    public UpdateDialog setTitle(String text) {
        mTvTitle.setText(text);
        return this;
    }

    /**
     * Shows the new version's name, e.g. "V2.3.0".
     */
    @NonNull
    public UpdateDialog setVersion(String version) {
        if (version == null || version.isEmpty()) {
            mTvVersion.setVisibility(View.GONE);
        } else {
            mTvVersion.setVisibility(View.VISIBLE);
            mTvVersion.setText("V" + version);
        }
        return this;
    }

    @NonNull
    public UpdateDialog setContent(String text) {
        mTvContent.setText(text);
        return this;
    }

    @NonNull
    public UpdateDialog setBottomLeftBtnText(String text) {
        mBtnBottomLeft.setText(text);
        return this;
    }

    @NonNull
    public UpdateDialog setBottomRightBtnText(String text) {
        mBtnBottomRight.setText(text);
        return this;
    }

    @NonNull
    public UpdateDialog setOnBottomLeftBtnClickListener(final OnBottomLeftBtnClickListener listener) {
        this.mOnBottomLeftBtnClickListener = listener;
        if (mOnBottomLeftBtnClickListener != null) {
            mBtnBottomLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnBottomLeftBtnClickListener.onClick(UpdateDialog.this);
                }
            });
        }
        return this;
    }

    @NonNull
    public UpdateDialog setOnBottomRightBtnClickListener(final OnBottomRightClickListener listener) {
        this.mOnBottomRightClickListener = listener;
        if (mOnBottomRightClickListener != null) {
            mBtnBottomRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnBottomRightClickListener.onClick(UpdateDialog.this);
                }
            });
        }
        return this;
    }

    @NonNull
    public UpdateDialog setOnTopRightBtnClickListener(final OnTopRightBtnClickListener listener) {
        this.mOnTopRightBtnClickListener = listener;
        if (mOnTopRightBtnClickListener != null) {
            mIvTopRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnTopRightBtnClickListener.onClick(UpdateDialog.this);
                }
            });
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = UIUtils.dip2px(280);
        getWindow().setAttributes(attributes);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));
        setContentView(mDialogView);
    }

    public interface OnBottomLeftBtnClickListener {
        void onClick(UpdateDialog dialog);
    }

    public interface OnBottomRightClickListener {
        void onClick(UpdateDialog dialog);
    }

    public interface OnTopRightBtnClickListener {
        void onClick(UpdateDialog dialog);
    }
}
