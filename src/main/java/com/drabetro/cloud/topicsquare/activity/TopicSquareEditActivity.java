/*
 * Runs the compose screen for a new topic. The user types a title and body, attaches photos from
 * the camera or gallery, picks public or unit-only visibility, and publishes. Publishing goes from
 * the send button through a bound-mobile check, collectUploads, a confirm dialog, a Wi-Fi check,
 * an image transform reported back through mediaHandler, one-at-a-time uploads and finally
 * submitTopic. The lists photoPaths, pendingUploads, uploadingPaths and uploadedFiles are shared
 * across these steps, so an upload that fails or is abandoned can resume without sending finished
 * files again.
 */
package com.drabetro.cloud.topicsquare.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.common.FileErrorHelper;
import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.adapters.PhotoAdapterBase;
import com.drabetro.cloud.analytics.FileUploadTask;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.entities.BrokeDataInfoEntity;
import com.drabetro.cloud.broken.entities.BrokeImageDataEntity;
import com.drabetro.cloud.broken.entities.BrokePublish;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.feedback.ImageGridAdapter;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.microwish.adapter.MicroWishImageAdapter;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cnhubei.dangjian.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题编辑页面
 */
public class TopicSquareEditActivity extends BaseActivity implements PhotoAdapterBase.OnItemClickListener, ImageGridAdapter.OnAddImageListener{

    private EditText titleEdit, contentEdit;
    private MicroWishImageAdapter photoAdapter;
    /**
     * Local paths of the attached photos in display order. The same list object is handed to the
     * grid adapter, the gallery and the preview screen, and the selection they return replaces its
     * contents.
     */
    private ArrayList<String> photoPaths;
    private AccountEntity accountEntity;
    private TextView sendButton;
    /**
     * Timestamped file name of the pending camera shot. onActivityResult joins it with the image
     * folder path to find the photo once the camera returns.
     */
    private String cameraImageName = "";
    private TextView titleCountText, contentCountText;
    /**
     * submitDialog is the spinner shown during the image transform and the final submission.
     * uploadDialog is the progress dialog, built on first use.
     */
    private Dialog submitDialog, uploadDialog;

    /**
     * The head entry is always the file being uploaded. It leaves the queue only after a
     * successful upload, so after a failure it is still there for a retry.
     */
    private List<UploadFileEntity> pendingUploads;//待上传队列
    private ProgressBar uploadProgressBar;
    private TextView uploadProgressText;
    /**
     * A path is appended when its upload starts. It is taken out only on failure or when the user
     * deselects the photo, so the list also keeps paths whose upload finished.
     */
    private List<String> uploadingPaths;//正在上传的file
    /**
     * Each entry holds the server result plus the local path and type stamped on it in
     * handleUploadedFile, which lets later steps match it back to a photo.
     */
    private List<FileEntity> uploadedFiles;//已经上传的file
    /**
     * Queue size when uploading starts. onLoading divides by it, so it stays fixed while the queue
     * shrinks.
     */
    private int totalUploadCount;
    private TextView typeText;
    /**
     * Blocks a second send tap while the confirm dialog is up; every handler that closes that
     * dialog clears it.
     */
    private boolean isSubmitting = false;
    /**
     * Visibility choice, public by default; submitTopic sends it as "1" for public and "0"
     * otherwise.
     */
    private boolean isPublic = true;

