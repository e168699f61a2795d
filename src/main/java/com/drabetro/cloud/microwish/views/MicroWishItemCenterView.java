/*
 * Centre-cropped image view for one media slot of a wish row; bindData picks the slot from the
 * view's own id and loads that media URL through ImageLoaderUtils.
 */
package com.drabetro.cloud.microwish.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMedia;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.cnhubei.dangjian.R;

import java.util.List;

/**
 * One picture of a wish row; its id tells which of the wish's media it shows (gallery 2 and 3
 * the second and third, else the first). It is hidden when the wish has no such media.
 */
public class MicroWishItemCenterView extends ImageView {

    public MicroWishItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void bindData(BrokeItem item) {
        // Id gallery2 maps to index 1, gallery3 to index 2, and any other id to 0.
        int index = getId() == R.id.broke_news_item_gallery2 ? 1 : getId() == R.id.broke_news_item_gallery3 ? 2 : 0;
        List<BrokeMedia> media = item.getDatas() == null ? null : item.getDatas().getMedia();
        // With no media list or too few entries (two items while asking for index 2), the view is
        // hidden and nothing is loaded.
        if (media == null || media.size() <= index) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ImageLoaderUtils.displayImage(media.get(index).getUrl(), this, ImageOptionsUtils.getListOptions(1));
    }
}
