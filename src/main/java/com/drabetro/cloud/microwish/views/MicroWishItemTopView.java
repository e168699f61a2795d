/*
 * Text view showing a wish's title; each bindData call replaces whatever an earlier item put
 * there.
 */
package com.drabetro.cloud.microwish.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drabetro.cloud.broken.entities.BrokeItem;

/**
 * The title line of a wish row.
 */
public class MicroWishItemTopView extends TextView {

    public MicroWishItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(BrokeItem item) {
        setText(item.getTitle());
    }
}
