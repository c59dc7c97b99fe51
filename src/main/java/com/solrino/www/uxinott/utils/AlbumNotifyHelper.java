/*
 * Adds image and video files to the Android media store, either by asking the system media scanner
 * to scan a path or by inserting a row directly through a ContentResolver. The shorter public
 * overloads delegate to insertImageToMediaStore with width and height, or to
 * insertVideoToMediaStore with all six arguments, passing 0 for the values they omit. Each path
 * that touches the media store first checks that the file exists and returns quietly, after
 * logging, if it does not. Both insert paths build shared columns in initCommonContentValues,
 * replace a non-positive timestamp with the current time, and pick a MIME type from the file
 * extension.
 */
package com.solrino.www.uxinott.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;

import java.io.File;

/**
 * @describe: 进行相册扫描等
 */
public class AlbumNotifyHelper {

    public static final String TAG = AlbumNotifyHelper.class.getSimpleName();

    /**
     * 通知数据库刷新
     *
     * @param context
     * @param filePath
     */
    public static void notifyScanDcim(Context context, String filePath) {
        // Delegates straight to scanFile, which performs the existence check and the broadcast.
        scanFile(context, filePath);
    }

    /**
     * 插入视频到数据库
     *
     * @param context
     * @param filePath
     * @param dateTaken
     * @param duration  录制视频的时长
     */
    public static void insertVideoToMediaStore(Context context, String filePath,
                                               long dateTaken, long duration) {
        // Width and height of 0 mean those columns are left out, because the six-argument version
        // only writes positive sizes.
        insertVideoToMediaStore(context,filePath,dateTaken,0,0,duration);
    }

    /**
     * 插入视频到数据库
     *
     * @param context
     * @param videoInfo
     */
    public static void insertVideoToMediaStore(Context context, VideoInfo videoInfo) {
        // videoInfo must not be null. Passing 0 as dateTaken makes the row use the current time,
        // and the zero duration and sizes leave those columns out.
        insertVideoToMediaStore(context,videoInfo.getFregmentMergeUrl(),0,0,0,0);
    }

    /**
     * 插入图片到数据库
     *
     * @param context
     * @param filePath
     * @param dateTaken
     */
    public static void insertImageToMediaStore(Context context, String filePath, long dateTaken) {
        insertImageToMediaStore(context,filePath,dateTaken,0,0);
    }

    /**
     * 通过系统扫描某文件进入媒体库
     *
     * @param context
     * @param path
     */
    public static void scanFile(Context context, String path) {
        if(!checkFile(path)){
            return;
        }
        // The broadcast asks the system scanner to index the file; it is asynchronous and reports
        // no result back.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * 构造一些公共的ContentValues
     *
     * @param filePath
     * @param dateTaken
     * @return
     */
    private static ContentValues initCommonContentValues(String filePath, long dateTaken) {
        ContentValues values = new ContentValues();
        File saveFile = new File(filePath);
        // Both DATE_MODIFIED and DATE_ADDED get this one value, so they always agree.
        long dateTime = getTimeWrap(dateTaken);
        values.put(MediaStore.Images.Media.TITLE, saveFile.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, saveFile.getName());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateTime);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTime);
        values.put(MediaStore.Images.Media.DATA, saveFile.getAbsolutePath());
        // SIZE is the file's current length in bytes, read when the values are built.
        values.put(MediaStore.Images.ImageColumns.SIZE, saveFile.length());
        return values;
    }

    /**
     * 将给定图片添加到数据库中
     *
     * @param context
     * @param filePath  文件路径
     * @param dateTaken 时间戳
     * @param width     宽，长要大于0才会生效
     * @param height
     */
    public static void insertImageToMediaStore(Context context, String filePath, long dateTaken, int width, int height) {
        if(!checkFile(filePath)){
            return;
        }
        // Wrapping here and again inside initCommonContentValues gives the same value, since a
        // positive time passes through unchanged. For example, 0 becomes the current time once and
        // then stays as it is, so DATE_TAKEN matches DATE_ADDED.
        dateTaken = getTimeWrap(dateTaken);
        ContentValues values = initCommonContentValues(filePath, dateTaken);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);

        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        int orientation = 0;
        // Orientation is always stored as 0, whatever the image's actual orientation.
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);

        // Width and height are written only above API 16 (Jelly Bean) and only when positive, so a
        // value of 0 or less leaves the column unset.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (width > 0) {
                values.put(MediaStore.Images.ImageColumns.WIDTH, width);
            }
            if (height > 0) {
                values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
            }
        }
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, getPhotoMimeType(filePath));

        // Inserts through the application context's resolver, while the video path uses the given
        // context's resolver directly.
        context.getApplicationContext().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 将视频添加到媒体库中
     *
     * @param context
     * @param filePath
     * @param dateTaken
     * @param width
     * @param height
     * @param duration  视频时长，大于0才会生效
     */
    public static void insertVideoToMediaStore(Context context, String filePath, long dateTaken, int width, int height, long duration) {
        if(!checkFile(filePath)){
            return;
        }
        dateTaken = getTimeWrap(dateTaken);
        ContentValues values = initCommonContentValues(filePath, dateTaken);
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dateTaken);
        // A zero or negative duration leaves the DURATION column unset rather than storing 0.
        if (duration > 0) {
            values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (width > 0) {
                values.put(MediaStore.Video.VideoColumns.WIDTH, width);
            }
            if (height > 0) {
                values.put(MediaStore.Video.VideoColumns.HEIGHT, height);
            }
        }
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, getVideoMimeType(filePath));

        context.getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static boolean isSystemDcim(String filePath) {
        return filePath.toLowerCase().contains("dcim")
                || filePath.toLowerCase().contains("camera");
    }

    /**
     * Matches by suffix only, after lowercasing, with no dot required. "a.PNG" gives image/png,
     * and any unknown ending, such as "a.webp", falls back to image/jpeg.
     */
    private static String getPhotoMimeType(String filePath) {
        String lowerCasePath = filePath.toLowerCase();
        if (lowerCasePath.endsWith("jpg") || lowerCasePath.endsWith("jpeg")) {
            return "image/jpeg";
        } else if (lowerCasePath.endsWith("png")) {
            return "image/png";
        } else if (lowerCasePath.endsWith("gif")) {
            return "image/gif";
        }
        return "image/jpeg";
    }

    /**
     * Suffix match as for photos: "clip.3GP" gives video/3gp, and anything unrecognised gives
     * video/mp4.
     */
    private static String getVideoMimeType(String filePath) {
        String lowerCasePath = filePath.toLowerCase();
        if (lowerCasePath.endsWith("mp4") || lowerCasePath.endsWith("mpeg4")) {
            return "video/mp4";
        } else if (lowerCasePath.endsWith("3gp")) {
            return "video/3gp";
        }
        return "video/mp4";
    }

    private static long getTimeWrap(long time) {
        // A timestamp of 0 or less means "not given" and is replaced by the current time in
        // milliseconds; a positive value is returned unchanged.
        return time <= 0 ? System.currentTimeMillis() : time;
    }

    private static boolean checkFile(String path){
        // A null path throws NullPointerException from the File constructor instead of returning
        // false.
        boolean flag = new File(path).exists();
        if (!flag) {
            Log.e(TAG,"文件不存在 path = " + path);
        }
        return flag;
    }
}
