/*
 * Tests login against the seeded server. A launch with no saved account opens login. The right
 * password saves member 1001 and returns to a home with rows, while a wrong one shows the server's
 * message and saves nothing. An empty field sends nothing, closing login closes the app, and an
 * unreachable server still reaches onFailure.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public CmsRule cms = new CmsRule();

    private LoginActivity startLoginFromLauncher(ActivityController<HomeActivity> home) {
        // No test here saves an account first, so the launcher must have started login.
        Intent login = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    /**
     * Only fills the fields and clicks; any reply arrives later and must be awaited.
     */
    private void logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void rightPasswordSavesTheAccountAndShowsTheHome() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        final LoginActivity login = startLoginFromLauncher(home);
        logIn(login, "13800000001", "secret1");
        CmsRule.await(login::isFinishing);
        // The expected values come from the seeded member whose account is 13800000001.
        assertEquals("1001", AccountUtils.getMemberId(login));
        assertEquals("Li Ming", AccountUtils.getAccountEntity(login).getTruename());

        // With an account saved, pausing and resuming makes home check again and stay open.
        home.pause().resume();
        assertFalse(home.get().isFinishing());
        ListView list = home.get().findViewById(R.id.home_list);
        assertTrue(list.getAdapter().getCount() > 0);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndSavesNothing() throws Exception {
        LoginActivity login = startLoginFromLauncher(Robolectric.buildActivity(HomeActivity.class).setup());
        logIn(login, "13800000001", "wrong");
        // The toast comes from the server's reply, so it is awaited rather than read at once.
        CmsRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertNull(AccountUtils.getAccountEntity(login));
        // Nothing is saved and the screen does not finish, so another attempt can follow.
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyFieldSendsNoRequest() {
        LoginActivity login = startLoginFromLauncher(Robolectric.buildActivity(HomeActivity.class).setup());
        logIn(login, "13800000001", "");
        // The empty-field toast is read without waiting, so it is shown during the click itself.
        assertEquals(login.getString(R.string.login_input_empty), ShadowToast.getTextOfLatestToast());
        // No recorded call shows that the check stopped the request before it was sent.
        assertTrue(cms.server.calls.isEmpty());
    }

    @Test
    public void closingTheLoginScreenWithoutLoggingInClosesTheApp() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Resuming with still no account makes home finish, which is how closing login ends the
        // app.
        home.pause().resume();
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void aServerThatDoesNotAnswerReachesOnFailure() throws Exception {
        // Stopping the server first makes the request fail to connect; the rule's after stops it
        // again.
        cms.server.stop();
        // A one-element array lets the anonymous subscriber hand the message out.
        final String[] failure = new String[1];
        CTMediaCloudRequest.getInstance().getMember("1001", SocialLoginEntity.class,
                new CmsSubscriber<SocialLoginEntity>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(SocialLoginEntity entity) {
                    }

                    @Override
                    public void onFailure(String errStr) {
                        failure[0] = errStr;
                    }
                });
        // Passes once onFailure has run with a non-null message; otherwise await fails after
        // thirty seconds.
        CmsRule.await(() -> failure[0] != null);
    }
}
