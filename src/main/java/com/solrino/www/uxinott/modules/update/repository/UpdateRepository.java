package com.solrino.www.uxinott.modules.update.repository;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonBaseRepository;
import com.solrino.www.uxinott.modules.update.domain.UpdateInfo;
import com.solrino.www.uxinott.utils.ApkUpgradeUtil;

import java.util.HashMap;

/**
 * Asks the server for a newer version of the app and downloads its APK through the system's
 * DownloadManager.
 */
public class UpdateRepository extends CommonBaseRepository {

    /**
     * GET /common/android/upgrade/v1?version=: type 1 a normal update, 2 a forced one, code 3201
     * none. Runs on the caller's thread. Without an answer (offline, IO failure) the result
     * carries EXCEPTION_CODE, so the caller takes it as a failed check.
     */
    @NonNull
    public UpdateInfo checkUpdate(String versionName) {
        // The Uri builder encodes the version, so names with spaces or '+' arrive intact; 1.2.0
        // gives ?version=1.2.0.
        String uri = Uri.parse(NetworkConfig.CommonModule.GET_APP_UPDATE).buildUpon()
                .appendQueryParameter("version", versionName)
                .build().toString();
        UpdateInfo info = this.<UpdateInfo>parseJsonFromNet(uri, GET, new HashMap<String, String>(), UpdateInfo.class);
        // This never returns null: callers decide by the code, and EXCEPTION_CODE stands for no
        // answer.
        if (info == null) {
            info = new UpdateInfo();
            info.setCode(EXCEPTION_CODE);
        }
        return info;
    }

    /**
     * Enqueues the APK download; ApkDownloadReciever installs it when the download with this id
     * completes.
     */
    public void downloadApk(String url) {
        // The id is kept so the receiver can tell this download apart when it completes.
        YolaApplication.Var.apkDownloadId = ApkUpgradeUtil.download(url);
        YolaApplication.Var.isDownloadingApk = true;
    }
}
