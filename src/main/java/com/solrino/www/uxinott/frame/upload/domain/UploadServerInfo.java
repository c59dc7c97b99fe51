/*
 * Carries a provider name and an expire value for an upload server in a mutable bean extending
 * BaseDomain, with no checks in its setters.
 */
package com.solrino.www.uxinott.frame.upload.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * Description：	服务器信息
 */
public class UploadServerInfo extends BaseDomain {
    private String Provider;
    private long Expire;

    public String getProvider() {
        return Provider;
    }

    public void setProvider( String provider ) {
        this.Provider = provider;
    }

    public long getExpire() {
        return Expire;
    }

    public void setExpire( long expire ) {
        this.Expire = expire;
    }
}
