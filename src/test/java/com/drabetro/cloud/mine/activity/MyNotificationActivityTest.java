/*
 * Robolectric tests for the notifications screen, and the static helpers that
 * MyCollectActivityTest also uses. open() finds a screen's entry in the home list by its title and
 * taps it. It starts the resulting intent and can wait for the first rows. layout() gives the
 * window a fixed size so list rows exist. ids() reads one field from every row of a server list.
 * The tests cover paging and pull-to-refresh, the empty and failed states with retry, deleting
 * selected rows, select-all and a refused delete. They also check that a row opens its item. Every
 * test reads and changes the server lists through cms.server.
 */
package com.drabetro.cloud.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.activities.DetailWorkDynamicsActivity;
import com.drabetro.cloud.activities.HomeActivity;
import com.drabetro.cloud.entities.NewItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationActivityTest {
    @Rule
    public CmsRule cms = new CmsRule();

    /** Opens the screen from the launcher's entry and waits for its first load. */
    static <T extends MyNotificationActivity> T open(Class<T> cls, int name, boolean awaitRows) throws Exception {
        // Matches each list item against the title string; the loop has no upper bound, so the
        // name must be in the home list.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.home_list);
        int position = 0;
        while (!home.getString(name).equals(list.getAdapter().getItem(position))) {
            position++;
        }
        // The intent is taken from home's shadow, so the screen gets the same extras it would get
        // in the app.
        list.performItemClick(null, position, position);
        Intent next = shadowOf(home).getNextStartedActivity();
        final T activity = Robolectric.buildActivity(cls, next).setup().get();
        // Runs work posted during setup before any await; callers expecting an empty or failed
        // load pass false, since rows never arrive.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        if (awaitRows) {
            CmsRule.await(() -> activity.adapter.getItemCount() > 0);
        }
        return activity;
    }

    /**
     * Any fixed size works; 720 by 1280 is enough for several rows, and scrolling and getChildAt
     * need the laid-out children.
     */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /**
     * Rows are read in server-list order, so a result can be compared with an ordered list.
     */
    static List<String> ids(CmsRule cms, String key, String field) {
        List<String> ids = new ArrayList<>();
        for (Object row : cms.server.list(key)) {
            ids.add(((JSONObject) row).getString(field));
        }
        return ids;
    }

    @Before
    public void logIn() {
        cms.loginAs("1001");
    }

    @Test
    public void pagesOf20ScrollForMoreAndPullToRefresh() throws Exception {
        final MyNotificationActivity activity = open(MyNotificationActivity.class, R.string.my_notice, true);
        assertEquals(activity.getString(R.string.my_notice), ((TextView) activity.findViewById(R.id.title_middle)).getText().toString());
        // The first page holds 20 rows.
        assertEquals(20, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.editButton.getVisibility());

        layout(activity);
        // Scrolling far past the end reaches the bottom and loads the next page; the server has 22
        // rows, so this adds 2.
        activity.recyclerView.scrollBy(0, 100000);
        CmsRule.await(() -> activity.adapter.getItemCount() == 22);

        // Copies row 501 under the new id 599 and puts it first on the server; only a refresh can
        // show it.
        JSONObject row = new JSONObject(cms.server.find("notifications", "msgid", "501"));
        row.put("msgid", "599");
        row.put("title", "Newest notice");
        cms.server.list("notifications").add(0, row);
        // The list must be at the top and laid out before the pull, or the drag would scroll the
        // list instead.
        activity.recyclerView.scrollToPosition(0);
        layout(activity);
        long now = SystemClock.uptimeMillis();
        // A down at y=100, moves to 300 and 700, and an up make a 600 px downward drag on the
        // refresh view.
        activity.refreshView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.refreshView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 300, 0));
        activity.refreshView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 700, 0));
        activity.refreshView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 700, 0));
        CmsRule.await(() -> "599".equals(activity.adapter.getItem(0).getMsgid()));
        // Refresh loads page one again: 20 rows, not 23, so the earlier second page is dropped.
        assertEquals(20, activity.adapter.getItemCount());
    }

    @Test
    public void noNotificationsShowsTheEmptyStateWithEditHidden() throws Exception {
        // Replaces the member logged in by logIn(); member 1003 has no notifications.
        cms.loginAs("1003");
        final MyNotificationActivity activity = open(MyNotificationActivity.class, R.string.my_notice, false);
        TextView message = activity.findViewById(R.id.loading_message);
        CmsRule.await(() -> activity.getString(R.string.loading_no_data).equals(message.getText().toString()));
        // The edit button is INVISIBLE, not GONE, when there is nothing to edit.
        assertEquals(View.INVISIBLE, activity.editButton.getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheFailedStateAndATapRetries() throws Exception {
        // The record is kept aside so that it can be put back before the retry.
        JSONObject member = cms.server.find("members", "memberid", "1001");
        cms.server.list("members").remove(member);
        final MyNotificationActivity activity = open(MyNotificationActivity.class, R.string.my_notice, false);
        TextView message = activity.findViewById(R.id.loading_message);
        CmsRule.await(() -> activity.getString(R.string.loading_failed).equals(message.getText().toString()));

        cms.server.list("members").add(member);
        // Tapping the failed-state view starts the load again.
        activity.loadingView.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        CmsRule.await(() -> activity.adapter.getItemCount() == 20);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }

    @Test
    public void theSelectedIdsAreDeletedJoinedWithCommas() throws Exception {
        final MyNotificationActivity activity = open(MyNotificationActivity.class, R.string.my_notice, true);
        activity.editButton.performClick();
        assertEquals(View.VISIBLE, activity.selectAllLayout.getVisibility());
        layout(activity);
        // Rows 0 and 2 are notifications 501 and 503, which the assertions below expect to be
        // gone.
        activity.recyclerView.getChildAt(0).performClick();
        activity.recyclerView.getChildAt(2).performClick();
        activity.findViewById(R.id.delete).performClick();
        CmsRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        List<String> left = ids(cms, "notifications", "msgid");
        assertFalse(left.contains("501") || left.contains("503"));
        assertTrue(left.contains("502"));
        // A successful delete leaves edit mode.
        assertFalse(activity.editMode);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the list reloads, 502 is the first row.
        CmsRule.await(() -> "502".equals(activity.adapter.getItem(0).getMsgid()));
    }

    @Test
    public void selectAllTwiceSelectsNothingAndNoRequestIsSent() throws Exception {
        MyNotificationActivity activity = open(MyNotificationActivity.class, R.string.my_notice, true);
        activity.editButton.performClick();
        // The first tap selects every row and the second clears them all.
        activity.selectAllIcon.performClick();
        // Index 19 is the last of the 20 loaded rows.
        assertTrue(activity.adapter.getItem(19).isSelected());
        activity.selectAllIcon.performClick();
        activity.findViewById(R.id.delete).performClick();
        shadowOf(getMainLooper()).idle();
        // With nothing selected, delete sends no request; the server's call log shows none.
        assertFalse(cms.server.calls.contains("deleteMyNotification"));
    }

    @Test
    public void aRefusedDeleteShowsDeleteFail() throws Exception {
        MyNotificationActivity activity = open(MyNotificationActivity.class, R.string.my_notice, true);
        activity.editButton.performClick();
        // Selects row 0 through the click handler directly, with no layout pass.
        activity.onItemClick(0, null);
        // Removing 501 from the server before the delete makes the server refuse it.
        cms.server.list("notifications").remove(cms.server.find("notifications", "msgid", "501"));
        activity.findViewById(R.id.delete).performClick();
        CmsRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.delete_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowOpensItsItem() throws Exception {
        MyNotificationActivity activity = open(MyNotificationActivity.class, R.string.my_notice, true);
        layout(activity);
        activity.recyclerView.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailWorkDynamicsActivity.class.getName(), detail.getComponent().getClassName());
        NewItem item = (NewItem) detail.getSerializableExtra("entity");
        assertEquals("2002", item.getContentid());
        // The item's position extra matches the row that was tapped.
        assertEquals(1, item.position);
    }
}
