/*
 * Two small helpers for posting: a linear search of uploaded files by local path, and a toast for
 * a failed send.
 */
package com.drabetro.cloud.common;

import android.content.Context;
import android.text.TextUtils;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.entities.FileEntity;

import java.util.List;

/**
 * The uploaded files of a post, and the message of a failed send.
 */
public class FileErrorHelper {

    /** Whether a file uploaded from this local path is in the list. */
    public static boolean containsPath(List<FileEntity> files, String path) {
        for (FileEntity file : files) {
            // Files with no path are skipped, and a null path never matches; an empty list returns
            // false.
            if (file.getPath() != null && file.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    public static void showError(Context context, Throwable throwable) {
        String message = throwable == null ? null : throwable.getMessage();
        // A null throwable, or one with no message, falls back to the generic send_failed text.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show(context, R.string.send_failed);
        } else {
            ToastUtils.show(context, message);
        }
    }
}
