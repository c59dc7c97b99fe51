/*
 * A menu-holder form of the same seven-color picker: initMenuView inflates the color picker
 * layout, wires the picker and color buttons, and returns the view. Tapping the picker fades the
 * color buttons in one by one. Tapping a color sets the picker's drawable, passes that entry's
 * color resource id to the listener and fades the buttons down again. The list position of the
 * tapped button is the index into both arrays, so their order must match color_1 to color_7.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBaseMenuHolder;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerHolder extends CommonBaseMenuHolder implements View.OnClickListener {

    /**
     * colors selector buttons
     */
    private ImageView mBtnPicker;
    /**
     * 色彩选择若（最多7个颜色
     */
    private List<ImageView> mBtnColors;

    private ImageView mPresColor;
    private int mPresIndex = 0;
    private int mCursIndex = 0;

    @NonNull
    private int[] mPickerState = {R.drawable.color_picker_btn_white,
            R.drawable.color_picker_btn_yellow,
            R.drawable.color_picker_btn_pink,
            R.drawable.color_picker_btn_green,
            R.drawable.color_picker_btn_blue,
            R.drawable.color_picker_btn_purple,
            R.drawable.color_picker_btn_black};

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


    public ColorPickerHolder(BaseActivity context, ViewGroup mParentsView) {
        super(context, mParentsView);

        initWhenConstruct();
    }

    @Override
    protected View initMenuView() {
        // Inflated without a parent, so it gets no layout params from a container here.
        View view = LayoutInflater.from(context).inflate(R.layout.view_color_picker, null);

        mBtnPicker = (ImageView) view.findViewById(R.id.btn_pick_color);

        // Buttons are added in id order, and that order is what indexOf in onClick returns, so
        // position 0 is color_1.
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

        return view;
    }

    @Override
    protected void clearAllResource() {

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
                // The old index is saved before the new one is looked up; for example, going from
                // white to blue leaves 0 here and puts 4 in mCursIndex.
                mPresIndex = mCursIndex;
                mCursIndex = mBtnColors.indexOf(v);

                // The drawable and the reported color come from the same index, so the button and
                // the listener agree.
                mBtnPicker.setImageResource(mPickerState[mCursIndex]);

                if (mOnColorSelectListener != null) {
                    mOnColorSelectListener.onColorSelected(mColors[mCursIndex]);
                }
                doExpandAnim(false);

                break;
        }
    }

    private void doExpandAnim(boolean show) {
        // show true takes each color button from alpha 0.2 to 1.0, and false from 1.0 to 0.2;
        // seven fades of 100 ms in sequence take 700 ms.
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
        // Null keeps whichever listener was set before.
        if (mOnColorSelectListener != null) this.mOnColorSelectListener = mOnColorSelectListener;
    }

    public interface OnColorSelectListener {
        void onColorSelected(int ColorId);
    }
}
