/*
 * Stand-in for blankj AndroidUtilCode (com.blankj:utilcode), written for this project.
 * It only finds the running Application for SPUtils and NetworkUtils. The app never calls
 * Utils.init(Application), so this class asks the framework for the current Application instead
 * (ActivityThread.currentApplication(), which Robolectric also provides). It does nothing else.
 */
package com.blankj.utilcode.util;

import android.app.Application;

/**
 * Finds the Application of the running process.
 */
final class Utils {

    private Utils() {
    }

    static Application getApp() {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot find the Application", e);
        }
        if (app == null) {
            throw new IllegalStateException("the Application does not exist yet");
        }
        return app;
    }
}
