/*
 * Shares the list-item views for report entries between lists. getThumbStyle turns an item's media
 * count into a view type, createViewHolder inflates the single-picture or multi-picture layout for
 * that type, and bindViewHolder works the type out again from the item and fills the matching
 * holder. Each holder looks up its top, picture and bottom views once and passes the whole item to
 * each of them on bind. The bottom view also gets the setting item and the isMyBroke flag.
 */
package com.drabetro.cloud.broken;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeItemBottomView;
import com.drabetro.cloud.broken.views.BrokeItemCenterView;
import com.drabetro.cloud.broken.views.BrokeItemTopView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;

/**
 * 爆料Item里的视图的复用
 */

public class BrokeViewHelper {

    /**
     * A missing item, data object or media list counts as one picture. Exactly one media entry
     * gives style 1, and any other count, including 0, gives style 2; for example, three pictures
     * give 2.
     */
    public static int getThumbStyle(BrokeItem item) {
        int size = 1;
        if (item != null && item.getDatas() != null
                && item.getDatas().getMedia() != null) {
            size = item.getDatas().getMedia()
                    .size();
        }

        int style;
        switch (size) {
            case 1:
                style = 1;
                break;
            default:
                style = 2;
                break;
        }

        return style;
    }

    public static RecyclerViewWithHeaderFooter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerViewWithHeaderFooter.ViewHolder holder;
        // Any viewType other than 1 gets the multi-picture layout, which matches the default
        // branch of getThumbStyle.
        switch (viewType) {
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.broke_news_item_sytle_single_pic, parent, false);
                holder = new SingleImageHolder(itemView);
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.broke_news_item_sytle_muti_pic, parent, false);
                holder = new MultiImageHolder(itemView);
                break;
        }

        return holder;
    }


    public static void bindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, BrokeItem item, NewsBrokeSettingItem settingItem, boolean isMyBroke) {
        // The holder must have been created with a viewType equal to getThumbStyle(item);
        // otherwise the cast below throws ClassCastException.
        int type = getThumbStyle(item);
        switch (type) {
            case 1:
                SingleImageHolder singleHolder = (SingleImageHolder) holder;
                singleHolder.bind(item, settingItem, isMyBroke);
                break;
            default:
                MultiImageHolder multiHolder = (MultiImageHolder) holder;
                multiHolder.bind(item, settingItem, isMyBroke);
                break;
        }

    }

    static class SingleImageHolder extends RecyclerViewWithHeaderFooter.ViewHolder {

        BrokeItemTopView topView;
        BrokeItemCenterView centerView;
        BrokeItemBottomView bottomView;


        /**
         * The child views are found once per holder and reused on every bind.
         */
        SingleImageHolder(View itemView) {
            super(itemView);
            topView = (BrokeItemTopView) itemView.findViewById(R.id.broke_news_item_top);
            centerView = (BrokeItemCenterView) itemView.findViewById(R.id.broke_news_item_big_pic);
            bottomView = (BrokeItemBottomView) itemView.findViewById(R.id.broke_news_item_bottom);
        }

        void bind(BrokeItem item, NewsBrokeSettingItem settingItem, boolean isMyBroke) {

            topView.bindData(item);

            centerView.bindData(item);

            bottomView.bindData(item, settingItem, isMyBroke);
        }


    }


    static class MultiImageHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        BrokeItemTopView topView;
        BrokeItemCenterView gallery1View;
        BrokeItemCenterView gallery2View;
        BrokeItemCenterView gallery3View;
        BrokeItemBottomView bottomView;

        MultiImageHolder(View itemView) {
            super(itemView);
            topView = (BrokeItemTopView) itemView.findViewById(R.id.broke_news_item_top);

            gallery1View = (BrokeItemCenterView) itemView.findViewById(R.id.broke_news_item_gallery1);
            gallery2View = (BrokeItemCenterView) itemView.findViewById(R.id.broke_news_item_gallery2);
            gallery3View = (BrokeItemCenterView) itemView.findViewById(R.id.broke_news_item_gallery3);
            bottomView = (BrokeItemBottomView) itemView.findViewById(R.id.broke_news_item_bottom);
        }

        /**
         * Each of the three gallery views receives the whole item, not a single media entry.
         */
        void bind(BrokeItem item, NewsBrokeSettingItem settingItem, boolean isMyBroke) {

            topView.bindData(item);

            gallery1View.bindData(item);
            gallery2View.bindData(item);
            gallery3View.bindData(item);

            bottomView.bindData(item, settingItem, isMyBroke);
        }


    }


}
