/*
 * Stores the items and routes RecyclerView's create and bind callbacks to subclass hooks,
 * attaching a click listener to each bound row. setData replaces the list with a copy and
 * refreshes everything. appendToList adds a page and notifies only the inserted range, and clear
 * empties the list. The item count is the data size alone.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items: subclasses make and bind the rows, a tap on a row reports its
 * position to the OnItemClickListener.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewWithHeaderFooter.BaseViewHolder> {
    protected Context context;
    /**
     * Subclasses may read this, but changing it directly needs a matching notify call to keep the
     * view in step.
     */
    protected List<T> dataList = new ArrayList<T>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position);

    public int getDataCount() {
        return dataList.size();
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, final int position) {
        bindItemViewHolder(holder, position);
        // A new listener is attached on every bind, replacing the one a recycled row had for its
        // previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so setting it after binding still
                // takes effect.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, v);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException outside 0 to getDataCount() - 1.
        return dataList.get(position);
    }

    public List<T> getList() {
        // Returns the live list rather than a copy, and changes made to it are not notified.
        return dataList;
    }

    /** Replaces the items; null empties the list. */
    public void setData(List<T> list) {
        // Copies the input, so later changes to the caller's list do not reach the adapter
        // unnoticed.
        dataList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    public void appendToList(List<T> list) {
        // A null or empty page changes nothing and sends no notification.
        if (list != null && !list.isEmpty()) {
            // start is the old size, so the new rows are reported where they land; for example, 10
            // items plus 5 notifies positions 10 to 14.
            int start = dataList.size();
            dataList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }
}
