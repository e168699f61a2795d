/*
 * Tests the change-password screen, opened from member 1001's profile. openFromProfile taps the
 * password row and builds the screen that was started; enter only fills the two fields and never
 * submits. The tests cover a change the server accepts, on-screen checks that stop blank or short
 * input before any request, and the server refusing a wrong old password.
 */
package com.drabetro.cloud.editaccount;

import android.widget.EditText;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.editaccount.activity.EditAccountActivity;
import com.drabetro.cloud.editaccount.activity.EditPasswordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditPasswordActivityTest {
    @Rule
    public CmsRule cms = new CmsRule();

    private EditPasswordActivity openFromProfile() throws Exception {
        EditAccountActivity profile = EditAccountActivityTest.openProfile(cms, "1001").get();
        profile.findViewById(R.id.editaccount_password).performClick();
        // The screen is built from the intent the profile started, so it gets whatever extras the
        // profile put on it.
        return Robolectric.buildActivity(EditPasswordActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    private static void enter(EditPasswordActivity screen, String oldPassword, String newPassword) {
        ((EditText) screen.findViewById(R.id.editpassword_old)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.editpassword_new)).setText(newPassword);
    }

    @Test
    public void theRightOldPasswordChangesIt() throws Exception {
        EditPasswordActivity screen = openFromProfile();
        enter(screen, "secret1", "newpass1");
        screen.findViewById(R.id.editpassword_complete).performClick();
        CmsRule.await(screen::isFinishing);
        // After the screen finishes, the server record holds the new password.
        assertEquals("newpass1", cms.server.find("members", "memberid", "1001").getString("password"));
    }

    @Test
    public void theButtonNeedsBothFieldsAndTheChecksKeepBadInputFromTheServer() throws Exception {
        EditPasswordActivity screen = openFromProfile();
        // The button stays disabled until both fields contain text; an old password with an empty
        // new one is still not enough.
        assertFalse(screen.findViewById(R.id.editpassword_complete).isEnabled());
        enter(screen, "secret1", "");
        assertFalse(screen.findViewById(R.id.editpassword_complete).isEnabled());
        // Each pair enables the button because both fields have text, yet each is refused. The
        // blank ones draw input_oldpassword or input_newpassword. " abc12 " is seven characters
        // with its spaces but draws newpassword_gt_six, so length is counted after the spaces are
        // trimmed, giving five.
        String[][] inputs = {{"  ", "newpass1"}, {"secret1", "  "}, {"secret1", " abc12 "}};
        int[] messages = {R.string.input_oldpassword, R.string.input_newpassword, R.string.newpassword_gt_six};
        for (int i = 0; i < inputs.length; i++) {
            enter(screen, inputs[i][0], inputs[i][1]);
            assertTrue(screen.findViewById(R.id.editpassword_complete).isEnabled());
            screen.findViewById(R.id.editpassword_complete).performClick();
            assertEquals(screen.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused inputs reached the server.
        assertFalse(cms.server.calls.contains("editPassword"));
    }

    @Test
    public void aWrongOldPasswordIsRefusedByTheServer() throws Exception {
        EditPasswordActivity screen = openFromProfile();
        enter(screen, "wrong", "newpass1");
        screen.findViewById(R.id.editpassword_complete).performClick();
        // The server's refusal message is shown as a toast, the screen stays open and the stored
        // password is still the old one.
        CmsRule.await(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("secret1", cms.server.find("members", "memberid", "1001").getString("password"));
    }
}
