/*
 * Middle part of a news row, built in code rather than inflated: a grey summary of up to three
 * lines above a full-width, center-cropped picture with a fixed height. bindData shows each part
 * only when the item has it, and starts the image load only when there is a thumbnail URL.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.entities.NewItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The summary of a news row, and its picture when it has one.
 */
public class NewsItemCenterView extends LinearLayout {
    private final TextView summaryView;
    private final ImageView imageView;

    public NewsItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        summaryView = new TextView(context);
        // The summary is capped at three lines; longer text is cut off.
        summaryView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        summaryView.setMaxLines(3);
        addView(summaryView);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This background shows while the image is still loading.
        imageView.setBackgroundResource(R.drawable.card_loading_default_bg);
        int height = context.getResources().getDimensionPixelSize(R.dimen.news_item_image_height);
        // The width matches the row and the height comes from the news_item_image_height
        // dimension, so every picture takes the same space.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /** style and extra are not used by these rows. */
    public void bindData(NewItem item, int style, Object extra) {
        summaryView.setText(item.getSummary());
        // Visibility is set both ways on every bind, so a view that was hidden for one item shows
        // again for the next.
        summaryView.setVisibility(TextUtils.isEmpty(item.getSummary()) ? GONE : VISIBLE);
        imageView.setVisibility(TextUtils.isEmpty(item.getThumb()) ? GONE : VISIBLE);
        // With no thumbnail, no load is started and the ImageView stays GONE.
        if (!TextUtils.isEmpty(item.getThumb())) {
            ImageLoader.getInstance().displayImage(item.getThumb(), imageView);
        }
    }
}
