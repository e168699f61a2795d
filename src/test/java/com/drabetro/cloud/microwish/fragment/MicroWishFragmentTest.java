/*
 * Tests the paged wish list reached through the study menu's Interaction entry, and the My wishes
 * and claimed screens that reuse the same fragment. openList reads the menu definition from the
 * app's assets, starts its fourth entry through ActivityUtils from a bare activity, replays the
 * started Intent into MenuActivity and clicks the third tab. The tests read the fragment's
 * adapter, recyclerView, loadingView and lastRefreshTime fields directly and count list requests
 * in the rule's recorded calls. awaitRows is public and static because MicroWishEditTest also uses
 * it.
 */
package com.drabetro.cloud.microwish.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.activities.MenuActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.microwish.activity.ClaimWishActivity;
import com.drabetro.cloud.microwish.activity.MicroWishDetailActivity;
import com.drabetro.cloud.microwish.activity.MicroWishEditActivity;
import com.drabetro.cloud.microwish.activity.MyWishActivity;
import com.drabetro.cloud.microwish.entity.MicroWishItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MicroWishFragmentTest {
    @Rule
    public CmsRule cms = new CmsRule();

    /** The wish list: the third tab of the study home's Interaction menu. */
    private MicroWishFragment openList() throws Exception {
        cms.loginAs("1001");
        // The path is relative to the module directory; index 3 is the fourth menu entry, named
        // Interaction in the comment above.
        MenuEntity interaction = JSON.parseArray(new String(Files.readAllBytes(Paths.get("src/main/assets/study_menus.json")), "UTF-8"), MenuEntity.class).get(3);
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startActivity(app, interaction, true, true, false, 3);
        FragmentActivity menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((ViewGroup) menu.findViewById(R.id.menu_tabs)).getChildAt(2).performClick();
        // idle() lets the tab click's fragment change finish before findFragmentById looks for it.
        shadowOf(getMainLooper()).idle();
        return (MicroWishFragment) menu.getSupportFragmentManager().findFragmentById(R.id.menu_content);
    }

    /** Lets the delayed pull refresh start, then waits until the list has the rows. */
    public static void awaitRows(final MicroWishFragment list, final int rows) throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Both conditions are needed, since a count that matches while adapter updates are still
        // pending would leave rows without holders.
        CmsRule.await(() -> list.adapter.getItemCount() == rows && !list.recyclerView.hasPendingAdapterUpdates());
        // The last idle runs the layout pass, so findViewHolderForAdapterPosition can find the
        // rows.
        shadowOf(getMainLooper()).idle();
    }

    private static String loadingText(MicroWishFragment list) {
        return ((TextView) list.loadingView.findViewById(R.id.loading_message)).getText().toString();
    }

    private int listRequests() {
        return Collections.frequency(cms.server.calls, "requestMicroWishList");
    }

    private void addWishes() {
        for (int i = 0; i < 16; i++) {
            // Copies 5002 under the ids 600 to 6015; 16 copies plus the 4 seeded wishes make 20,
            // which is more than one page of 15.
            JSONObject wish = (JSONObject) cms.server.find("wishes", "wishid", "5002").clone();
            wish.put("wishid", "60" + i);
            cms.server.list("wishes").add(wish);
        }
    }

    @Test
    public void pagesOfFifteenWithARowTypeByMediaCount() throws Exception {
        addWishes();
        MicroWishFragment list = openList();
        awaitRows(list, 15);
        // 5001 and 5004 have one picture, 5002 none and 5003 three.
        assertEquals(1, list.adapter.getItemViewType(0));
        assertEquals(2, list.adapter.getItemViewType(1));
        assertEquals(2, list.adapter.getItemViewType(2));
        assertEquals(1, list.adapter.getItemViewType(3));
        list.recyclerView.scrollToPosition(14);
        // Scrolling to row 15 loads the remaining 5 rows, making 20 rows from exactly two
        // requests.
        awaitRows(list, 20);
        assertEquals(2, listRequests());
    }

    @Test
    public void aLaterPageWithNoDataLeavesTheList() throws Exception {
        addWishes();
        MicroWishFragment list = openList();
        awaitRows(list, 15);
        cms.server.register("requestMicroWishList", request -> null);
        // Zeroing the field gives the await a signal: the later load is over once it turns
        // non-zero again.
        list.lastRefreshTime = 0;
        list.recyclerView.scrollToPosition(14);
        CmsRule.await(() -> list.lastRefreshTime != 0);
        // A later page with no data leaves the 15 loaded rows as they were.
        assertEquals(15, list.adapter.getItemCount());
    }

    @Test
    public void refreshesOnlyAfterFiveMinutes() throws Exception {
        MicroWishFragment list = openList();
        awaitRows(list, 4);
        // A reload within five minutes of the last one makes no request.
        list.reloadData();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, listRequests());
        // Moving the last refresh 301 seconds back, just past 300, lets the next reload request
        // again.
        list.lastRefreshTime -= 301;
        list.reloadData();
        CmsRule.await(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return listRequests() == 2;
        });
    }

    @Test
    public void anEmptyListThenAFailedOne() throws Exception {
        cms.server.list("wishes").clear();
        final MicroWishFragment list = openList();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // An empty wish list shows "No data" instead of rows.
        CmsRule.await(() -> "No data".equals(loadingText(list)));
        // With the server stopped, the next pull fails and the loading view offers a retry.
        cms.server.stop();
        list.onPullDownToRefresh(null);
        CmsRule.await(() -> "Loading failed, tap to retry".equals(loadingText(list)));
    }

    @Test
    public void aRowOpensItsWishUnlessThereIsNoNetwork() throws Exception {
        MicroWishFragment list = openList();
        awaitRows(list, 4);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(MicroWishDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5001", ((MicroWishItem) detail.getSerializableExtra("entity")).getContentid());

        ConnectivityManager network = (ConnectivityManager) list.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as no network, so the row click only shows a toast and
        // starts nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list.getActivity()).getNextStartedActivity());
    }

    @Test
    public void askOpensTheEditorAndTheMenuOpensMyLists() throws Exception {
        MicroWishFragment list = openList();
        awaitRows(list, 4);
        Activity activity = list.getActivity();
        list.findView(R.id.ask_questions_rl).performClick();
        assertEquals(MicroWishEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        int[] items = {R.id.my_wish_layout, R.id.my_claim_layout};
        Class<?>[] screens = {MyWishActivity.class, ClaimWishActivity.class};
        // 1001 posted 5002 and 5005, and claimed 5003.
        int[] rows = {2, 1};
        for (int i = 0; i < 2; i++) {
            list.findView(R.id.wish_menu).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            menu.findViewById(items[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The unchecked cast is needed because screens holds Class<?> and buildActivity wants
            // an Activity class.
            FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
            awaitRows((MicroWishFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_fragment), rows[i]);
        }
    }
}
