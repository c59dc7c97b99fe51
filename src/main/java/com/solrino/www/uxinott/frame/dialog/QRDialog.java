package com.solrino.www.uxinott.frame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * Card with the user's avatar, nick, city and QR code, the "my QR code" of the add-friend
 * screen. A tap anywhere on the card reaches the OnDialogClickListener.
 */
public class QRDialog extends AlertDialog {

    private final View mDialogView;
    private final ImageView mIvAvatar;
    private final TextView mTvUserNick;
    private final TextView mTvUserFrom;
    private final ImageView mIvQrcode;

    @Nullable
    private OnDialogClickListener mOnDialogClickListener;

    public QRDialog(Context context) {
        super(context);
        mDialogView = View.inflate(context, R.layout.dialog_qrcode, null);
        mIvAvatar = (ImageView) mDialogView.findViewById(R.id.iv_avatar);
        mTvUserNick = (TextView) mDialogView.findViewById(R.id.tv_user_nick);
        mTvUserFrom = (TextView) mDialogView.findViewById(R.id.tv_user_from);
        mIvQrcode = (ImageView) mDialogView.findViewById(R.id.iv_qrcode);
        mDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the listener set last is the one called.
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.onDialogClick(QRDialog.this);
                }
            }
        });
    }

    /**
     * Whether back and a tap outside the card close it.
     */
    @NonNull
    public QRDialog setIsCancelable(boolean isCancelable) {
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);
        return this;
    }

    @NonNull
    public QRDialog setUserAvatar(String url) {
        ImageLoader.loadImage(getContext(), url, mIvAvatar);
        return this;
    }

    @NonNull
    public QRDialog setUserNick(String nick) {
        mTvUserNick.setText(nick);
        return this;
    }

    @NonNull
    public QRDialog setUserFrom(String from) {
        mTvUserFrom.setText(from);
        return this;
    }

    /**
     * The QR code bitmap; null leaves the image empty.
     */
    @NonNull
    public QRDialog setQRCode(@Nullable Bitmap qrCode) {
        mIvQrcode.setImageBitmap(qrCode);
        return this;
    }

    @NonNull
    public QRDialog setOnDialogClickListener(@Nullable OnDialogClickListener listener) {
        mOnDialogClickListener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The card is 300 dp wide on a transparent window; the content view is set after show,
        // so it replaces the default AlertDialog content.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = UIUtils.dip2px(300);
        getWindow().setAttributes(attributes);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));
        setContentView(mDialogView);
    }

    /**
     * Told when the card is tapped.
     */
    public interface OnDialogClickListener {
        void onDialogClick(@NonNull QRDialog dialog);
    }
}
