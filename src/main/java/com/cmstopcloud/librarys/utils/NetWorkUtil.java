/*
 * Reports the device's address and connection type as strings. The address comes from
 * AppUtil.getLocalIP and the type from the active NetworkInfo.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network: its IPv4 address and the type of the active connection.
 */
public class NetWorkUtil {

    /** The first IPv4 address that is not a loopback one, or "". */
    public static String getIPAddress(Context context) {
        // Delegates entirely to AppUtil.getLocalIP, so both always return the same address.
        return AppUtil.getLocalIP();
    }

    /** The active connection's type: "wifi", "mobile", "other", or "none". */
    public static String getCurrentNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as "none", the same rule
        // AppUtil.isNetworkAvailable uses.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            // Types other than Wi-Fi and mobile, such as Ethernet, fall to "other".
            default:
                return "other";
        }
    }
}
