package com.solrino.www.uxinott.modules.userpage.domain;

/**
 * One row of a select list: its text and whether it is chosen.
 */
public class UserCenterSelect {
    private String text;
    private boolean select;

    public UserCenterSelect() {
    }

    /**
     * A row built from its text starts unchosen, since select defaults to false.
     */
    public UserCenterSelect(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
