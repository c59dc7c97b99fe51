/*
 * Listens for download manager broadcasts. When one refers to the APK download whose id is held in
 * the application's shared state, it clears the downloading flag and starts installation.
 */
package com.solrino.www.uxinott.modules.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.utils.ApkUpgradeUtil;

public class ApkDownloadReciever extends BroadcastReceiver
{

    @Override
    public void onReceive(final Context context, @NonNull final Intent intent)
    {
        //得到下载的文件id
        final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // A missing extra yields -1, so only broadcasts carrying the stored id pass and other
        // downloads are ignored.
        if(YolaApplication.Var.apkDownloadId == downloadId)
        {
            final String action = intent.getAction();
            if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE) || action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED))
            {
                //下载完成现在安装
                YolaApplication.Var.isDownloadingApk = false;
                ApkUpgradeUtil.installApk();
            }
        }
    }
}
