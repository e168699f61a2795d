/*
 * Checks how BrokeViewHelper picks a row style for a BrokeItem and then builds and fills the row
 * of that style. The item helper makes items with a fixed title and a chosen media count. The
 * value getThumbStyle returns drives both the expected list and createViewHolder, so both tests
 * rely on the same style numbers. Row building runs under Robolectric on a real Activity and needs
 * the shared ImageLoader set up before binding.
 */
package com.drabetro.cloud.broken;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BrokeViewHelperTest {

    /**
     * A null count leaves getDatas() unset, which is not the same as item(0): that has a Datas
     * object holding an empty media list. Any other count adds that many blank BrokeMedia entries.
     */
    private static BrokeItem item(Integer mediaCount) {
        BrokeItem item = new BrokeItem();
        item.setTitle("Broken street light on Zhongnan Road");
        item.setStatus(4);
        if (mediaCount != null) {
            List<BrokeMedia> media = new ArrayList<>();
            for (int i = 0; i < mediaCount; i++) {
                media.add(new BrokeMedia());
            }
            // The Datas object must exist before getDatas().setMedia can be called on it, so it is
            // created in the same branch.
            item.setDatas(new BrokeItem.Datas());
            item.getDatas().setMedia(media);
        }
        return item;
    }

    @Test
    public void oneMediaGivesTheSinglePictureRowAndAnyOtherCountTheGallery() {
        // Expected styles, in order: no Datas gives 1, one media gives 1, an empty list gives 2,
        // and three media give 2. So an empty list counts as a gallery, while having no Datas at
        // all counts as a single picture.
        assertEquals(Arrays.asList(1, 1, 2, 2), Arrays.asList(BrokeViewHelper.getThumbStyle(item(null)),
                BrokeViewHelper.getThumbStyle(item(1)), BrokeViewHelper.getThumbStyle(item(0)), BrokeViewHelper.getThumbStyle(item(3))));
    }

    @Test
    public void eachRowIsBuiltAndBoundFromItsItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Binding goes through the ImageLoader singleton, so it is initialised here. The isInited
        // check keeps a second init from being attempted when one has already run.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
        FrameLayout parent = new FrameLayout(activity);
        // One item of each style, so both layouts are built and bound by the same loop.
        for (BrokeItem item : Arrays.asList(item(1), item(3))) {
            RecyclerViewWithHeaderFooter.ViewHolder holder = BrokeViewHelper.createViewHolder(parent, BrokeViewHelper.getThumbStyle(item));
            BrokeViewHelper.bindViewHolder(holder, item, null, true);
            TextView title = holder.itemView.findViewById(R.id.broke_news_item_top);
            assertEquals("Broken street light on Zhongnan Road", title.getText().toString());
            // The two layouts are told apart by which ids they hold: style 1 has big_pic, and the
            // gallery has no big_pic but has gallery3.
            if (BrokeViewHelper.getThumbStyle(item) == 1) {
                assertNotNull(holder.itemView.findViewById(R.id.broke_news_item_big_pic));
            } else {
                assertNull(holder.itemView.findViewById(R.id.broke_news_item_big_pic));
                assertNotNull(holder.itemView.findViewById(R.id.broke_news_item_gallery3));
            }
        }
    }
}
