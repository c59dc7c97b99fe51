package com.solrino.www.uxinott.modules.homepage.domain.magic;

import java.io.Serializable;

/**
 * One question of the magic mirror, e.g. "谁最会讲笑话？", as the server sends it.
 */
public class Question implements Serializable {
    /**
     * Boxed, so it may be null. Check it before unboxing.
     */
    private Integer id;
    private String content;

    public Integer getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
