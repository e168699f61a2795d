/*
 * Reads and writes the news detail font size level as an int in the preferences through XmlUtils,
 * under one key shared by the getter and the setter.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.cmstopcloud.librarys.utils.XmlUtils;

/**
 * Settings of the news detail kept in the preferences.
 */
public class SharePreferenceHelper {
    private static final String FONT_SIZE_KEY = "news_detail_font_size";

    /** 0 small, 1 middle (the default), 2 big, 3 huge. */
    public static int getNewsDetailFontSize(Context context) {
        // Returns 1 when nothing is saved yet.
        return XmlUtils.getInstance(context).getKeyIntValue(FONT_SIZE_KEY, 1);
    }

    public static void setNewsDetailFontSize(Context context, int fontSize) {
        XmlUtils.getInstance(context).saveKey(FONT_SIZE_KEY, fontSize);
    }
}
