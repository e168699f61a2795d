/*
 * Drives the points screen under Robolectric. Every test starts logged in as member 1001, may
 * first edit the records kept by the rule's server, and then opens the screen through the home
 * list. It then reads views inside the two pager pages. The helpers page, view and text turn a
 * pager index into that page's fragment and search its view, so they only work after open has set
 * activity and pager. awaitShown waits for a page's loading view to go away and then idles the
 * main looper, so rows exist before row is called.
 */
package com.drabetro.cloud.integral.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.activities.HomeActivity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.integral.activity.IntegralManagementActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class IntegralManagementTest {
    @Rule
    public CmsRule cms = new CmsRule();
    /**
     * Both fields stay null until open() runs, and every helper below depends on them.
     */
    private IntegralManagementActivity activity;
    private ViewPager pager;

    @Before
    public void logIn() {
        // Runs before each test, so tests that edit member records still do so while 1001 is
        // logged in.
        cms.loginAs("1001");
    }

    /** Opens the points screen from the launcher's entry. */
    private void open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.home_list);
        int position = 0;
        // The loop has no bound of its own, so it relies on the home list containing the points
        // entry; it stops at the first item equal to that string.
        while (!home.getString(R.string.integral_management).equals(list.getAdapter().getItem(position))) {
            position++;
        }
        // The click is expected to start the points screen, and the shadow then hands back the
        // Intent it would have launched.
        list.performItemClick(null, position, position);
        Intent next = shadowOf(home).getNextStartedActivity();
        // Robolectric does not launch started activities by itself, so the captured Intent is
        // replayed here to build the real screen.
        activity = Robolectric.buildActivity(IntegralManagementActivity.class, next).setup().get();
        pager = activity.findViewById(R.id.viewpager);
    }

    private BaseFragment page(int index) {
        // view and text read getView() of the returned fragment, so this needs getItem to return
        // the instance the pager attached, not a fresh one.
        return (BaseFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private <T extends View> T view(int page, int id) {
        // T is inferred from the caller's assignment, so asking for the wrong view type fails with
        // a ClassCastException at the call site.
        return page(page).getView().findViewById(id);
    }

    private String text(int page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private void awaitShown(final int page) throws Exception {
        // The tests treat a gone loading view as "data bound"; the 100 ms idle then lets posted
        // layout passes run.
        CmsRule.await(() -> view(page, R.id.loading_view).getVisibility() == View.GONE);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row views of the list, laid out. */
    private View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, and
        // this line then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int color(TextView view) {
        return view.getCurrentTextColor();
    }

    /** Members ranked after the seeded three, so that the ranking has two pages. */
    private void addMembers(int count) {
        // Ids run 2100, 2101, and so on, and credits run from 0 to count − 1. With 60 members the
        // highest added score is 59.
        for (int i = 0; i < count; i++) {
            JSONObject member = new JSONObject();
            member.put("memberid", "2" + (100 + i));
            member.put("nickname", "Member " + i);
            member.put("description", "Party branch 3");
            member.put("credits", i);
            cms.server.list("members").add(member);
        }
    }

    @Test
    public void launcherOpensTwoTabsTitledInPageOrder() {
        open();
        assertEquals(activity.getString(R.string.integral_management), ((TextView) activity.findViewById(R.id.title_middle)).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(page(0) instanceof PersonalIntegralFragment);
        assertTrue(page(1) instanceof IntegralRankingFragment);
        assertEquals(activity.getString(R.string.personal_integral), pager.getAdapter().getPageTitle(0));
        assertEquals(activity.getString(R.string.integral_ranking), pager.getAdapter().getPageTitle(1));
        // The indicator's first child holds the tab views in page order, so child 1 is the ranking
        // tab and clicking it must move the pager to item 1.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(activity.getString(R.string.integral_ranking), ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void myPointsShowsTheMemberLevelNoticeAndRules() throws Exception {
        open();
        awaitShown(0);
        assertEquals("Li Ming", text(0, R.id.real_name));
        assertEquals("Current points: 350", text(0, R.id.current_integral));
        assertEquals("Lv2Activist", text(0, R.id.start_level));
        assertEquals("Lv3Backbone", text(0, R.id.end_level));
        assertEquals("350/500", text(0, R.id.level_progress));
        // 350 of the 500 points needed for the next level reads as 70 on the bar, that is 350 ×
        // 100 / 500.
        assertEquals(70, ((ProgressBar) view(0, R.id.progressbar)).getProgress());

        TextView notice = view(0, R.id.integral_notice);
        assertEquals("Daily points cap: 50, earned today: 9", notice.getText().toString());
        Spanned spanned = (Spanned) notice.getText();
        // The spans come back in text order: the first covers the daily cap "50" and the second
        // covers today's "9".
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals("50", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        assertEquals("9", spanned.subSequence(spanned.getSpanStart(spans[1]), spanned.getSpanEnd(spans[1])).toString());

        RecyclerView rules = view(0, R.id.recycler_view);
        assertEquals(4, rules.getAdapter().getItemCount());
        TextView earned = row(rules, 1).findViewById(R.id.obtain_integral);
        // A rule with points earned shows in the theme colour, while "0/20" on the next row stays
        // in the plain text colour.
        assertEquals("4/10", earned.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.theme_color), color(earned));
        TextView none = row(rules, 2).findViewById(R.id.obtain_integral);
        assertEquals("0/20", none.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.color_333333), color(none));
    }

    @Test
    public void topLevelFillsTheBarAndHidesTheNextLevel() throws Exception {
        // Set before open so that the first load already sees 1200 credits, which is above the
        // 1000 shown as the top level's upper end.
        cms.server.find("members", "memberid", "1001").put("credits", 1200);
        open();
        awaitShown(0);
        assertEquals("Lv4Pioneer", text(0, R.id.start_level));
        assertEquals("1200/1000", text(0, R.id.level_progress));
        assertEquals(View.GONE, view(0, R.id.end_level).getVisibility());
        // Past the top level the bar is capped at 100 instead of showing 120, and the next-level
        // label is hidden.
        assertEquals(100, ((ProgressBar) view(0, R.id.progressbar)).getProgress());
    }

    @Test
    public void myPointsShowsTheEmptyStateForAnEmptyReply() throws Exception {
        // A handler that replies with null makes the page show the no-data message instead of the
        // member's figures.
        cms.server.register("personalIntegral", request -> null);
        open();
        CmsRule.await(() -> text(0, R.id.loading_message).equals(activity.getString(R.string.loading_no_data)));
    }

    @Test
    public void myPointsShowsTheFailedStateAndRetries() throws Exception {
        JSONObject member = cms.server.find("members", "memberid", "1001");
        // With 1001 missing from the server, the request fails, and both the failed message and
        // the login toast are expected.
        cms.server.list("members").remove(member);
        open();
        CmsRule.await(() -> text(0, R.id.loading_message).equals(activity.getString(R.string.loading_failed)));
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());

        cms.server.list("members").add(member);
        // After the member is put back, tapping the loading view retries the request, and the page
        // fills normally.
        view(0, R.id.loading_view).performClick();
        awaitShown(0);
        assertEquals("Li Ming", text(0, R.id.real_name));
    }

    @Test
    public void rankingShowsMedalsNumbersAndTheMembersOwnRank() throws Exception {
        // 60 added members plus the seeded ones exceed one page, so the first load shows exactly
        // 50 rows.
        addMembers(60);
        open();
        pager.setCurrentItem(1);
        awaitShown(1);
        RecyclerView list = ((PullToRefreshRecyclerView) view(1, R.id.pull_to_refresh_view)).getRefreshableView();
        assertEquals(50, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Wang Fang", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("620", ((TextView) first.findViewById(R.id.integral)).getText().toString());
        assertMedal(first, R.drawable.integral_rank_one);
        // Ranks one to three show a medal image in place of a number; row 3 (rank 4) shows the
        // number instead.
        assertMedal(row(list, 2), R.drawable.integral_rank_three);
        View fourth = row(list, 3);
        assertEquals(View.GONE, fourth.findViewById(R.id.ranking_icon).getVisibility());
        assertEquals("4", ((TextView) fourth.findViewById(R.id.ranking_position)).getText().toString());

        // The member's own rank, above the list
        assertEquals("Li Ming", text(1, R.id.name));
        assertEquals("Party branch 1", text(1, R.id.job_name));
        assertEquals("350", text(1, R.id.integral));
        assertMedal(page(1).getView(), R.drawable.integral_rank_two);
    }

    private void assertMedal(View row, int medal) {
        ImageView icon = row.findViewById(R.id.ranking_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Compares the resource id the drawable was created from, not the pixels.
        assertEquals(medal, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row.findViewById(R.id.ranking_position).getVisibility());
    }

    @Test
    public void rankingLoadsTheNextPageAtTheEndOfTheList() throws Exception {
        addMembers(60);
        open();
        pager.setCurrentItem(1);
        awaitShown(1);
        RecyclerView list = ((PullToRefreshRecyclerView) view(1, R.id.pull_to_refresh_view)).getRefreshableView();
        // Reaching the 50th row asks for the next page; 3 seeded plus 60 added gives 63 rows in
        // total.
        list.scrollToPosition(49);
        CmsRule.await(() -> list.getAdapter().getItemCount() == 63);
        // Scrolling to the last of the 63 rows must not start a third request, since nothing is
        // left to load.
        list.scrollToPosition(62);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, Collections.frequency(cms.server.calls, "integralRank"));
    }

    @Test
    public void pullingDownRefreshesTheRanking() throws Exception {
        open();
        pager.setCurrentItem(1);
        awaitShown(1);
        // Raised after the first load so that only the refresh can move this member, expected to
        // appear as Zhao Lei, to the top.
        cms.server.find("members", "memberid", "1003").put("credits", 900);
        View refreshView = view(1, R.id.pull_to_refresh_view);
        long now = SystemClock.uptimeMillis();
        // A press at y 20 dragged to y 400 gives a 380-pixel downward pull at x 100, and the final
        // UP releases it to trigger the refresh.
        for (int[] event : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            refreshView.dispatchTouchEvent(MotionEvent.obtain(now, now, event[0], 100, event[1], 0));
        }
        RecyclerView list = ((PullToRefreshRecyclerView) refreshView).getRefreshableView();
        CmsRule.await(() -> {
            // Idling inside the condition lets the refresh's posted work run between checks.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getChildCount() > 0 && "Zhao Lei".equals(((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
        });
        assertEquals(2, Collections.frequency(cms.server.calls, "integralRank"));
    }

    @Test
    public void rankingRefreshesWhenShownAgainOnlyAfterFiveMinutes() throws Exception {
        open();
        pager.setCurrentItem(1);
        awaitShown(1);
        IntegralRankingFragment ranking = (IntegralRankingFragment) page(1);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Showing the page again within five minutes must not make a second ranking request.
        assertEquals(1, Collections.frequency(cms.server.calls, "integralRank"));

        // Moving the last update 301 seconds back puts it just past the 300-second limit, so
        // showing the page again must request the ranking.
        ranking.lastUpdateSeconds -= 301;
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        CmsRule.await(() -> Collections.frequency(cms.server.calls, "integralRank") == 2);
    }
}
