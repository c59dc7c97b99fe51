package com.solrino.www.uxinott.modules.contactors.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.RecyclerBaseItemHolder;

/**
 * Base of the rows of the contact and friend lists. A row is a list item holder over its own
 * inflated view: subclasses look up their views in initView(), called by initWhenConstruct() at the
 * end of their constructor, and draw the row's data in refreshView().
 */
public abstract class ContactBaseItemHolder<T> extends RecyclerBaseItemHolder<T> {

    /**
     * Subclasses call initWhenConstruct() at the end of their own constructor, not here, so
     * initView() runs on a fully built subclass.
     */
    public ContactBaseItemHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
    }
}
