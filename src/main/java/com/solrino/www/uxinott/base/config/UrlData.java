/*
 * Resolves the backend and object-storage base URLs for the environment in
 * BootConfig.mAppCondition. getInstance builds the single instance on first call, using a lock and
 * a second null check so concurrent first calls share one, and the URLs it holds do not follow
 * later changes to mAppCondition.
 */
package com.solrino.www.uxinott.base.config;

import android.support.annotation.NonNull;

public class UrlData {

    private static UrlData urlData = null;

    private String paycheckUrl;

    private String storageUrl = "https://oss-cn-beijing.aliyuncs.com";

    /**
     * LOCALS_TEST is the backend on this machine; online test uses port 8081 on the develop host.
     */
    private UrlData(@NonNull BootConfig.AppConditionEnum serverFlag) {
        // Only LOCALS_TEST replaces storageUrl; the other three cases keep the OSS default. An
        // enum value not listed here leaves paycheckUrl null.
        switch (serverFlag) {
            case LOCALS_TEST:
                paycheckUrl = BootConfig.LOCAL_SERVER_URL;
                storageUrl = BootConfig.LOCAL_SERVER_URL;
                break;
            case  DEVELOP_ENV:
                paycheckUrl = "http://203.0.113.10:8080";
                break;
            case ONLINE_TEST:
                paycheckUrl = "http://203.0.113.10:8081";
                break;
            case RELEASE_ENV:
                paycheckUrl = "https://api.paycheck.example";
                break;
        }
    }

    public static UrlData getInstance() {
        if (urlData == null) {
            synchronized (UrlData.class) {
                if (urlData == null) {
                    urlData = new UrlData(BootConfig.mAppCondition);
                }
            }
        }
        return urlData;
    }

    public String getPaycheckUrl() {
        return this.paycheckUrl;
    }

    /**
     * The object storage endpoint: the backend itself on this machine, Aliyun OSS elsewhere.
     */
    public String getStorageUrl() {
        return this.storageUrl;
    }

}
