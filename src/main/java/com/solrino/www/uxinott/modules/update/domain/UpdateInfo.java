package com.solrino.www.uxinott.modules.update.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * A newer version of the app: type 1 a normal update, 2 a forced one; code 3201 means none.
 */
public class UpdateInfo extends BaseDomain {

    /**
     * Read only when the code is not 3201 (no update): 1 normal, 2 forced.
     */
    private int type;
    private String version;
    private String content;
    private String downloadUrl;
    private String md5;

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }
}
