/*
 * Adapter for a topic news list in which NewsItemHelper picks each row's style, builds the holder
 * for that style and fills it. This class only supplies the item at the position and two display
 * flags.
 */
package com.drabetro.cloud.topicsquare.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.topicsquare.entity.TopicSquareNewsItem;
import com.drabetro.cloud.topicsquare.widget.NewsItemHelper;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewBaseAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class TopicSquareNewsAdapter extends RecyclerViewBaseAdapter<TopicSquareNewsItem> {

    private boolean isEditMode;
    private boolean showTag;

    /**
     * Leaves showTag false, so rows are bound without the tag.
     */
    public TopicSquareNewsAdapter(Context mContext) {
        super(mContext);
    }

    public TopicSquareNewsAdapter(Context mContext, boolean isShowTag) {
        super(mContext);
        this.showTag = isShowTag;
    }

    @Override
    public int getContentItemViewType(int position) {
        TopicSquareNewsItem item = dataList.get(position);
        return NewsItemHelper.getStyle(item);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return NewsItemHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindContentViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        NewsItemHelper.bindViewHolder(holder, dataList.get(position), showTag, isEditMode);
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        // A full rebind is needed because every visible row must redraw in the new mode.
        notifyDataSetChanged();
    }
}
