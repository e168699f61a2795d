/*
 * Drives the app under Robolectric to take screenshots rather than to check results. start builds
 * the home screen and follows any login screen it opens. It then shoots one screen named by a
 * system property, or walks every list row and every shortcut. showNext builds the activity that
 * the last click started. show waits for replies, lays the window out at full size and saves a PNG
 * named after the class plus a suffix.
 */
package com.drabetro.cloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.activities.HomeActivity;
import com.drabetro.cloud.activities.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the CMS server replacement and the app under Robolectric, and writes a PNG of each screen
 * it shows to target/screenshots/: the launcher (the login screen first, with no saved account) and
 * each screen its list opens, or only the screen named by -Dscreen (a class under
 * com.drabetro.cloud). -Dlogin=account:password logs that member in through the login screen first.
 * Run: mvn -q test -Dtest=StartApp [-Dlogin=13800000001:secret1] [-Dscreen=activities.MyBranchActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Rule
    public CmsRule cms = new CmsRule();

    @Test
    public void start() throws Exception {
        // setup takes home through create, start and resume; any activity it starts is only
        // recorded until the test builds it.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity home = controller.get();
        Intent loginIntent = shadowOf(home).getNextStartedActivity();
        // An intent here means no account was saved, so the login screen is shot and may then be
        // used.
        if (loginIntent != null) {
            final LoginActivity login = (LoginActivity) show(Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get());
            // The limit of 2 keeps later colons in the password, so a:b:c gives account a and
            // password b:c; with no colon there is one element.
            String[] account = System.getProperty("login", "").split(":", 2);
            if (account.length < 2) {
                // With no credentials the run ends after the login screenshot.
                return;
            }
            ((EditText) login.findViewById(R.id.login_account)).setText(account[0]);
            ((EditText) login.findViewById(R.id.login_password)).setText(account[1]);
            login.findViewById(R.id.login_button).performClick();
            CmsRule.await(login::isFinishing);
            // Pausing and resuming home lets it see the account that was just saved.
            controller.pause().resume();
        }
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            // The name is relative to com.drabetro.cloud, so activities.MyBranchActivity loads
            // com.drabetro.cloud.activities.MyBranchActivity; an unknown name fails the run.
            Class<?> cls = Class.forName("com.drabetro.cloud." + screen);
            show(Robolectric.buildActivity((Class<? extends Activity>) cls).setup().get());
            return;
        }
        show(home);
        ListView list = home.findViewById(R.id.home_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Position and id are both i; every row must start an activity, since showNext reads
            // the intent it leaves.
            list.performItemClick(null, i, i);
            showNext(home, "");
        }
        // The study home's four shortcuts, each opening its menu's screen (MenuActivity-1.png ...).
        int[] slots = {R.id.one_layout, R.id.two_layout, R.id.three_layout, R.id.four_layout};
        for (int i = 0; i < slots.length; i++) {
            home.findViewById(slots[i]).performClick();
            // Suffixes -1 to -4 stop the four MenuActivity shots from overwriting one another,
            // because files are named by class.
            Activity menu = showNext(home, "-" + (i + 1));
            if (i == 0) {
                // The work menu's first news row opens its detail.
                ((ViewGroup) menu.findViewById(R.id.menu_news_list)).getChildAt(0).performClick();
                showNext(menu, "");
            }
            if (i == 2) {
                // The topic square's first topic opens its detail; its pencil opens the editor.
                RecyclerView topics = ((PullToRefreshRecyclerView) menu.findViewById(R.id.newslistview)).getRefreshableView();
                // Adapter position 1 is used, not 0; a holder is found only for a laid-out list.
                topics.findViewHolderForAdapterPosition(1).itemView.performClick();
                showNext(menu, "");
                menu.findViewById(R.id.ask_questions_rl).performClick();
                showNext(menu, "");
                // The micro wishes tab (the last): its first wish, its editor, and my wishes and claims from its menu.
                ViewGroup tabs = menu.findViewById(R.id.menu_tabs);
                tabs.getChildAt(tabs.getChildCount() - 1).performClick();
                // The same activity is shot again after the tab switch, under its own name.
                show(menu, "-3-wishes");
                RecyclerView wishes = ((PullToRefreshRecyclerView) menu.findViewById(R.id.pull_to_recyclerview)).getRefreshableView();
                wishes.findViewHolderForAdapterPosition(0).itemView.performClick();
                showNext(menu, "");
                menu.findViewById(R.id.ask_questions_rl).performClick();
                showNext(menu, "");
                for (int item : new int[]{R.id.my_wish_layout, R.id.my_claim_layout}) {
                    // The menu is opened again for each item, and getLatestDialog returns the one
                    // just opened.
                    menu.findViewById(R.id.wish_menu).performClick();
                    ShadowDialog.getLatestDialog().findViewById(item).performClick();
                    showNext(menu, "");
                }
            }
        }
    }

    /**
     * getNextStartedActivity hands over each started intent once, so every click is followed by
     * exactly one showNext; a null intent throws.
     */
    private static Activity showNext(Activity activity, String suffix) throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return show(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                next.getComponent().getClassName()), next).setup().get(), suffix);
    }

    private static Activity show(Activity activity) throws Exception {
        return show(activity, "");
    }

    /**
     * At w360dp-h640dp and xhdpi the screen is 720 by 1280 pixels; the decor view is measured and
     * laid out at exactly that size, so the PNG covers the whole screen.
     */
    private static Activity show(Activity activity, String suffix) throws Exception {
        // A second for the server's replies to arrive.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            // Each turn sleeps 20 ms of real time for server threads and advances the looper clock
            // by 20 ms, fifty turns in all.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        View root = activity.getWindow().getDecorView().getRootView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // The result of mkdirs is ignored, so a directory that already exists is fine.
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + suffix + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; the same class and suffix
            // overwrite an earlier file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
        return activity;
    }
}
