/*
 * Drives the member's own topic list under Robolectric against the CmsRule server: logged in as
 * member 1001, it waits for nine rows, enters edit mode, selects all, unselects the first row,
 * deletes, and checks that only that row is left and edit mode has ended. Each reload of the list
 * is followed by awaitRows before any row is read.
 */
package com.drabetro.cloud.topicsquare.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTopicActivityTest {
    @Rule
    public CmsRule cms = new CmsRule();

    /**
     * Idles the main looper before and after polling, so that posted adapter changes are applied
     * and the rows read next through findViewHolderForAdapterPosition are bound. The count alone
     * is not enough: hasPendingAdapterUpdates must also be false.
     */
    private static void awaitRows(final RecyclerView list, final int rows) throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        CmsRule.await(() -> list.getAdapter().getItemCount() == rows && !list.hasPendingAdapterUpdates());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void selectsAllButOneDeletesThemAndRefreshes() throws Exception {
        cms.loginAs("1001");
        MyTopicActivity activity = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.newslistview)).getRefreshableView();
        // Nine rows is what the server holds for member 1001. The edit button is checked only
        // after they have arrived.
        awaitRows(list, 9);
        TextView edit = activity.findViewById(R.id.title_right);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("Pending review", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.news_item_status)).getText().toString());

        edit.performClick();
        assertEquals("Done", edit.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_all_rl).getVisibility());
        activity.findViewById(R.id.select_all_icon).performClick();
        // Runs the posted select-all updates, so that row 0 is selected before it is tapped.
        shadowOf(getMainLooper()).idle();
        // In edit mode a tap on a row unselects it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        String kept = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.news_item_top)).getText().toString();
        activity.findViewById(R.id.delete).performClick();
        // All nine were selected and one was then unselected, so eight are deleted and the refresh
        // leaves 9 - 8 = 1 row. That row must be the one that was kept.
        awaitRows(list, 1);
        assertEquals(kept, ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.news_item_top)).getText().toString());
        assertEquals("Edit", edit.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.select_all_rl).getVisibility());
    }
}
