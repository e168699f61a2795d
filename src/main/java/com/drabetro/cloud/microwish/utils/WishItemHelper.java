/*
 * Chooses and fills the list row for a wish by how many media entries it has. getViewType maps an
 * item to type 1 or 2, createViewHolder inflates the matching layout for a type, and
 * bindViewHolder recomputes the type from the item and casts the holder to fill it. The three must
 * agree, since the cast is unchecked.
 */
package com.drabetro.cloud.microwish.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.microwish.views.MicroWishItemBottomView;
import com.drabetro.cloud.microwish.views.MicroWishItemCenterView;
import com.drabetro.cloud.microwish.views.MicroWishItemTopView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;

public class WishItemHelper {

    // 1: single image layout, 2: multi image layout
    public static int getViewType(BrokeItem entity) {
        // A null item, datas or media list counts as one entry, so it gets the single layout.
        int thumbSize = 1;
        if (entity != null && entity.getDatas() != null && entity.getDatas().getMedia() != null) {
            thumbSize = entity.getDatas().getMedia().size();
        }
        int viewType;
        // Exactly one entry gives 1; any other count, including 0, gives 2. E.g. 3 entries give 2.
        switch (thumbSize) {
            default:
                viewType = 2;
                break;
            case 1:
                viewType = 1;
                break;
        }
        return viewType;
    }


    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder;
        switch (viewType) {
            // Any type other than 1 gets the multi layout, matching getViewType's default.
            default:
                View multiView = LayoutInflater.from(parent.getContext()).inflate(R.layout.micro_wish_item_sytle_muti_pic, parent, false);
                viewHolder = new MultiImageViewHolder(multiView);
                break;
            case 1:
                View singleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.micro_wish_news_item_sytle_single_pic, parent, false);
                viewHolder = new SingleImageViewHolder(singleView);
                break;
        }
        return viewHolder;
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, BrokeItem data, boolean isMyWish) {
        // Requires the holder to have been created for this item's type; otherwise the cast throws
        // ClassCastException.
        int viewType = getViewType(data);
        switch (viewType) {
            default:
                ((MultiImageViewHolder) holder).bind(data, isMyWish);
                break;
            case 1:
                ((SingleImageViewHolder) holder).bind(data, isMyWish);
                break;
        }
    }

    /**
     * Row with one large picture between a top and a bottom view; the child views are found once,
     * in the constructor.
     */
    public static class SingleImageViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        MicroWishItemTopView topView;
        MicroWishItemCenterView bigPicView;
        MicroWishItemBottomView bottomView;

        public SingleImageViewHolder(View itemView) {
            super(itemView);
            topView = (MicroWishItemTopView) itemView.findViewById(R.id.broke_news_item_top);
            bigPicView = (MicroWishItemCenterView) itemView.findViewById(R.id.broke_news_item_big_pic);
            bottomView = (MicroWishItemBottomView) itemView.findViewById(R.id.broke_news_item_bottom);
        }

        /**
         * Each child view reads from the same item; only the bottom view gets isMyWish.
         */
        public void bind(BrokeItem data, boolean isMyWish) {
            topView.bindData(data);
            bigPicView.bindData(data);
            bottomView.bindData(data, isMyWish);
        }
    }

    /**
     * Row with three gallery cells between the top and bottom views.
     */
    public static class MultiImageViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        MicroWishItemTopView topView;
        MicroWishItemCenterView gallery1View;
        MicroWishItemCenterView gallery2View;
        MicroWishItemCenterView gallery3View;
        MicroWishItemBottomView bottomView;

        public MultiImageViewHolder(View itemView) {
            super(itemView);
            topView = (MicroWishItemTopView) itemView.findViewById(R.id.broke_news_item_top);
            gallery1View = (MicroWishItemCenterView) itemView.findViewById(R.id.broke_news_item_gallery1);
            gallery2View = (MicroWishItemCenterView) itemView.findViewById(R.id.broke_news_item_gallery2);
            gallery3View = (MicroWishItemCenterView) itemView.findViewById(R.id.broke_news_item_gallery3);
            bottomView = (MicroWishItemBottomView) itemView.findViewById(R.id.broke_news_item_bottom);
        }

        /**
         * All three cells get the whole item and are bound even when it has fewer than three media
         * entries.
         */
        public void bind(BrokeItem data, boolean isMyWish) {
            topView.bindData(data);
            gallery1View.bindData(data);
            gallery2View.bindData(data);
            gallery3View.bindData(data);
            bottomView.bindData(data, isMyWish);
        }
    }
}
