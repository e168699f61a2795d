/*
 * Robolectric tests for the collections screen, run against the server data that CmsRule holds.
 * Each test logs in member 1001 and opens the screen from the home list, using helpers shared with
 * MyNotificationActivityTest. It then waits for rows and lays the window out so that rows exist as
 * child views. One test deletes a selected row and checks the toast and the collection ids left on
 * the server. The other opens a detail from a row and lets 30 seconds pass. It then checks that
 * the time reached the row, the collection record and the member.
 */
package com.drabetro.cloud.mine.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.activities.DetailWorkDynamicsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

import static android.os.Looper.getMainLooper;
import static com.drabetro.cloud.mine.activity.MyNotificationActivityTest.ids;
import static com.drabetro.cloud.mine.activity.MyNotificationActivityTest.layout;
import static com.drabetro.cloud.mine.activity.MyNotificationActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {
    /**
     * cms.server holds the seeded lists that these tests change and read back.
     */
    @Rule
    public CmsRule cms = new CmsRule();
    private MyCollectActivity activity;

    @Before
    public void logIn() throws Exception {
        cms.loginAs("1001");
        // Passing true makes open() wait until the adapter has rows, so the count of 3 below comes
        // from loaded data.
        activity = open(MyCollectActivity.class, R.string.my_collect, true);
        // Without a measure and layout pass, the RecyclerView has no child views and getChildAt
        // would return null.
        layout(activity);
    }

    @After
    public void unregister() {
        // The default bus is shared by the whole process, so a registration left behind would
        // follow this activity into the next test.
        EventBus.getDefault().unregister(activity);
    }

    @Test
    public void theMembersCollectionsAreDeletedByCollectionId() throws Exception {
        assertEquals(activity.getString(R.string.my_collect), ((TextView) activity.findViewById(R.id.title_middle)).getText().toString());
        assertEquals(3, activity.adapter.getItemCount());
        // Edit mode turns a row click into selection, so the click below marks row 1 instead of
        // opening it.
        activity.editButton.performClick();
        activity.recyclerView.getChildAt(1).performClick();
        activity.findViewById(R.id.delete).performClick();
        // The delete finishes asynchronously; the test polls until some toast has appeared before
        // it reads the text.
        CmsRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // The selected row's collection is removed by id, and the server keeps the rest in order.
        assertEquals(Arrays.asList("701", "703", "801"), ids(cms, "collections", "collectionid"));
    }

    @Test
    public void leavingADetailOpenedFromACollectionAddsTheStudyTimeToItsRow() throws Exception {
        // Row 2 is the collection whose record is 703, as the server check at the end confirms.
        activity.recyclerView.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<DetailWorkDynamicsActivity> detail = Robolectric.buildActivity(DetailWorkDynamicsActivity.class, intent).setup();
        // Moves the main looper's clock 30 seconds while the detail is open; this is the study
        // time that is reported.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The toast awaited below only follows once the detail has gone through pause, stop and
        // destroy.
        detail.pause().stop().destroy();

        String message = activity.getString(R.string.this_study_d_time, 30);
        CmsRule.await(() -> ShadowToast.getLatestToast() != null && message.equals(ShadowToast.getTextOfLatestToast()));
        // The row held 45 seconds before, so 45 + 30 = 75.
        assertEquals(75, activity.adapter.getItem(2).getTimetotal());
        // The activity is laid out again so that the row view is rebound and shows the new total.
        layout(activity);
        ViewGroup foot = activity.recyclerView.getChildAt(2).findViewById(R.id.news_item_bottom);
        assertEquals("2024-03-01  Studied 75 seconds", ((TextView) foot.getChildAt(0)).getText().toString());
        // Row 0 keeps its 120: only the row that was opened changes.
        assertEquals(120, activity.adapter.getItem(0).getTimetotal());
        assertEquals(75, cms.server.find("collections", "collectionid", "703").getIntValue("timetotal"));
        // The member's studytime also grows by the same 30 seconds.
        assertEquals(30, cms.server.find("members", "memberid", "1001").getIntValue("studytime"));
    }
}
