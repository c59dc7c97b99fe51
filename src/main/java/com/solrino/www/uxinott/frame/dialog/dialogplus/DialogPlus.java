package com.solrino.www.uxinott.frame.dialog.dialogplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.AnimRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

/**
 * A dialog that lays its holder's view over the screen, at a gravity and with margins, on a dimmed
 * overlay. Taps on any view of the holder that has an id go to the OnClickListener. A cancelable
 * dialog also closes on back and on a tap on the overlay. Built with newDialog(context)...create().
 */
public class DialogPlus {
    private final Dialog mDialog;
    private final Holder mHolder;
    private final FrameLayout mContentContainer;
    @Nullable
    private final OnClickListener mOnClickListener;
    @Nullable
    private final OnDismissListener mOnDismissListener;
    @Nullable
    private final Animation mInAnimation;
    @Nullable
    private final Animation mOutAnimation;
    /**
     * Set on the first dismiss() and cleared only in onDismiss, so calls made while the out
     * animation runs do nothing and a shown-again dialog can close again.
     */
    private boolean mDismissing;

    private DialogPlus(@NonNull final Builder builder) {
        Context context = builder.context;
        mHolder = builder.holder;
        mOnClickListener = builder.onClickListener;
        mOnDismissListener = builder.onDismissListener;
        // A resource id of 0 means no animation, so show() and dismiss() act at once.
        mInAnimation = builder.inAnimation == 0 ? null : AnimationUtils.loadAnimation(context, builder.inAnimation);
        mOutAnimation = builder.outAnimation == 0 ? null : AnimationUtils.loadAnimation(context, builder.outAnimation);

        FrameLayout overlay = new FrameLayout(context);
        // Black at alpha 0x66 (102 of 255, about 40%) dims whatever lies behind the dialog.
        overlay.setBackgroundColor(Color.parseColor("#66000000"));

        mContentContainer = new FrameLayout(context);
        if (builder.contentBackgroundResource != 0) {
            mContentContainer.setBackgroundResource(builder.contentBackgroundResource);
        }
        // A clickable container takes taps on empty parts of the content, so they never reach the
        // overlay's listener and never close the dialog.
        mContentContainer.setClickable(true);
        // The width always fills the overlay. Only the height follows setExpanded, and the gravity
        // places the container inside the overlay.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                builder.expanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                builder.gravity);
        // The order is left, top, right, bottom, the same as Builder.setMargin.
        params.setMargins(builder.margin[0], builder.margin[1], builder.margin[2], builder.margin[3]);
        View holderView = mHolder.getView(LayoutInflater.from(context), mContentContainer);
        mContentContainer.addView(holderView);
        overlay.addView(mContentContainer, params);
        // This runs after the holder's view is built and attached, so every view with an id in it
        // is reached.
        assignClickListenerRecursively(holderView);

        final boolean cancelable = builder.cancelable;
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });

        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The platform's own cancel would close the window without the out animation. Back is
        // handled by the key listener instead, and overlay taps by the listener above.
        mDialog.setCancelable(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Only the release of back closes the dialog. Every back event returns true, so
                // back is consumed even when the dialog is not cancelable.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK
                        && event.getAction() == android.view.KeyEvent.ACTION_UP && cancelable) {
                    dismiss();
                    return true;
                }
                return keyCode == android.view.KeyEvent.KEYCODE_BACK;
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This is cleared here rather than in dismiss(), because the window may also close
                // through the delayed runnable or the finishing host.
                mDismissing = false;
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(DialogPlus.this);
                }
            }
        });
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background leaves the overlay's dim as the only backdrop. The
            // MATCH_PARENT layout lets the overlay cover the whole screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if (builder.fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            }
        }
    }

    public static Builder newDialog(@NonNull Context context) {
        return new Builder(context);
    }

    public void show() {
        // A second show() is ignored, so the in animation does not restart on a visible dialog.
        if (mDialog.isShowing()) {
            return;
        }
        mDialog.show();
        if (mInAnimation != null) {
            mContentContainer.startAnimation(mInAnimation);
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Plays the out animation, then closes the dialog.
     */
    public void dismiss() {
        if (mDismissing || !mDialog.isShowing()) {
            return;
        }
        mDismissing = true;
        // With no out animation, or with the host finishing, there is nothing to wait for, so the
        // window goes now.
        if (mOutAnimation == null || isHostFinishing()) {
            mDialog.dismiss();
            return;
        }
        mContentContainer.startAnimation(mOutAnimation);
        // The delay equals the animation's duration. The check is needed because the dialog may
        // already have been closed by then.
        mContentContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        }, mOutAnimation.getDuration());
    }

    /**
     * A closing screen takes its windows along, so the dialog must go at once.
     */
    private boolean isHostFinishing() {
        Context context = mDialog.getContext();
        // Activity is itself a ContextWrapper, so unwrapping stops at it. A chain with no Activity
        // ends in false, and the dialog then animates as usual.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /**
     * The view the holder built (header, content and footer).
     */
    public View getHolderView() {
        return mHolder.getInflatedView();
    }

    /**
     * The container the holder's view sits in, with its background and margins.
     */
    public View getContentView() {
        return mContentContainer;
    }

    private void assignClickListenerRecursively(@Nullable View parent) {
        // NumberPicker and EditText, with all their children, never get the dialog's listener.
        if (parent == null || parent instanceof NumberPicker || parent instanceof EditText) {
            return;
        }
        // The children of an AdapterView are not walked. Its items are handled by its own adapter
        // and listeners.
        if (parent instanceof ViewGroup && !(parent instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                assignClickListenerRecursively(group.getChildAt(i));
            }
        }
        // AdapterView rejects setOnClickListener by throwing, so it is skipped here. Views without
        // an id get no listener either.
        if (parent.getId() == View.NO_ID || parent instanceof AdapterView || mOnClickListener == null) {
            return;
        }
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(DialogPlus.this, v);
            }
        });
    }

    /**
     * Collects the settings of one DialogPlus.
     */
    public static class Builder {
        private final Context context;
        private Holder holder;
        /**
         * Defaults: bottom gravity, zero margins, cancelable, wrapping height, no animations and
         * no background.
         */
        private int gravity = Gravity.BOTTOM;
        private final int[] margin = new int[4];
        private int contentBackgroundResource;
        private int inAnimation;
        private int outAnimation;
        private boolean fullScreen;
        private boolean cancelable = true;
        private boolean expanded;
        @Nullable
        private OnClickListener onClickListener;
        @Nullable
        private OnDismissListener onDismissListener;

        Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setContentHolder(@NonNull Holder holder) {
            this.holder = holder;
            return this;
        }

        public Builder setContentBackgroundResource(@DrawableRes int resource) {
            this.contentBackgroundResource = resource;
            return this;
        }

        /**
         * Margins around the content, in pixels.
         */
        public Builder setMargin(int left, int top, int right, int bottom) {
            margin[0] = left;
            margin[1] = top;
            margin[2] = right;
            margin[3] = bottom;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setInAnimation(@AnimRes int inAnimResource) {
            this.inAnimation = inAnimResource;
            return this;
        }

        public Builder setOutAnimation(@AnimRes int outAnimResource) {
            this.outAnimation = outAnimResource;
            return this;
        }

        /**
         * Lets the dialog's window reach over the status bar.
         */
        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * An expanded dialog's content takes the whole height instead of wrapping.
         */
        public Builder setExpanded(boolean expanded) {
            this.expanded = expanded;
            return this;
        }

        public Builder setOnClickListener(@Nullable OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(@Nullable OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public DialogPlus create() {
            // A holder is the only required setting. Everything else has a default.
            if (holder == null) {
                throw new IllegalStateException("DialogPlus needs a content holder");
            }
            return new DialogPlus(this);
        }
    }
}
