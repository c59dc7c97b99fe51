package com.solrino.www.uxinott.frame.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.utils.UIUtils;

/**
 * Title row of the profile and settings screens: a back image on the left, a centered title and
 * a row of actions (texts or images) on the right. Actions added later take the action text
 * colour and size set before them.
 */
public class TitleBar extends RelativeLayout {
    /**
     * This is in sp and is converted to pixels once, when the field below is set.
     */
    private static final int DEFAULT_ACTION_TEXT_SIZE_SP = 15;

    private final ImageView mLeftImage;
    private final TextView mTitleView;
    private final LinearLayout mActionsLayout;

    private int mActionTextColor = Color.parseColor("#21211f");
    /**
     * The size is kept in pixels, the unit that addAction and setActionTextSize use.
     */
    private int mActionTextSizePx = UIUtils.sp2px(DEFAULT_ACTION_TEXT_SIZE_SP);

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int padding = UIUtils.dip2px(12);

        mLeftImage = new ImageView(context);
        mLeftImage.setPadding(padding, 0, padding, 0);
        mLeftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Full bar height makes the whole height of the left edge tappable.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftImage, leftParams);

        mTitleView = new TextView(context);
        mTitleView.setSingleLine(true);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole bar and has no rule tying it to the back image or the
        // action row.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleParams);

        mActionsLayout = new LinearLayout(context);
        mActionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        mActionsLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        actionParams.addRule(ALIGN_PARENT_RIGHT);
        actionParams.addRule(CENTER_VERTICAL);
        addView(mActionsLayout, actionParams);

        // The 48dp default applies only when no minimum height came from the attributes.
        if (getMinimumHeight() == 0) {
            setMinimumHeight(UIUtils.dip2px(48));
        }
    }

    public void setLeftImageResource(@DrawableRes int resId) {
        mLeftImage.setImageResource(resId);
    }

    public void setLeftClickListener(@Nullable View.OnClickListener listener) {
        mLeftImage.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    /**
     * @param unit a TypedValue.COMPLEX_UNIT_* constant (2 = sp)
     */
    public void setTitleSize(int unit, float size) {
        mTitleView.setTextSize(unit, size);
    }

    /**
     * Colour of the text actions; applies to the ones already added too.
     */
    public void setActionTextColor(int color) {
        mActionTextColor = color;
        // Text actions added before this call are recoloured too; image actions are skipped.
        for (int i = 0; i < mActionsLayout.getChildCount(); i++) {
            View child = mActionsLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    /**
     * Text size of the text actions, in pixels.
     */
    public void setActionTextSize(int sizePx) {
        mActionTextSizePx = sizePx;
        // Existing text actions are resized too, in pixels.
        for (int i = 0; i < mActionsLayout.getChildCount(); i++) {
            View child = mActionsLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
            }
        }
    }

    /**
     * Adds an action at the right end; a tap on it calls its performAction.
     */
    @NonNull
    public View addAction(@NonNull final Action action) {
        View view;
        // A non-zero drawable makes the action an image and its text is ignored. Zero makes it a
        // text.
        if (action.getDrawable() != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(action.getDrawable());
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view = image;
        } else {
            TextView text = new TextView(getContext());
            text.setText(action.getText());
            text.setTextColor(mActionTextColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActionTextSizePx);
            text.setGravity(Gravity.CENTER);
            view = text;
        }
        // Image and text actions get the same 12dp side padding as the back image.
        int padding = UIUtils.dip2px(12);
        view.setPadding(padding, 0, padding, 0);
        // The tag links the view to its action so that getViewByAction can find it.
        view.setTag(action);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        // Actions are appended, so they run left to right in the order they were added.
        mActionsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * The view standing for an added action, or null.
     */
    @Nullable
    public View getViewByAction(Action action) {
        // findViewWithTag compares tags with equals, so with duplicates the first one added is
        // returned.
        return mActionsLayout.findViewWithTag(action);
    }

    /**
     * One entry of the action row.
     */
    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    /**
     * An action shown as an image.
     */
    public abstract static class ImageAction implements Action {
        private final int mDrawable;

        /**
         * A drawable of 0 would make addAction build this action as text.
         */
        public ImageAction(@DrawableRes int drawable) {
            mDrawable = drawable;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }

        @Override
        public String getText() {
            return null;
        }
    }

    /**
     * An action shown as a text.
     */
    public abstract static class TextAction implements Action {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public int getDrawable() {
            // Returning 0 is what makes addAction build a TextView.
            return 0;
        }

        @Override
        public String getText() {
            return mText;
        }
    }
}
