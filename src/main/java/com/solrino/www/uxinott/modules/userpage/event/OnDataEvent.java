/*
 * Event object that reports a choice for a given type. It carries either one text for a single
 * choice or a list of Tag objects for several.
 */
package com.solrino.www.uxinott.modules.userpage.event;

import com.solrino.www.uxinott.frame.views.tagview.Tag;

import java.util.List;

public class OnDataEvent {

    /**
     * This constructor leaves text null, and the other constructor leaves selects null.
     */
    public OnDataEvent(String type, List<Tag> selects) {
        this.type = type;
        this.selects = selects;
    }

    public OnDataEvent(String text, String type) {
        this.text = text;
        this.type = type;
    }

    public String text; // 单选内容
    public String type; // 类型
    public List<Tag> selects; // 多选内容


}
