package com.solrino.www.uxinott.modules.talkpage.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * Temporary credentials for the object storage (GET /common/aliyun/security/temporary/v1): the
 * key pair, the security token that goes with it, and when they expire.
 */
public class SecurityInfor extends BaseDomain {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * Kept as the server's string; it is not parsed here.
     */
    private String expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }
}
