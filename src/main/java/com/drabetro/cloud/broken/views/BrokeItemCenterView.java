/*
 * Shows one picture of a list row, and its own view id picks which media entry. It first sets the
 * loading placeholder, then asks ImageLoader for that entry's URL only if the entry exists.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMedia;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A picture of a post's row: the first media, or the second or third in the row's gallery.
 */
public class BrokeItemCenterView extends ImageView {

    public BrokeItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void bindData(BrokeItem item) {
        // gallery2 maps to index 1, gallery3 to 2 and any other id to 0, so a post with two media
        // leaves the third view on the placeholder.
        int index = getId() == R.id.broke_news_item_gallery2 ? 1 : getId() == R.id.broke_news_item_gallery3 ? 2 : 0;
        List<BrokeMedia> media = item.getDatas() == null ? null : item.getDatas().getMedia();
        setImageResource(R.drawable.card_loading_default_bg);
        if (media != null && index < media.size()) {
            ImageLoader.getInstance().displayImage(media.get(index).getUrl(), this);
        }
    }
}
