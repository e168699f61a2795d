/*
 * Checks that a logged-in user's first home row opens MyBranchActivity. That screen titles itself
 * and, with no data, keeps the loading view showing the no-data message. A second test checks that
 * the back key finishes it.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyBranchActivityTest {
    @Rule
    public CmsRule cms = new CmsRule();

    @Before
    public void logIn() {
        // A saved account stops home from starting login, so the next started activity is the one
        // the row opens.
        cms.loginAs("1001");
    }

    @Test
    public void launcherOpensMyBranchWithItsTitleAndNoData() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.home_list);
        // Position and id 0: the first row.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyBranchActivity.class.getName(), next.getComponent().getClassName());

        MyBranchActivity branch = Robolectric.buildActivity(MyBranchActivity.class, next).setup().get();
        TextView title = branch.findViewById(R.id.title_middle);
        assertEquals(branch.getString(R.string.my_branch), title.getText().toString());
        View loading = branch.findViewById(R.id.loading_view);
        // The loading view stays visible and carries the no-data text instead of hiding.
        assertEquals(View.VISIBLE, loading.getVisibility());
        TextView message = loading.findViewById(R.id.loading_message);
        assertEquals(branch.getString(R.string.loading_no_data), message.getText().toString());
    }

    @Test
    public void backKeyFinishesTheScreen() {
        // No intent is needed for this check.
        MyBranchActivity branch = Robolectric.buildActivity(MyBranchActivity.class).setup().get();
        // onKeyDown is called directly rather than dispatching the event through the window.
        branch.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(branch.isFinishing());
    }
}
