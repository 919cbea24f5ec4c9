/*
 * Uploads a local file to an OSS bucket through OssHelper, first fetching a temporary token from
 * Api_System_OssToken when none is cached or the cached one has expired. uploadToOss keeps the
 * upload as a pending Runnable and the callback in static fields. With a valid token, the Runnable
 * runs at once on YApplication.appExecutor. Otherwise refreshToken's success handler initializes
 * OssHelper with the new credentials and then runs it. The static fields hold one pending upload,
 * so a second call made while waiting for a token replaces the first.
 */
package com.seltalia.util;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.seltalia.YApplication;
import com.seltalia.entity.OssTokenEntity;
import com.seltalia.net.Api_System_OssToken;
import com.peldatro.oss.OssHelper;

import interfaces.INetConnection;

import net.Result;

import utils.DateUtil;

public class OssUtil {
    /**
     * The seltalia.server system property overrides the default OSS host.
     */
    public static String endpoint = System.getProperty("seltalia.server", "oss-cn-shenzhen.aliyuncs.com");
    static String bucket = "seltalia";

    /**
     * 刷新token
     */
    public static void refreshToken() {
        new Api_System_OssToken(new INetConnection.iConnectListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Result result) {
                try {
                    // The returned token is cached as the shared entity, and OssHelper is set up
                    // with its key id, secret and security token before the pending upload runs.
                    OssTokenEntity.setEntity((OssTokenEntity) result.entityData);
                    OssHelper.init(YApplication.appContext, endpoint, OssTokenEntity.getEntity().accessKeyId, OssTokenEntity.getEntity().accessKeySecret, OssTokenEntity.getEntity().securityToken);
                    if (putThread != null) {
                        YApplication.appExecutor.execute(putThread);
                        // Clearing the pending upload keeps a later refresh from running the same
                        // upload again.
                        putThread = null;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFail(Result result) {
                try {
                    // On failure, the stored callback gets a ClientException with a null request
                    // and result. Any exception thrown here, for example when no callback is
                    // stored, is swallowed.
                    completedCallback.onFailure(null, new ClientException("获取ossToken失败"), null);
                } catch (Exception e) {

                }
            }
        });
    }

    private static Runnable putThread;
    private static OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback;


    /**
     * 上传文件到阿里云OSS
     *
     * @param path            上传文件的存放目录，如upload/otc/head_portrait/
     * @param objectKey       文件命名，如head
     * @param uploadFilePath  本地文件路径
     * @param completedCallback       上传结果对象
     */
    public static void uploadToOss(final String path, final String objectKey, final String uploadFilePath,final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        OssUtil.completedCallback = completedCallback;
        // The extension is the text after the last dot of the local path. For example,
        // /sdcard/img.png with path upload/otc/head_portrait/ and objectKey head gives
        // upload/otc/head_portrait/head.png. A path without a dot uses the whole path as the
        // extension.
        final String[] ex = uploadFilePath.split("[.]");
        putThread = new Runnable() {
            @Override
            public void run() {
                OssHelper.upload(bucket, path + objectKey + "." + ex[ex.length - 1], uploadFilePath, completedCallback);

            }
        };
        // A token whose expiration lies before the current date causes a refresh, and the upload
        // then waits for onSuccess.
        if (OssTokenEntity.getEntity() == null || OssTokenEntity.getEntity().expiration.before(DateUtil.getCurrentDate())) {
            refreshToken();
        } else {
            YApplication.appExecutor.execute(putThread);
            putThread = null;
        }
    }
}
