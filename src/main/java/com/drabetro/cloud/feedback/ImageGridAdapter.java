package com.drabetro.cloud.feedback;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.adapters.PhotoAdapterBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The photos of a post being written, with an add cell at the end when showAdd is set. A tap on the
 * add cell goes to the Activity, when it is an OnAddImageListener.
 */
public class ImageGridAdapter extends PhotoAdapterBase {
    protected Activity context;
    private final boolean showAdd;

    public interface OnAddImageListener {
        void onAddPhotoClick();
    }

    public ImageGridAdapter(Activity context, ArrayList<String> photos, boolean showAdd) {
        super(photos);
        this.context = context;
        this.showAdd = showAdd;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View iconView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.grid_image);
            iconView = itemView.findViewById(R.id.grid_icon);
        }
    }

    protected int getLayoutId() {
        return R.layout.image_grid_item;
    }

    /** Subclasses size the cell here. */
    protected void adjustItemSize(ImageViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return photos.size() + (showAdd ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageItem((ImageViewHolder) holder, position);
    }

    public void bindImageItem(ImageViewHolder holder, final int position) {
        adjustItemSize(holder);
        final boolean isAdd = position >= photos.size();
        if (isAdd) {
            holder.imageView.setImageResource(R.drawable.image_grid_add);
            holder.iconView.setVisibility(View.GONE);
        } else {
            String photo = photos.get(position);
            ImageLoader.getInstance().displayImage(photo.startsWith("http") ? photo : "file://" + photo, holder.imageView);
            holder.iconView.setVisibility(View.VISIBLE);
            BgTool.setTextColorAndIcon(context, (TextView) holder.iconView, R.string.text_icon_clear);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdd) {
                    if (context instanceof OnAddImageListener) {
                        ((OnAddImageListener) context).onAddPhotoClick();
                    }
                } else if (onItemClickListener != null) {
                    onItemClickListener.onPhotoItemClick(v, position);
                }
            }
        });
    }
}
