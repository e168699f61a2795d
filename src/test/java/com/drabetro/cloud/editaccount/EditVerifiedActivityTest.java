/*
 * Tests real-name verification, started from member 1002's profile. EditVerifiedActivity takes a
 * name and an ID number, sends them to the server and then starts UploadIDCardPhotoActivity.
 * Submitting the front and back card photos there moves the member to cert_state 2. The profile is
 * kept in a field, so the last check can read its badge after both child screens finish.
 */
package com.drabetro.cloud.editaccount;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.UploadIDCardPhotoActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.editaccount.activity.EditAccountActivity;
import com.drabetro.cloud.editaccount.activity.EditVerifiedActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.drabetro.cloud.editaccount.EditAccountActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditVerifiedActivityTest {
    /**
     * The test expects this number to pass the screen's check. The number in the refusal test
     * differs only in its last character and fails it.
     */
    private static final String ID_NUMBER = "11010519491231002X";

    @Rule
    public CmsRule cms = new CmsRule();

    /**
     * Set by openFromProfile and read after the child screens have finished.
     */
    private EditAccountActivity profile;

    private EditVerifiedActivity openFromProfile() throws Exception {
        profile = EditAccountActivityTest.openProfile(cms, "1002").get();
        profile.findViewById(R.id.editaccount_verified).performClick();
        return Robolectric.buildActivity(EditVerifiedActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    /**
     * Unlike the password test's helper, this one also taps next_step, so every call submits.
     */
    private static void enter(EditVerifiedActivity screen, String name, String number) {
        ((EditText) screen.findViewById(R.id.input_real_name)).setText(name);
        ((EditText) screen.findViewById(R.id.input_identity_number)).setText(number);
        screen.findViewById(R.id.next_step).performClick();
    }

    /**
     * Taps a photo slot, catches the album request it starts and returns a small file through that
     * request.
     */
    private void choosePhoto(UploadIDCardPhotoActivity screen, int viewId) throws Exception {
        screen.findViewById(viewId).performClick();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        // The view id goes into the file's name and contents, so the front and back photos are
        // different files.
        File photo = new File(screen.getCacheDir(), "photo" + viewId + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(("photo " + viewId).getBytes());
        }
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void theNameNumberAndBothPhotosPutTheVerificationUnderReview() throws Exception {
        EditVerifiedActivity verified = openFromProfile();
        enter(verified, "Wang Fang", ID_NUMBER);
        // The server call happens before the upload screen starts, so the test waits for that
        // start.
        CmsRule.await(() -> shadowOf(verified).peekNextStartedActivity() != null);
        Intent next = shadowOf(verified).getNextStartedActivity();
        assertEquals(UploadIDCardPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ID_NUMBER, cms.server.find("members", "memberid", "1002").getString("idcard"));

        UploadIDCardPhotoActivity upload = Robolectric.buildActivity(UploadIDCardPhotoActivity.class, next).setup().get();
        // Submitting before any photo is chosen only shows a toast.
        upload.findViewById(R.id.id_card_submit).performClick();
        assertEquals(upload.getString(R.string.account_id_card_photo_missing), ShadowToast.getTextOfLatestToast());
        choosePhoto(upload, R.id.id_card_front);
        choosePhoto(upload, R.id.id_card_back);
        upload.findViewById(R.id.id_card_submit).performClick();
        CmsRule.await(upload::isFinishing);
        // cert_state 2 must be in both the server record and the local entity.
        assertEquals(2, cms.server.find("members", "memberid", "1002").getIntValue("cert_state"));
        assertEquals(2, AccountUtils.getAccountEntity(upload).getCert_state());
        // Finishing the upload also finishes the verification screen, and the profile badge now
        // shows waiting_for_certification.
        assertTrue(verified.isFinishing());
        assertEquals(profile.getString(R.string.waiting_for_certification), text(profile, R.id.editaccount_verified_status));
    }

    @Test
    public void aBadNameOrNumberIsRefusedBeforeTheServer() throws Exception {
        EditVerifiedActivity verified = openFromProfile();
        // A one-letter name is refused with input_correct_real_name.
        enter(verified, "W", ID_NUMBER);
        assertEquals(verified.getString(R.string.input_correct_real_name), ShadowToast.getTextOfLatestToast());
        // The ID number is refused without any addRealNameAndIdentityNum call reaching the server.
        enter(verified, "Wang Fang", "110105194912310021");
        assertEquals(verified.getString(R.string.input_correct_identity_number), ShadowToast.getTextOfLatestToast());
        assertFalse(cms.server.calls.contains("addRealNameAndIdentityNum"));
    }

    @Test
    public void theFaqOpensTheLinkScreenWithTheHtml() throws Exception {
        EditVerifiedActivity verified = openFromProfile();
        assertEquals(View.VISIBLE, verified.findViewById(R.id.title_right).getVisibility());
        verified.findViewById(R.id.title_right).performClick();
        Intent link = shadowOf(verified).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("<p>Verification FAQ</p>", link.getStringExtra("html"));
        // The default passed here is true, so a false result proves the screen sets the extra to
        // false.
        assertFalse(link.getBooleanExtra("isShareVisi", true));
    }
}
