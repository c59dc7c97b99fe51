package com.solrino.www.uxinott.modules.friends;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Touches on the screens of the friends tests: a view by its text, a list row by a text in it,
 * keys typed into an input.
 */
final class Taps {

    private Taps() {
    }

    /**
     * The shown view whose text is the given one, or null.
     */
    static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The row of a list that holds the text.
     */
    static View row(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Taps the row of a list that holds the text, as a finger on the row.
     */
    static void tapRow(View root, String text) {
        View row = row(root, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Taps the view with the given text inside the row that holds rowText.
     */
    static void tapInRow(View root, String rowText, String button) {
        find(row(root, rowText), button).performClick();
    }

    /**
     * Types the text key by key into the input, optionally followed by Enter.
     */
    static void type(EditText field, String text, boolean enter) {
        field.requestFocus();
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
        if (enter) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
    }
}
