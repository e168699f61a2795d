/*
 * Tests for choosing a news row style from an item and building and binding a view holder for that
 * style. getNewsItemStyle picks the style. FiveNewsItemFactory.createViewHolder builds a holder
 * for that style inside a RecyclerViewWithHeaderFooter. bindViewHolder fills it with the item. The
 * item() helper varies only the appid, the thumb ratio and the number of pictures.
 */
package com.drabetro.cloud.officialaccount;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FiveNewsItemFactoryTest {

    /**
     * The thumbs are empty strings; only how many there are changes between the tests.
     */
    private static NewItem item(int appid, int thumbRatio, int pictures) {
        NewItem item = new NewItem();
        item.setAppid(appid);
        item.setThumb_ratio(thumbRatio);
        item.setTitle("Volunteers clean the Donghu greenway");
        item.setSummary("Forty volunteers");
        item.setThumbs(Collections.nCopies(pictures, ""));
        return item;
    }

    @Test
    public void theRowStyleComesFromTheAppidThePictureStyleAndThePictures() {
        // Appid 308 gives 4 even with 3 pictures. Otherwise ratio 0 gives 0 with 3 pictures and 1
        // with 1 picture, ratio 2 gives 2, and ratio 1 gives 1.
        assertEquals(Arrays.asList(4, 0, 1, 2, 1), Arrays.asList(FiveNewsItemUtils.getNewsItemStyle(item(308, 0, 3)),
                FiveNewsItemUtils.getNewsItemStyle(item(1, 0, 3)), FiveNewsItemUtils.getNewsItemStyle(item(1, 0, 1)),
                FiveNewsItemUtils.getNewsItemStyle(item(1, 2, 1)), FiveNewsItemUtils.getNewsItemStyle(item(1, 1, 1))));
    }

    @Test
    public void eachStyleIsBuiltAndBoundWithoutItsExtraInfo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list, with a layout manager, is the parent view that the holders are built against.
        RecyclerViewWithHeaderFooter list = new RecyclerViewWithHeaderFooter(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        for (NewItem item : Arrays.asList(item(1, 0, 3), item(1, 1, 1), item(1, 2, 1), item(308, 0, 0))) {
            RecyclerViewWithHeaderFooter.ViewHolder holder = FiveNewsItemFactory.createViewHolder(list, FiveNewsItemUtils.getNewsItemStyle(item));
            FiveNewsItemFactory.bindViewHolder(list, holder, item);
            // Appid 308 rows show the title in platform_title; the other styles use news_item_top.
            int titleId = item.getAppid() == 308 ? R.id.platform_title : R.id.news_item_top;
            assertEquals(item.getTitle(), ((TextView) holder.itemView.findViewById(titleId)).getText().toString());
            View extra = holder.itemView.findViewById(R.id.news_item_extra);
            // The other styles have news_item_extra and keep it GONE; the 308 row has no such
            // view, so both sides compare as null.
            assertEquals(item.getAppid() == 308 ? null : View.GONE, extra == null ? null : extra.getVisibility());
        }
    }
}