    @Override
    protected int getLayoutId() {
        return R.layout.topic_square_edit_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The three lists are created here because the grid adapter, the text watchers and the
        // result handling all read them. pendingUploads is only created in collectUploads, so
        // nothing may read it before the first send.
        uploadedFiles = new ArrayList<FileEntity>();
        uploadingPaths = new ArrayList<String>();
        photoPaths = new ArrayList<String>();
        accountEntity = AccountUtils.getAccountEntity(this);
        submitDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.publish_topic);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);

        // The title bar's right-hand view serves as the send button; updatePublishButtonState dims
        // and disables it until the form is valid.
        sendButton = (TextView) findView(R.id.title_right);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText(R.string.send);
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        sendButton.setOnClickListener(this);

        titleEdit = (EditText) findView(R.id.newsbrokeedit_title);
        titleCountText = (TextView) findView(R.id.title_left_sum);
        contentCountText = (TextView) findView(R.id.content_left_sum);
        contentEdit = (EditText) findView(R.id.newsbrokeedit_content);
        findView(R.id.type_rl).setOnClickListener(this);
        typeText = (TextView) findViewById(R.id.type_text);
        TextView type_icon = (TextView) findViewById(R.id.type_icon);
        TextView icon = (TextView) findViewById(com.zt.player.R.id.icon);
        BgTool.setTextColorAndIcon(this, type_icon, R.string.text_icon_show);
        BgTool.setTextColorAndIcon(this, icon, R.string.text_icon_scroll_right);

        initPhotoGrid();
        addTextWatchers();
        // Registers the callback that resumes a photo pick after the permission request started in
        // pickPhoto is answered.
        setPermissionCallback(permissionCallback);
    }

    private void addTextWatchers() {
        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 40, then re-checks the send button because an
                // empty title must disable it.
                titleCountText.setText(s.length() + "/40");
                updatePublishButtonState();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the content length against 150. The send button is re-checked because
                // empty content is allowed only when a photo is attached.
                contentCountText.setText(s.length() + "/150");
                updatePublishButtonState();
            }
        });
    }

    /**
     * Lays the attached photos out in a three-column grid, with nested scrolling off and
     * auto-measure on so the grid sizes itself to its rows.
     */
    private void initPhotoGrid() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.newsbrokeedit_resource_layout);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given photoPaths itself. This is why onActivityResult can add to the list
        // and then only notify the adapter of the insertion.
        photoAdapter = new MicroWishImageAdapter(this, photoPaths, true);
        photoAdapter.setOnItemClickListener(this);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(photoAdapter);
    }

    /**
     * An empty perms list resumes the pick stored in cameraRequested, but only while
     * permissionState is still 0, as pickPhoto leaves it. If a rationale is no longer to be shown
     * for the first listed permission, a dialog explains camera access. Otherwise nothing happens,
     * and the user can tap again.
     */
    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> perms) {
            if (perms.size() == 0) {
                if (permissionState == 0)
                    startPhotoSource(cameraRequested);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(TopicSquareEditActivity.this, perms.get(0))) {
                ActivityUtils.showPermDialog(TopicSquareEditActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                    }
                });
            }
        }
    };
    /**
     * Set by pickPhoto so the callback knows whether to resume the camera or the gallery.
     */
    private boolean cameraRequested;
    /**
     * Reset to 0 by pickPhoto; the callback resumes the pick only while it is 0.
     */
    private int permissionState;


    /**
     * Opens the full-screen preview at the tapped photo. The index comes from a path lookup in
     * photoPaths rather than from position directly. The preview uses request code 104 like the
     * gallery, so any photos dropped there come back through the same selectPhotos handling.
     */
    @Override
    public void onPhotoItemClick(View view, int position) {
        Intent intent = new Intent(this, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photoPaths);
        intent.putExtra("index", indexOfPath(photoAdapter.getPhotos().get(position)));
        intent.putExtra("isFromNewsBrokeEdit", true);
        startActivityForResult(intent, 104);
        AnimationUtil.setActivityAnimation(this, 0);
    }


    /**
     * 获取图片位置
     */
    private int indexOfPath(String item) {
        // Compares paths ignoring case and returns the first match. It falls back to 0 for a null
        // list, an empty path or no match; with photoPaths ["a.JPG", "b.jpg"], "B.JPG" gives 1 and
        // "c.jpg" gives 0.
        if (photoPaths == null || TextUtils.isEmpty(item)) {
            return 0;
        }
        for (int i = 0; i < photoPaths.size(); i++) {
            if (photoPaths.get(i).equalsIgnoreCase(item))
                return i;
        }
        return 0;
    }

    /**
     * Back is always consumed and routed through confirmExit, so typed input is not dropped
     * without a prompt; other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Leaves at once only when title, content and photos are all empty. If any of them is set, the
     * discard prompt comes first, and its positive button closes the screen.
     */
    private void confirmExit() {
        boolean mayExit = true;
        if (titleEdit.getText() != null && titleEdit.getText().length() > 0) {
            mayExit = false;
        }
        if (contentEdit.getText() != null && contentEdit.getText().length() > 0) {
            mayExit = false;
        }
        if (!photoPaths.isEmpty()) {
            mayExit = false;
        }
        if (mayExit) {
            finishActi(TopicSquareEditActivity.this, 1);
        } else {
            DialogUtils.getInstance(TopicSquareEditActivity.this).createFilletAlertDialog(getString(R.string.give_up_this_edit), getString(R.string.drop_out), getString(com.zt.player.R.string.cancel), new DialogUtils.OnAlertDialogListener() {
                @Override
                public void onPositiveClick(Dialog dialog, View view) {
                    dialog.dismiss();
                    finishActi(TopicSquareEditActivity.this, 1);
                }

                @Override
                public void onNegativeClick(Dialog dialog, View view) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    protected void afterViewInit() {
        // Runs once after the views exist, so the send button starts disabled for the empty form.
        closeKeyboard();
        updatePublishButtonState();
    }

    /**
     * Send is enabled only with a non-empty title plus either non-empty content or at least one
     * photo. Title "Hi" with no content and one photo enables it, while content "x" with no title
     * does not. The text is not trimmed here, so spaces count as input.
     */
    private void updatePublishButtonState() {
        if (TextUtils.isEmpty(titleEdit.getText().toString())
                || (TextUtils.isEmpty(contentEdit.getText().toString()) && photoPaths.isEmpty())) {
            sendButton.setEnabled(false);
            sendButton.setAlpha(0.5f);
        } else {
            sendButton.setEnabled(true);
            sendButton.setAlpha(1.0f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results change state; any other result still reaches the button refresh
        // at the end.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 103: {
                    // cameraImageName was set in startPhotoSource just before the camera opened,
                    // so this rebuilds the captured file's full path.
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + cameraImageName);
                    photoPaths.add(AppConfig.IMAGE_FLODER_PATH + cameraImageName);
                    // The new photo is the last photo, inserted before the add cell.
                    photoAdapter.notifyItemInserted(photoPaths.size() - 1);
                }
                break;
                case 104: {
                    if (data != null) {
                        // Works out which tracked uploads belong to photos the user has just
                        // deselected. Starting from uploadingPaths, paths still selected are
                        // dropped, and so are paths of uploaded audio or video entries. What is
                        // left is untracked by removeUploadedPath, so those files are neither
                        // skipped on the next upload nor submitted; for example, uploadingPaths
                        // [A, B, C] with a new selection [A, C] leaves [B].
                        List<String> tmpList = new ArrayList<>(uploadingPaths);
                        for (String path : data.getStringArrayListExtra("selectPhotos")) {
                            if (uploadingPaths.contains(path)) {
                                tmpList.remove(path);
                            }
                        }
                        for (FileEntity entity : uploadedFiles) {
                            if (entity.getFile_identifier().equals("audio") || entity.getFile_identifier().equals("video"))
                                tmpList.remove(entity.getPath());
                        }
                        for (String path : tmpList) {
                            removeUploadedPath(path);
                        }
                        // The returned selection replaces the contents in place, so the list
                        // object shared with the adapter and gallery stays the same; the adapter
                        // is then given it again to redraw.
                        photoPaths.clear();
                        photoPaths.addAll(data.getStringArrayListExtra("selectPhotos"));
                        photoAdapter.setPhotos(photoPaths);
                    } else return;
                }
                break;
                case 108: {//手机绑定
                    if (data != null) {
                        // The bound number is written back into the stored account, so the mobile
                        // check on the send button passes on the next tap.
                        accountEntity.setMobile(data.getStringExtra("mobile"));
                        AccountUtils.setAccountEntity(this, accountEntity);
                    } else return;
                }
                break;
                case 109: {
                    if (data != null) {
                        // Falls back to unit-only visibility if the extra is absent, and the label
                        // is switched to match.
                        isPublic = data.getBooleanExtra("isPublic", false);
                        typeText.setText(isPublic ? R.string.type_public : R.string.only_unit_see);
                    } else return;
                }
                break;
            }
        }
        // Reached for every result except the null-data returns above, since the photos may have
        // changed.
        updatePublishButtonState();
    }

    /**
     * Stops tracking one path: it is taken out of uploadingPaths, and the first uploaded file with
     * that path is removed. The loop scans a copy but removes by index from the list itself; this
     * holds because it stops right after the single removal, before any index can shift.
     */
    private void removeUploadedPath(String path) {
        uploadingPaths.remove(path);
        List<FileEntity> tmpList = new ArrayList<>(uploadedFiles);
        for (int i = 0; i < tmpList.size(); i++) {
            if(path.equals(tmpList.get(i).getPath())) {
                uploadedFiles.remove(i);
                break;
            }
        }
    }

    /**
     * 弹出选择图片来源对话框
     */
    private void showPhotoSourceDialog() {
        // Option 0 is the camera and option 1 the gallery, matching the order of the two labels.
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera),
                getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int value) {
                        switch (value) {
                            case 0:
                                pickPhoto(true);
                                break;
                            case 1:
                                pickPhoto(false);
                                break;
                        }
                    }
                });
    }

    /**
     * Stores the choice and resets permissionState before asking, so the permission callback can
     * resume the same pick. The CAMERA permission is checked for both sources; when checkPerms
     * returns true the pick starts at once, otherwise the callback takes over.
     */
    private void pickPhoto(boolean useCamera) {
        cameraRequested = useCamera;
        permissionState = 0;
        if (checkPerms(new String[]{Manifest.permission.CAMERA}))
            startPhotoSource(useCamera);
    }

    private void startPhotoSource(boolean useCamera) {
        if (useCamera) {
            // A millisecond timestamp gives each shot its own name, kept for onActivityResult to
            // rebuild the path under request 103.
            cameraImageName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 103, cameraImageName);
        } else {
            Intent intent = new Intent(this, PicGalleryActivity.class);
            // Passes the current selection with no practical cap, so the gallery returns the
            // complete new selection. Request 104 uses it to replace photoPaths.
            intent.putExtra("max", Integer.MAX_VALUE);
            intent.putStringArrayListExtra("selectPhotos", photoPaths);
            startActivityForResult(intent, 104);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    public void onAddPhotoClick() {
        showPhotoSourceDialog();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.type_rl:
                openTypeSelector();
                break;
            case R.id.title_left:
                confirmExit();
                break;
            case R.id.title_right:
                // Publishing needs a bound mobile number. Without one, the user is sent to bind it
                // and must tap send again afterwards, since request 108 only stores the number.
                if (TextUtils.isEmpty(accountEntity.getMobile())) {//判断是否绑定手机
                    showBindMobileDialog();
                } else {
                    collectUploads();
                }
                break;
        }
    }

    private void openTypeSelector() {
        // Passes the current visibility so the picker can show it; the choice comes back under
        // request 109.
        Intent intent = new Intent(this, TopicSquareEditTypeActivity.class);
        intent.putExtra("isPublic", isPublic);
        startActivityForResult(intent, 109);
    }

    /**
     * Queues the photos that are neither in flight nor already uploaded, so files finished in an
     * earlier failed attempt are not sent twice. Queue indices count only queued images: with
     * photos [A, B, C] and A already uploaded, B gets 0 and C gets 1. The guard flag is cleared by
     * the confirm dialog, not here.
     */
    private void collectUploads() {
        if(isSubmitting) {
            return;
        }
        isSubmitting = true;
        pendingUploads = new ArrayList<UploadFileEntity>();
        int imageCount = 0;
        for (int i = 0; i < photoPaths.size(); i++) {
            String path = photoPaths.get(i);
            if (!uploadingPaths.contains(path)
                    && !FileErrorHelper.containsPath(uploadedFiles, path)) {
                pendingUploads.add(new UploadFileEntity(path, "image", imageCount++));
            }
        }
        showPublishConfirm();
    }

    /**
     * Asks for confirmation before anything is uploaded. Positive, negative and back-cancel all
     * clear isSubmitting, and only positive goes on to checkWifiAndUpload. Outside taps are
     * ignored, so the dialog closes only through one of these handlers.
     */
    private void showPublishConfirm() {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.publish_topic), getString(R.string.sure_send_edit),
                null, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        isSubmitting = false;
                        checkWifiAndUpload();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        isSubmitting = false;
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                isSubmitting = false;
            }
        });
        dialog.show();
    }


    /**
     * 提示绑定手机
     */
    private void showBindMobileDialog() {
        // Offers to open the bind screen with the current account; request 108 brings back the
        // number.
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_bound_mobile),
                null, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(TopicSquareEditActivity.this, BoundMobileActivity.class);
                        intent.putExtra("accountEntity", accountEntity);
                        startActivityForResult(intent, 108);
                        AnimationUtil.setActivityAnimation(TopicSquareEditActivity.this, 0);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Created while the activity is constructed on the main thread, so the transform task's
     * completion message 300 is handled there. This lets onImagesTransformed work with dialogs.
     */
    Handler mediaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 300://媒体转换完成
                    onImagesTransformed();
                    break;
            }
        }
    };

    private void startImageTransform() {
        // The spinner stays up while MediaUtils works through pendingUploads. The task posts
        // message 300 to mediaHandler when it finishes.
        submitDialog.show();
        MediaUtils.startTransformImageTask(pendingUploads, 300, mediaHandler);
    }

    /**
     * showUploadDialog must run before the progress bar is reset, because the bar and its label
     * are only created the first time the dialog is built. The chain of uploads then starts at the
     * head of the queue.
     */
    private void onImagesTransformed() {
        submitDialog.dismiss();
        showUploadDialog();
        uploadProgressBar.setProgress(0);
        uploadProgressText.setText(getString(R.string.aleady_upload) + "0%");
        uploadNextFile();
    }

    private void checkWifiAndUpload() {
        // An empty queue means a text-only topic, or one whose photos all finished in an earlier
        // attempt, so the request goes out directly.
        if (pendingUploads.isEmpty()) {//待上传列表为空，直接提交
            submitTopic();
        } else { //待上传图片列表不为空
            // Fixed here, before any file leaves the queue, as the base of the progress
            // percentage.
            totalUploadCount = pendingUploads.size();
            if (AppUtil.isWifi(this)) {
                startImageTransform();
            } else {
                // Off Wi-Fi the user is advised first. Confirming continues with the transform,
                // while declining leaves the queue as built and uploads nothing.
                Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null,
                        new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                startImageTransform();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Uploads the head of the queue and chains to the next file on success, so files go strictly
     * one after another. Its path is appended to uploadingPaths, which is why a failure removes
     * the last element of that list.
     */
    private void uploadNextFile() {
        uploadingPaths.add(pendingUploads.get(0).getPath());
        FileUploadTask uploadManager = new FileUploadTask(this, pendingUploads.get(0), 210, new UploadSubscriber<FileEntity>() {

            @Override
            public void onSuccess(FileEntity response) {
                handleUploadedFile(response);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The failed file stays at the head of pendingUploads, so the fail dialog can name
                // it and a retry resumes it.
                uploadDialog.dismiss();
                uploadingPaths.remove(uploadingPaths.size() - 1);  //移除正在上传列表中的当前项
                showUploadFailDialog();
            }

            @Override
            public void onLoading(long current, long total) {
                // Adds the current file's fraction to the files already done, each file worth
                // 100/N percent; the first term uses long division. With N = 4, three files still
                // queued (the current one included) and 50 of 100 bytes sent, 100*50/(4*100) = 12
                // plus (4-3)*100/4 = 25 gives 37%.
                float percent = 100L * current / (totalUploadCount * total) + (totalUploadCount - pendingUploads.size()) * 100 / totalUploadCount;
                uploadProgressBar.setProgress((int) percent);
                uploadProgressText.setText(getString(R.string.aleady_upload) + (int) percent + "%");
            }

            // Stamps the local path and type from the queue head onto the server result before
            // storing it. This lets removeUploadedPath and FileErrorHelper.containsPath match it
            // by path, and lets submitTopic pick the entry kind. Only then is the head dequeued;
            // an empty queue closes the dialog, deletes backup files and submits, otherwise the
            // next file starts.
            public void handleUploadedFile(FileEntity fp) {
                fp.setPath(pendingUploads.get(0).getPath());
                fp.setFile_identifier(pendingUploads.get(0).getType());
                uploadedFiles.add(fp);
                pendingUploads.remove(0);
                if (pendingUploads.isEmpty()) {
                    uploadDialog.dismiss();
                    MediaUtils.deleteBakFile();
                    submitTopic();
                } else {
                    uploadNextFile();
                }
            }
        });
        uploadManager.start();
    }

    /**
     * Built once and reused for retries. Back and outside taps cannot close it, so it stays up
     * until an upload succeeds or fails. The bar is the screen width minus a 50dp dimension and
     * runs 0 to 100 to match onLoading.
     */
    private void showUploadDialog() {
        if (uploadDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            uploadProgressBar = (ProgressBar) dialogView.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) uploadProgressBar.getLayoutParams();
            float width = ScreenUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.DIMEN_50DP);
            params.width = (int) width;
            uploadProgressBar.setLayoutParams(params);
            uploadProgressBar.setMax(100);
            uploadProgressBar.setProgress(0);
            uploadProgressText = (TextView) dialogView.findViewById(R.id.horizontal_progress_message);

            uploadDialog = new Dialog(TopicSquareEditActivity.this, R.style.custom_dialog);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setContentView(dialogView);
        }
        uploadDialog.show();
    }

    private void showUploadFailDialog() {
        // The head of the queue is still the file that failed, and its queue index is shown
        // 1-based, so index 0 reads as attachment 1. Types other than image and audio are reported
        // as video.
        String type = pendingUploads.get(0).getType();
        int index = pendingUploads.get(0).getIndex() + 1;
        final String message;
        if (type.equals("image")) {
            message = String.format(getString(R.string.image_attach_upload_fail), index);
        } else if (type.equals("audio")) {
            message = String.format(getString(R.string.audio_attach_upload_fail), index);
        } else {
            message = String.format(getString(R.string.video_attach_upload_fail), index);
        }
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, message, getString(R.string.continue_to_upload), null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        // Continuing reopens the progress dialog and retries the same head file;
                        // the bar keeps its last value until onLoading updates it.
                        dialog.dismiss();
                        showUploadDialog();
                        uploadNextFile();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        // Declining keeps the queue, uploadedFiles and the form. The next send
                        // rebuilds the queue and skips files already uploaded.
                        dialog.dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Turns each uploaded file into a payload entry: images by id and URL, and audio or video by
     * vid. It then sends them with the trimmed title and content, the member id and the visibility
     * flag.
     */
    private void submitTopic() {
        submitDialog.show();
        List<BrokeDataInfoEntity> list = new ArrayList<>();
        for (FileEntity entity : uploadedFiles) {
            String type = entity.getFile_identifier();
            if (type.equals("image")) {
                list.add(new BrokeDataInfoEntity("image", new BrokeImageDataEntity(entity.getId(), entity.getUrl())));
            } else if (type.equals("audio")) {
                list.add(new BrokeDataInfoEntity("audio", entity.getVid()));
            } else {
                list.add(new BrokeDataInfoEntity("video", entity.getVid()));
            }
        }
        // If serialization throws, the empty string is sent as the attachment list.
        String json = "";
        try {
            json = FastJsonTools.createJsonString(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CTMediaCloudRequest.getInstance().sendTopic(titleEdit.getText().toString().trim(),
                contentEdit.getText().toString().trim(), accountEntity.getMemberid()
                , isPublic ? "1" : "0", json, BrokePublish.class, new ErrorInfoSubscriber(this) {
                    @Override
                    public void onSuccess(Object o) {
                        BrokePublish entity = (BrokePublish) o;
                        handlePublishResult(entity);
                    }

                    // A hasSensitive value of 1 selects the toast that mentions sensitive words;
                    // either way the spinner closes and the screen finishes.
                    private void handlePublishResult(BrokePublish entity) {
                        if (entity != null && entity.getHasSensitive() == 1)
                            showToast(R.string.commit_reply_success_but_sensitive_words);
                        else showToast(R.string.send_success);
                        submitDialog.dismiss();
                        finishActi(TopicSquareEditActivity.this, 1);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Only the spinner closes and the error is shown. The form and upload
                        // lists stay as they are, so another send reuses the uploaded files.
                        submitDialog.dismiss();
                        FileErrorHelper.showError(TopicSquareEditActivity.this.activity, throwable);
                    }
                });
    }

}
