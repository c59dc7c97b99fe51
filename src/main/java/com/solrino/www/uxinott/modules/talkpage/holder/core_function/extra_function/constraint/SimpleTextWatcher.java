package com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.constraint;

import android.text.TextWatcher;

/**
 * A TextWatcher for those who only need afterTextChanged.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    /**
     * Both methods are empty on purpose: a subclass implements only afterTextChanged, which stays
     * abstract.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
