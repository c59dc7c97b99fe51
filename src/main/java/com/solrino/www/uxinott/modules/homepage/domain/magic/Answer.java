package com.solrino.www.uxinott.modules.homepage.domain.magic;

import java.io.Serializable;
import java.util.List;

/**
 * A vote: the question, "yes" when a contact was picked ("no" when the card had none), and the
 * four contacts offered with the picked one marked.
 */
public class Answer implements Serializable {
    private Integer questionId;
    /**
     * "yes" when a contact was picked. "no" when the card had no contacts to pick.
     */
    private String answerStatus;
    /**
     * All four offered contacts, each with its slot and selectStatus, with one marked as picked.
     */
    private List<Contact> contactUserList;

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public void setContactUserList(List<Contact> contactUserList) {
        this.contactUserList = contactUserList;
    }
}
