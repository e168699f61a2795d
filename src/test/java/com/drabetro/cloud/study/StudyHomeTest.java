/*
 * Robolectric tests for the study home inside HomeActivity: its shortcuts, its slide, and the
 * menus the shortcuts open. The slide loads news from the server once and saves it under a local
 * key. A later home shows the saved list instead of asking again, while a pull always asks the
 * server. Server requests are counted from cms.server.calls. The shortcut tests check the intent
 * each slot starts and the submenus it carries. For the interactive menu they also check the
 * dropped first submenu, and they check that the menu screen shows one tab for each submenu.
 */
package com.drabetro.cloud.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.activities.HomeActivity;
import com.drabetro.cloud.activities.MenuActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.microwish.fragment.MicroWishFragment;
import com.drabetro.cloud.study.fragment.StudyFragment;
import com.drabetro.cloud.study.view.StudySlideView;
import com.drabetro.cloud.topicsquare.fragment.TopicSquareFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyHomeTest {
    @Rule
    public CmsRule cms = new CmsRule();

    @Before
    public void logIn() {
        cms.loginAs("1001");
    }

    private HomeActivity openHome() throws Exception {
        // Waits until the slide pager has pages, which shows that the news list has loaded.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CmsRule.await(() -> slide(home).getAdapter().getCount() > 0);
        return home;
    }

    private static ViewPager slide(HomeActivity home) {
        return ((StudySlideView) home.findViewById(R.id.slide_view)).findViewById(R.id.slide_pager);
    }

    private static String slideTitle(HomeActivity home, int page) {
        // instantiateItem asks the adapter for a page's view directly, whether or not the pager is
        // showing that page.
        View view = (View) slide(home).getAdapter().instantiateItem(slide(home), page);
        return ((TextView) view.findViewById(R.id.slide_title)).getText().toString();
    }

    private int newsCalls() {
        int count = 0;
        // The loop runs over a copy, so calls logged in the meantime cannot disturb it.
        for (String call : new ArrayList<>(cms.server.calls)) {
            count += call.equals("requestNewsListData") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theHomeShowsItsShortcutsAndItsSlideFromTheServerThenTheCacheAndASlideOpensItsItem() throws Exception {
        final HomeActivity home = openHome();
        assertEquals("Work dynamics", ((TextView) home.findViewById(R.id.item_name_one)).getText().toString());
        assertEquals("Knowledge test", ((TextView) home.findViewById(R.id.item_name_four)).getText().toString());
        assertEquals(2, slide(home).getAdapter().getCount());
        assertEquals("Study the Party Constitution well", slideTitle(home, 0));
        // The first home made exactly one news request.
        assertEquals(1, newsCalls());
        ((View) slide(home).getAdapter().instantiateItem(slide(home), 1)).performClick();
        // Tapping slide page 1 starts that item's screen with item 5102 as its entity.
        assertEquals("5102", ((NewItem) shadowOf(home).getNextStartedActivity().getSerializableExtra("entity")).getContentid());

        // Waits until the news list has been saved locally under the key for menu 100.
        CmsRule.await(() -> AppUtil.loadDataFromLocate(home, "study_news_list_file_100") != null);
        // With the server's news cleared, the second home can only get its slides from the saved
        // copy; the call count staying at 1 shows that no request was made.
        cms.server.list("menu_news").clear();
        HomeActivity again = openHome();
        assertEquals("The branch opens its study month", slideTitle(again, 1));
        assertEquals(1, newsCalls());
    }

    @Test
    public void aPullAlwaysAsksTheServer() throws Exception {
        final HomeActivity home = openHome();
        // The new row belongs to menu 100 and is a slide, so a fresh load shows it first and the
        // slide grows to 3 pages.
        cms.server.list("menu_news").add(0, JSON.parseObject("{menuid: 100, slide: true, contentid: '5100', title: 'New this week'}"));
        pull(home);
        CmsRule.await(() -> slide(home).getAdapter().getCount() == 3);
        assertEquals("New this week", slideTitle(home, 0));
        assertEquals(2, newsCalls());

        // With no menus there is nothing to ask for.
        StudyFragment empty = new StudyFragment();
        // An empty menu list leaves the fragment nothing to ask for, so the pull below adds no
        // request.
        Bundle args = new Bundle();
        args.putSerializable("menuList", new ArrayList<MenuEntity>());
        empty.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its refresh view exists before the pull.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, empty).commitNow();
        pull(activity);
        assertEquals(2, newsCalls());
    }

    private static void pull(Activity activity) {
        View refresh = activity.findViewById(R.id.smart_refresh_layout);
        long now = SystemClock.uptimeMillis();
        // A down and then an up 390 px lower, with no move between, is the drag these tests use to
        // start a refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    private static Intent tap(HomeActivity home, int slotId) {
        // Each shortcut slot must start MenuActivity; the intent is returned so its extras can be
        // checked.
        home.findViewById(slotId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static List<String> submenus(Intent intent) {
        List<String> names = new ArrayList<>();
        // Reads the names of the submenus in the menu extra, in order.
        for (MenuChildEntity submenu : ((MenuEntity) intent.getSerializableExtra("menu")).getSubmenu()) {
            names.add(submenu.getName());
        }
        return names;
    }

    @Test
    public void eachShortcutOpensItsMenuAndOnlyTheFirstIsTheWorkMenu() throws Exception {
        HomeActivity home = openHome();
        Intent theory = tap(home, R.id.two_layout);
        assertEquals("Theory study", ((MenuEntity) theory.getSerializableExtra("menu")).getName());
        // Each default is the opposite of the expected value, so a missing extra fails the
        // assertion.
        assertFalse(theory.getBooleanExtra("isWork", true));
        assertTrue(theory.getBooleanExtra("isStudy", false));
        // Only the first slot sets isWork to true.
        assertTrue(tap(home, R.id.one_layout).getBooleanExtra("isWork", false));
        assertEquals("[Knowledge test]", submenus(tap(home, R.id.four_layout)).toString());
    }

    @Test
    public void theInteractiveMenuDropsAFirstSubmenuThatIsNoAppAndShowsATabEach() throws Exception {
        HomeActivity home = openHome();
        assertEquals("[Topic square, Micro wishes]", submenus(tap(home, R.id.three_layout)).toString());
        // A second tap gives the same two submenus, so dropping the first entry does not build up
        // between taps.
        Intent interactive = tap(home, R.id.three_layout);
        assertEquals("[Topic square, Micro wishes]", submenus(interactive).toString());
        // With two submenus ahead of the apps, each tap still drops only the first.
        StudyFragment study = (StudyFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_study);
        // Index 2 of the fragment's menu list is the interactive menu opened by the third slot.
        List<MenuChildEntity> listed = ((List<MenuEntity>) study.getArguments().getSerializable("menuList")).get(2).getSubmenu();
        // Now two copies of the first submenu lead the list; each tap drops only one, so "Notices"
        // remains, and it stays on repeated taps.
        listed.add(0, listed.get(0));
        assertEquals("[Notices, Topic square, Micro wishes]", submenus(tap(home, R.id.three_layout)).toString());
        assertEquals("[Notices, Topic square, Micro wishes]", submenus(tap(home, R.id.three_layout)).toString());

        // Builds the menu screen from the earlier intent, which carries two submenus, so there are
        // two tabs and the first is shown.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, interactive).setup().get();
        ViewGroup tabs = menu.findViewById(R.id.menu_tabs);
        assertEquals(2, tabs.getChildCount());
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.menu_content) instanceof TopicSquareFragment);
        tabs.getChildAt(1).performClick();
        // The tab switch runs through posted work, so the looper is idled before the fragment is
        // checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.menu_content) instanceof MicroWishFragment);
    }
}
