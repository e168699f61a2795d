/*
 * Renames the base adapter's row hooks: create and bind go to the content methods, and the view
 * type comes from getContentItemViewType. That method returns 0 by default, so all rows share one
 * type.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A BaseRecyclerViewAdapter whose subclasses name their row hooks "content".
 */
public abstract class RecyclerViewBaseAdapter<T> extends BaseRecyclerViewAdapter<T> {

    public RecyclerViewBaseAdapter(Context context) {
        super(context);
    }

    /**
     * Override to return different types for different row layouts; the value reaches
     * onCreateContentViewHolder as viewType.
     */
    public int getContentItemViewType(int position) {
        return 0;
    }

    public abstract RecyclerViewWithHeaderFooter.BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        return getContentItemViewType(position);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        onBindContentViewHolder(holder, position);
    }
}
