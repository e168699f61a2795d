/*
 * Styles a TextView as a status tag for a report item. The status code picks a label and a color
 * resource, and the view gets that text, the color for its text, and a white rounded rectangle
 * bordered in the same color.
 */
package com.drabetro.cloud.broken;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.cnhubei.dangjian.R;

/**
 * 爆料状态帮助类
 */
public class BrokeStatusHelper {

    /**
     * Maps a status code to a label and a color. 2 and 3 share "in process"; any other code keeps
     * unknow_status with grey. The same color resource is used for the text and the border.
     */
    public static void applyStatus(Context context,int status, TextView textView,
                                   boolean isMy) {
        int fillColor = Color.WHITE;
        // Corner radius and border width come from dimension resources, so they follow screen
        // density.
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P);
        int textRes = R.string.unknow_status;
        int colorRes = com.zt.player.R.color.color_999999;
        switch (status) {
            case 0:
                textRes = R.string.stick;
                colorRes = R.color.color_d83a3a;
                break;
            case 1:
                textRes = R.string.not_pass;
                colorRes = R.color.color_a9a9a9;
                break;
            case 2:
            case 3:
                textRes = R.string.in_process;
                colorRes = R.color.color_d83a3a;
                break;
            case 4:
                textRes = R.string.already_processed;
                colorRes = R.color.color_34d95e;
                break;
            case 5:
                textRes = R.string.under_review;
                colorRes = R.color.color_f5a623;
                break;
        }

        int borderColor = context.getResources().getColor(colorRes);

        textView.setText(textRes);
        textView.setTextColor(borderColor);

        // The new drawable replaces the view's background on every call, so a recycled view shows
        // the current status.
        textView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius,borderColor,fillColor,strokeWidth));

    }
}
