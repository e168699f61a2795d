/*
 * Styles a status label as an outlined badge. The status code picks a text and a colour, and that
 * colour is used for the text and for the border of a white rectangle with a 1dp corner radius.
 */
package com.drabetro.cloud.topicsquare.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.cnhubei.dangjian.R;

public class StatusHelper {

    public static void bindStatus(Context context, int status, TextView statusView) {
        // 绑定状态
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int borderWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P);
        // Made visible first so a reused view hidden earlier for -10000 shows again; only -10000
        // hides it.
        statusView.setVisibility(View.VISIBLE);
        int statusText;
        int color;
        // 5 is pending, 1 not passed, 2 audited, -10000 hidden, and any other code shows grey
        // "unknown".
        switch (status) {
            case 5:
                statusText = R.string.pending_audit;
                color = R.color.color_ffbf00;
                break;
            case 1:
                statusText = R.string.not_pass;
                color = R.color.color_d83a3a;
                break;
            case 2:
                statusText = R.string.have_audit;
                color = R.color.color_34d95e;
                break;
            // Still gets text, colour and background even though the label is hidden.
            case -10000:
                statusText = R.string.unknow_status;
                color = com.zt.player.R.color.color_999999;
                statusView.setVisibility(View.GONE);
                break;
            default:
                statusText = R.string.unknow_status;
                color = com.zt.player.R.color.color_999999;
                break;
        }
        // The resolved colour serves as both text colour and border colour.
        int strokeColor = context.getResources().getColor(color);
        statusView.setText(statusText);
        statusView.setTextColor(strokeColor);
        statusView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, strokeColor, Color.WHITE, borderWidth));
    }
}
