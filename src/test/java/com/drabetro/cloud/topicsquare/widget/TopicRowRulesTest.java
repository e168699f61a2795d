/*
 * Checks the row rules of the topic list without a server. NewsItemHelper picks a row style from
 * thumb_ratio and builds and binds a gallery row. StatusHelper turns a status code into a label
 * and hides the label for a code it does not handle.
 */
package com.drabetro.cloud.topicsquare.widget;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.topicsquare.entity.TopicSquareNewsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TopicRowRulesTest {

    /**
     * Every item has a title and two thumbnail URLs, so only thumb_ratio differs between the
     * styles checked.
     */
    private static TopicSquareNewsItem item(int thumbRatio) {
        TopicSquareNewsItem item = new TopicSquareNewsItem();
        item.setThumb_ratio(thumbRatio);
        item.setTitle("Title");
        item.setThumbs(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg"));
        return item;
    }

    @Test
    public void rowTypeFollowsThumbRatio() {
        // Ratio 2 gives style 0 and ratio 0 gives style 1, while both 1 and 7 give style 2.
        assertEquals(0, NewsItemHelper.getStyle(item(2)));
        assertEquals(1, NewsItemHelper.getStyle(item(0)));
        assertEquals(2, NewsItemHelper.getStyle(item(1)));
        assertEquals(2, NewsItemHelper.getStyle(item(7)));
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        // Style 1 builds a GalleryViewHolder. Bound with an item carrying two thumbs, its second
        // image view is shown.
        RecyclerViewWithHeaderFooter.ViewHolder gallery = NewsItemHelper.createViewHolder(parent, 1);
        assertTrue(gallery instanceof NewsItemHelper.GalleryViewHolder);
        NewsItemHelper.bindViewHolder(gallery, item(0), false, true);
        assertEquals(View.VISIBLE, gallery.itemView.findViewById(com.cnhubei.dangjian.R.id.gallery_image2).getVisibility());
    }

    @Test
    public void statusLabels() {
        TextView label = new TextView(Robolectric.buildActivity(Activity.class).setup().get());
        String[] expected = {"Pending review", "Not approved", "Approved", "Unknown status"};
        // 5, 1 and 2 give their review labels, and 3 gets the visible Unknown status label.
        // Because the same label is reused, the later -10000 shows that binding turns a visible
        // label to GONE.
        int[] statuses = {5, 1, 2, 3};
        for (int i = 0; i < statuses.length; i++) {
            StatusHelper.bindStatus(label.getContext(), statuses[i], label);
            assertEquals(expected[i], label.getText().toString());
            assertEquals(View.VISIBLE, label.getVisibility());
        }
        StatusHelper.bindStatus(label.getContext(), -10000, label);
        assertEquals(View.GONE, label.getVisibility());
    }
}
