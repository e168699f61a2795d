package com.drabetro.cloud.service.drabetro;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Cleanup of the app's background services.
 */
public class ServiceUtils {

    /** On logout, the pushed notifications of the member who left are removed. */
    public static void onLogout(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
