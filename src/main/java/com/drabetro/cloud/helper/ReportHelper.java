package com.drabetro.cloud.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;

/**
 * Marks rows the member has opened, and highlights a part of a text.
 */
public class ReportHelper {

    /** Colours the first occurrence of part in the text view's text with the theme colour. */
    public static void highlightText(TextView textView, String part) {
        String text = textView.getText().toString();
        int start = text.indexOf(part);
        if (start < 0) {
            return;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(ActivityUtils.getThemeColor(textView.getContext())),
                start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    /** Remembers the item as read and greys the texts of its row. */
    public static void markAsRead(Context context, View row, String id) {
        XmlUtils.getInstance(context).saveKey("read_" + id, true);
        greyTexts(row, context.getResources().getColor(R.color.color_999999));
    }

    /** Marks the tapped row's item as read. */
    public static void reportItemClick(Context context, View row, NewItem item) {
        markAsRead(context, row, item.getContentid());
    }

    private static void greyTexts(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                greyTexts(((ViewGroup) view).getChildAt(i), color);
            }
        }
    }
}
