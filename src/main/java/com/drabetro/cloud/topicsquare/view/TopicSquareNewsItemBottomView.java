/*
 * Horizontal row built in code: a grey info text takes the free width, followed by a status text
 * with the news_item_status id. bindData writes the info text, then passes either the item's
 * status or -10000 to StatusHelper, depending on isShow.
 */
package com.drabetro.cloud.topicsquare.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.topicsquare.entity.TopicSquareNewsItem;
import com.drabetro.cloud.topicsquare.widget.StatusHelper;

/**
 * The foot of a topic row: author and time, a collection's study time, and in the member's own
 * lists (isShow) the review status.
 */
public class TopicSquareNewsItemBottomView extends LinearLayout {
    private final TextView infoView;
    private final TextView statusView;

    public TopicSquareNewsItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        infoView = new TextView(context);
        infoView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        addView(infoView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        statusView = new TextView(context);
        statusView.setId(R.id.news_item_status);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP);
        statusView.setPadding(padding, 0, padding, 0);
        addView(statusView);
    }

    public void bindData(TopicSquareNewsItem item, boolean isShow) {
        // With no author only the published time is shown; author A and time T give "A  T".
        String info = item.getAuthor() == null ? item.getPublished() : item.getAuthor() + "  " + item.getPublished();
        // A non-null collection id appends the study time, formatted with study_d_time from
        // getTimetotal.
        infoView.setText(item.getCollectionid() == null ? info : info + "  " + getContext().getString(R.string.study_d_time, item.getTimetotal()));
        // Outside the member's own lists, StatusHelper receives -10000 instead of the item's
        // status.
        StatusHelper.bindStatus(getContext(), isShow ? item.getStatus() : -10000, statusView);
    }
}
