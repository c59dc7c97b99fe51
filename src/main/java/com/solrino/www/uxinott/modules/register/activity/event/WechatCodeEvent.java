package com.solrino.www.uxinott.modules.register.activity.event;

/**
 * WeChat's answer to a sign-in request, posted by WXEntryActivity: status 0 carries the
 * authorisation code; any other status is WeChat's error code (e.g. -2 the user cancelled) and
 * no code.
 */
public class WechatCodeEvent {
    private final int status;
    /**
     * Meaningful only when status is 0.
     */
    private final String code;

    public WechatCodeEvent(int status, String code) {
        this.status = status;
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }
}
