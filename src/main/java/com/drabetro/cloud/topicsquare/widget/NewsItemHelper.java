/*
 * Turns a news item's thumb_ratio into one of three row styles and uses that style to create and
 * bind RecyclerView holders. bindViewHolder works out the style again and casts the holder, so the
 * viewType given to createViewHolder must come from getStyle for the same item, or the cast fails.
 * Both holders fill the shared top, center and bottom views and a selection icon that shows only
 * in edit mode. The gallery holder also loads up to three thumbs and sizes them at 4:3 from the
 * screen width.
 */
package com.drabetro.cloud.topicsquare.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.topicsquare.entity.TopicSquareNewsItem;
import com.drabetro.cloud.topicsquare.view.TopicSquareNewsItemBottomView;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.NewsItemCenterView;
import com.drabetro.cloud.views.NewsItemTopView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;

import java.util.Collections;
import java.util.List;

public class NewsItemHelper {

    /**
     * Maps thumb_ratio 2 to style 0 (big picture), 0 to style 1 (gallery), and 1 or any other
     * value to style 2 (normal).
     */
    public static int getStyle(TopicSquareNewsItem newsItem)
    {
        int thumbRatio = newsItem.getThumb_ratio();
        //大图模式返回 0
        //多图模式返回1
        //普通模式返回2
        int type = 2;
        // Ratios not listed keep the default of 2.
        switch (thumbRatio) {
            case 2:
                type = 0;
                break;
            case 1:
                type = 2;
                break;
            case 0:
                type = 1;
                break;
        }
        return type;
    }

