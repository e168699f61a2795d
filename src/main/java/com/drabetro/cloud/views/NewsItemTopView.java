/*
 * Title line of a news row: a TextView with a fixed style of 16sp, dark grey, and at most two
 * lines, into which bindData puts the item's title.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.entities.NewItem;

/**
 * The title of a news row.
 */
public class NewsItemTopView extends TextView {

    public NewsItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These settings come after the super constructor, so they override any textSize,
        // textColor or maxLines given in XML.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        setMaxLines(2);
    }

    public void bindData(NewItem item) {
        setText(item.getTitle());
    }
}
