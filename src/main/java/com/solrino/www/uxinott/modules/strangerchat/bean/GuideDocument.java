/*
 * Holds a document string and a status string behind getters and setters, with no checks or
 * conversion.
 */
package com.solrino.www.uxinott.modules.strangerchat.bean;

public class GuideDocument {
    String document;
    String status;

    public String getDocument() {
        return document;
    }

    public void setDocument(String mDocument) {
        document = mDocument;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String mStatus) {
        status = mStatus;
    }
}
