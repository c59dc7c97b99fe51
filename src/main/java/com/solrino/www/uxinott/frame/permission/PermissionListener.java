/*
 * Receives the outcome of a permission request, plus a rationale callback given a string array.
 */
package com.solrino.www.uxinott.frame.permission;

public interface PermissionListener {

    /**
     * 表示用户授权该权限申请
     */
    void onGranted();

    /**
     * 表示用户拒绝该权限申请
     */
    void onDenied();


    void onShowRationale(String[] strings);
}
