/*
 * Tells whether a package name is known to the package manager. A null or empty name, or a lookup
 * that throws NameNotFoundException, gives false.
 */
package com.solrino.www.uxinott.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

public class SystemUitl {

    public static boolean checkPackage(final String targetPackage) {
        if (TextUtils.isEmpty(targetPackage)) {
            return false;
        }
        try {
            UIUtils.getContext().getPackageManager().getApplicationInfo(targetPackage,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
