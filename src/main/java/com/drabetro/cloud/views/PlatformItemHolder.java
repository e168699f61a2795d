/*
 * Holder for a list row of an official account: it looks up the icon, title and summary views
 * once, and fills them from a NewItem on each bind. The context it is given is used only for
 * loading the icon.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageLoaderUtils;

/**
 * The row of an official account's item: its round picture, title and summary.
 */
public class PlatformItemHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
    private final Context context;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView summaryView;

    public PlatformItemHolder(Context context, View itemView) {
        super(itemView);
        // Stored for the image loading in bindItem, which needs a context on every bind.
        this.context = context;
        iconView = (ImageView) itemView.findViewById(R.id.platform_icon);
        titleView = (TextView) itemView.findViewById(R.id.platform_title);
        summaryView = (TextView) itemView.findViewById(R.id.platform_summary);
    }

    public void bindItem(NewItem item) {
        // Loads the thumbnail with the head-image options, and passes platform_icon_default as the
        // fallback picture.
        ImageLoaderUtils.displayImage(context, item.getThumb(), iconView, R.drawable.platform_icon_default, ImageOptionsUtils.getHeadOptions());
        titleView.setText(item.getTitle());
        summaryView.setText(item.getSummary());
    }
}
