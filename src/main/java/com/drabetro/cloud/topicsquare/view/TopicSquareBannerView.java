/*
 * Image view built in code that starts hidden with a loading background, shows itself only once it
 * is given a non-empty URL, and measures its height from its width alone; clicks go to an optional
 * SingleTouchListener.
 */
package com.drabetro.cloud.topicsquare.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.listener.SingleTouchListener;
import com.drabetro.cloud.utils.ImageLoaderUtils;

/**
 * The banner above the topic list: one picture, as wide as the list and 2/5 as high; a tap is
 * reported as onSingleTouch(0). Hidden with no picture.
 */
public class TopicSquareBannerView extends ImageView implements View.OnClickListener {
    private SingleTouchListener singleTouchListener;

    public TopicSquareBannerView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        // This background shows behind the picture while it loads.
        setBackgroundResource(R.drawable.card_loading_default_bg);
        // Stays hidden until setImageUrl receives a non-empty URL.
        setVisibility(GONE);
        setOnClickListener(this);
    }

    public void setSingleTouchListener(SingleTouchListener listener) {
        singleTouchListener = listener;
    }

    public void setImageUrl(String url) {
        setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        ImageLoaderUtils.displayImage(url, this, ImageOptionsUtils.getListOptions(1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored: a width of 1000 gives a height of 400.
        setMeasuredDimension(width, width * 2 / 5);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing.
        if (singleTouchListener != null) {
            singleTouchListener.onSingleTouch(0);
        }
    }
}
