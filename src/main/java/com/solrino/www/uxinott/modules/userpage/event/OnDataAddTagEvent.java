/*
 * Event object that carries the text of one tag to add, together with its type string.
 */
package com.solrino.www.uxinott.modules.userpage.event;

public class OnDataAddTagEvent {

    public OnDataAddTagEvent(String text, String type) {
        this.text = text;
        this.type = type;
    }

    public String text; // 标签内容
    public String type; // 类型
}
