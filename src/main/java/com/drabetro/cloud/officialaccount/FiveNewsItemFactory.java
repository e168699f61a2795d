/*
 * Creates and binds row holders for a news list, choosing a layout by a style number: 2 gives a
 * big picture, 0 a gallery, 4 a platform row, and any other value a picture on the right.
 * createViewHolder chooses by the viewType it is given, while bindViewHolder chooses by the style
 * that getNewsItemStyle returns for the item. Three holder subclasses reuse the inherited binding
 * and then hide extra info in their bottom view.
 */
package com.drabetro.cloud.officialaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.PlatformItemHolder;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;

public class FiveNewsItemFactory extends FiveNewsItemUtils {

    public static RecyclerViewWithHeaderFooter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewWithHeaderFooter.ViewHolder viewHolder;
        View itemView;
        switch (viewType) {
            // The default case is written first, but as in any Java switch it runs only when no
            // other case matches.
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_right_pic, parent, false);
                viewHolder = new RightPicItemHolder(itemView);
                break;
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_big_pic, parent, false);
                viewHolder = new BigPicItemHolder(itemView);
                break;
            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_gallery_pic, parent, false);
                viewHolder = new GalleryItemHolder(itemView);
                break;
            case 4:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_list_paltform, parent, false);
                // Unlike the other three holders, the platform holder also takes the context.
                viewHolder = new PlatformItemHolder(parent.getContext(), itemView);
                break;
        }
        return viewHolder;
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter recyclerView, RecyclerViewWithHeaderFooter.ViewHolder holder, NewItem item) {
        // The holder must come from createViewHolder with a viewType equal to this style, or the
        // cast below throws ClassCastException.
        int style = getNewsItemStyle(item);
        switch (style) {
            default:
                ((RightPicItemHolder) holder).bindData(recyclerView, item);
                break;
            case 2:
                ((BigPicItemHolder) holder).bindData(recyclerView, item);
                break;
            case 0:
                ((GalleryItemHolder) holder).bindData(recyclerView, item);
                break;
            case 4:
                ((PlatformItemHolder) holder).bindItem(item);
                break;
        }
    }

    /**
     * Binds as the parent holder does, then hides the bottom view's extra info; the gallery and
     * big-picture holders below do the same for their layouts.
     */
    public static class RightPicItemHolder extends RightPicViewHolder {

        public RightPicItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem item) {
            super.bindData(recyclerView, item);
            bottomView.hideExtraInfo();
        }
    }

    public static class GalleryItemHolder extends GalleryViewHolder {

        public GalleryItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem item) {
            super.bindData(recyclerView, item);
            bottomView.hideExtraInfo();
        }
    }

    public static class BigPicItemHolder extends BigPicViewHolder {

        public BigPicItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem item) {
            super.bindData(recyclerView, item);
            bottomView.hideExtraInfo();
        }
    }
}
