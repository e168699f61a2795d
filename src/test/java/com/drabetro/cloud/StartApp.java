package com.drabetro.cloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric and writes a PNG of each screen it shows to
 * target/screenshots/: the launcher and each screen its list opens, or only the screen named by
 * -Dscreen (a class name under com.drabetro.cloud).
 * Run: mvn -q test -Dtest=StartApp [-Dscreen=activities.MyBranchActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            Class<?> cls = Class.forName("com.drabetro.cloud." + screen);
            show(Robolectric.buildActivity((Class<? extends Activity>) cls).setup().get());
            return;
        }
        Activity home = show(Robolectric.buildActivity(HomeActivity.class).setup().get());
        ListView list = home.findViewById(R.id.home_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(null, i, i);
            Intent next = shadowOf(home).getNextStartedActivity();
            show(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    next.getComponent().getClassName()), next).setup().get());
        }
    }

    private static Activity show(Activity activity) throws Exception {
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
        return activity;
    }
}
