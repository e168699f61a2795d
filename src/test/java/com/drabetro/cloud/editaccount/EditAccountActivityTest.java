/*
 * Exercises the profile editor end to end. openProfile logs in, reaches the profile through the
 * home list's personal center entry, builds the started EditAccountActivity and waits for its
 * loading view to settle. The tests then check the shown fields, child screens that report back
 * through request codes and receiveResult, the sex, birthday and area dialogs, the avatar crop and
 * upload, and logout followed by a new login. Where possible, each change is checked in three
 * places: the row text, the server's member record and the local AccountUtils entity. openProfile
 * and text are package-visible, so the password and verification tests reuse them.
 */
package com.drabetro.cloud.editaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.HomeActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.editaccount.activity.EditAccountActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.AreaPickerDialog;
import com.drabetro.cloud.views.DatePickerDialog;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cms.CmsServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditAccountActivityTest {
    @Rule
    public CmsRule cms = new CmsRule();

    /** Opens the profile from the launcher's "Personal center" entry and waits for it to load. */
    static ActivityController<EditAccountActivity> openProfile(CmsRule cms, String memberId) throws Exception {
        // The login is in place before any activity is built, so both home and the profile start
        // as this member.
        cms.loginAs(memberId);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.home_list);
        // Clicks the list entry whose text equals the personal center string. That click starts
        // the profile, and the intent it started is collected just below.
        for (int i = 0; i < list.getCount(); i++) {
            if (home.getString(R.string.personal_center).equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // The profile is built from the intent home actually started, so whatever extras home put
        // on it are passed along.
        ActivityController<EditAccountActivity> profile = Robolectric.buildActivity(EditAccountActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // The first wait ends when the loading view stops loading.
        CmsRule.await(() -> !((LoadingView) profile.get().findViewById(R.id.loading_view)).isLoading());
        // An unverified member is loaded twice on start (afterViewInit and onResume): let the
        // second reply land too.
        long end = System.currentTimeMillis() + 500;
        // The condition here only checks the clock, so await serves as a plain timer that ends
        // after the deadline.
        CmsRule.await(() -> System.currentTimeMillis() > end);
        return profile;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the server's live record, so a put on it changes what the server sends in later
     * replies.
     */
    private JSONObject member(String memberId) {
        return cms.server.find("members", "memberid", memberId);
    }

    @Test
    public void theProfileShowsTheMemberWithTheMobileMasked() throws Exception {
        EditAccountActivity profile = openProfile(cms, "1001").get();
        // 13800000001 is shown as its first three digits, four stars and its last four digits,
        // while the stored entity keeps the full number.
        assertEquals("138****0001", text(profile, R.id.editaccount_boundmobile_name));
        assertEquals("liming@example.com", text(profile, R.id.editaccount_boundemail_name));
        assertEquals("1985-06-12", text(profile, R.id.editaccount_birthday_name));
        assertEquals("Hubei-Wuhan-Wuchang", text(profile, R.id.editaccount_area_name));
        assertEquals("Male", text(profile, R.id.editaccount_sex_name));
        assertEquals(profile.getString(R.string.verified), text(profile, R.id.editaccount_verified_status));
        assertEquals("13800000001", AccountUtils.getAccountEntity(profile).getMobile());
    }

    @Test
    public void emptyFieldsAndTheBadgeByCertState() throws Exception {
        // Member 1003 has no mobile, email or birthday, so the rows show the "bound" string and
        // the YYYY-MM-DD placeholder, and its starting cert state shows as certification failed.
        ActivityController<EditAccountActivity> controller = openProfile(cms, "1003");
        EditAccountActivity profile = controller.get();
        assertEquals(profile.getString(R.string.bound), text(profile, R.id.editaccount_boundmobile_name));
        assertEquals(profile.getString(R.string.bound), text(profile, R.id.editaccount_boundemail_name));
        assertEquals("YYYY-MM-DD", text(profile, R.id.editaccount_birthday_name));
        assertEquals(profile.getString(R.string.certification_failed), text(profile, R.id.editaccount_verified_status));
        // Paired arrays: cert_state 2 must show waiting_for_certification, and 0 must show
        // not_certified.
        int[] states = {2, 0};
        int[] labels = {R.string.waiting_for_certification, R.string.not_certified};
        for (int i = 0; i < states.length; i++) {
            member("1003").put("cert_state", states[i]);
            // Pausing and then resuming makes the profile reload the member, so the edited
            // cert_state reaches the badge.
            controller.pause().resume();
            String label = profile.getString(labels[i]);
            CmsRule.await(() -> label.equals(text(profile, R.id.editaccount_verified_status)));
        }
    }

    @Test
    public void noMemberShowsTheEmptyStateAndAFailureTheFailedState() throws Exception {
        // A handler that returns null stands for a member that does not exist, and the profile
        // shows loading_no_data.
        cms.server.register("getMember", request -> null);
        ActivityController<EditAccountActivity> controller = openProfile(cms, "1002");
        EditAccountActivity profile = controller.get();
        assertEquals(profile.getString(R.string.loading_no_data), text(profile, R.id.loading_message));
        // A Refused error's message is shown as a toast, the loading view switches to its failed
        // message and the scroll view is hidden.
        cms.server.register("getMember", request -> {
            throw new CmsServer.Refused("Server busy");
        });
        controller.pause().resume();
        CmsRule.await(() -> "Server busy".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(profile.getString(R.string.loading_failed), text(profile, R.id.loading_message));
        assertEquals(View.GONE, profile.findViewById(R.id.editaccount_scrollview).getVisibility());
    }

    @Test
    public void anAlbumPictureIsCroppedUploadedAndShown() throws Exception {
        EditAccountActivity profile = openProfile(cms, "1001").get();
        profile.findViewById(R.id.editaccount_thumb).performClick();
        // Item 1 of the avatar choice dialog is the album option this test follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        // The test expects the album pick to use request code 601, and the crop step below to use
        // 602.
        assertEquals(601, album.requestCode);
        File picture = new File(profile.getCacheDir(), "picked.png");
        writePng(picture);
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(602, crop.requestCode);
        // Writes a PNG at the crop intent's EXTRA_OUTPUT path, as the crop screen would, before
        // reporting success.
        writePng(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload finishes on its own schedule, so the test waits until the stored thumb is no
        // longer empty.
        CmsRule.await(() -> !AccountUtils.getAccountEntity(profile).getThumb().isEmpty());
        String thumb = AccountUtils.getAccountEntity(profile).getThumb();
        assertEquals(member("1001").getString("thumb"), thumb);
        // Reading one byte from the thumb URL shows the server actually serves the uploaded
        // picture.
        assertTrue(new URL(thumb).openStream().read() >= 0);

        // Second round with the same crop intent: now the upload is refused, and the stored thumb
        // must stay the previous one.
        cms.server.register("uploadAccountThumb", request -> {
            throw new CmsServer.Refused("Too large");
        });
        writePng(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        CmsRule.await(() -> profile.getString(R.string.requestfail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(thumb, AccountUtils.getAccountEntity(profile).getThumb());
    }

    /**
     * Writes an 8 by 8 PNG. The parent folders are created first because the crop output path may
     * point into a folder that does not exist yet.
     */
    private static void writePng(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void eachChildScreenReturnsItsValueToTheProfile() throws Exception {
        EditAccountActivity profile = openProfile(cms, "1001").get();
        // Each row holds: the row to click, the request code expected for it, and the row that
        // shows the value afterwards. fields and values line up with rows by index.
        int[][] rows = {{R.id.editaccount_nickname, 605, R.id.editaccount_nickname_name},
                {R.id.editaccount_name, 608, R.id.editaccount_name_name},
                {R.id.editaccount_address, 607, R.id.editaccount_address_name},
                {R.id.editaccount_boundemail, 603, R.id.editaccount_boundemail_name}};
        String[] fields = {"nickname", "truename", "address", "email"};
        String[] values = {"Xiao Li", "Li Hua", "2 Luoyu Road", "lihua@example.com"};
        for (int i = 0; i < rows.length; i++) {
            profile.findViewById(rows[i][0]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
            assertEquals(rows[i][1], started.requestCode);
            // The child class is taken from the started intent's component, so the test follows
            // whichever screen the profile launches.
            Activity child = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
            ((EditText) child.findViewById(R.id.edit_field_input)).setText(values[i]);
            // The title bar's right button saves the edit, and the child finishes once the save is
            // done.
            child.findViewById(R.id.title_right).performClick();
            CmsRule.await(child::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
            // The child's result has to be handed to the profile by hand, because the two
            // activities are built separately.
            shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(child).getResultIntent());
            assertEquals(values[i], text(profile, rows[i][2]));
            assertEquals(values[i], member("1001").getString(fields[i]));
            // The entity is turned into JSON with fastjson, so its field can be read under the
            // same key the server uses.
            assertEquals(values[i], ((JSONObject) JSONObject.toJSON(AccountUtils.getAccountEntity(profile))).getString(fields[i]));
        }
    }

    @Test
    public void aBoundMobileIsSavedWholeAndShownMasked() throws Exception {
        EditAccountActivity profile = openProfile(cms, "1001").get();
        profile.findViewById(R.id.editaccount_boundmobile).performClick();
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        // 604 is the request code expected for the bound-mobile screen.
        assertEquals(604, started.requestCode);
        BoundMobileActivity child = Robolectric.buildActivity(BoundMobileActivity.class, started.intent).setup().get();
        ((EditText) child.findViewById(R.id.bound_mobile_edit)).setText("13912345678");
        child.findViewById(R.id.bound_mobile_button).performClick();
        CmsRule.await(child::isFinishing);
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(child).getResultIntent());
        // 13912345678 is masked as 139****5678, while the server and the entity keep the full
        // number.
        assertEquals("139****5678", text(profile, R.id.editaccount_boundmobile_name));
        assertEquals("13912345678", member("1001").getString("mobile"));
        assertEquals("13912345678", AccountUtils.getAccountEntity(profile).getMobile());
    }

    @Test
    public void theSexDialogSavesTheChoice() throws Exception {
        EditAccountActivity profile = openProfile(cms, "1001").get();
        profile.findViewById(R.id.editaccount_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.female_text).performClick();
        CmsRule.await(() -> "Female".equals(text(profile, R.id.editaccount_sex_name)));
        assertEquals("Female", member("1001").getString("gender"));
    }

    @Test
    public void aBirthdayAfterTodayIsRefusedAndAnEarlierOneSaved() throws Exception {
        EditAccountActivity profile = openProfile(cms, "1001").get();
        profile.findViewById(R.id.editaccount_birthday).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.findViewById(R.id.date_picker);
        // Tomorrow is worked out from today's date, so the refusal holds on whatever day the test
        // runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.date_picker_ok).performClick();
        assertEquals(profile.getString(R.string.birthday_lt_nowdate), ShadowToast.getTextOfLatestToast());
        // After a refused date the dialog stays open and no editAccount call is made.
        assertTrue(dialog.isShowing());
        assertFalse(cms.server.calls.contains("editAccount"));

        // Calendar months count from 0, so 2 means March. It is shown padded as 1990-03-07 but
        // stored unpadded as "3" and "7".
        picker.updateDate(1990, 2, 7);
        dialog.findViewById(R.id.date_picker_ok).performClick();
        CmsRule.await(() -> "1990-03-07".equals(text(profile, R.id.editaccount_birthday_name)));
        assertArrayEquals(new String[] {"1990", "3", "7"}, new String[] {member("1001").getString("year"),
                member("1001").getString("month"), member("1001").getString("day")});
    }

    @Test
    public void theAreaPickerIsShownAndItsChoiceSaved() throws Exception {
        EditAccountActivity profile = openProfile(cms, "1001").get();
        profile.findViewById(R.id.editaccount_area).performClick();
        AreaPickerDialog dialog = (AreaPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The chosen area is shown as province, city and district joined by hyphens, and the
        // dialog closes after OK.
        dialog.setArea("Hubei", "Yichang", "Dianjun");
        dialog.findViewById(R.id.area_ok).performClick();
        CmsRule.await(() -> "Hubei-Yichang-Dianjun".equals(text(profile, R.id.editaccount_area_name)));
        assertFalse(dialog.isShowing());
        assertEquals("Yichang", member("1001").getString("city"));
        assertEquals("Dianjun", member("1001").getString("area"));
        // Opened again, it starts on the area chosen.
        profile.findViewById(R.id.editaccount_area).performClick();
        // The reopened dialog's city picker must sit on the displayed value at its current index,
        // which is the city saved before.
        NumberPicker city = ShadowDialog.getLatestDialog().findViewById(R.id.area_city);
        assertEquals("Yichang", city.getDisplayedValues()[city.getValue()]);
    }

    @Test
    public void logoutClearsTheAccountAndANewLoginShowsThatMember() throws Exception {
        EditAccountActivity profile = openProfile(cms, "1001").get();
        profile.findViewById(R.id.my_logout).performClick();
        // Runs queued main-thread work, so the logout confirmation dialog is shown before it is
        // read as the latest dialog.
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        CmsRule.await(() -> AccountUtils.getAccountEntity(profile) == null);
        assertTrue(cms.server.calls.contains("loginOut"));
        Intent login = shadowOf(profile).getNextStartedActivity();
        // The login screen is started with the LOGIN_OUT type.
        assertEquals(LoginType.LOGIN_OUT, login.getSerializableExtra(LoginActivity.LOGIN_TYPE));

        // Logs in as the second member on a new LoginActivity. The still-open profile must switch
        // to that member's nickname and id.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.login_account)).setText("13800000002");
        ((EditText) loginActivity.findViewById(R.id.login_password)).setText("secret2");
        loginActivity.findViewById(R.id.login_button).performClick();
        CmsRule.await(() -> "Wang Fang".equals(text(profile, R.id.editaccount_nickname_name)));
        assertEquals("1002", AccountUtils.getMemberId(profile));
    }
}
