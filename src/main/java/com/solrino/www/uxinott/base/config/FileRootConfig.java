package com.solrino.www.uxinott.base.config;

import android.content.Context;

import com.solrino.www.uxinott.utils.UIUtils;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class FileRootConfig {

    public static class FileRoot {

        /**
         * The app's cache folder on external storage, or in internal storage when there is none.
         */
        public static String getRootCachePath() {
            Context context = UIUtils.getContext();
            File dir = context.getExternalCacheDir();
            // getExternalCacheDir() returns null when external storage is unavailable; the
            // internal cache folder is used instead.
            if (dir == null) {
                dir = context.getCacheDir();
            }
            return dir.getAbsolutePath();
        }

        /**
         * The folder that photos taken or cropped for the user's avatar go to.
         */
        public static String getSystemDefualtCameraPath() {
            // The path ends in a slash, e.g. "<cache>/UxinOTT/camera/". The folder is not created
            // here.
            return getRootCachePath() + "/UxinOTT/camera/";
        }
    }
}
