package com.solrino.www.uxinott.frame.aliyun;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.solrino.www.uxinott.base.config.NetworkConfig;

/**
 * Uploads a local file to the object storage (NetworkConfig.AliYunModel.ENDPOINT) under a bucket
 * and key: the constructor uploads in the background and reports to the callback, and
 * uploadObjectSync blocks until the upload is done.
 */
public class UploadUtils {

    private static final String TAG = "UploadUtils";

    @SuppressWarnings("unchecked")
    public UploadUtils(Context context, String bucket, String objectKey, String localPath,
                       OSSCompletedCallback callback) {
        createClient(context, bucket).asyncPutObject(new PutObjectRequest(bucket, objectKey, localPath), callback);
    }

    /**
     * Uploads and returns the result; null when the upload failed.
     */
    @Nullable
    public static PutObjectResult uploadObjectSync(Context context, String bucket, String objectKey, String localPath) {
        try {
            return createClient(context, bucket).putObject(new PutObjectRequest(bucket, objectKey, localPath));
        } catch (ClientException | ServiceException e) {
            Log.e(TAG, "upload of " + objectKey + " failed", e);
            return null;
        }
    }

    /**
     * For an endpoint given as an IP address the SDK leaves the bucket out of the URL and sends
     * the Host header it is given: the bucket's own host name there, as on OSS.
     */
    private static OSS createClient(Context context, String bucket) {
        OSSCredentialProvider provider = new OSSPlainTextAKSKCredentialProvider(
                NetworkConfig.AliYunModel.ACCESS_KEY_ID, NetworkConfig.AliYunModel.SECRET_KEY_ID);
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setIpWithHeader(bucket + "." + Uri.parse(NetworkConfig.AliYunModel.ENDPOINT).getAuthority());
        return new OSSClient(context, NetworkConfig.AliYunModel.ENDPOINT, provider, configuration);
    }
}
