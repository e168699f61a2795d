/*
 * A horizontal footer row: an info text that takes the spare width, and a padded status label at
 * the end. bindData fills the text and lets BrokeStatusHelper style the label from the status and
 * isMy.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.broken.BrokeStatusHelper;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;

/**
 * The foot of a post's row: its author and time, and its status.
 */
public class BrokeItemBottomView extends LinearLayout {
    private final TextView infoView;
    private final TextView statusView;

    public BrokeItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        infoView = new TextView(context);
        infoView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        // Width 0 with weight 1 gives the info text the leftover width and pushes the status label
        // to the end.
        addView(infoView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        statusView = new TextView(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP);
        statusView.setPadding(padding, 0, padding, 0);
        addView(statusView);
    }

    public void bindData(BrokeItem item, NewsBrokeSettingItem settingItem, boolean isMy) {
        // With no author only the published text shows; otherwise author and time are joined by
        // two spaces, so "A" and "T" give "A  T".
        infoView.setText(item.getAuthor() == null ? item.getPublished() : item.getAuthor() + "  " + item.getPublished());
        BrokeStatusHelper.applyStatus(getContext(), item.getStatus(), statusView, isMy);
    }
}
