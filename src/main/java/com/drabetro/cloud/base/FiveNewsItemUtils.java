/*
 * Chooses a layout style for a news item and provides the view holders that bind each style. A
 * list calls getNewsItemStyle to pick a view type and then creates the matching holder:
 * RightPicViewHolder for 1, GalleryViewHolder for 0 and BigPicViewHolder for 2. All holders share
 * NewsItemTopView for the header and ItemBottomView for the time and summary; style 4 has no
 * holder here.
 */
package com.drabetro.cloud.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.views.NewsItemCenterView;
import com.drabetro.cloud.views.NewsItemTopView;

/**
 * News rows: the style of an item and the holders of the styles.
 */
public class FiveNewsItemUtils {

    /**
     * 4 an official account's item (appid 308); 0 gallery (thumb_ratio 0 with three pictures or
     * more); 2 big picture (thumb_ratio 2); 1 picture on the right otherwise.
     */
    public static int getNewsItemStyle(NewItem item) {
        // Checked first, so an item with appid 308 is style 4 whatever its pictures are.
        if (item.getAppid() == 308) {
            return 4;
        }
        // For example, thumb_ratio 0 with 2 thumbs falls through to style 1; requiring three or
        // more thumbs is what lets GalleryViewHolder read thumbs 0 to 2.
        if (item.getThumb_ratio() == 0 && item.getThumbs() != null && item.getThumbs().size() >= 3) {
            return 0;
        }
        return item.getThumb_ratio() == 2 ? 2 : 1;
    }

    private static void showImage(ImageView imageView, String url) {
        // An empty url hides the view so the row collapses; the loader is still called with that
        // url.
        imageView.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        ImageLoaderUtils.displayImage(url, imageView, ImageOptionsUtils.getListOptions(1));
    }

    /** A row's footer: the time, and the summary as extra info that a list may hide. */
    public static class ItemBottomView {
        private final TextView timeView;
        private final TextView extraView;

        ItemBottomView(View itemView) {
            timeView = (TextView) itemView.findViewById(R.id.news_item_time);
            extraView = (TextView) itemView.findViewById(R.id.news_item_extra);
        }

        void bindData(NewItem item) {
            timeView.setText(item.getPublished());
            extraView.setText(item.getSummary());
            // Visibility is set both ways, so a reused row shows or hides the summary to match the
            // current item.
            extraView.setVisibility(TextUtils.isEmpty(item.getSummary()) ? View.GONE : View.VISIBLE);
        }

        /**
         * Must be called after bindData, because bindData sets the visibility again.
         */
        public void hideExtraInfo() {
            extraView.setVisibility(View.GONE);
        }
    }

    public static class RightPicViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        protected NewsItemTopView topView;
        protected ImageView imageView;
        protected ItemBottomView bottomView;

        public RightPicViewHolder(View itemView) {
            super(itemView);
            topView = (NewsItemTopView) itemView.findViewById(R.id.news_item_top);
            imageView = (ImageView) itemView.findViewById(R.id.news_item_image);
            bottomView = new ItemBottomView(itemView);
        }

        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem item) {
            topView.bindData(item);
            showImage(imageView, item.getThumb());
            bottomView.bindData(item);
        }
    }

    public static class GalleryViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        protected NewsItemTopView topView;
        protected ImageView[] imageViews;
        protected ItemBottomView bottomView;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            topView = (NewsItemTopView) itemView.findViewById(R.id.news_item_top);
            imageViews = new ImageView[]{(ImageView) itemView.findViewById(R.id.news_item_gallery1),
                    (ImageView) itemView.findViewById(R.id.news_item_gallery2),
                    (ImageView) itemView.findViewById(R.id.news_item_gallery3)};
            bottomView = new ItemBottomView(itemView);
        }

        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem item) {
            topView.bindData(item);
            // Reads exactly three thumbs, one per view; the item must be of style 0 so that at
            // least three exist, and any further thumbs are not shown.
            for (int i = 0; i < imageViews.length; i++) {
                showImage(imageViews[i], item.getThumbs().get(i));
            }
            bottomView.bindData(item);
        }
    }

    public static class BigPicViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        protected NewsItemTopView topView;
        protected NewsItemCenterView centerView;
        protected ItemBottomView bottomView;

        public BigPicViewHolder(View itemView) {
            super(itemView);
            topView = (NewsItemTopView) itemView.findViewById(R.id.news_item_top);
            centerView = (NewsItemCenterView) itemView.findViewById(R.id.news_item_center);
            bottomView = new ItemBottomView(itemView);
        }

        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem item) {
            topView.bindData(item);
            // The center view gets the item with the argument 2, the same number getNewsItemStyle
            // uses for this style.
            centerView.bindData(item, 2, null);
            bottomView.bindData(item);
        }
    }
}
