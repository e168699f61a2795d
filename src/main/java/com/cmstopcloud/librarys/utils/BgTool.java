/*
 * Puts a glyph stored as a string resource into a TextView and colours it. Every overload funnels
 * into the five-argument method, and they differ only in whether the colour argument is a resource
 * id to resolve or a ready colour value.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.cnhubei.dangjian.R;

/**
 * Shows an icon glyph (a string resource) in a TextView, in a colour.
 */
public class BgTool {

    /**
     * colorRes is resolved through ContextCompat, so pass an R.color id, not a colour value.
     */
    public static void setTextBgIcon(Context context, TextView textView, int iconRes, int colorRes) {
        setTextColorAndIcon(context, textView, iconRes, colorRes, true);
    }

    /** In the theme colour. */
    public static void setTextColorAndIcon(Context context, TextView textView, int iconRes) {
        setTextColorAndIcon(context, textView, iconRes, R.color.theme_color, true);
    }

    /**
     * Here color is a literal ARGB value such as 0xFFFF0000; an R.color id passed here would be
     * used as the colour value itself.
     */
    public static void setTextColorAndIcon(Context context, TextView textView, int iconRes, int color) {
        setTextColorAndIcon(context, textView, iconRes, color, false);
    }

    /** isColorRes: the colour is a resource id, else a colour value. */
    public static void setTextColorAndIcon(Context context, TextView textView, int iconRes, int color, boolean isColorRes) {
        // setText(int) loads a string resource, so iconRes must be a string id.
        textView.setText(iconRes);
        textView.setTextColor(isColorRes ? ContextCompat.getColor(context, color) : color);
    }
}
