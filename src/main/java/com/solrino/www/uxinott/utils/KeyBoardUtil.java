package com.solrino.www.uxinott.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyBoardUtil {

    /**
     * Wait before showing the keyboard, so the field has taken focus and is laid out.
     */
    private static final int SHOW_DELAY = 200;

    /**
     * Focuses the field and shows the keyboard for it a moment later.
     */
    public static void showSoftInputDelay(final Context context, final EditText editText) {
        editText.requestFocus();
        // The context must still be usable when this runs 200 ms later.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, SHOW_DELAY);
    }

    /**
     * Hides the keyboard of the activity's focused view, if any.
     */
    public static void hideSoftInput(Context context) {
        // A non-activity context has no window to hide the keyboard from, so nothing happens.
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            // Without a focused view, the decor view's window token still reaches the activity's
            // window.
            focus = ((Activity) context).getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
