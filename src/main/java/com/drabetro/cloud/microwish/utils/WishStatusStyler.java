/*
 * Styles a wish status label from its code: text, text color and a white rounded rectangle whose
 * border is drawn in the same color as the text.
 */
package com.drabetro.cloud.microwish.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.cnhubei.dangjian.R;

public class WishStatusStyler {

    public static void applyStatus(Context context, int status, TextView statusView) {
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P);
        int color;
        int textColor;
        int statusText;
        // Codes 2 and 5 and any unknown code use color_d83a3a, 3 and 4 use color_34d95e, and 1
        // uses color_d54544; an unknown code shows the wait-to-claim text.
        switch (status) {
            case 5:
                statusText = R.string.pending_audit;
                color = R.color.color_d83a3a;
                textColor = color;
                break;
            case 2:
                statusText = R.string.wait_claim;
                color = R.color.color_d83a3a;
                textColor = color;
                break;
            case 3:
                statusText = R.string.claimed;
                textColor = R.color.color_34d95e;
                color = R.color.color_34d95e;
                break;
            case 4:
                statusText = R.string.finished;
                textColor = R.color.color_34d95e;
                color = R.color.color_34d95e;
                break;
            case 1:
                statusText = R.string.not_pass;
                textColor = R.color.color_d54544;
                color = R.color.color_d54544;
                break;
            default:
                color = R.color.color_d83a3a;
                textColor = R.color.color_d83a3a;
                statusText = R.string.wait_claim;
                break;
        }
        // The border resolves through Resources.getColor and the text through ContextCompat, but
        // both read the same resource in every case, so they match.
        int borderColor = context.getResources().getColor(color);
        statusView.setText(statusText);
        statusView.setTextColor(ContextCompat.getColor(context, textColor));
        // Radius DIMEN_1DP and stroke DIMEN_D5P, both in pixels from getDimensionPixelSize.
        statusView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, borderColor, Color.WHITE, strokeWidth));
    }
}
