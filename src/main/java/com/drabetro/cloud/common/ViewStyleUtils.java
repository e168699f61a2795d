/*
 * Styles form controls from one pair of colours, the theme colour when active and grey otherwise.
 * Buttons and input underlines share that pair, so both stay in step.
 */
package com.drabetro.cloud.common;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.cnhubei.dangjian.R;

/**
 * The looks of a form's button and of the line under an input.
 */
public class ViewStyleUtils {

    /** Enables the button in the theme colour, or disables it in grey. */
    public static void setButtonEnabled(Context context, Button button, boolean enabled) {
        button.setEnabled(enabled);
        // Enabled state and colour change in one call, so callers need not reset the background.
        button.setBackgroundColor(context.getResources().getColor(enabled ? R.color.theme_color : R.color.color_bdbdbd));
    }

    /** The line under an input: the theme colour while the input has the focus, else grey. */
    public static void setFocusLineState(Context context, View line, boolean focused) {
        line.setBackgroundColor(context.getResources().getColor(focused ? R.color.theme_color : R.color.color_bdbdbd));
    }
}
