/*
 * Image grid adapter with its own item layout, square cells sized so three fit across the screen,
 * and a theme-coloured clear icon on each cell. onBindViewHolder sends every position through
 * bindImageItem.
 */
package com.drabetro.cloud.microwish.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.feedback.ImageGridAdapter;
import com.drabetro.cloud.feedback.ImageGridAdapter.ImageViewHolder;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cnhubei.dangjian.R;

import java.util.ArrayList;

public class MicroWishImageAdapter extends ImageGridAdapter {

    public MicroWishImageAdapter(Activity context, ArrayList<String> data, boolean showAddBtn) {
        super(context, data, showAddBtn);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.micro_wish_image_item;
    }

    @Override
    protected void adjustItemSize(ImageViewHolder holder) {
        int width = DeviceUtils.getScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        // Cell width is (screen − 4 × 8dp − 3 × 7dp) / 3. For example, with a 1080px screen, 24px
        // and 21px: (1080 − 96 − 63) / 3 = 307px. The cast to int truncates.
        float spaceWidth = 4 * context.getResources().getDimension(R.dimen.DIMEN_8DP);
        float marginWidth = 3 * context.getResources().getDimension(R.dimen.DIMEN_7DP);
        layoutParams.width = (int) ((width - spaceWidth - marginWidth) / 3);
        // Height copies width, which keeps each cell square.
        layoutParams.height = layoutParams.width;
        holder.imageView.setLayoutParams(layoutParams);
    }

    @Override
    public void bindImageItem(ImageViewHolder holder, int position) {
        super.bindImageItem(holder, position);
        int color = ActivityUtils.getThemeColor(context);
        // The clear icon is tinted with the app's theme colour, applied after the base binding.
        BgTool.setTextColorAndIcon(context, (TextView) holder.iconView, R.string.text_icon_clear, color);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every position is cast to ImageViewHolder and bound as an image item.
        bindImageItem((ImageViewHolder) holder, position);
    }
}
