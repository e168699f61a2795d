/*
 * Builds a horizontal row in code: a grey 12sp info text stretching over the free width, then a
 * padded status label at its end. bindData fills it for each wish, and the status text and look
 * are left entirely to WishStatusStyler.applyStatus.
 */
package com.drabetro.cloud.microwish.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.microwish.utils.WishStatusStyler;
import com.cnhubei.dangjian.R;

/**
 * The last line of a wish row: the poster (left out in the member's own lists), the date and the
 * status label.
 */
public class MicroWishItemBottomView extends LinearLayout {
    private TextView infoView;
    private TextView statusView;

    public MicroWishItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        infoView.setTextColor(getResources().getColor(R.color.color_999999));
        // Width 0 with weight 1 lets the info text take all the width the status label leaves.
        addView(infoView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        statusView = new TextView(context);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        // Padding is 4dp left and right and 2dp top and bottom, derived from the 2dp dimension.
        statusView.setPadding(padding * 2, padding, padding * 2, padding);
        addView(statusView);
    }

    public void bindData(BrokeItem item, boolean isMyWish) {
        // A null date becomes an empty string, so the text never reads "null".
        String published = item.getPublished() == null ? "" : item.getPublished();
        // The author is dropped in the member's own lists or when missing: author A and date D
        // give "A  D", otherwise just "D".
        infoView.setText(isMyWish || item.getAuthor() == null ? published : item.getAuthor() + "  " + published);
        WishStatusStyler.applyStatus(getContext(), item.getStatus(), statusView);
    }
}
