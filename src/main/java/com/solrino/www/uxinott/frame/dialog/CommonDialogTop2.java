/*
 * Builds a fixed-width dialog from the dialog_common_top2 layout, with a title row, content text,
 * a topic label, a dialog-name label, a close icon and up to two bottom buttons. The constructor
 * inflates the layout and finds every view once, so each setter only writes into an existing view,
 * returns the dialog for chaining and can be called before show(). show() lets AlertDialog create
 * its window first, then sizes it, sets the rectangle_transparent background and installs the
 * inflated view. Bottom-button clicks reach the caller through the two listener interfaces, which
 * receive the dialog so the caller can dismiss it.
 */
package com.solrino.www.uxinott.frame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.utils.UIUtils;

public class CommonDialogTop2 extends AlertDialog {

    /**
     * Values for setDialogStyle: 0 hides the left button and shows the right one, and 1 shows
     * both.
     */
    public static final int STYLE_SINGLE_BUTTON = 0;
    public static final int STYLE_DOUBLE_BUTTON = 1;

    private Context mContext;
    /**
     * Inflated once in init and set as the window content on each show(), so text set before
     * show() is kept.
     */
    private View mDialogView;

    private LinearLayout mLlTitle;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mBtnBottomLeft;
    private TextView mBtnBottomRight;

    private OnBottomLeftBtnClickListener mOnBottomLeftBtnClickListener;
    private OnBottomRightClickListener mOnBottomRightClickListener;
    private TextView topic_key;
    private TextView dialog_name;
    public CommonDialogTop2(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        mDialogView = View.inflate(mContext, R.layout.dialog_common_top2, null);

        mLlTitle = (LinearLayout) mDialogView.findViewById(R.id.ll_title);
        mTvTitle = (TextView) mDialogView.findViewById(R.id.tv_title);
        mTvContent = (TextView) mDialogView.findViewById(R.id.tv_content);
        mBtnBottomLeft = (TextView) mDialogView.findViewById(R.id.btn_cancel);
        mBtnBottomRight = (TextView) mDialogView.findViewById(R.id.btn_ok);
        topic_key=(TextView)mDialogView.findViewById(R.id.topic_key);
        dialog_name=(TextView)mDialogView.findViewById(R.id.dialog_name);
        // The close icon dismisses the dialog without calling either bottom-button listener.
        ImageView cancel=(ImageView)mDialogView.findViewById(R.id.click_topic);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogTop2.this.dismiss();
            }
        });
    }

    /**
     * Writes into the topic_key label and returns the dialog so it can be chained with the other
     * setters.
     */
    public CommonDialogTop2 setTopic(String con){
        topic_key.setText(con);
        return this;
    }

    public CommonDialogTop2 setDialogName(String con){
        dialog_name.setText(con);
        return this;
    }

    @NonNull
    public CommonDialogTop2 setIsCancelable(boolean isCancelable) {
        setCancelable(isCancelable);
        return this;
    }

    /**
     * Any int other than the two style constants leaves both buttons' visibility unchanged; the
     * right button is visible in both styles.
     */
    @NonNull
    public CommonDialogTop2 setDialogStyle(int style) {
        switch (style) {
            case STYLE_SINGLE_BUTTON:
                mBtnBottomRight.setVisibility(View.VISIBLE);
                mBtnBottomLeft.setVisibility(View.GONE);
                break;
            case STYLE_DOUBLE_BUTTON:
                mBtnBottomRight.setVisibility(View.VISIBLE);
                mBtnBottomLeft.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }

    /**
     * Overloads rather than overrides AlertDialog.setTitle(CharSequence), so only String arguments
     * land here; it also makes the title row visible.
     */
    @NonNull
    public CommonDialogTop2 setTitle(String title) {
        mTvTitle.setText(title);
        mLlTitle.setVisibility(View.VISIBLE);
        return this;
    }

    @NonNull
    public CommonDialogTop2 setContent(String content) {
        mTvContent.setText(content);
        return this;
    }

    @NonNull
    public CommonDialogTop2 setBottomLeftBtnText(String btnLeft) {
        mBtnBottomLeft.setText(btnLeft);
        return this;
    }

    @NonNull
    public CommonDialogTop2 setBottomRightBtnText(String btnRight) {
        mBtnBottomRight.setText(btnRight);
        return this;
    }

    public interface OnBottomLeftBtnClickListener {
        void onClick(CommonDialogTop2 dialog);
    }

    /**
     * The attached handler reads the stored field when clicked, and a handler is attached only
     * when the listener passed in is non-null.
     */
    @NonNull
    public CommonDialogTop2 setOnBottomLeftBtnClickListener(OnBottomLeftBtnClickListener listener) {
        mOnBottomLeftBtnClickListener = listener;
        if (mOnBottomLeftBtnClickListener != null) {
            mBtnBottomLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnBottomLeftBtnClickListener.onClick(CommonDialogTop2.this);
                }
            });
        }
        return this;
    }

    public interface OnBottomRightClickListener {
        void onClick(CommonDialogTop2 dialog);
    }

    /**
     * Works like the left-button setter: the listener is attached only when non-null and is given
     * this dialog on each click.
     */
    @NonNull
    public CommonDialogTop2 setOnBottomRightBtnClickListener(OnBottomRightClickListener listener) {
        mOnBottomRightClickListener = listener;
        if (mOnBottomRightClickListener != null) {
            mBtnBottomRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnBottomRightClickListener.onClick(CommonDialogTop2.this);
                }
            });
        }
        return this;
    }

    /**
     * Runs after super.show(), which makes AlertDialog build its own layout; calling
     * setContentView afterwards replaces that layout with mDialogView.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is 260 dp converted by UIUtils.dip2px; the height is left as the window already
        // had it.
        params.width = UIUtils.dip2px(260);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));
        setContentView(mDialogView);
    }
}
