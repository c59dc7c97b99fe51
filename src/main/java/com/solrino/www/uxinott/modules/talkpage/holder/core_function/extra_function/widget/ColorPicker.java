/*
 * A compound view with one picker button and seven color buttons, all taken from one inflated
 * layout. Tapping the picker fades the color buttons in one after another. Tapping a color shows
 * that color on the picker button, reports its color resource id to the listener and fades the
 * buttons back down. Selection is tracked by the button's index in mBtnColors, which addresses
 * both the picker drawables and the color ids, so all three must keep the same seven-entry order.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrino.www.uxinott.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPicker extends FrameLayout implements View.OnClickListener{

    private Context context;

    private View view;
    /**
     * colors selector buttons
     */
    private ImageView mBtnPicker;
    /**
     * 色彩选择若（最多7个颜色
     */
    private List<ImageView> mBtnColors;

    private ImageView mPresColor;
    /**
     * Index of the color chosen before the current one, saved on each color tap.
     */
    private int mPresIndex = 0;
    /**
     * Current color index, 0 at start, which is the white entry of both arrays.
     */
    private int mCursIndex = 0;

    /**
     * Picker button drawables, indexed like mBtnColors: entry i is shown when the button at
     * position i is tapped.
     */
    @NonNull
    private int[] mPickerState = {R.drawable.color_picker_btn_white,
                                  R.drawable.color_picker_btn_yellow,
                                  R.drawable.color_picker_btn_pink,
                                  R.drawable.color_picker_btn_green,
                                  R.drawable.color_picker_btn_blue,
                                  R.drawable.color_picker_btn_purple,
                                  R.drawable.color_picker_btn_black};

    /**
     * Color resource ids handed to the listener; these are R.color ids, not ARGB values, so the
     * receiver must resolve them.
     */
    @NonNull
    private int[] mColors = {R.color.white,
                             R.color.yellow,
                             R.color.pink,
                             R.color.green,
                             R.color.blue,
                             R.color.purple,
                             R.color.black};

    @Nullable
    private OnColorSelectListener mOnColorSelectListener;

    /**
     * The other constructors end here with defaults, for example ColorPicker(context) becomes
     * this(context, null, 0).
     */
    public ColorPicker(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initView(context);

        // initView only inflates without a parent, so the layout is attached here as this frame's
        // child.
        addView(view);
    }

    public ColorPicker(@NonNull Context context) {
        this(context, null);
    }

    public ColorPicker(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_color_picker, null);

        mBtnPicker = (ImageView) view.findViewById(R.id.btn_pick_color);

        mBtnColors = new ArrayList<>();
        mBtnColors.add((ImageView) view.findViewById(R.id.color_1));
        mBtnColors.add((ImageView) view.findViewById(R.id.color_2));
        mBtnColors.add((ImageView) view.findViewById(R.id.color_3));
        mBtnColors.add((ImageView) view.findViewById(R.id.color_4));
        mBtnColors.add((ImageView) view.findViewById(R.id.color_5));
        mBtnColors.add((ImageView) view.findViewById(R.id.color_6));
        mBtnColors.add((ImageView) view.findViewById(R.id.color_7));

        mBtnPicker.setOnClickListener(this);
        for (ImageView mBtnColor : mBtnColors) {
            mBtnColor.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_pick_color:
                doExpandAnim(true);

                break;
            case R.id.color_1:
            case R.id.color_2:
            case R.id.color_3:
            case R.id.color_4:
            case R.id.color_5:
            case R.id.color_6:
            case R.id.color_7:
                mPresColor = (ImageView) v;
                mPresIndex = mCursIndex;
                // The index comes from list position, not from the view id: tapping color_3 gives
                // 2, so the picker shows the pink drawable and the listener gets R.color.pink.
                mCursIndex = mBtnColors.indexOf(v);

                mBtnPicker.setImageResource(mPickerState[mCursIndex]);

                if (mOnColorSelectListener != null) {
                    mOnColorSelectListener.onColorSelected(mColors[mCursIndex]);
                }
                doExpandAnim(false);

                break;
        }
    }

    private void doExpandAnim(boolean show) {
        // The seven 100 ms fades play one after another, so a full expand or collapse takes 700
        // ms; show true fades each button from 0.2 to 1.0 alpha, and false fades the other way.
        AnimatorSet animatorSet = new AnimatorSet();

        List<Animator> animators = new ArrayList<>();

        for (ImageView mBtnColor : mBtnColors) {
            animators.add(
                    ObjectAnimator.ofFloat(mBtnColor, "Alpha",
                            show ? 0.2f : 1.0f, show ? 1.0f : 0.2f)
                            .setDuration(100)
            );
        }

        animatorSet.playSequentially(animators);
        animatorSet.start();

    }

    public void setOnColorSelectListener(@Nullable OnColorSelectListener mOnColorSelectListener) {
        // A null argument is ignored, so the earlier listener stays registered.
        if (mOnColorSelectListener != null) this.mOnColorSelectListener = mOnColorSelectListener;
    }

    public interface OnColorSelectListener {
        void onColorSelected(int ColorId);
    }

}
