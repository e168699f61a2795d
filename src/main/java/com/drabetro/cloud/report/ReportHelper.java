/*
 * A single static entry that sends one view statistic for a content id through
 * CTMediaCloudRequest.
 */
package com.drabetro.cloud.report;

import android.content.Context;
import android.text.TextUtils;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;

/**
 * Reports views of contents to the statistics.
 */
public class ReportHelper {

    public static void reportView(Context context, String contentId) {
        // A null or empty id is skipped, so no request is sent.
        if (!TextUtils.isEmpty(contentId)) {
            CTMediaCloudRequest.getInstance().requestTj(contentId, 0, AppConfig.TJs[0]);
        }
    }
}
