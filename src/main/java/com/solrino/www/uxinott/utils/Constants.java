/*
 * Holds two string constants that share one identical value.
 */
package com.solrino.www.uxinott.utils;

public class Constants {
    public static final String SP_LOGIN_NAME = "isFirst";//是否为第一次登录
    public static final String LOGIN_IS_FIRST = "isFirst";
}
