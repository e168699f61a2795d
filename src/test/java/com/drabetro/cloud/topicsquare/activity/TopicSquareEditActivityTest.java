/*
 * Exercises the topic editor. It covers the send button's rule and counters, photos from the
 * camera and from PicGalleryActivity, removing them in PicPreviewActivity, sending a text topic,
 * choosing who may see it, binding a mobile number first, upload progress with a failed photo that
 * is retried or dropped, and the prompt on leaving with input. Child screens are built with
 * Robolectric and their results passed back with receiveResult. Picked pictures are real files
 * written under AppConfig.IMAGE_FLODER_PATH, and MediaStoreProvider, registered under the media
 * store authority, makes the gallery list exactly those files. The CmsRule server keeps the
 * created topics and the members' data.
 */
package com.drabetro.cloud.topicsquare.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicSquareEditActivityTest {
    @Rule
    public CmsRule cms = new CmsRule();

    /** The device's pictures, as the media store lists them. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so that pickFromGallery can set it before the provider is created. It holds file
         * paths, one per row.
         */
        static String[] pictures = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String picture : pictures) {
                cursor.addRow(new Object[]{picture});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Grants CAMERA to the application before the editor is created, since the camera option is
     * used by the tests.
     */
    private TopicSquareEditActivity open(String memberId) {
        cms.loginAs(memberId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(TopicSquareEditActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps OK on the latest alert; its listener runs from the main looper. */
    private static void clickOk() {
        // The positive button of whichever alert was shown last, which may be a confirm, the Wi-Fi
        // prompt or an error.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Writes a file of the given size filled with zero bytes and returns its path. Writing the
     * same name again replaces the content, which is how the tests turn the empty b.jpg into a
     * 20000-byte file before a retry.
     */
    private static String photo(String name, int bytes) throws Exception {
        File file = new File(AppConfig.IMAGE_FLODER_PATH + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file.getPath();
    }

    /** Taps the grid's add cell and picks option 0 (camera) or 1 (gallery); returns the screen opened. */
    private static Intent addPhoto(TopicSquareEditActivity edit, int option) {
        RecyclerView grid = edit.findViewById(R.id.newsbrokeedit_resource_layout);
        // Lets the grid lay out, so that the add cell's view holder exists.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The add cell is the last adapter item, after every photo.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        // Picks the chooser item. Idling then runs its listener, which starts the screen returned
        // below.
        shadowOf(dialog()).clickOnItem(option);
        shadowOf(getMainLooper()).idle();
        return shadowOf(edit).getNextStartedActivity();
    }

    /** Picks the pictures in PicGalleryActivity, as the editor opens it. */
    private static void pickFromGallery(TopicSquareEditActivity edit, String... pictures) {
        // The rows are set before the provider is created and registered under
        // MediaStore.AUTHORITY, so the gallery's query sees exactly these paths.
        MediaStoreProvider.pictures = pictures;
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        Intent intent = addPhoto(edit, 1);
        PicGalleryActivity gallery = Robolectric.buildActivity(PicGalleryActivity.class, intent).setup().get();
        android.widget.GridView grid = gallery.findViewById(R.id.gallery_grid);
        for (int i = 0; i < pictures.length; i++) {
            // Clicks positions 0 to n-1, selecting every listed picture in the order given.
            grid.performItemClick(null, i, i);
        }
        gallery.findViewById(R.id.title_right).performClick();
        // receiveResult matches the started intent to its request code, so the editor gets the
        // gallery's result for that request.
        shadowOf(edit).receiveResult(intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
    }

    private static void send(TopicSquareEditActivity edit) {
        // Taps send, then OK on the first alert that follows.
        edit.findViewById(R.id.title_right).performClick();
        clickOk();
    }

    /** Sends the title with two photos, past the Wi-Fi prompt, until the second photo fails to upload. */
    private TopicSquareEditActivity sendWithAFailingSecondPhoto(String title) throws Exception {
        TopicSquareEditActivity edit = open("1001");
        type(edit, R.id.newsbrokeedit_title, title);
        // The server refuses the empty second file.
        pickFromGallery(edit, photo("a.jpg", 20000), photo("b.jpg", 0));
        send(edit);
        // Not on Wi-Fi: asked first.
        assertEquals("You are not on Wi-Fi. Upload the pictures anyway?", shadowOf(dialog()).getMessage().toString());
        clickOk();
        // String.valueOf keeps the poll from failing while the latest alert has no message yet.
        CmsRule.await(() -> "Picture 2 failed to upload".equals(String.valueOf(shadowOf(dialog()).getMessage())));
        return edit;
    }

    @Test
    public void sendNeedsATitleAndABodyOrAPhoto() throws Exception {
        TopicSquareEditActivity edit = open("1001");
        TextView sendButton = edit.findViewById(R.id.title_right);
        assertFalse(sendButton.isEnabled());
        type(edit, R.id.newsbrokeedit_title, "Hello");
        // The counter shows typed length over the limit: "Hello" is 5 of 40.
        assertEquals("5/40", text(edit, R.id.title_left_sum));
        assertFalse(sendButton.isEnabled());
        type(edit, R.id.newsbrokeedit_content, "Body");
        // "Body" is 4 of a 150-character body limit.
        assertEquals("4/150", text(edit, R.id.content_left_sum));
        // A title alone leaves send disabled. Adding a body enables it, and emptying the body
        // disables it again while no photo is picked.
        assertTrue(sendButton.isEnabled());
        type(edit, R.id.newsbrokeedit_content, "");
        assertFalse(sendButton.isEnabled());
        // A photo without a body also enables send, so the rule is a title plus either a body or a
        // photo.
        pickFromGallery(edit, photo("a.jpg", 10));
        assertTrue(sendButton.isEnabled());
    }

    @Test
    public void photosFromCameraAndGalleryAreRemovedInThePreview() throws Exception {
        TopicSquareEditActivity edit = open("1001");
        pickFromGallery(edit, photo("a.jpg", 10), photo("b.jpg", 10));
        Intent camera = addPhoto(edit, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent carries an output Uri, and a file is written under its last path
        // segment in the image folder as the taken photo. A plain OK result then follows.
        photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment(), 10);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
        RecyclerView grid = edit.findViewById(R.id.newsbrokeedit_resource_layout);
        // Two gallery photos plus the camera photo, plus one more item for the add cell.
        assertEquals(3 + 1, grid.getAdapter().getItemCount());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Tapping the second photo opens the preview on it, so its title reads 2/3.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(edit).getNextStartedActivity();
        PicPreviewActivity preview = Robolectric.buildActivity(PicPreviewActivity.class, intent).setup().get();
        assertEquals("2/3", text(preview, R.id.title_middle));
        // The preview's right title button removes the shown photo. Its result leaves 2 photos
        // plus the add cell.
        preview.findViewById(R.id.title_right).performClick();
        preview.finish();
        shadowOf(edit).receiveResult(intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals(2 + 1, grid.getAdapter().getItemCount());
    }

    @Test
    public void sendsATopicThatWaitsForReviewInMyTopics() throws Exception {
        final TopicSquareEditActivity edit = open("1001");
        type(edit, R.id.newsbrokeedit_title, "Meeting room");
        type(edit, R.id.newsbrokeedit_content, "Can we use it on Friday?");
        send(edit);
        // With no photos the topic goes to the server right after the confirm, and the editor
        // finishes on success.
        CmsRule.await(edit::isFinishing);
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        JSONObject topic = cms.server.list("topics").getJSONObject(0);
        assertEquals("Meeting room", topic.getString("title"));
        // A new topic is stored with status 5, which is pending, and with ispublic "1", since
        // visibility kept its default.
        assertEquals(5, topic.getIntValue("status"));
        assertEquals("1001", topic.getString("memberid"));
        assertEquals("1", topic.getString("ispublic"));
    }

    @Test
    public void whoMaySeeItIsChosenAndReturned() throws Exception {
        TopicSquareEditActivity edit = open("1001");
        edit.findViewById(R.id.type_rl).performClick();
        Intent intent = shadowOf(edit).getNextStartedActivity();
        // The editor passes its current visibility to the chooser, and the default is public.
        assertTrue(intent.getBooleanExtra("isPublic", false));
        TopicSquareEditTypeActivity type = Robolectric.buildActivity(TopicSquareEditTypeActivity.class, intent).setup().get();
        // Choosing anonymity_type finishes the chooser at once. Its result code and data go back
        // to the editor, which then shows "Only my unit".
        type.findViewById(R.id.anonymity_type).performClick();
        assertTrue(type.isFinishing());
        shadowOf(edit).receiveResult(intent, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        assertEquals("Only my unit", text(edit, R.id.type_text));
    }

    @Test
    public void aMemberWithNoMobileBindsOneFirst() throws Exception {
        // Member 1003 has no mobile number, so send shows a bind prompt instead of the confirm.
        TopicSquareEditActivity edit = open("1003");
        type(edit, R.id.newsbrokeedit_title, "Hello");
        type(edit, R.id.newsbrokeedit_content, "Body");
        edit.findViewById(R.id.title_right).performClick();
        assertEquals("Please bind a mobile number first", shadowOf(dialog()).getMessage().toString());
        clickOk();
        // OK on the bind prompt starts BoundMobileActivity.
        Intent intent = shadowOf(edit).getNextStartedActivity();
        final BoundMobileActivity bind = Robolectric.buildActivity(BoundMobileActivity.class, intent).setup().get();
        type(bind, R.id.bound_mobile_edit, "13900000003");
        bind.findViewById(R.id.bound_mobile_button).performClick();
        CmsRule.await(bind::isFinishing);
        shadowOf(edit).receiveResult(intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        // After binding, both the locally stored account and the server's member record hold the
        // new number.
        assertEquals("13900000003", AccountUtils.getAccountEntity(edit).getMobile());
        assertEquals("13900000003", cms.server.find("members", "memberid", "1003").getString("mobile"));
    }

    @Test
    public void uploadShowsItsProgressAndAFailedPhotoIsRetried() throws Exception {
        final TopicSquareEditActivity edit = sendWithAFailingSecondPhoto("Win the lottery");
        String progress = null;
        // Searches every dialog shown so far and keeps the last progress message found, since the
        // latest dialog is by now the error alert.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.horizontal_progress_message) != null) {
                progress = ((TextView) shown.findViewById(R.id.horizontal_progress_message)).getText().toString();
            }
        }
        // The first of two files is sent: xUtils counts its 20000 bytes against the whole multipart
        // body, so just under 100 * 1 / 2.
        assertEquals("Uploaded 49%", progress);
        // Gives b.jpg content. OK on the error alert then retries the upload.
        photo("b.jpg", 20000);
        clickOk();
        CmsRule.await(edit::isFinishing);
        // The server answers this title with its sensitive-word reply, so the toast differs from
        // the plain "Sent".
        assertEquals("Sent; it holds sensitive words and waits for review", ShadowToast.getTextOfLatestToast());
        // After the retry, both photos are in the topic's datainfo.
        assertEquals(2, cms.server.list("topics").getJSONObject(0).getJSONArray("datainfo").size());
    }

    @Test
    public void aPhotoDroppedAfterAFailedUploadIsNotSent() throws Exception {
        final TopicSquareEditActivity edit = sendWithAFailingSecondPhoto("Two photos");
        // The negative button closes the error alert without retrying.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The uploaded first photo is taken out in the preview.
        RecyclerView grid = edit.findViewById(R.id.newsbrokeedit_resource_layout);
        // Position 0 is the first photo, which was already uploaded.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(edit).getNextStartedActivity();
        PicPreviewActivity preview = Robolectric.buildActivity(PicPreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.title_right).performClick();
        preview.finish();
        shadowOf(edit).receiveResult(intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        photo("b.jpg", 20000);
        send(edit);
        // send clicks OK on the confirm, and this OK answers the Wi-Fi prompt.
        clickOk();
        CmsRule.await(edit::isFinishing);
        // Only the remaining photo is in datainfo, so the earlier upload of the dropped photo is
        // not attached to the topic.
        assertEquals(1, cms.server.list("topics").getJSONObject(0).getJSONArray("datainfo").size());
    }

    @Test
    public void leavingWithInputAsksFirst() {
        TopicSquareEditActivity edit = open("1001");
        type(edit, R.id.newsbrokeedit_title, "Draft");
        // With a title typed, back asks before leaving. With every field empty it finishes at
        // once.
        edit.findViewById(R.id.title_left).performClick();
        assertFalse(edit.isFinishing());
        assertEquals("Discard what you wrote?", shadowOf(dialog()).getMessage().toString());
        type(edit, R.id.newsbrokeedit_title, "");
        edit.findViewById(R.id.title_left).performClick();
        assertTrue(edit.isFinishing());
    }
}
