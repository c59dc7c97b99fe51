/*
 * Stand-in for the WeChat OpenSDK (libammsdk, com.tencent.mm.sdk), written for this project.
 * Base type of the requests passed to IWXAPI.sendReq; it carries no behaviour.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request the app hands to WeChat.
 */
public abstract class BaseReq {
}
