/*
 * Shared title bar. It inflates title_view_layout, holds the middle and right text views, and
 * handles the left button itself. setRightTextView both sets the right text and makes it visible;
 * the bar's onClick closes the hosting Activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cnhubei.dangjian.R;

/**
 * A screen's title bar: back on the left, the title in the middle, an optional text on the right.
 */
public class TitleView extends RelativeLayout implements View.OnClickListener {
    private TextView titleText;
    private TextView rightText;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_view_layout, this, true);
        titleText = (TextView) findViewById(R.id.title_middle);
        rightText = (TextView) findViewById(R.id.title_right);
        // Only the left view is wired to this class's onClick. The right text has no listener
        // here; FiveNewsDetailTopView, for example, sets its own.
        findViewById(R.id.title_left).setOnClickListener(this);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    /**
     * Same as setTitle.
     */
    public void setTitleText(int resId) {
        setTitle(resId);
    }

    public void setRightTextView(int resId) {
        rightText.setText(resId);
        // Setting a text always shows the right view; to hide it again, call
        // setRightTextViewVisibility.
        setRightTextViewVisibility(View.VISIBLE);
    }

    public void setRightTextViewVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    /** The back button closes the screen unless the screen sets its own listener. */
    @Override
    public void onClick(View v) {
        // Only an Activity context can be finished; with any other context, the tap does nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
