/*
 * Holds the photo list and the tap listener that photo grid adapters share; subclasses create and
 * bind the rows and call onItemClickListener themselves.
 */
package com.drabetro.cloud.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of photos (local paths or URLs), and the listener of a tap on one.
 */
public abstract class PhotoAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ArrayList<String> photos;
    protected OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onPhotoItemClick(View view, int position);
    }

    public PhotoAdapterBase(ArrayList<String> photos) {
        // A null list becomes an empty one, so size checks in subclasses do not meet null after
        // construction.
        this.photos = photos == null ? new ArrayList<String>() : photos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public List<String> getPhotos() {
        return photos;
    }

    /** The adapter shows this list itself from now on. */
    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }
}
