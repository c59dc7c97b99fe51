package com.solrino.www.uxinott.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.config.FileRootConfig;

import java.io.File;

/**
 * Saves pictures into the app's picture cache, where the strangers' cards look for them.
 */
public class FileUtils {

    /**
     * The cache folder of pictures: {root cache}/UxinOTT/picture.
     */
    @NonNull
    public static String getPictureDir() {
        return FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/picture";
    }

    /**
     * Saves the bitmap as JPEG under {picture folder}/{name}.jpg, replacing an older file of
     * that name. True when it was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, @NonNull String name) {
        File dir = new File(getPictureDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A null bitmap writes nothing and returns false.
        return FileUtil.saveBitmap(new File(dir, name + ".jpg"), bitmap, Bitmap.CompressFormat.JPEG);
    }
}
