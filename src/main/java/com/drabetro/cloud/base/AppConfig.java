package com.drabetro.cloud.base;

import android.os.Environment;

/**
 * The app's settings.
 */
public class AppConfig {
    /** Where photos taken by the camera are kept; ends with "/". */
    public static final String IMAGE_FLODER_PATH = Environment.getExternalStorageDirectory().getPath() + "/dangjian/images/";
    /** The kinds of statistics sent with requestTj: a view, a share. */
    public static final String[] TJs = {"view", "share"};
}
