/*
 * A drop-down filter control: a checkable title button shows a list of options with a staggered
 * in-animation when checked. When unchecked, it plays a reversed out-animation and hides the list
 * once that ends. The check-change handler set up in init does the open and close work, while
 * setButtonChecked, setOpen and taps on the bound area only flip the check state and so go through
 * it. The button shows a selected title, falls back to the original title when given none, and
 * resets to the original title on every opening. Callers learn of openings through
 * OnFilterOpenListener and of direct button taps through OnTitleClickListener.
 */
package com.solrino.www.uxinott.base.selfdefined.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrino.www.uxinott.R;

@SuppressWarnings({"unused", "SameParameterValue", "WeakerAccess"})
public class FilterView extends LinearLayout {

    private Context mContext;

    private OnFilterOpenListener mOnFilterOpenListener;
    private OnTitleClickListener mOnTitleClickListener;
    private LayoutAnimationController mShowController;
    private LayoutAnimationController mHideController;
    private HideAnimListener mHideAnimListener;

    private CheckBox mCbBtn;
    private ImageView mIvIndicator;
    private ListView mLvItem;
    private LinearLayout mLlBound;

    // Default title; setSelectedTitle falls back to it for an empty title, and opening the list
    // restores it.
    private String mOriginTitle;


    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * 初始化view
     */
    private void init(){
        // Inflates the layout with this view as parent, so the children found below live inside
        // this LinearLayout.
        View view = inflate(mContext, R.layout.view_filter,this);

        mCbBtn = view.findViewById(R.id.cb_button);
        mIvIndicator = view.findViewById(R.id.iv_indicator);
        mLvItem = view.findViewById(R.id.lv_item);
        mLlBound = view.findViewById(R.id.ll_bound);

        mCbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){ //打开列表，下拉图标更改，列表显示动画
                    // Restores the original title on every opening, replacing any selection shown
                    // while the list was closed.
                    if (!TextUtils.isEmpty(mOriginTitle)){
                        setSelectedTitle(mOriginTitle);
                    }
                    mIvIndicator.setImageResource(R.drawable.icon_moment_me_up);
                    mLvItem.setVisibility(VISIBLE);
                    mLvItem.setLayoutAnimation(mShowController);
                    // Removes the hide listener so that the end of this show animation does not
                    // set the list to GONE.
                    mLvItem.setLayoutAnimationListener(null);
                    mLvItem.startLayoutAnimation();
                    setIndicatorVisibility(VISIBLE);
                }else { //关闭列表，上拉图标更改，列表隐藏动画
                    mIvIndicator.setImageResource(R.drawable.icon_moment_me_down);
                    mLvItem.setLayoutAnimation(mHideController);
                    // The list stays visible during the out-animation; HideAnimListener sets it to
                    // GONE only when the animation ends, and fill-after holds the items in their
                    // final animated state until then.
                    mLvItem.setLayoutAnimationListener(mHideAnimListener);
                    mLvItem.startLayoutAnimation();
                }
                if (mOnFilterOpenListener != null){
                    mOnFilterOpenListener.onFilterOpen(isChecked);
                }
            }
        });

        mCbBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTitleClickListener != null){
                    // CompoundButton toggles before it calls click listeners, so this receives the
                    // state after the tap.
                    mOnTitleClickListener.onTitleClick(mCbBtn.isChecked());
                }
            }
        });

        mLlBound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bound area toggles the button and runs the same open and close path
                // as tapping the button itself.
                setButtonChecked(!mCbBtn.isChecked());
            }
        });

        Animation showAnim = AnimationUtils.loadAnimation(mContext, R.anim.topic_list_item_in);
        showAnim.setFillAfter(true);
        mShowController = new LayoutAnimationController(showAnim);
        // The delay is a fraction of the animation duration between successive items. Items are
        // shown top to bottom and hidden bottom to top with 0.15, so they close in reverse of the
        // order they opened.
        mShowController.setDelay(0.2f);
        mShowController.setOrder(LayoutAnimationController.ORDER_NORMAL);

        Animation hideAnim = AnimationUtils.loadAnimation(mContext,R.anim.topic_list_item_out);
        hideAnim.setFillAfter(true);
        mHideController = new LayoutAnimationController(hideAnim);
        mHideController.setDelay(0.15f);
        mHideController.setOrder(LayoutAnimationController.ORDER_REVERSE);

        mHideAnimListener = new HideAnimListener();

    }


    /**
     * 设置选中状态
     * @param isChecked 是否选中
     */
    public void setButtonChecked(boolean isChecked){
        // setChecked runs the check-change handler, which notifies mOnFilterOpenListener, only
        // when the state changes. The call below notifies again, so the listener hears one call
        // when the state is unchanged and two when it changed.
        mCbBtn.setChecked(isChecked);
        if (mOnFilterOpenListener != null){
            mOnFilterOpenListener.onFilterOpen(isChecked);
        }
    }

    /**
     * 设置过滤选项
     * @param title 过滤选项
     */
    public void setOriginTitle(String title){
        mOriginTitle = title;
        setSelectedTitle(title);
    }


    /**
     * 设置过滤内容
     * @param title 过滤内容
     */
    public void setSelectedTitle(String title){
        // An empty or null title shows mOriginTitle instead.
        String s = TextUtils.isEmpty(title) ? mOriginTitle:title;
        mCbBtn.setText(s);
    }

    public void setAdapter(ListAdapter adapter){
        mLvItem.setAdapter(adapter);
    }

    public boolean isOpen(){
        // Both conditions are needed because on close the button is unchecked at once, while the
        // list only becomes GONE when its animation ends.
        return mCbBtn.isChecked()&&mLvItem.getVisibility() == VISIBLE;
    }

    public void setOpen(boolean isOpen){
        setButtonChecked(isOpen);
    }

    public void setFilterEnable(boolean isEnable){
        // Only blocks taps on the button and the bound area; setOpen and setButtonChecked still
        // change the state.
        mCbBtn.setEnabled(isEnable);
        mLlBound.setEnabled(isEnable);
    }

    public void setIndicatorVisibility(int visibility){
        mIvIndicator.setVisibility(visibility);
    }

    public void setOnFilterOpenListener(OnFilterOpenListener mOnFilterOpenListener) {
        this.mOnFilterOpenListener = mOnFilterOpenListener;
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.mOnTitleClickListener = onTitleClickListener;
    }


    /**
     * 打开或关闭过滤列表的监听接口，
     * 当列表打开或关闭时，实现该接口内的函数的代码将会被执行
     */
    public interface OnFilterOpenListener{
        void onFilterOpen(boolean isOpen);
    }

    /**
     * 点击标题的监听器，当点击标题时：
     * 点击标题时接口内的函数执行
     */
    public interface OnTitleClickListener{
        void onTitleClick(boolean isChecked);
    }


    /**
     * 动画监听器，用于监听动画播放状态
     */
    private class HideAnimListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs at the end of the hide layout animation and removes the list from layout.
            mLvItem.setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
