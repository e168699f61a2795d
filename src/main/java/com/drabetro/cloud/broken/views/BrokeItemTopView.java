/*
 * A title text view styled in code at 16sp in dark grey. These are set after super, so they
 * override any size or colour given in XML. bindData only copies the item's title.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.broken.entities.BrokeItem;

/**
 * The title of a post's row.
 */
public class BrokeItemTopView extends TextView {

    public BrokeItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTextColor(ContextCompat.getColor(context, R.color.color_333333));
    }

    public void bindData(BrokeItem item) {
        setText(item.getTitle());
    }
}
