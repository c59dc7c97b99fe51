/*
 * Holds a match result as a Serializable object: a similarity value kept as a string and a list of
 * label strings, with getters, setters and a readable toString. The setters store the given
 * references as they are, so the list object is shared with the caller.
 */
package com.solrino.www.uxinott.modules.strangerchat.bean;

import java.io.Serializable;
import java.util.List;

public class Match implements Serializable {
    /**
     * 相似度
     */
    private String similarity;
    /**
     * 标签列表
     */
    private List<String> labelList;

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String mSimilarity) {
        similarity = mSimilarity;
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<String> mLabelList) {
        labelList = mLabelList;
    }

    /**
     * Puts similarity in single quotes and prints the list through List.toString, so a null field
     * appears as the word null.
     */
    @Override
    public String toString() {
        return "Match{" +
                "similarity='" + similarity + '\'' +
                ", labelList=" + labelList +
                '}';
    }
}
