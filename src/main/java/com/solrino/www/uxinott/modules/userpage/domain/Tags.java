/*
 * Plain holder for a list of tag strings, with no behavior.
 */
package com.solrino.www.uxinott.modules.userpage.domain;

import java.util.List;

public class Tags {
    public List<String> tags; // 标签内容
}
