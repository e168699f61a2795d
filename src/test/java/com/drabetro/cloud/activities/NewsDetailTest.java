/*
 * Tests how news items open and show their details. openDetail starts a detail as a list row does,
 * through ActivityUtils.startNewsDetailActivity, then waits for its loading view to settle.
 * seededItem takes an item from the server's menu_news seed. The tests cover the work shortcut's
 * list, the detail's content and bottom bar, the failed state for unknown content, the choice of
 * screen by appid, and swiping.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.microwish.activity.MicroWishDetailActivity;
import com.drabetro.cloud.topicsquare.activity.TopicDetailActivity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.CmsWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    @Rule
    public CmsRule cms = new CmsRule();

    @Before
    public void logIn() {
        cms.loginAs("1001");
    }

    /** Opens the item's detail as a list row does, and waits until it has loaded or failed. */
    public static DetailWorkDynamicsActivity openDetail(NewItem item) throws Exception {
        // A bare Activity is enough to start from; only the intent it records is used.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startNewsDetailActivity(list, 0, Collections.singletonList(item));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailWorkDynamicsActivity.class.getName(), intent.getComponent().getClassName());
        final DetailWorkDynamicsActivity detail = Robolectric.buildActivity(DetailWorkDynamicsActivity.class, intent).setup().get();
        // Waits for either outcome, so each caller checks which state it got.
        CmsRule.await(() -> !((LoadingView) detail.findViewById(R.id.loading_view)).isLoading());
        return detail;
    }

    public static NewItem seededItem(CmsRule cms, String contentId) {
        // Maps the seeded menu_news record with this contentid to a new NewItem, so tests can
        // change it without touching the seed.
        return cms.server.find("menu_news", "contentid", contentId).toJavaObject(NewItem.class);
    }

    @Test
    public void theWorkShortcutListsTheMenusNewsAndARowOpensItsDetail() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.one_layout).performClick();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final RecyclerView list = menu.findViewById(R.id.menu_news_list);
        // Two rows are expected from the seed; waiting on the count covers the reply's delay.
        CmsRule.await(() -> list.getAdapter().getItemCount() == 2);
        // Both specs of 0 mean UNSPECIFIED; the 1080 by 1920 layout then creates row views, so
        // getChildAt(1), the second row, exists.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(1);
        assertEquals("Volunteers clean the Donghu greenway", ((TextView) row.findViewById(R.id.news_item_top)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(menu).getNextStartedActivity();
        assertEquals(DetailWorkDynamicsActivity.class.getName(), detail.getComponent().getClassName());
        // The row passes its NewItem under the extra "entity"; 5202 is the second seeded item.
        assertEquals("5202", ((NewItem) detail.getSerializableExtra("entity")).getContentid());
    }

    @Test
    public void theDetailShowsTheWorkDynamicsContent() throws Exception {
        DetailWorkDynamicsActivity detail = openDetail(seededItem(cms, "5201"));
        assertEquals("Branch 1 visits the elderly of Wuchang", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("2024-05-20 09:30", ((TextView) detail.findViewById(R.id.detail_time)).getText().toString());
        CmsWebView webView = detail.findViewById(R.id.news_detail_webview);
        // The body is loaded as data with a base URL, so the shadow's last such call holds the
        // page text.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("twelve elderly residents"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.five_detail_news_bottom_view).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void aContentTheServerDoesNotKnowShowsTheLoadFailedState() throws Exception {
        NewItem item = seededItem(cms, "5201");
        // 9999 is not in the seed, so the detail ends in the loading_failed state.
        item.setContentid("9999");
        DetailWorkDynamicsActivity detail = openDetail(item);
        TextView message = detail.findViewById(R.id.loading_message);
        assertEquals(detail.getString(R.string.loading_failed), message.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.five_detail_news_bottom_view).getVisibility());
    }

    @Test
    public void anItemOpensInTheDetailOfItsApp() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewItem item = seededItem(cms, "5201");
        // appids pairs with details by index: 3000 with TopicDetailActivity, 4000 with
        // MicroWishDetailActivity and 1 with DetailWorkDynamicsActivity.
        int[] appids = {3000, 4000, 1};
        List<Class<?>> details = Arrays.asList(TopicDetailActivity.class, MicroWishDetailActivity.class, DetailWorkDynamicsActivity.class);
        for (Class<?> detail : details) {
            item.setAppid(appids[details.indexOf(detail)]);
            ActivityUtils.startNewsDetailActivity(list, 0, Collections.singletonList(item));
            // Each pass takes only the intent it just started, so the three starts are checked one
            // at a time.
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(detail.getName(), intent.getComponent().getClassName());
            assertEquals("5201", ((NewItem) intent.getSerializableExtra("entity")).getContentid());
        }
    }

    /** A touch from x to x + dx at y 300, in 40 ms. */
    private static void swipe(Activity activity, float x, float dx) {
        // t is the down time of all three events and the time of the first.
        long t = SystemClock.uptimeMillis();
        // Meta state 0; swipe(detail, 40, 300), for example, moves x through 40, 190 and 340 while
        // y drifts from 300 to 310.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, 305, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 310, 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aSidewaysFlingFinishesTheScreenButAPagerPages() throws Exception {
        DetailWorkDynamicsActivity detail = openDetail(seededItem(cms, "5201"));
        // A 300-pixel move to the right from near the left edge closes the detail.
        swipe(detail, 40, 300);
        assertTrue(detail.isFinishing());

        Intent photos = new Intent().putStringArrayListExtra("photoList", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg")));
        PicPreviewActivity preview = Robolectric.buildActivity(PicPreviewActivity.class, photos).setup().get();
        // Going from 600 to 100 is a leftward move, turning the three-photo pager from page 1 to
        // page 2.
        swipe(preview, 600, -500);
        // Idling runs what the swipe posted before the title is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.title_middle)).getText().toString());
        assertFalse(preview.isFinishing());
    }
}
