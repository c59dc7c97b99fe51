package com.solrino.www.uxinott.modules.homepage.domain.magic;

import java.io.Serializable;
import java.util.List;

/**
 * What the magic page request answers: the user's contacts that can be offered, and the
 * questions.
 */
public class MagicData implements Serializable {
    private List<Contact> contactList;
    private List<Question> questionList;

    public MagicData() {
    }

    /**
     * Keeps the given lists themselves, not copies, so later changes to them show here. Either may
     * be null.
     */
    public MagicData(List<Contact> contactList, List<Question> questionList) {
        this.contactList = contactList;
        this.questionList = questionList;
    }

    public List<Contact> getContactList() {
        return contactList;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }
}
