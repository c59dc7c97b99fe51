/*
 * Downloads an APK into the public Downloads folder with the system DownloadManager, reports a
 * download's status, and opens the package installer on that file. download returns the id that
 * queryDownloadState takes. installApk reads the fixed path APK_FILE_PATH, which names the same
 * place download writes to. Before installing, it checks that the file's package name and
 * signatures match the running app. createFile is a separate helper that prepares a directory and
 * clears an old file at a path. All system services are reached through UIUtils.getContext().
 */
package com.solrino.www.uxinott.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.Arrays;

public class ApkUpgradeUtil {
    /**
     * Resolved once, when the class is first loaded.
     */
    public static final String  APK_DIR_PATH  = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    public static final String  APK_FILE_NAME = "Yola.apk";
    public static final String  APK_FILE_PATH = APK_DIR_PATH + "/" + APK_FILE_NAME;//外部公共下载目录

    public static long download(String url) {
        DownloadManager downloadManager = (DownloadManager) UIUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
// 在通知栏中显示
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);// 设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedOverRoaming(false);//禁止漫游，默认为true
        // This value is replaced by the call below: the last setNotificationVisibility before
        // enqueue is the one that takes effect.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        request.setTitle(APK_FILE_NAME);
        request.setMimeType("application/vnd.android.package-archive");
        // Downloads folder plus APK_FILE_NAME, the same path as APK_FILE_PATH, so installApk opens
        // the file written here.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, APK_FILE_NAME);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//通知栏在下载中和下载完成后都显示
        request.setVisibleInDownloadsUi(true);
        return downloadManager.enqueue(request);
    }

    /**
     * downLoadId is the value returned by download.
     */
    public static int queryDownloadState(long downLoadId){
        DownloadManager downloadManager = (DownloadManager) UIUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();//2.实例化一个下载的查询对象：
        query.setFilterById(downLoadId);//3.设置一个过滤id为当前下载的id获取当前下载任务的状态
        //4.然后再用下载管理器中的query方法获取一个Cursor对象
        Cursor cursor = downloadManager.query(query);
        //5.通过判断Cursor对象中getInt的int值status来判断是否下载成功
        try {
            if(cursor.moveToFirst()){
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));//下载状态
            }else{
                // -1 means no row for this id, for example an unknown or removed download. Otherwise
                // the value is a DownloadManager STATUS_* code. The cursor is closed on both
                // paths.
                return -1;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns without any feedback if the signature check fails, which includes the file being
     * absent or not yet complete, since then no archive info can be read.
     */
    public static void installApk() {
        if (!isSignedLikeThisApp(UIUtils.getContext(), APK_FILE_PATH)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Starting an activity from a context that is not an Activity requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24)//判读版本是否在7.0以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件

        intent.setDataAndType(FileUtil.convertUri(new File(APK_FILE_PATH)), "application/vnd.android.package-archive");

        UIUtils.getContext().startActivity(intent);
    }

    /**
     * True only if the archive has at least one signature, the same package name as this app, and
     * a signature array equal to the installed one, element by element and in the same order.
     */
    private static boolean isSignedLikeThisApp(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns a File handle that does not exist on disk. It returns null if an old file could not
     * be deleted, or if fileDirPath is null (the NullPointerException branch). The result of
     * mkdirs is not checked.
     */
    public static File createFile(@NonNull String fileDirPath, String fileName) {
        File file = null;
        try {
            // 判断目录是否存在
            File dir = new File(fileDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String fileFullPath = fileDirPath;
            // Exactly one slash joins the two parts: both "/a" and "/a/" with "b.apk" give
            // "/a/b.apk".
            if (!fileDirPath.endsWith("/"))
                fileFullPath = fileFullPath + "/";
            fileFullPath = fileFullPath + fileName;

            file = new File(fileFullPath);
            if (file.exists()) {
                boolean isDeleteOk = file.delete();
                if (isDeleteOk) {
                    file = new File(fileFullPath);
                }else {
                    return null;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return file;
    }
}
