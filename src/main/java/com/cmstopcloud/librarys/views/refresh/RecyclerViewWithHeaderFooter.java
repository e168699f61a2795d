/*
 * Shows header views above the rows of a wrapped adapter without changing that adapter's own
 * positions. setAdapter wraps any adapter in HeaderAdapter, which reads the shared headers list on
 * every call, so headers added before or after setAdapter both take effect. Positions below
 * headers.size() are headers, and the rest are shifted down by that count before they reach the
 * wrapped adapter. Change events from the wrapped adapter are shifted up by the same count before
 * the RecyclerView sees them.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows header views above the rows of its adapter. The adapter keeps its own
 * positions: the headers are added by a wrapping adapter.
 */
public class RecyclerViewWithHeaderFooter extends RecyclerView {
    /**
     * Header view types are counted up from the smallest int, so header i has type MIN_VALUE + i
     * and cannot overflow. Such negative types keep clear of the wrapped adapter's view types as
     * long as that adapter does not use values this low.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private final List<View> headers = new ArrayList<View>();

    public RecyclerViewWithHeaderFooter(Context context) {
        this(context, null);
    }

    public RecyclerViewWithHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View header) {
        headers.add(header);
        if (getAdapter() != null) {
            // getAdapter() is the HeaderAdapter here, so the whole list is redrawn with the new
            // header in place.
            getAdapter().notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Puts the headers first and hands the other positions, shifted, to the wrapped adapter. */
    private class HeaderAdapter extends Adapter<RecyclerView.ViewHolder> {
        private final Adapter inner;

        HeaderAdapter(Adapter adapter) {
            inner = adapter;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    // The wrapped adapter's positions are moved past the headers. With 2 headers,
                    // an insert at 0 of 3 items is reported at 2 to 4.
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    // Moves are not shifted, so the whole list is refreshed instead.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // With 2 headers and 5 inner items, position 1 gets type MIN_VALUE + 1 (header 1), and
            // position 3 asks the inner adapter for its position 1.
            return position < headers.size() ? HEADER_TYPE + position : inner.getItemViewType(position - headers.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
                // Turns the header type back into its index in headers and wraps that view as it
                // is.
                return new BaseViewHolder(headers.get(viewType - HEADER_TYPE));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header holders need no binding, because their view is the header itself.
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }
    }
}
