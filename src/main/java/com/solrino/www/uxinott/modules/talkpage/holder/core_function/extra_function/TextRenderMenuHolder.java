/*
 * Turns an existing text-entry overlay inside the given parent view into a menu, rather than
 * inflating its own layout, and reports opening and closing to an OnStateListene. initMenuView
 * finds the shade and the EditText inside the parent, disables them, hides the parent and returns
 * the parent as the menu view. showMenu2 enables and focuses the input and raises the soft
 * keyboard; closeMenu2 disables and empties it and hides the keyboard. toggleShow chooses between
 * them from the inherited showKeyboard flag. Typed text reaches callers through watchers added
 * with addTextChangedListener.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBaseMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.constraint.SimpleTextWatcher;
import com.solrino.www.uxinott.utils.KeyBoardUtil;

import java.util.List;

public class TextRenderMenuHolder extends CommonBaseMenuHolder<List<FaceInfo>> implements View.OnClickListener {
    private RelativeLayout mIvDiaShader;
    private EditText mEtInputText;
    @Nullable
    private OnStateListene mOnStateListene;
    private BaseActivity context;
    private ViewGroup mParentsView;

    public TextRenderMenuHolder(BaseActivity context, ViewGroup parentView) {
        super(context, parentView);
        this.context = context;
        // Both fields must be assigned before anything calls initMenuView, which dereferences
        // mParentsView.
        this.mParentsView = parentView;
        initWhenConstruct();
    }

    @Override
    protected View initMenuView() {
        mIvDiaShader = (RelativeLayout) mParentsView.findViewById(R.id.iv_shader);
        mEtInputText = (EditText) mParentsView.findViewById(R.id.et_text_input);

        mIvDiaShader.setOnClickListener(this);
        mEtInputText.setOnClickListener(this);

        // This clear happens before any caller can add a watcher, so no caller callback fires.
        mEtInputText.setText("");

        //初始禁用
        mIvDiaShader.setClickable(false);
        mEtInputText.setClickable(false);
        mParentsView.setClickable(false);
        mIvDiaShader.setEnabled(false);
        mEtInputText.setEnabled(false);
        mParentsView.setEnabled(false);
        mEtInputText.setCursorVisible(false);
        mEtInputText.clearFocus();
        // The overlay starts hidden and disabled, with no cursor or focus; showMenu2 re-enables
        // the input and the shade.
        mParentsView.setVisibility(View.GONE);

        return mParentsView;
    }

    @Override
    protected void clearAllResource() {

    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.iv_shader:
                closeMenu2();
                break;
        }
    }

    public void toggleShow() {
        // The decision uses the inherited showKeyboard flag, not isShowing, matching the showMenu2
        // and closeMenu2 pair.
        if (showKeyboard) {
            closeMenu2();
        } else {
            showMenu2();
        }
    }

    @Override
    public void showMenu2() {
        super.showMenu2();
        mEtInputText.setEnabled(true);
        mIvDiaShader.setEnabled(true);
        mIvDiaShader.setClickable(true);
        // Focus and a visible cursor are set before the keyboard request so that the keyboard
        // targets this EditText.
        mEtInputText.requestFocus();
        mEtInputText.setCursorVisible(true);
        KeyBoardUtil.showSoftInputDelay(context, mEtInputText);
        if (mOnStateListene != null) {
            mOnStateListene.onFuncState(true);
        }
    }

    @Override
    public void closeMenu2() {
        super.closeMenu2();
        mEtInputText.setEnabled(false);
        // setText notifies the attached TextWatchers, so callers receive empty text on every
        // close.
        mEtInputText.setText("");
        mEtInputText.clearFocus();
        mEtInputText.setCursorVisible(false);
        KeyBoardUtil.hideSoftInput(context);
        if (mOnStateListene != null) {
            mOnStateListene.onFuncState(false);
        }
    }

    /**
     * Clears the text and the cursor but leaves the input enabled and the keyboard as it is.
     * Watchers still receive the empty text.
     */
    public void resetText() {
        mEtInputText.setText("");
        mEtInputText.clearFocus();
        mEtInputText.setCursorVisible(false);
    }

    public void addTextChangedListener(@Nullable SimpleTextWatcher simpleTextWatcher) {
        if (simpleTextWatcher != null) {
            mEtInputText.addTextChangedListener(simpleTextWatcher);
        }
    }

    public void setOnStateListene(@Nullable OnStateListene onStateListene) {
        // Null is ignored, so once a listener is set it cannot be cleared.
        if (onStateListene != null) {
            this.mOnStateListene = onStateListene;
        }
    }

    public interface OnStateListene {
        void onFuncState(boolean isOpened);
    }
}