    /**
     * viewType 0 and the default both build a NewsItemViewHolder and differ only in the layout
     * they inflate; 1 builds the gallery holder.
     */
    public static RecyclerViewWithHeaderFooter.ViewHolder createViewHolder(ViewGroup parent, int viewType)
    {
        NewsItemViewHolder holder;
        switch (viewType) {
            case 0:
                View bigPicView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_view_news_item_style_big_pic, parent, false);
                holder = new NewsItemViewHolder(parent.getContext(), bigPicView);
                break;
            case 1:
                View galleryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_view_news_item_style_gallery, parent, false);
                // Returned directly because GalleryViewHolder is not a NewsItemViewHolder and
                // cannot be stored in holder.
                return new GalleryViewHolder(parent.getContext(), galleryView);
            default:
                View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_square_news_item, parent, false);
                holder = new NewsItemViewHolder(parent.getContext(), normalView);
                break;
        }
        return holder;
    }

    /**
     * isShow is passed through to the bottom view, and isEdit shows or hides the selection icon.
     */
    public static void bindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, TopicSquareNewsItem newsItem, boolean isShow, boolean isEdit)
    {
        int style = getStyle(newsItem);
        switch (style) {
            case 1:
                ((GalleryViewHolder) holder).bind(newsItem, isShow);
                ((GalleryViewHolder) holder).setEditMode(isEdit);
                // Returning here keeps the gallery holder from reaching the NewsItemViewHolder
                // cast below.
                return;
        }
        ((NewsItemViewHolder) holder).bind(newsItem, isShow);
        ((NewsItemViewHolder) holder).setEditMode(isEdit);
    }

    /**
     * Holder for the big-picture and normal layouts, which share the same view ids.
     */
    public static class NewsItemViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        private Context context;
        private TextView selectIcon;
        private NewsItemTopView topView;
        private NewsItemCenterView centerView;
        private TopicSquareNewsItemBottomView bottomView;


        public NewsItemViewHolder(Context context, View itemView)
        {
            super(itemView);
            this.context = context;
            topView = itemView.findViewById(R.id.news_item_top);
            centerView = itemView.findViewById(R.id.news_item_center);
            bottomView = itemView.findViewById(R.id.news_item_bottom);
            selectIcon = itemView.findViewById(R.id.select_icon);
        }


        public void bind(TopicSquareNewsItem item, boolean isShow)
        {
            topView.bindData(item);
            centerView.bindData(item, 0, null);
            bottomView.bindData(item, isShow);
            // Both branches set text and background because holders are reused, and an unselected
            // row would otherwise keep the previous item's red check.
            if (item.isSelected()) {
                BgTool.setTextColorAndIcon(context, selectIcon, R.string.text_icon_check);
                selectIcon.setBackgroundResource(R.drawable.shape_oval_d54544);
            } else {
                selectIcon.setText("");
                selectIcon.setBackgroundResource(R.drawable.shape_oval_e5e5e5);
            }
        }

        /**
         * GONE takes the icon out of the layout, not only out of sight.
         */
        public void setEditMode(boolean isEditMode)
        {
            selectIcon.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 多张图片的style
     */
    public static class GalleryViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        private Context context;
        private TextView selectIcon;
        private NewsItemTopView topView;
        private NewsItemCenterView centerView;
        private TopicSquareNewsItemBottomView bottomView;
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private LinearLayout imageContainer;


        /**
         * Looks up the same shared views as NewsItemViewHolder, plus the image container and three
         * image slots.
         */
        protected GalleryViewHolder(Context context, View itemView)
        {
            super(itemView);
            this.context = context;
            topView = itemView.findViewById(R.id.news_item_top);
            centerView = itemView.findViewById(R.id.news_item_center);
            bottomView = itemView.findViewById(R.id.news_item_bottom);
            selectIcon = itemView.findViewById(R.id.select_icon);
            imageContainer = itemView.findViewById(R.id.gallery_image_container);
            image1 = itemView.findViewById(R.id.gallery_image1);
            image2 = itemView.findViewById(R.id.gallery_image2);
            image3 = itemView.findViewById(R.id.gallery_image3);
        }


        public void bind(TopicSquareNewsItem item, boolean isShow)
        {
            topView.bindData(item);
            centerView.bindData(item, 0, null);
            bottomView.bindData(item, isShow);
            if (item.isSelected()) {
                BgTool.setTextColorAndIcon(context, selectIcon, R.string.text_icon_check);
                selectIcon.setBackgroundResource(R.drawable.shape_oval_d54544);
            } else {
                selectIcon.setText("");
                selectIcon.setBackgroundResource(R.drawable.shape_oval_e5e5e5);
            }
            // All slots are made visible again first, because a reused holder may have hidden them
            // for an earlier item with no thumbs; loadThumbs hides them again if needed.
            image1.setVisibility(View.VISIBLE);
            image2.setVisibility(View.VISIBLE);
            image3.setVisibility(View.VISIBLE);
            loadThumbs(item);
        }

        public void setEditMode(boolean isEditMode)
        {
            selectIcon.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        }


        /**
         * Every slot is reset to the placeholder first, so a reused row never shows an earlier
         * item's image in a slot that is not loaded this time.
         */
        private void loadThumbs(NewItem newItem)
        {
            imageContainer.setVisibility(View.VISIBLE);
            image1.setImageResource(R.drawable.card_loading_default_bg);
            image2.setImageResource(R.drawable.card_loading_default_bg);
            image3.setImageResource(R.drawable.card_loading_default_bg);
            // With no list, a single thumb is shown as a list of one.
            List<String> thumbs = newItem.getThumbs() == null && !StringUtils.isEmpty(newItem.getThumb())
                    ? Collections.singletonList(newItem.getThumb()) : newItem.getThumbs();
            int count;
            // With no thumbs all three slots are hidden, and the count of 0 later hides the whole
            // container.
            if (thumbs == null || thumbs.size() == 0) {
                image1.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
            } else {
                // Only the first min(size, 3) slots load a URL; the rest keep the placeholder.
                if (thumbs.size() == 1) {
                    ImageLoaderUtils.displayImage(context, thumbs.get(0), image1, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                } else if (thumbs.size() == 2) {
                    ImageLoaderUtils.displayImage(context, thumbs.get(0), image1, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                    ImageLoaderUtils.displayImage(context, thumbs.get(1), image2, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                } else if (thumbs.size() >= 3) {
                    ImageLoaderUtils.displayImage(context, thumbs.get(0), image1, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                    ImageLoaderUtils.displayImage(context, thumbs.get(1), image2, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                    ImageLoaderUtils.displayImage(context, thumbs.get(2), image3, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                } else {
                    if (!StringUtils.isEmpty(newItem.getThumb())) {
                        ImageLoaderUtils.displayImage(context, newItem.getThumb(), image1, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
                    }
                }
            }
            // thumbs is null here only when there is neither a list nor a single thumb. Otherwise
            // the count is capped at 3, so five thumbs give 3.
            if (thumbs == null) {
                count = StringUtils.isEmpty(newItem.getThumb()) ? 0 : 1;
            } else {
                count = thumbs.size() >= 3 ? 3 : thumbs.size();
            }
            layoutImages(count);
        }

        /**
         * Sizes the first count images, where count is 0 to 3 as passed by loadThumbs. Count 0
         * only hides the container: its float division by zero gives infinity instead of throwing,
         * and that value is never used.
         */
        private void layoutImages(int count)
        {
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Two outer 10dp margins plus a 2dp gap between each pair of images. Example: screen
            // 1080px, 10dp = 30px, 2dp = 6px, count 3 gives paddings 60 + 12 = 72 and quarterWidth
            // (1080 - 72) / 4 / 3 = 84, so each image is 336 x 252 and together they fill 1008 +
            // 72 = 1080.
            float paddings = 2 * context.getResources().getDimension(R.dimen.DIMEN_10DP) + (count - 1) * context
                    .getResources().getDimension(R.dimen.DIMEN_2DP);
            // A quarter of one image's width; setImageSize multiplies it by 4 and by 3 to get a
            // 4:3 size.
            float quarterWidth = (screenWidth - paddings) / 4.0f / count;
            switch (count) {
                case 0:
                    imageContainer.setVisibility(View.GONE);
                    break;
                case 1:
                    setImageSize(image1, quarterWidth);
                    break;
                case 2:

                    setImageSize(image1, quarterWidth);
                    setImageSize(image2, quarterWidth);
                    break;
                case 3:// 多张图片
                default:
                    setImageSize(image1, quarterWidth);
                    setImageSize(image2, quarterWidth);
                    setImageSize(image3, quarterWidth);
                    break;
            }
        }

        /**
         * The cast requires the image to sit directly in a LinearLayout. The int casts truncate,
         * so a factor of 84.5 gives 338 x 253.
         */
        private void setImageSize(ImageView view, float factor)
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = (int) (4 * factor);
            layoutParams.height = (int) (3 * factor);
            view.setLayoutParams(layoutParams);
        }

    }

}
