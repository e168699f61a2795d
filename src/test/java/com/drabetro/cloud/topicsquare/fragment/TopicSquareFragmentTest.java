/*
 * Tests the topic square list hosted in MenuActivity. It covers pages of twenty with a load on
 * scroll until a short last page, pull-down refresh back to page 1, a refresh on resume only after
 * five minutes, the empty and failed states with retry from the loading view, and the banner, row
 * and ask button opening their screens. openSquare reaches the fragment the way the app does: the
 * fourth entry of study_menus.json is passed through ActivityUtils.startActivity, and the second
 * menu tab is chosen. The number of list requests is counted from the server's calls list by
 * request name, and the tests read the fragment's package-visible fields directly.
 */
package com.drabetro.cloud.topicsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.MenuActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.topicsquare.activity.TopicDetailActivity;
import com.drabetro.cloud.topicsquare.activity.TopicSquareEditActivity;
import com.drabetro.cloud.topicsquare.entity.TopicSquareNewsItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicSquareFragmentTest {
    @Rule
    public CmsRule cms = new CmsRule();

    /**
     * Kept so that a test can pause and resume the activity that hosts the fragment.
     */
    private ActivityController<MenuActivity> menu;

    /** The topic square: the second tab of the study home's Interaction menu. */
    private TopicSquareFragment openSquare() throws Exception {
        cms.loginAs("1001");
        // Index 3 of the asset menu list is the Interaction menu. The path is relative to the
        // directory the tests run from.
        MenuEntity interaction = JSON.parseArray(new String(Files.readAllBytes(Paths.get("src/main/assets/study_menus.json")), "UTF-8"), MenuEntity.class).get(3);
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the menu from a bare activity, then builds MenuActivity from the recorded intent,
        // because Robolectric records the intent but does not launch it.
        ActivityUtils.startActivity(app, interaction, true, true, false, 3);
        menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ((ViewGroup) menu.get().findViewById(R.id.menu_tabs)).getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        return (TopicSquareFragment) menu.get().getSupportFragmentManager().findFragmentById(R.id.menu_content);
    }

    /** Lets the delayed pull refresh start, then waits for the rows of the reply. */
    private static void awaitRows(final TopicSquareFragment square, final int rows) throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Reads the fragment's own adapter, which has no leading row, together with its recycler
        // view.
        CmsRule.await(() -> square.adapter.getItemCount() == rows && !square.recyclerView.hasPendingAdapterUpdates());
        shadowOf(getMainLooper()).idle();
    }

    /** Scrolls to the last row; returns the number of list requests the server has got a moment later. */
    private int scrollToEnd(TopicSquareFragment square) throws Exception {
        RecyclerView list = square.recyclerView;
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idle();
        // A wall-clock pause, not looper idling, gives any load-more request time to reach the
        // server before the calls are counted.
        Thread.sleep(300);
        return Collections.frequency(cms.server.calls, "topicSquareNewsList");
    }

    @Test
    public void pagesOfTwentyThenScrollForMoreUntilTheLast() throws Exception {
        TopicSquareFragment square = openSquare();
        awaitRows(square, 20);
        // The recycler view's adapter counts one leading row more than the fragment's adapter.
        assertEquals(1 + 20, square.recyclerView.getAdapter().getItemCount());
        // Reaching the end sends exactly one more request. That second page brings one row, for 21
        // in all; being fewer than 20, it is the last page.
        assertEquals(2, scrollToEnd(square));
        awaitRows(square, 21);
        // The last page came: scrolling to the end asks for nothing more.
        assertEquals(2, scrollToEnd(square));
        // A pull down, at the top, starts again from page 1.
        square.recyclerView.scrollToPosition(0);
        // A pull-down reloads page 1, so the list drops back to 20 rows.
        square.onPullDownToRefresh(square.pullToRefreshView);
        awaitRows(square, 20);
    }

    @Test
    public void shownAgainItRefreshesOnlyAfterFiveMinutes() throws Exception {
        TopicSquareFragment square = openSquare();
        awaitRows(square, 20);
        menu.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // A resume right after the first load sends no new list request.
        assertEquals(1, Collections.frequency(cms.server.calls, "topicSquareNewsList"));
        // Moving lastRefreshTime back by 301 is enough to pass the five-minute check, so the value
        // is in seconds and the limit is 300.
        square.lastRefreshTime -= 301;
        menu.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        CmsRule.await(() -> Collections.frequency(cms.server.calls, "topicSquareNewsList") == 2);
    }

    @Test
    public void noDataThenFailedThenRetry() throws Exception {
        // With no banner and no topics, there is nothing to show and the loading view reports No
        // data.
        cms.server.state.remove("topic_banner");
        cms.server.list("topics").clear();
        final TopicSquareFragment square = openSquare();
        final TextView message = square.loadingView.findViewById(R.id.loading_message);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        CmsRule.await(() -> "No data".equals(message.getText().toString()));

        // With the server stopped, a pull refresh fails and the loading view becomes a retry
        // prompt.
        cms.server.stop();
        square.onPullDownToRefresh(square.pullToRefreshView);
        CmsRule.await(() -> "Loading failed, tap to retry".equals(message.getText().toString()));
        // The server restarts on a free port, and cms.api.url points the app at it before the
        // retry. One topic is added, so the retry yields exactly one row.
        System.setProperty("cms.api.url", cms.server.start(0));
        cms.server.list("topics").add(JSON.parseObject("{\"contentid\":\"9\",\"memberid\":\"1002\",\"title\":\"Back\",\"status\":2,\"ispublic\":\"1\",\"datainfo\":[]}"));
        square.loadingView.performClick();
        awaitRows(square, 1);
    }

    @Test
    public void bannerRowAndAskOpenTheirScreens() throws Exception {
        TopicSquareFragment square = openSquare();
        awaitRows(square, 20);
        Activity menu = square.getActivity();
        // The banner opens LinkActivity with the url from the server's banner data.
        square.bannerView.performClick();
        Intent link = shadowOf(menu).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://127.0.0.1/topic/guide", link.getStringExtra("url"));

        // List position 2 is fragment item 1, because of the leading row. The detail receives that
        // item's content id in the "entity" extra.
        square.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = shadowOf(menu).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(square.adapter.getItem(1).getContentid(), ((TopicSquareNewsItem) detail.getSerializableExtra("entity")).getContentid());

        // The ask button is found through the hosting activity's view tree, and it opens the
        // editor.
        menu.findViewById(R.id.ask_questions_rl).performClick();
        assertEquals(TopicSquareEditActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
