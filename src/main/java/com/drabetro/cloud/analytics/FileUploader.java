/*
 * Uploads one local file as a multipart POST to the API's upload endpoint and reports progress and
 * outcome through UploadCallback. upload adds the fixed fields from addCommonParams and the
 * request-specific query fields, signs a snapshot of them with the current time, then appends sign
 * and time and attaches the file. xUtils callbacks are passed on to the callback, which may be
 * null. Errors and cancellation both end in onFailure, and for a reply parseUploadResult chooses
 * between onSuccess and onFailure.
 */
package com.drabetro.cloud.analytics;

import android.content.Context;

import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.HashMap;

/**
 * 文件上传
 */
public class FileUploader {
    public interface UploadCallback {
        void onSuccess(FileEntity fileEntity);

        void onProgress(long total, long current, boolean isUpLoading, String localPath);

        void onFailure();
    }

    public static void upload(Context context, String type, String identifier, final String localPath, boolean isBroke, final UploadCallback callBack, int indexCommon) {
        RequestParams params = new RequestParams(CTMediaCloudRequest.getApiUrl() + "upload");
        addCommonParams(context, params);
        // The modules value is common: plus the index; for example indexCommon 2 gives common:2.
        params.addQueryStringParameter("modules", "common:" + indexCommon);
        if (isBroke) {
            // BehaviorLogger.getModuleName maps this app id, 210, to broke.
            params.addQueryStringParameter("appid", "210");
        }
        params.addQueryStringParameter("file_type", type);
        params.addQueryStringParameter("file_identifier", identifier);
        // Snapshot of every query field added so far, with values turned to text (null becomes
        // "null"). sign and time are appended after it, so they are not part of the signed map.
        HashMap<String, String> data = new HashMap<>();
        for (KeyValue keyValue : params.getQueryStringParams()) {
            data.put(keyValue.key, keyValue.value + "");
        }
        // One timestamp feeds both the signature and the time field, so the two always match.
        long time = System.currentTimeMillis();
        params.addQueryStringParameter("sign", SignGenerator.createSign(data, time + ""));
        params.addQueryStringParameter("time", time + "");

        params.setMultipart(true);
        params.addBodyParameter("file", new File(localPath));
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // xUtils reports isDownloading; its negation is passed on as the upload flag,
                // together with the file path.
                if (callBack != null)
                    callBack.onProgress(total, current, !isDownloading, localPath);
            }

            @Override
            public void onSuccess(String reply) {
                parseUploadResult(reply);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callBack != null)
                    callBack.onFailure();
            }

            // Cancellation reaches the callback as a plain failure.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (callBack != null)
                    callBack.onFailure();
            }

            @Override
            public void onFinished() {

            }

            // Calls onSuccess only when state is true and data.common is present; a parse
            // exception or any missing part ends in onFailure. Exactly one of the two is called.
            public void parseUploadResult(String string) {
                try {
                    BaseResultEntity result = FastJsonTools.createJsonBean(string, BaseResultEntity.class);
                    if (result.isState() && result.getData() != null && result.getData().getCommon() != null) {
                        // The common part of data is parsed a second time, into FileEntity.
                        FileEntity entity = FastJsonTools.createJsonBean(result.getData().getCommon(), FileEntity.class);
                        if (callBack != null)
                            callBack.onSuccess(entity);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callBack != null)
                    callBack.onFailure();
            }
        });
    }

    /**
     * Adds fixed identity fields to the query string. system_name carries the same 1.0.4 string
     * that BehaviorLogger sends as version_name. Because upload adds these fields first, they fall
     * inside the signed snapshot.
     */
    private static void addCommonParams(Context context, RequestParams uploadParams) {
        uploadParams.addQueryStringParameter("device_id", DeviceUtils.getDeviceId(context));
        uploadParams.addQueryStringParameter("siteid", "10001");
        uploadParams.addQueryStringParameter("clientid", "1");
        uploadParams.addQueryStringParameter("ip", AppUtil.getLocalIP());
        uploadParams.addQueryStringParameter("system_name", "1.0.4");
        uploadParams.addQueryStringParameter("type", "android");
    }
}
