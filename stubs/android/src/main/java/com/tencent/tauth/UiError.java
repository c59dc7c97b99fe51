/*
 * Stand-in for the QQ Connect open SDK (com.tencent.tauth), written for this project.
 * Error value handed to IUiListener.onError; only the three public fields the app reads.
 */
package com.tencent.tauth;

/**
 * Describes a failed QQ call.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
