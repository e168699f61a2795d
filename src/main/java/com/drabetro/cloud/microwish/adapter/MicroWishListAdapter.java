/*
 * Adapter for a list of MicroWishItem entries that hands view-type choice, holder creation and
 * binding to WishItemHelper. The adapter itself only picks the item at a position and passes along
 * the fromMyWish flag.
 */
package com.drabetro.cloud.microwish.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.microwish.entity.MicroWishItem;
import com.drabetro.cloud.microwish.utils.WishItemHelper;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * 微心愿列表
 */
public class MicroWishListAdapter extends BaseRecyclerViewAdapter<MicroWishItem> {
    /**
     * Stays false when the one-argument constructor is used. It is passed unchanged to every bind
     * call.
     */
    private boolean fromMyWish;

    public MicroWishListAdapter(Context context) {
        super(context);
    }

    public MicroWishListAdapter(Context context, boolean fromMyWish) {
        super(context);
        this.fromMyWish = fromMyWish;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own data decides the view type, so createItemViewHolder receives a type
        // produced by the same helper.
        return WishItemHelper.getViewType(dataList.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return WishItemHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // The same dataList index is used for the view type and for binding, so the helper
        // receives the item whose type created this holder.
        MicroWishItem wishItem = dataList.get(position);
        WishItemHelper.bindViewHolder(holder, wishItem, fromMyWish);
    }

}
