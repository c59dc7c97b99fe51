/*
 * Stand-in for the QQ Connect open SDK (com.tencent.tauth), written for this project.
 * The callback interface of QQ sign-in and QQ API calls, as the app implements it.
 */
package com.tencent.tauth;

/**
 * Receives the outcome of a QQ call.
 */
public interface IUiListener {

    /**
     * The call succeeded.
     *
     * @param response a JSONObject with the answer
     */
    void onComplete(Object response);

    /** The call failed. */
    void onError(UiError e);

    /** The user cancelled, or QQ could not be opened. */
    void onCancel();
}
