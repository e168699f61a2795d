/*
 * Turns FileUploader's callback into the UploadSubscriber interface. Success passes the FileEntity
 * on unchanged, progress is reported as current then total, and a failure becomes an IOException.
 */
package com.drabetro.cloud.analytics;

import android.content.Context;

import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.ctmediacloud.base.UploadSubscriber;

import java.io.IOException;

/**
 * Uploads one file through FileUploader and tells the subscriber its progress, then the uploaded
 * file or the failure. appid 210 marks an upload for a post.
 */
public class FileUploadTask {
    private final Context context;
    private final UploadFileEntity file;
    private final int appid;
    private final UploadSubscriber subscriber;

    public FileUploadTask(Context context, UploadFileEntity file, int appid, UploadSubscriber subscriber) {
        this.context = context;
        this.file = file;
        this.appid = appid;
        this.subscriber = subscriber;
    }

    /** Sends the converted copy when there is one, else the file itself. */
    public void start() {
        String path = file.getUploadPath() == null ? file.getPath() : file.getUploadPath();
        // The file type is passed twice and the last argument is 0; the post flag is set only when
        // appid is 210.
        FileUploader.upload(context, file.getType(), file.getType(), path, appid == 210, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(FileEntity fileEntity) {
                subscriber.onSuccess(fileEntity);
            }

            @Override
            public void onProgress(long total, long current, boolean isUpLoading, String localPath) {
                // The arguments are swapped here: the callback gives total first, and the
                // subscriber takes current first.
                subscriber.onLoading(current, total);
            }

            @Override
            public void onFailure() {
                // The callback carries no cause, so every failure reaches the subscriber with the
                // message "upload failed".
                subscriber.onFailure(new IOException("upload failed"));
            }
        }, 0);
    }
}
