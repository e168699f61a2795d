/*
 * Passes a tag and a message straight to Android's debug log.
 */
package com.drabetro.cloud.utils;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
