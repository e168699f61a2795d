/*
 * Answers network questions through ConnectivityManager and NetworkInterface. It also stores
 * Serializable objects as files in the app's private files directory, one file per key.
 * saveDataToLocate writes a key's file with Java serialization and loadDataFromLocate reads it
 * back. Errors are printed and become null or a no-op instead of propagating to the caller.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's network and a small local cache of objects.
 */
public class AppUtil {

    /** The first IPv4 address that is not a loopback, or "" with none. */
    public static String getLocalIP() {
        // Any failure while listing interfaces, such as a SocketException, falls through to the
        // empty result.
        try {
            // Order is whatever the system reports, so with several active interfaces the result
            // is simply the first match found.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // IPv6 addresses are always skipped, so a device with only IPv6 addresses gets
                    // "".
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // True only for connected Wi-Fi; a Wi-Fi network that is still connecting returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        // getSystemService may return null, which is treated the same as having no network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** The object saved under the key, or null. */
    public static Object loadDataFromLocate(Context context, String key) {
        // The key is the file name, so each key maps to exactly one file and saving again replaces
        // it.
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        // The caller must cast the result; a corrupt or incompatible file throws inside readObject
        // and yields null.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveDataToLocate(Context context, String key, Serializable data) {
        // FileOutputStream truncates any existing file first, so the key's previous value is
        // replaced; a failure midway leaves a partial file, which later loads as null.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), key)))) {
            out.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
