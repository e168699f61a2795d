/*
 * Makes each slide page by inflating the subclass's layout, which must contain slide_image and
 * slide_title, and fills both from the item at that position. The view is added to the container
 * and returned as the page object, which is what SlideNewsAdapter's isViewFromObject and
 * destroyItem expect.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageLoaderUtils;

/**
 * A slide page from the item layout: the item's picture (slide_image) and title (slide_title); a
 * tap opens the item.
 */
public abstract class SlideViewAdapter extends SlideNewsAdapter {
    protected Context context;

    public SlideViewAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getItemLayoutId();

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(getItemLayoutId(), container, false);
        NewItem item = list.get(position);
        ImageLoaderUtils.displayImage(item.getThumb(), (ImageView) view.findViewById(R.id.slide_image),
                ImageOptionsUtils.getListOptions(1));
        ((TextView) view.findViewById(R.id.slide_title)).setText(item.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole list and the position so the detail opens the tapped item; the
                // list field is read at tap time, not at bind time.
                ActivityUtils.startNewsDetailActivity(context, position, list);
            }
        });
        // The page is added here and removed again in destroyItem.
        container.addView(view);
        return view;
    }
}
