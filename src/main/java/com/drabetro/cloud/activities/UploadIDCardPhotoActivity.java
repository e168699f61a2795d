/*
 * Lets the member pick the front and back identity-card photos from the album, then uploads them
 * one after the other. onClick starts a pick with request code 700 for the front or 701 for the
 * back. onActivityResult stores the returned Uri at index code minus 700 and shows a preview.
 * Submit goes ahead only when both Uris are set: it shows the progress dialog and calls upload(0),
 * and the success callback of that upload calls upload(1). Any failure dismisses the dialog, shows
 * a message and ends the chain.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import de.greenrobot.event.EventBus;

/**
 * Second step of real-name verification: the front and the back of the identity card, chosen from
 * the album, are sent one after the other. When the server has both, the updated account is saved
 * and posted, which closes the verification screens and updates the profile.
 */
public class UploadIDCardPhotoActivity extends BaseActivity {
    /**
     * Side names sent to the server and used in the cache file names; index 0 is the front and 1
     * the back, the same order as photos and photoViews.
     */
    private static final String[] SIDES = {"front", "back"};
    /**
     * Uris of the picked photos, indexed like SIDES; a slot stays null until a pick for it returns
     * RESULT_OK, and submit checks both slots.
     */
    private final Uri[] photos = new Uri[2];
    private ImageView[] photoViews;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_upload_id_card_photo;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.account_upload_id_card_photo);
        // The order matters: index 0 must be the front view and 1 the back, because
        // onActivityResult indexes this array with requestCode - 700.
        photoViews = new ImageView[] {findView(R.id.id_card_front), findView(R.id.id_card_back)};
        photoViews[0].setOnClickListener(this);
        photoViews[1].setOnClickListener(this);
        findView(R.id.id_card_submit).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_card_front:
                // Request code 700 becomes index 0 in onActivityResult, and 701 becomes index 1.
                MediaUtils.selectImageFromAlbum(this, 700);
                break;
            case R.id.id_card_back:
                MediaUtils.selectImageFromAlbum(this, 701);
                break;
            case R.id.id_card_submit:
                if (photos[0] == null || photos[1] == null) {
                    showToast(R.string.account_id_card_photo_missing);
                } else {
                    progressDialog.show();
                    upload(0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the stored photos as they were; for
        // example, code 701 writes slot 1 and previews in photoViews[1].
        if (resultCode == RESULT_OK && (requestCode == 700 || requestCode == 701)) {
            photos[requestCode - 700] = data.getData();
            imageLoader.displayImage(data.getData().toString(), photoViews[requestCode - 700]);
        }
    }

    /**
     * Copies the picked photo into the cache as idcard_front or idcard_back and uploads that file
     * path for the given side. On the front's success it calls itself with side 1, so the back is
     * sent only after the front is accepted, and the progress dialog stays open across both
     * uploads.
     */
    private void upload(final int side) {
        File file = new File(getCacheDir(), "idcard_" + SIDES[side]);
        try {
            copy(getContentResolver().openInputStream(photos[side]), file);
        } catch (IOException e) {
            progressDialog.dismiss();
            showToast(R.string.select_photo_fail);
            return;
        }
        CTMediaCloudRequest.getInstance().uploadIDCardPhoto(AccountUtils.getMemberId(this), SIDES[side], file.getPath(),
                SocialLoginEntity.class, new UploadSubscriber<SocialLoginEntity>() {
                    @Override
                    public void onLoading(long current, long total) {
                    }

                    @Override
                    public void onSuccess(SocialLoginEntity entity) {
                        // The front's response is not used; only the back's response supplies the
                        // account that is saved and posted below.
                        if (side == 0) {
                            upload(1);
                            return;
                        }
                        progressDialog.dismiss();
                        AccountUtils.setAccountEntity(activity, entity.getInfo());
                        EventBus.getDefault().post(entity.getInfo());
                        finishActi(activity, 1);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressDialog.dismiss();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Streams in into file in 8 KB chunks and overwrites any earlier copy; the loop stops when
     * read returns -1 at the end of the stream.
     */
    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
    }
}
