package com.solrino.www.uxinott.modules.friends;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.solrino.www.uxinott.Host;

/**
 * Touches on the screens of the friends tests: a list row by a text in it, keys typed into an
 * input.
 */
final class Taps {

    private Taps() {
    }

    /**
     * The row of a list that holds the text.
     */
    static View row(View root, String text) {
        View view = Host.withText(root, text);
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
        // Goes through performItemClick with the row's position and id, so the list's item
        // listener fires as for a finger, not the row's own click.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Taps the view with the given text inside the row that holds rowText.
     */
    static void tapInRow(View root, String rowText, String button) {
        Host.withText(row(root, rowText), button).performClick();
    }

    /**
     * Types the text key by key into the input, optionally followed by Enter.
     */
    static void type(EditText field, String text, boolean enter) {
        field.requestFocus();
        for (char c : text.toCharArray()) {
            // Appended one character at a time, so text watchers see every key as it is typed.
            field.append(String.valueOf(c));
        }
        if (enter) {
            // Sends both the down and the up event, as a real Enter key does.
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
    }
}
