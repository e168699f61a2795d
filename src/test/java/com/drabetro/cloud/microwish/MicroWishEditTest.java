/*
 * Exercises the wish editor. open logs in, grants the camera permission, builds the editor and
 * waits until the brand list request is recorded, so brands exist before chooseBrand is used. The
 * helpers drive dialogs through ShadowAlertDialog: chooseBrand picks from the list the spinner
 * opens, and clickOk presses the positive button of the newest dialog. addPhoto goes through the
 * add cell and the gallery choice, then hands back a gallery result. The tests cover when send is
 * enabled, sending with its confirmations, the mobile-binding detour and the discard prompt.
 */
package com.drabetro.cloud.microwish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.microwish.activity.MicroWishEditActivity;
import com.drabetro.cloud.microwish.activity.MyWishActivity;
import com.drabetro.cloud.microwish.fragment.MicroWishFragment;
import com.drabetro.cloud.microwish.fragment.MicroWishFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MicroWishEditTest {
    @Rule
    public CmsRule cms = new CmsRule();

    private MicroWishEditActivity open(String memberId) throws Exception {
        cms.loginAs(memberId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MicroWishEditActivity edit = Robolectric.buildActivity(MicroWishEditActivity.class).setup().get();
        CmsRule.await(() -> cms.server.calls.contains("microWishBrandList"));
        // The short idle lets the brand reply be bound after its request was seen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return edit;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks the brand at the position from the list the spinner opens. */
    private static void chooseBrand(Activity edit, int position) {
        edit.findViewById(R.id.spinner).performClick();
        // Relies on the spinner opening an AlertDialog list; the position indexes that list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
    }

    /** Taps the add cell, chooses the gallery and returns the photos as the gallery does. */
    private static void addPhoto(MicroWishEditActivity edit, String path) {
        RecyclerView grid = edit.findViewById(R.id.newsbrokeedit_resource_layout);
        // The add cell is the grid's last item, so its position is getItemCount() − 1.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        // The gallery Intent carries the photos already chosen, and the result returns that whole
        // list with the new path appended, not just the addition.
        ArrayList<String> photos = new ArrayList<>(gallery.getStringArrayListExtra("selectPhotos"));
        photos.add(path);
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPhotos", photos));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void clickOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() runs the work the button click posted before the test goes on.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void sendNeedsATitleContentOrAPhotoAndABrand() throws Exception {
        MicroWishEditActivity edit = open("1001");
        android.view.View send = edit.findViewById(R.id.title_right);
        type(edit, R.id.newsbrokeedit_title, "Books");
        type(edit, R.id.newsbrokeedit_content, "Twenty picture books");
        // Title and content alone leave send disabled until a brand is chosen.
        assertFalse(send.isEnabled());
        chooseBrand(edit, 0);
        assertTrue(send.isEnabled());
        type(edit, R.id.newsbrokeedit_content, "");
        assertFalse(send.isEnabled());
        // A photo stands in for the emptied content, but it cannot stand in for the title.
        addPhoto(edit, "/sdcard/a.jpg");
        assertTrue(send.isEnabled());
        type(edit, R.id.newsbrokeedit_title, "");
        assertFalse(send.isEnabled());
    }

    @Test
    public void aWishWithAPhotoIsUploadedSentAndListedInMyWishes() throws Exception {
        File photo = new File(AppConfig.IMAGE_FLODER_PATH + "wish.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 20000 zero bytes give the upload a real file at a path the app's image folder
            // provides.
            out.write(new byte[20000]);
        }
        final MicroWishEditActivity edit = open("1001");
        type(edit, R.id.newsbrokeedit_title, "A bench for the park");
        type(edit, R.id.newsbrokeedit_content, "The old people have nowhere to sit.");
        type(edit, R.id.contact_name, "Li Ming");
        type(edit, R.id.contact_phone, "13800000001");
        chooseBrand(edit, 1);
        addPhoto(edit, photo.getPath());
        edit.findViewById(R.id.title_right).performClick();
        // The first OK confirms sending; the second, below, answers the upload question.
        clickOk();
        // Not on Wi-Fi: asked before uploading.
        clickOk();
        CmsRule.await(edit::isFinishing);
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        // The new wish is expected at the front of the server's wish list.
        JSONObject wish = cms.server.list("wishes").getJSONObject(0);
        assertEquals("A bench for the park", wish.getString("title"));
        // Brand position 1 in the picker is "Daily life".
        assertEquals("Daily life", wish.getString("brand_name"));
        assertEquals("13800000001", wish.getString("contact_phone"));
        assertEquals(5, wish.getIntValue("status"));
        assertEquals(1, wish.getJSONArray("media").size());

        FragmentActivity mine = Robolectric.buildActivity(MyWishActivity.class).setup().get();
        // 1001 had two wishes of its own, so after sending the My wishes list must reach three
        // rows.
        MicroWishFragmentTest.awaitRows((MicroWishFragment) mine.getSupportFragmentManager().findFragmentById(R.id.content_fragment), 3);
    }

    @Test
    public void aWishWithASensitiveWordIsSentAndFlagged() throws Exception {
        final MicroWishEditActivity edit = open("1001");
        type(edit, R.id.newsbrokeedit_title, "Lottery tickets");
        type(edit, R.id.newsbrokeedit_content, "For the raffle");
        chooseBrand(edit, 0);
        edit.findViewById(R.id.title_right).performClick();
        clickOk();
        CmsRule.await(edit::isFinishing);
        // Sending still finishes the editor, but the toast says the text was flagged for sensitive
        // words.
        assertEquals(edit.getString(R.string.commit_reply_success_but_sensitive_words), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberWithNoMobileBindsOneFirst() throws Exception {
        // 1003 has no mobile number, so send shows the binding prompt instead of the usual
        // confirmation.
        MicroWishEditActivity edit = open("1003");
        type(edit, R.id.newsbrokeedit_title, "Coats");
        type(edit, R.id.newsbrokeedit_content, "Two coats");
        chooseBrand(edit, 1);
        edit.findViewById(R.id.title_right).performClick();
        assertEquals("Please bind a mobile number first", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickOk();
        Intent bind = shadowOf(edit).getNextStartedActivity();
        assertEquals(BoundMobileActivity.class.getName(), bind.getComponent().getClassName());
        // The mobile in the bind screen's result is stored on the saved account, as the next line
        // reads back.
        shadowOf(edit).receiveResult(bind, Activity.RESULT_OK, new Intent().putExtra("mobile", "13900000003"));
        assertEquals("13900000003", AccountUtils.getAccountEntity(edit).getMobile());
    }

    @Test
    public void leavingWithInputAsksFirst() throws Exception {
        MicroWishEditActivity edit = open("1001");
        type(edit, R.id.newsbrokeedit_title, "Draft");
        edit.findViewById(R.id.title_left).performClick();
        // With text typed, back only shows the discard prompt and leaves the editor open.
        assertFalse(edit.isFinishing());
        assertEquals("Discard what you wrote?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(edit, R.id.newsbrokeedit_title, "");
        edit.findViewById(R.id.title_left).performClick();
        // With every field empty again, back finishes the editor without asking.
        assertTrue(edit.isFinishing());
    }
}
