/*
 * Supplies upload credentials through a read-through cache. Each getter loads the last saved
 * record from CommonDBDao and returns it while its expire time lies in the future; otherwise it
 * requests a fresh record over the network, turns the relative expire value into an absolute time
 * and saves the record. The methods are marked WorkerThread because they do blocking database and
 * network work. Two record kinds follow the same flow under separate cache keys, upload_server_
 * and tencent_server_.
 */
package com.solrino.www.uxinott.frame.upload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonBaseRepository;
import com.solrino.www.uxinott.frame.storage.db.CommonDBDao;
import com.solrino.www.uxinott.frame.upload.domain.TencentCloudInfo;
import com.solrino.www.uxinott.frame.upload.domain.UploadServerInfo;

public class UploadRepository extends CommonBaseRepository {

    @Nullable
    @WorkerThread
    public UploadServerInfo getUploadProvider() {
        UploadServerInfo serverInfo = getLocalUploadServerInfo();
        // An expire time equal to the current time already counts as expired and triggers a new
        // request.
        if (serverInfo == null || serverInfo.getExpire() <= System.currentTimeMillis()) return requestUploadServer();
        return serverInfo;
    }

    @Nullable
    @WorkerThread
    private UploadServerInfo requestUploadServer() {
        UploadServerInfo serverInfo = getNetUploadProvider();
        if (serverInfo != null && serverInfo.getCode() == 200) {
            // The server value is scaled by 1000 before it is added to the current time; for
            // example, 3600 fetched at time T gives T + 3,600,000. The 1000L keeps the
            // multiplication in long arithmetic.
            serverInfo.setExpire(System.currentTimeMillis() + serverInfo.getExpire() * 1000L);
            addLocalUploadServerInfo(serverInfo);
        }
        // A response with another code is returned without being cached, so callers must check
        // getCode themselves.
        return serverInfo;
    }

    public void switchProvider() {
    }

    @Nullable
    @WorkerThread
    public TencentCloudInfo getTencentCloudInfo() {
        TencentCloudInfo serverInfo = getLocalTencentCloudInfo();
        if (serverInfo == null || serverInfo.getExpire() <= System.currentTimeMillis()) return requestQCloudServer();
        return serverInfo;
    }

    @Nullable
    @WorkerThread
    private TencentCloudInfo requestQCloudServer() {
        TencentCloudInfo serverInfo = getNetTencentCloudInfo();
        // Here the success code is 2000, and the expire value is added without scaling; for
        // example, 600000 fetched at time T gives T + 600000.
        if (serverInfo != null && serverInfo.getCode() == 2000) {
            serverInfo.setExpire(serverInfo.getExpire() + System.currentTimeMillis());
            addLocalTencentCloudInfo(serverInfo);
        }
        // As in requestUploadServer, a non-success response is still returned but is not cached.
        return serverInfo;
    }

    @NonNull
    private UploadServerInfo getLocalUploadServerInfo() {
        UploadServerInfo info = (UploadServerInfo) CommonDBDao.getInstance().getObjectDataCache("upload_server_", UploadServerInfo.class);
        return info;
    }

    @NonNull
    private TencentCloudInfo getLocalTencentCloudInfo() {
        TencentCloudInfo info = (TencentCloudInfo) CommonDBDao.getInstance().getObjectDataCache("tencent_server_", TencentCloudInfo.class);
        return info;
    }

    private void addLocalUploadServerInfo(UploadServerInfo serverInfo) {
        CommonDBDao.getInstance().addDataCache("upload_server_", serverInfo);
    }

    private void addLocalTencentCloudInfo(TencentCloudInfo serverInfo) {
        CommonDBDao.getInstance().addDataCache("tencent_server_", serverInfo);
    }

    @Deprecated
    @Nullable
    private UploadServerInfo getNetUploadProvider() {
        String URL = "";
        return parseJsonFromNet(URL, "get", null, UploadServerInfo.class);
    }

    @Nullable
    private TencentCloudInfo getNetTencentCloudInfo() {
        String URL = NetworkConfig.CommonModule.GET_TENCENT_CLOUD_SIGN;
        return parseJsonFromNet(URL, "get", null, TencentCloudInfo.class);
    }
}
