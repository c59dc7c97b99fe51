package com.solrino.www.uxinott.frame.http;

/**
 * The device description sent as JSON in the User-Agent header.
 */
public class UserAgent {

    private String platform;
    private String packageName;
    private String versionName;
    private String versionCode;
    private String imei;
    private String model;
    private String osVersion;
    private String mac;
    private String operator;
    private String channel;
    private String screen;
    private String language;
    private String timeZone;

    /**
     * Every value is a string, versionCode and screen included. The class has no setters, so the
     * values are fixed at construction.
     */
    public UserAgent(String platform, String packageName, String versionName, String versionCode,
                     String imei, String model, String osVersion, String mac, String operator,
                     String channel, String screen, String language, String timeZone) {
        this.platform = platform;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.imei = imei;
        this.model = model;
        this.osVersion = osVersion;
        this.mac = mac;
        this.operator = operator;
        this.channel = channel;
        this.screen = screen;
        this.language = language;
        this.timeZone = timeZone;
    }
}
