/*
 * Uploads local files to Alibaba Cloud OSS through one static client. init must run first: it
 * builds that client from an endpoint and STS temporary credentials, made of an access key id, a
 * secret and a security token. Both upload overloads then send an asynchronous put of a file path
 * to a bucket and object key, and report through the completion callback and an optional progress
 * callback.
 */
package com.peldatro.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * OSS
 */
public class OssHelper {

    /**
     * Shared by every upload and replaced on each init call, so later uploads use the newest
     * credentials.
     */
    public static OSS oss;

    public static void init(Context context, String endPoint, String AccessKeyId,String SecretKeyId,String SecurityToken) {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, SecretKeyId, SecurityToken);
        oss = new OSSClient(context, endPoint, credentialProvider);
    }

    public static void upload(String bucketName, String objectKey, String uploadFilePath,
                              OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        // Passes a null progress callback, which the full overload skips.
        upload(bucketName, objectKey, uploadFilePath, completedCallback, null);
    }

    public static void upload(String bucketName, String objectKey, String uploadFilePath,
                              OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback,
                              OSSProgressCallback<PutObjectRequest> progressCallback) {

        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);

        if (progressCallback != null) {
            put.setProgressCallback(progressCallback);
        }
        // Returns at once; the outcome arrives only through completedCallback.
        oss.asyncPutObject(put, completedCallback);
    }

}
