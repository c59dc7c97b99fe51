package com.solrino.www.uxinott.modules.homepage.domain.magic;

import java.util.List;

/**
 * One card of the magic mirror: a question with the four contacts offered for it. The card is
 * locked while a pick is being sent, so it takes one vote at a time. The static flags describe the
 * whole mirror: the first load is still pending, the server found contacts, contacts may be read.
 */
public class Magic {

    /**
     * These flags are static, so every card shares them and they keep their values past any one
     * page until set again.
     */
    public static boolean firstLoad = true;
    public static boolean hasContactData = false;
    public static boolean hasContactPermission = false;

    private Question question;
    private List<Contact> contacts;
    /**
     * Per card, unlike the static flags. It is set while this card's pick is being sent.
     */
    private boolean viewLock;

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public boolean isViewLock() {
        return viewLock;
    }

    public void setViewLock(boolean viewLock) {
        this.viewLock = viewLock;
    }
}
