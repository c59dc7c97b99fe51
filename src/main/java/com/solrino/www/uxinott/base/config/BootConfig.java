package com.solrino.www.uxinott.base.config;

/**
 * Start-up settings: which server environment the app talks to. UrlData reads mAppCondition once.
 */
public class BootConfig {

    /**
     * The server environments the app knows; UrlData maps each to its base URL.
     */
    public enum AppConditionEnum {
        /**
         * Adding a value means giving it a base URL in UrlData as well.
         */
        LOCALS_TEST, DEVELOP_ENV, ONLINE_TEST, RELEASE_ENV
    }

    /**
     * The environment in use. LOCALS_TEST means the backend on this machine.
     */
    public static AppConditionEnum mAppCondition = AppConditionEnum.LOCALS_TEST;

    /**
     * Base URL of the backend on this machine, used for LOCALS_TEST. The system property
     * "yola.server" overrides it, e.g. with the port of a test server.
     */
    public static final String LOCAL_SERVER_URL = System.getProperty("yola.server", "http://127.0.0.1:8080");
}
